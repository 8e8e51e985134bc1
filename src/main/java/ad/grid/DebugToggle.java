/*
 * Declares one setter for switching a debug mode on or off.
 */
package ad.grid;

public interface DebugToggle {

    void setDebug(boolean isDebug);

}
