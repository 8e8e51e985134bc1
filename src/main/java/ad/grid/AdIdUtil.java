/*
 * Static helpers: the Android id from Settings.Secure, hex MD5 and SHA-1 digests of id text, and
 * UTF-8 decoding of Base64 strings.
 */
package ad.grid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device ids for ad URLs (the Android id and digests of ids) and the Base64 of URL rules.
 */
public class AdIdUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A rule handed in with the ad: Base64 of its JSON text.
     */
    public static String decode(String base64) {
        // Malformed input makes Android's Base64.decode throw IllegalArgumentException, which
        // reaches the caller.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The rule kept in CacheSettings, stored as it came (Base64).
     */
    public static String decodeRule(String rule) {
        return decode(rule);
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    public static String sha1(String text) {
        return digest("SHA-1", text);
    }

    /**
     * Lower-case hex; an empty id gives "".
     */
    private static String digest(String algorithm, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Hashes the UTF-8 bytes, so equal text always gives the same digest: 16 bytes for MD5
            // and 20 bytes for SHA-1.
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff stops a negative byte from keeping its sign. For example, byte
                // -1 becomes 255 and prints "ff", so every byte gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm gives the same "" as an empty id.
            return "";
        }
    }
}
