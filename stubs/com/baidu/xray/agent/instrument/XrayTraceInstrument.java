// Stand-in for the Xray monitoring SDK's trace hooks: the hooks record nothing here.
package com.baidu.xray.agent.instrument;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Every hook body is empty, so enter and exit calls need no pairing or order.
 */
public final class XrayTraceInstrument {
    private XrayTraceInstrument() {}

    public static void enterActivityLifecycleMethod(Object activity, String method) {}

    public static void exitActivityLifecycleMethod(Object activity, String method) {}

    public static void enterFragmentLifecycleMethod(Object fragment, String method) {}

    public static void exitFragmentLifecycleMethod(Object fragment, String method) {}

    public static void enterOnWindowFocusChanged(Object target, boolean hasFocus) {}

    public static void exitOnWindowFocusChanged(Object target) {}

    public static void enterViewOnClick(Object listener, View view) {}

    public static void exitViewOnClick() {}

    public static void enterCompoundButtonOnCheckChanged(Object listener, CompoundButton button, boolean checked) {}

    public static void exitCompoundButtonOnCheckChanged() {}
}
