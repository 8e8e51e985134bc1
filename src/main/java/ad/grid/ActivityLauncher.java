/*
 * Builds one explicit Intent step by step and starts an activity with it. Each put and withFlags
 * call writes into the launcher's single Intent and returns the same launcher, so the calls chain.
 * startActivity or startActivityForResult then set the target class and add the caller's page name
 * under extra_wo_parent_tag if it is still absent. They launch from the stored activity. The
 * static helpers create a fresh launcher, so each launch through them starts with an empty Intent.
 */
package ad.grid;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class ActivityLauncher {

    private static final String TAG = "ber";
    /**
     * One Intent per launcher: extras, flags and the component set by earlier calls stay on it.
     * Starting twice from one launcher resends them and keeps the first parent tag.
     */
    private Intent mIntent;
    private Activity activity;

    public ActivityLauncher(Activity activity) {
        this.activity = activity;
        mIntent = new Intent();
    }

    public static ActivityLauncher with(Activity activity) {
        return new ActivityLauncher(activity);
    }

    /**
     * Same as with; both return a new launcher holding its own empty Intent.
     */
    public static ActivityLauncher from(Activity activity) {
        return new ActivityLauncher(activity);
    }

    public static void startActivity(Activity activity, Class<?> c) {
        new ActivityLauncher(activity).startActivity(c);
    }

    public ActivityLauncher putExtra(String key, int value) {
        return putInt(key, value);
    }

    public ActivityLauncher putInt(String key, int value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityLauncher putLong(String key, long value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityLauncher putString(String key, String value) {
        mIntent.putExtra(key, value);
        return this;
    }

    /**
     * addFlags ORs into the flags already set, so withFlags(0x1) then withFlags(0x2) leaves 0x3.
     */
    public ActivityLauncher withFlags(int flags) {
        mIntent.addFlags(flags);
        return this;
    }

    public ActivityLauncher putBundle(String key, Bundle bundle) {
        mIntent.putExtra(key, bundle);
        return this;
    }

    public ActivityLauncher putBoolean(String key, boolean value) {
        mIntent.putExtra(key, value);
        return this;
    }
    public ActivityLauncher putChar(String key ,char value){
        mIntent.putExtra(key,value);
        return this;
    }
    public ActivityLauncher putParcelable(String key,Parcelable parcelable){
        mIntent.putExtra(key,parcelable);
        return this;
    }
    public void startActivity(Class<?> c) {
        ComponentName componentName = new ComponentName(activity, c);
        mIntent.setComponent(componentName);
        // The source page name goes under extra_wo_parent_tag, unless the caller set it already:
        // the provider's tag when the activity implements PageNameProvider, else the simple class
        // name.
        String from = activity instanceof PageNameProvider ? ((PageNameProvider) activity).getTag() : activity.getClass().getSimpleName();
        if (!mIntent.hasExtra("extra_wo_parent_tag")) mIntent.putExtra("extra_wo_parent_tag", from);
        activity.startActivity(mIntent);
    }

    public void start(Class<?> c) {
        startActivity(c);
    }

    /**
     * Tags the Intent the same way as startActivity; the result comes back to the stored
     * activity's onActivityResult with this requestCode.
     */
    public void startActivityForResult(Class<?> c, int requestCode) {
        ComponentName componentName = new ComponentName(activity, c);
        mIntent.setComponent(componentName);
        String from = activity instanceof PageNameProvider ? ((PageNameProvider) activity).getTag() : activity.getClass().getSimpleName();
        if (!mIntent.hasExtra("extra_wo_parent_tag")) mIntent.putExtra("extra_wo_parent_tag", from);
        activity.startActivityForResult(mIntent, requestCode);
    }

}
