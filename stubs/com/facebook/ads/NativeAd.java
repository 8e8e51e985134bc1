// Stand-in for the Facebook Audience Network native ad: the raw ad object that never fills here.
package com.facebook.ads;

public class NativeAd {
}
