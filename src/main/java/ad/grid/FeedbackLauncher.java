/*
 * Builds a mailto SENDTO intent addressed to the feedback_email string, with the app name as
 * subject, and starts it inside a chooser that has no title.
 */
package ad.grid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.abs.packs.workout.fit.R;

/**
 * Opens a mail to the feedback address through the system chooser, which also stands when no
 * mail app is installed.
 */
public class FeedbackLauncher {

    public static void launch(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, null));
    }
}
