/*
 * Opens the connection with 15-second connect and read timeouts, sends If-Modified-Since when
 * asked, and reports through ResponseCallback on the calling thread. A 200 body is read as UTF-8,
 * parsed into a JSONObject and paired with the Last-Modified header; a 304 passes a null result.
 * The connection is disconnected in finally on every path.
 */
package ad.grid;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET of a JSON document: 200 and 304 go to onResponse, every other outcome to
 * onFailure.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 15000;
    /**
     * Negative codes mark failures that have no HTTP status: ERROR_IO when the connection failed
     * before a status arrived, ERROR_PARSE when a 200 body was not valid JSON.
     */
    public static final int ERROR_IO = -1;
    public static final int ERROR_PARSE = -2;

    public interface ResponseCallback {
        void onResponse(int responseCode, Object result);

        void onFailure(int responseCode, String responseMsg);
    }

    public static class HttpResponse {
        public JSONObject json;
        public long lastModified;
    }

    public static class RequestConfig {
        final long ifModifiedSince;

        public RequestConfig(long ifModifiedSince) {
            this.ifModifiedSince = ifModifiedSince;
        }
    }

    public static void get(URL url, ResponseCallback callback, RequestConfig config) {
        HttpURLConnection conn = null;
        // Stays ERROR_IO if the failure comes before getResponseCode; an IOException while reading
        // a 200 body reports 200 instead.
        int code = ERROR_IO;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Zero or less means there is no cached copy, so the header is left out; passing a
            // previous lastModified makes a 304 possible.
            if (config != null && config.ifModifiedSince > 0) {
                conn.setIfModifiedSince(config.ifModifiedSince);
            }
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                callback.onResponse(code, null);
            } else if (code == HttpURLConnection.HTTP_OK) {
                HttpResponse response = new HttpResponse();
                response.json = new JSONObject(read(conn.getInputStream()));
                response.lastModified = conn.getLastModified();
                callback.onResponse(code, response);
            } else {
                callback.onFailure(code, conn.getResponseMessage());
            }
        } catch (IOException e) {
            callback.onFailure(code, e.toString());
        } catch (JSONException e) {
            callback.onFailure(ERROR_PARSE, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded only once all of them are in, so a multi-byte character split
            // across two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
    }
}
