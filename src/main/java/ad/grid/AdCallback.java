/*
 * Implemented by whoever starts an ad list request; it receives the HTTP status beside the parsed
 * response.
 */
package ad.grid;

/**
 * Outcome of one AdFetcher request: onStart on the caller's thread, then onSuccess (200, or 304
 * for an unchanged list) or onFailure.
 */
public interface AdCallback {
    void onStart();

    void onSuccess(int statusCode, AdResponse response);

    void onFailure(int errCode, String errMsg);
}
