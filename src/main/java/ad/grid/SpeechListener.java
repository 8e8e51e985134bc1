/*
 * Base class for text-to-speech wrappers. Subclasses supply engine setup, language, voice and
 * playback operations. This class relays utterance progress events to a SpeechCallback held
 * through a weak reference, so the listener does not keep the callback alive. Events that arrive
 * after the callback has been collected are dropped.
 */
package ad.grid;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class SpeechListener extends UtteranceProgressListener {

    public SpeechListener(Context context, WeakReference<SpeechCallback> callback) {
        // The reference itself must not be null, because every callback method calls get() on it
        // directly.
        mCallback = callback;
    }

    abstract void initialize();

    abstract void initEngine(Context context, String engine);

    abstract Locale getDefaultLanguage();

    abstract String getDefaultEngine();

    abstract boolean setLanguage(Locale locale);

    abstract List<TextToSpeech.EngineInfo> getEngines();

    abstract Set<Locale> getAvailableLanguages();

    abstract String getEngineName();

    abstract void speak(String word, String id, int timeout);

    abstract void setPitch(float pitch);

    abstract void setSpeechRate(float rate);

    abstract void setTiming(long timeout, boolean loop);

    abstract void speakText(String text);

    abstract boolean isSpeaking();

    abstract void stop();

    abstract void shutdown();

    WeakReference<SpeechCallback> mCallback;

    @Override
    public void onStart(String utteranceId) {
        if (mCallback.get() != null) {
            mCallback.get().onStart();
        }
    }

    @Override
    public void onDone(String utteranceId) {
        // utterance ids have the form "<first>&<second>"
        if (mCallback.get() != null && !TextUtils.isEmpty(utteranceId)) {
            // Example: id "12&3" calls onUtteranceDone("12", "3"); an id without '&' is dropped,
            // and one with more parts passes only the first two.
            String[] ids = utteranceId.split("&");
            if (ids.length >= 2) {
                mCallback.get().onUtteranceDone(ids[0], ids[1]);
            }
        }
    }

    @Override
    public void onError(String utteranceId) {
        if (mCallback.get() != null) {
            // Unlike onDone, the raw utterance id is passed on unsplit.
            mCallback.get().onError(utteranceId);
        }
    }
}
