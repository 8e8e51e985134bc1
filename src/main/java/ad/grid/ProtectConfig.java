/*
 * A fixed value: getProtectHours always returns 2.
 */
package ad.grid;

/**
 * Hours after a list request during which the same sid is not requested again.
 */
public class ProtectConfig {
    private static final int PROTECT_HOURS = 2;

    public static int getProtectHours() {
        return PROTECT_HOURS;
    }
}
