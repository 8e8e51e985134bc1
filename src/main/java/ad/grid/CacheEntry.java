/*
 * Base for one ad source's cache, typed by the ad it returns. Subclasses supply refresh, count,
 * poll and clear, and the shared context, sid and weight are set once in the constructor.
 */
package ad.grid;

import android.content.Context;

/**
 * One ad source of a slot, as AdCacheFactory puts it in the slot's cache map: it fills its cache
 * on refresh and hands its ads out one by one. Its weight is its share of the slot's draw.
 */
public abstract class CacheEntry<T> {
    protected final Context context;
    protected final int sid;
    /**
     * Fixed at construction; getWeight returns it unchanged.
     */
    protected final long weight;

    public CacheEntry(Context context, int sid, long weight) {
        this.context = context;
        this.sid = sid;
        this.weight = weight;
    }

    public long getWeight() {
        return weight;
    }

    /** Starts filling the cache; it may fill later. */
    public abstract void refresh();

    /** How many ads are ready. */
    public abstract int getValidCount();

    /** Takes the next ready ad, null when there is none. */
    public abstract T poll();

    /** Drops the ads loaded for the slot. */
    public abstract void clearCache();
}
