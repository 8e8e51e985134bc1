/*
 * Routes work to three places: a shared cached thread pool, the main looper and one HandlerThread
 * named "background". Both handlers are built lazily under the class lock on first use. The
 * background thread therefore starts only when something is first posted to it, and nothing here
 * ever stops it. postDelayed and runDelayed run their tasks on the main thread, not on the
 * background looper.
 */
package ad.grid;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: the main looper, one background looper for delayed work, and a pool for
 * plain background tasks.
 */
public class ThreadUtils {

    /**
     * A cached pool starts a new thread whenever none is idle. Tasks never queue behind each
     * other, and the pool has no upper bound on threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler mainHandler;
    private static Handler backgroundHandler;

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /** Runs the task on the pool. */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Runs the task on the pool. */
    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void postOnUiThread(Runnable task) {
        getMainHandler().post(task);
    }

    public static void postOnUiThread(Runnable task, long delayMillis) {
        getMainHandler().postDelayed(task, delayMillis);
    }

    /**
     * The delayed task runs on the main looper, exactly as postOnUiThread with a delay would.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        postOnUiThread(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postOnUiThread(task, delayMillis);
    }

    public static void postInBackground(Runnable task) {
        // A zero delay still goes through the background looper's queue, so the task runs in order
        // with earlier posts.
        postInBackground(task, 0);
    }

    public static void postInBackground(Runnable task, long delayMillis) {
        getBackgroundHandler().postDelayed(task, delayMillis);
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Being synchronized keeps two first callers from each starting a thread. getLooper blocks
     * until the started thread has prepared its looper.
     */
    private static synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }
}
