/*
 * A lazily created singleton whose constructor gives TtsSpeaker the application context and a weak
 * reference to itself as callback; speakText only forwards. Of the three events, only errors are
 * acted on, with a warning log.
 */
package ad.grid;

import java.lang.ref.WeakReference;

/**
 * The app's one voice: speaks through a TtsSpeaker made over the application context.
 */
public class SpeechManager implements SpeechCallback {

    private static final String TAG = "SpeechManager";
    private static SpeechManager sInstance;

    final TtsSpeaker speaker;

    private SpeechManager() {
        speaker = new TtsSpeaker(AppApplication.getInstance(), new WeakReference<SpeechCallback>(this));
    }

    /**
     * synchronized so that two threads can't both create a speaker.
     */
    public static synchronized SpeechManager getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechManager();
        }
        return sInstance;
    }

    public void speakText(String text) {
        speaker.speakText(text);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUtteranceDone(String first, String second) {
    }

    @Override
    public void onError(String utteranceId) {
        Logger.w(TAG, "speech failed: " + utteranceId);
    }
}
