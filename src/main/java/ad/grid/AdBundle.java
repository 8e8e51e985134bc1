/*
 * Wraps the app's own ad content with its slot, priority and category. Its only behaviour is
 * click, which passes the content's package name to MarketOpener.
 */
package ad.grid;

import android.content.Context;

import model.AdContent;

/**
 * An ad the app makes itself (AdCardFactory's card): its content, slot, priority and category.
 * A click opens the card's app in the market.
 */
public class AdBundle {
    private final Context context;
    private final int sid;
    private final AdContent content;
    private final int priority;
    private final String category;

    /**
     * Package-private, so only ad.grid code builds these cards.
     */
    AdBundle(Context context, int sid, AdContent content, int priority, String category) {
        this.context = context;
        this.sid = sid;
        this.content = content;
        this.priority = priority;
        this.category = category;
    }

    public AdContent getContent() {
        return content;
    }

    public void click() {
        MarketOpener.openMarket(context, content.pkgName);
    }
}
