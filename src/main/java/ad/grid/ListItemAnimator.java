/*
 * A DefaultItemAnimator whose only change is setSupportsChangeAnimations(false), set once in the
 * constructor.
 */
package ad.grid;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator for lists that rebind their rows while scrolling: adds, moves and removes are
 * animated, changed rows are redrawn in place without a cross-fade.
 */
public class ListItemAnimator extends DefaultItemAnimator {

    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
