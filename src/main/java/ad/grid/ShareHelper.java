/*
 * Builds a plain-text share message from the stored level and progress plus a fixed link and sends
 * it as an ACTION_SEND intent from the application context. The intent can go through a chooser or
 * straight to a given package. shareToPackage opens the market page for the package instead when
 * that app is not installed.
 */
package ad.grid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.abs.packs.workout.fit.R;

public class ShareHelper {

    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private static final String SHARE_URL = "http://share.example/app";

    public static void shareApp() {
        // Passing no package lets any app that handles text receive the share.
        ShareHelper.sendShareIntent(null, null, buildShareText(), null);
    }

    public static void shareToPackage(String packageName) {
        // Sharing goes ahead only when the target app is installed; otherwise the user is sent to
        // the market page and nothing is shared.
        if (MarketOpener.isPackageInstalled(AppApplication.getInstance(), packageName)) {
            sendShareIntent(null, null, buildShareText(), packageName);
        } else {
            MarketOpener.openMarket(AppApplication.getInstance(), packageName);
        }
    }

    public static void sendShareIntent(String chooserTitle, String subject, String text, String packageName) {
        // A null or empty text returns without starting any activity.
        if (text == null || "".equals(text)) return;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than an activity.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("text/plain");
        if (!TextUtils.isEmpty(subject)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        if (!TextUtils.isEmpty(packageName)) {
            sendIntent.setPackage(packageName);
        }
        if (TextUtils.isEmpty(chooserTitle)) {
            Intent chooseIntent = Intent.createChooser(sendIntent, chooserTitle);
            // The chooser is a separate intent, so it needs its own NEW_TASK flag; the flag on the
            // wrapped send intent does not carry over.
            chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppApplication.getInstance().startActivity(chooseIntent);
        } else {
            AppApplication.getInstance().startActivity(sendIntent);
        }
    }

    private static String buildShareText() {
        Context ctx = AppApplication.getInstance();
        int level = Database.getInstance().getLevel();
        // A stored level of 0 is shown as level 1, so the text never says level 0.
        if (level == 0) level = 1;
        // Example with level 3, progress 40 and SHARE_URL: the formatted string is followed by ":
        // " plus SHARE_URL plus " .".
        return ctx.getString(R.string.fz, level, Database.getInstance().getProgress()) + ": " + SHARE_URL + " .";
    }

}
