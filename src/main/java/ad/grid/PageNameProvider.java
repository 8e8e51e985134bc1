/*
 * Two string getters that a screen implements to name itself.
 */
package ad.grid;

/**
 * A screen with a short page name for stats and for the parent tag of the screens it opens.
 */
public interface PageNameProvider {
    String getTag();

    String getPageName();
}
