/*
 * ImageView that cycles Drawable frames on the main looper. setFrames loads assets and stops any
 * playback; play shows the first frame and, when there are two or more, posts a step that advances
 * and reposts itself every duringMs; clear cancels the step. Call setFrames before play, and note
 * that setDuringMs only affects the next posted step.
 */
package ad.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an action's frames, asset images shown in turn every duringMs and over again until
 * cleared.
 */
public class CountdownView extends ImageView {

    private static final String TAG = "CountdownView";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Drawable[] frames = new Drawable[0];
    private long duringMs = 1000;
    private int index;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 frames the index goes 0, 1, 2, 0. The array must not be empty
            // here, because modulo by zero throws; play posts only with more than one frame, and
            // clear removes this callback before emptying the array.
            index = (index + 1) % frames.length;
            setImageDrawable(frames[index]);
            handler.postDelayed(this, duringMs);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the frames from assets through context, or through the view's own context when it is
     * null. A frame that can't be read is left out.
     */
    public void setFrames(Context context, String[] paths) {
        // Stops playback first so a queued step never reads the array being replaced; play must be
        // called again after loading.
        clear();
        Context source = context != null ? context : getContext();
        Drawable[] loaded = new Drawable[paths.length];
        int count = 0;
        for (String path : paths) {
            try (InputStream in = source.getAssets().open(path)) {
                Drawable frame = Drawable.createFromStream(in, path);
                if (frame != null) {
                    loaded[count++] = frame;
                }
            } catch (IOException e) {
                Logger.w(TAG, "no frame " + path);
            }
        }
        // Trims to the frames actually read; for example, 3 paths with the middle one missing give
        // a 2-frame array in path order.
        frames = new Drawable[count];
        System.arraycopy(loaded, 0, frames, 0, count);
    }

    public void setDuringMs(long ms) {
        duringMs = ms;
    }

    public void play() {
        // Removes any earlier loop so repeated play calls never run two loops at double speed.
        handler.removeCallbacks(nextFrame);
        if (frames.length == 0) {
            return;
        }
        index = 0;
        setImageDrawable(frames[0]);
        if (frames.length > 1) {
            handler.postDelayed(nextFrame, duringMs);
        }
    }

    public void clear() {
        handler.removeCallbacks(nextFrame);
        frames = new Drawable[0];
        setImageDrawable(null);
    }
}
