/*
 * Declares one no-argument method, refresh(), whose effect each implementing class defines.
 */
package ad.grid;

public interface Refreshable {
    void refresh();
}
