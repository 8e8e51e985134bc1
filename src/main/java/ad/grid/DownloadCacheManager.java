/*
 * Ad source backed by the recommend list of the sid's GridAdRequestManager, looked up from
 * GridAdRegistry on every call. poll picks the package shown least often for this sid in AdPrefs,
 * raises its count by one, and wraps it in AdData as a DOWNLOAD ad of channel type 1.
 */
package ad.grid;

import android.content.Context;

import java.util.List;

import model.AdContent;

/**
 * The app's own ad source: the sid's list that GridAdRequestManager fetches, served as AdData,
 * the least shown package first. Each ad handed out counts one show of its package.
 */
public class DownloadCacheManager extends CacheEntry<AdData> {
    public static final int AD_CHANNEL_TYPE = 1;

    public DownloadCacheManager(Context context, int sid, long weight) {
        super(context, sid, weight);
    }

    private GridAdRequestManager requestManager() {
        return GridAdRegistry.getInstance().getManager(sid);
    }

    @Override
    public void refresh() {
        requestManager().refresh();
    }

    @Override
    public int getValidCount() {
        return requestManager().getRecommendList().size();
    }

    @Override
    public AdData poll() {
        List<AdContent> list = requestManager().getRecommendList();
        AdContent next = null;
        int nextShown = 0;
        for (AdContent content : list) {
            int shown = AdPrefs.getAdShown(context, sid, content.pkgName);
            // Strict less-than keeps the earlier entry on ties: counts A=2, B=0 and C=0 pick B and
            // store 1 for it.
            if (next == null || shown < nextShown) {
                next = content;
                nextShown = shown;
            }
        }
        // An empty list yields null.
        if (next == null) {
            return null;
        }
        // An entry without a package name is returned but nothing is counted for it.
        if (next.pkgName != null) {
            AdPrefs.saveAdShown(context, sid, next.pkgName, nextShown + 1);
        }
        return new AdData(sid, AdCacheFactory.DOWNLOAD, AD_CHANNEL_TYPE, next, null);
    }

    /**
     * The list stays: it is the sid's stored list, not ads loaded for one show.
     */
    @Override
    public void clearCache() {
    }
}
