/*
 * Each call passes the AdLoader itself, so one listener can serve several loaders and tell them
 * apart.
 */
package ads;

import ad.grid.AdError;
import ad.grid.AdLoader;

/**
 * Hears a slot's AdLoader: its ads are ready, its load failed, or its ad was clicked.
 */
public interface AdLoadListener {
    void onError(AdLoader adLoader, AdError errorCode);

    void onAdLoaded(AdLoader adLoader);

    void onClick(AdLoader adLoader);
}
