/*
 * Three events that an utterance listener forwards: a start, a finished utterance with two
 * strings, and an error by utterance id.
 */
package ad.grid;

/**
 * Utterance events passed on by SpeechListener.
 */
public interface SpeechCallback {
    void onStart();

    void onUtteranceDone(String first, String second);

    void onError(String utteranceId);
}
