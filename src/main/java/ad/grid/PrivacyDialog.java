/*
 * Used as a builder: with(activity), then setContentUrl and setRequired, then show(listener)
 * inflates a layout whose WebView loads the URL and wires the two buttons. Agree stores the flag
 * in the "privacy" preferences before dismissing; isAgreed reads the same flag, so callers can
 * check it and skip the dialog. The listener gets one result per action: true for agree, false for
 * decline or cancel.
 */
package ad.grid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.abs.packs.workout.fit.R;

/**
 * Shows the privacy policy with agree and decline. Agreeing is stored, so the dialog is asked
 * for once.
 */
public class PrivacyDialog {

    private static final String PREFS_NAME = "privacy";
    private static final String KEY_AGREED = "agreed";

    private final Activity activity;
    private String contentUrl;
    private boolean required;

    private PrivacyDialog(Activity activity) {
        this.activity = activity;
    }

    public static PrivacyDialog with(Activity activity) {
        return new PrivacyDialog(activity);
    }

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public PrivacyDialog setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    /** A required dialog can't be cancelled with back or a touch outside. */
    public PrivacyDialog setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public void show(final PrivacyListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.d0);
        View view = LayoutInflater.from(activity).inflate(R.layout.privacy_dialog, null);
        WebView content = (WebView) view.findViewById(R.id.privacy_content);
        content.loadUrl(contentUrl);
        view.findViewById(R.id.privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes to disk asynchronously, but the in-memory value changes at once, so
                // isAgreed sees true right after this.
                activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putBoolean(KEY_AGREED, true).apply();
                dialog.dismiss();
                listener.onResult(true);
            }
        });
        view.findViewById(R.id.privacy_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so decline reports false only once.
                dialog.dismiss();
                listener.onResult(false);
            }
        });
        // Back or a touch outside cancels the dialog only when it is not required; the cancel
        // listener then reports false, as decline does.
        dialog.setCancelable(!required);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onResult(false);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public interface PrivacyListener {
        void onResult(boolean result);
    }
}
