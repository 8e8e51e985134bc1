/*
 * Derives a short tag for the app's signing certificate. The MD5 digest of the first signature,
 * written in base 36, is matched against four known digests that give fixed tags; otherwise its
 * first five characters become the tag. The tag is cached through AppFlags, so later calls return
 * the stored value without asking the package manager again. When package info or signatures
 * cannot be read, null is returned and nothing is cached.
 */
package ad.grid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SignatureChecker {

    private static final String TAG = "SignatureChecker";
    private static final boolean DEBUG = false;

    public static final String SIGN_R1 = "r1";
    public static final String SIGN_R2 = "r2";
    public static final String SIGN_D1 = "d1";
    public static final String SIGN_D2 = "d2";

    public static String getSignatureTag(Context context) {


        // A cached tag short-circuits everything below, so the certificate is hashed at most until
        // a tag has been stored.
        String signTag = AppFlags.getSignTag(context);

        if (signTag != null) {
            return signTag;
        }

        final PackageManager pm = AppApplication.getInstance().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(
                    AppApplication.getInstance().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                // signTag is still null here, because a cached value would have returned earlier.
                return signTag;
            }

            Signature signatures[] = packageInfo.signatures;


            if (signatures == null || signatures.length <= 0) {
                return signTag;
            }

            // Only the first signature is hashed; any further signers do not affect the tag.
            byte[] rawCert = signatures[0].toByteArray();
            String certHash = getMD5Checksum(rawCert);

            if (certHash != null) {
                if ("he50nni3o696w9zagdycrw43".equals(certHash)) {
                    signTag = SIGN_R1;
                } else if ("3ya3kmvchr0sy572vwothpb3c".equals(certHash)) {
                    signTag = SIGN_R2;
                } else if ("4xdm7oblwioop9e9sihzdiceo".equals(certHash)) {
                    signTag = SIGN_D1;
                } else if ("6q2f72pbvsundumlbh8qo54ta".equals(certHash)) {
                    signTag = SIGN_D2;
                } else {
                    // An unknown certificate yields a five-character prefix of its base-36 digest,
                    // which keeps the tag short.
                    signTag = certHash.substring(0, 5);
                }

                // The tag is cached only when a digest was computed, so a failed hash is retried
                // on the next call.
                AppFlags.setSignTag(context, signTag);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return signTag;
    }



    static String getMD5Checksum(byte[] data) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            // BigInteger reads the 16-byte digest as a signed two's complement number, so a digest
            // with its top bit set is negative; abs() removes the sign, and toString(36) drops
            // leading zeros, so the string length varies.
            BigInteger bigInt = new BigInteger(md.digest());
            result = bigInt.abs().toString(36);
        } catch (Exception e) {
        }
        return result;
    }
}
