/*
 * One shared instance gives the milliseconds since AppFlags.getInstallTime, read from the wall
 * clock, so a changed device clock shifts the result.
 */
package ad.grid;

/**
 * How long the app has been installed, measured from AppFlags' install time.
 */
public class TimeProvider {
    private static final TimeProvider instance = new TimeProvider();

    public static TimeProvider getInstance() {
        return instance;
    }

    public long getTimeSinceInstall() {
        return System.currentTimeMillis() - AppFlags.getInstallTime();
    }
}
