package ad.grid;

import android.content.Context;

/**
 * Turns the training voice's mute switch over and hands the listener the icon state: on while
 * the voice speaks.
 */
public class StateToggler {

    public static void toggle(Context context, IconStateListener listener) {
        // The stored flag flips, and the listener gets the old value: if true was stored, false is
        // written and the listener receives true.
        boolean muted = !DeviceFlags.isEnabled();
        DeviceFlags.setEnabled(muted);
        listener.setIconState(!muted);
    }
}
