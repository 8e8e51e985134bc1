/*
 * Fluent builder. The ad-field setters write straight into one AdContent that the builder owns,
 * while context, sid, priority and category are held in fields; build passes all five to the
 * AdBundle constructor. Setters may be called in any order and each returns this for chaining.
 */
package ad.grid;

import android.content.Context;

import model.AdContent;

/**
 * Builds an AdBundle from the card's parts.
 */
public class CardBuilder {
    /**
     * Made once with the builder, so every build on the same builder passes this same object, and
     * a later setter call changes it.
     */
    private final AdContent content = new AdContent();
    private Context context;
    private int sid;
    private int priority;
    /**
     * Fields that are never set keep Java defaults: null for context and category, 0 for sid and
     * priority.
     */
    private String category;

    public CardBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public CardBuilder setSid(int sid) {
        this.sid = sid;
        return this;
    }

    public CardBuilder setPackageName(String packageName) {
        content.pkgName = packageName;
        return this;
    }

    public CardBuilder setTitle(String title) {
        content.title = title;
        return this;
    }

    public CardBuilder setDescription(String description) {
        content.description = description;
        return this;
    }

    public CardBuilder setCallToAction(String callToAction) {
        content.callToAction = callToAction;
        return this;
    }

    public CardBuilder setIcon(int iconResId) {
        content.iconResId = iconResId;
        return this;
    }

    public CardBuilder setImage(int imageResId) {
        content.imageResId = imageResId;
        return this;
    }

    public CardBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public CardBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * Nothing is checked, so build succeeds even when no setter was called.
     */
    public AdBundle build() {
        return new AdBundle(context, sid, content, priority, category);
    }
}
