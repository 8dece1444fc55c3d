/*
 * Computes the SHA-1 digest of an installed package's signing certificate through the Play
 * services package-manager wrapper; getMessageDigest supplies the digest instance or null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.android.gms.common.wrappers.Wrappers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    /**
     * Throws NameNotFoundException when the package is not installed.
     */
    @Deprecated
    public static byte[] getPackageSha1(Context context, String str) throws PackageManager.NameNotFoundException {
        MessageDigest messageDigest;
        // 64: PackageManager.GET_SIGNATURES
        PackageInfo packageInfo = Wrappers.packageManager(context).getPackageInfo(str, 64);
        Signature[] signatures = packageInfo.signatures;
        // Returns null unless exactly one signature is present and a SHA1 digest can be created;
        // with two or more signatures nothing is hashed.
        return (signatures == null || signatures.length != 1 || (messageDigest = getMessageDigest("SHA1")) == null) ? null : messageDigest.digest(packageInfo.signatures[0].toByteArray());
    }

    public static MessageDigest getMessageDigest(String str) {
        // Tries the lookup twice, ignoring NoSuchAlgorithmException, and returns null if neither
        // attempt yields an instance.
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest instance = MessageDigest.getInstance(str);
                if (instance != null) {
                    return instance;
                }
            } catch (NoSuchAlgorithmException unused) {
            }
        }
        return null;
    }
}
