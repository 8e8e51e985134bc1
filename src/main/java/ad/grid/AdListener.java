/*
 * Callbacks for one ad's click, close, error and load.
 */
package ad.grid;

/**
 * Hears what happens to one shown ad.
 */
public interface AdListener {
    void onAdClicked();

    void onAdClosed();

    void onError(AdError adError);

    void onAdLoaded(AdData adData);
}
