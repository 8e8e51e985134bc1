/*
 * Runs the app's start-up path in Robolectric with native graphics, so the front screen can be
 * drawn into a real bitmap. open builds each activity from the class named in its intent's
 * component, then idles the main looper for three seconds so delayed start-up work can post its
 * next start. start chains these calls: after the first screen and the optional agreement, it
 * keeps opening the intent the current screen started until none is left, then draws the last one.
 */
package ad.grid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.abs.packs.workout.fit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app: opens the activity named by -Dactivity (SplashActivity by default), agrees to
 * the privacy dialog when it shows, follows the screens it opens, prints the one in front and
 * writes a picture of it to the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "ad.grid.SplashActivity");
        Activity front = open(new Intent().setClassName("com.abs.packs.workout.fit", name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is treated as the privacy prompt only when it is showing and contains
        // privacy_agree.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.privacy_agree) != null) {
            System.out.println("privacy: agree");
            dialog.findViewById(R.id.privacy_agree).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        Intent next;
        // Only the current front's started intents are read. Each pass pops one and replaces front
        // with the screen that intent opens.
        while ((next = shadowOf(front).getNextStartedActivity()) != null) {
            front = open(next);
        }
        System.out.println(front.getClass().getName());

        View decor = front.getWindow().getDecorView();
        // The decor size comes from the layout done during setup. Bitmap.createBitmap throws if
        // either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("buildDir", "target"));
        dir.mkdirs();
        File png = new File(dir, front.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png.getPath());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }
}
