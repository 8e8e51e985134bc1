/*
 * Immutable pair of a code and a message; only the code can be read back.
 */
package ad.grid;

/**
 * Why a slot's load failed: the code that AdCacheManager reports as cc_adld's cd.
 */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
