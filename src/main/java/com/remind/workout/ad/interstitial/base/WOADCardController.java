/*
 * Only the full-screen splash card exists.
 */
package com.remind.workout.ad.interstitial.base;

/**
 * The kinds of ad card a screen can ask for.
 */
public class WOADCardController {

    public enum ADCardType {
        SPLASHFULLSCREEN
    }
}
