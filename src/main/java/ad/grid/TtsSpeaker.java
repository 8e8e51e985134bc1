/*
 * Wraps one TextToSpeech engine built on the application context, with this object as both init
 * listener and utterance listener. Until onInit reports SUCCESS, ready stays false and speakText
 * only stores its text. initialize then sets the device locale and speaks what was stored.
 * initEngine shuts down any earlier engine and starts again as not ready. speak queues words
 * behind current speech, while speakText flushes the queue first.
 */
package ad.grid;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The SpeechListener over the system's TextToSpeech. Text asked for before the engine is ready
 * is spoken once it is.
 */
class TtsSpeaker extends SpeechListener implements TextToSpeech.OnInitListener {

    /**
     * Package-visible, and replaced whenever initEngine runs.
     */
    TextToSpeech tts;
    private boolean ready;
    /**
     * Holds only one text: a second call before the engine is ready replaces the first.
     */
    private String pendingText;

    TtsSpeaker(Context context, WeakReference<SpeechCallback> callback) {
        super(context, callback);
        initEngine(context, null);
    }

    @Override
    public void onInit(int status) {
        // A failed init leaves ready false, so later speakText calls keep storing text and nothing
        // is spoken.
        ready = status == TextToSpeech.SUCCESS;
        if (ready) {
            initialize();
        }
    }

    @Override
    void initialize() {
        setLanguage(getDefaultLanguage());
        if (pendingText != null) {
            // ready is already true here, so this speaks at once; the stored text is cleared
            // after.
            speakText(pendingText);
            pendingText = null;
        }
    }

    @Override
    void initEngine(Context context, String engine) {
        // An earlier engine is shut down before its replacement is made.
        if (tts != null) {
            tts.shutdown();
        }
        ready = false;
        // A null engine name lets TextToSpeech use the system's default engine.
        tts = new TextToSpeech(context.getApplicationContext(), this, engine);
        tts.setOnUtteranceProgressListener(this);
    }

    @Override
    Locale getDefaultLanguage() {
        return Locale.getDefault();
    }

    @Override
    String getDefaultEngine() {
        return tts.getDefaultEngine();
    }

    @Override
    boolean setLanguage(Locale locale) {
        // The available results (LANG_AVAILABLE and the country variants) are 0 or above, so
        // missing data and unsupported languages, which are negative, give false.
        return tts.setLanguage(locale) >= TextToSpeech.LANG_AVAILABLE;
    }

    @Override
    List<TextToSpeech.EngineInfo> getEngines() {
        return tts.getEngines();
    }

    @Override
    Set<Locale> getAvailableLanguages() {
        return tts.getAvailableLanguages();
    }

    @Override
    String getEngineName() {
        return getDefaultEngine();
    }

    /**
     * The utterance id is "<id>&<word>", which onDone hands back as its two parts. TextToSpeech
     * has no timeout of its own, so timeout is not used.
     */
    @Override
    void speak(String word, String id, int timeout) {
        // With id "3" and word "go", the utterance id is "3&go". The utterance joins the queue
        // rather than cutting off current speech.
        tts.speak(word, TextToSpeech.QUEUE_ADD, null, id + "&" + word);
    }

    @Override
    void setPitch(float pitch) {
        tts.setPitch(pitch);
    }

    @Override
    void setSpeechRate(float rate) {
        tts.setSpeechRate(rate);
    }

    /**
     * TextToSpeech keeps no timing: nothing to set.
     */
    @Override
    void setTiming(long timeout, boolean loop) {
    }

    /**
     * Drops what is being said and says text.
     */
    @Override
    void speakText(String text) {
        if (!ready) {
            pendingText = text;
            return;
        }
        // QUEUE_FLUSH drops every queued utterance. No utterance id is given, so the progress
        // listener gets none to pair with.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    @Override
    boolean isSpeaking() {
        return tts.isSpeaking();
    }

    @Override
    void stop() {
        // Clearing the stored text means a stop before init also cancels the deferred speech.
        pendingText = null;
        tts.stop();
    }

    @Override
    void shutdown() {
        // After shutdown, speakText only stores text until initEngine makes a new engine.
        ready = false;
        tts.shutdown();
    }
}
