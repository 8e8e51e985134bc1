/*
 * Callback for switching an on/off icon between its two states.
 */
package ad.grid;

public interface IconStateListener {
    public void setIconState(boolean on);
}
