/*
 * getSignatures looks the package up through AppContext's Context, hashes each signature's bytes
 * with digest, and collects the hex strings in a set, so equal signatures collapse into one entry.
 * Any lookup or hashing failure gives an empty result instead of an exception.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.HashSet;

/**
 * Digests of package signatures, to tell apps signed with the platform key.
 */
public final class SignatureUtils {
    private SignatureUtils() {
    }

    /**
     * SHA-1 of the signature bytes as lower-case hex ("" when they are null).
     */
    public static String digest(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(bytes)) {
                // %02x prints a byte as its unsigned value in two digits: byte -1 gives "ff" and
                // byte 10 gives "0a". A 20-byte SHA-1 therefore becomes 40 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Digests of the package's signatures; empty when it is unknown.
     */
    public static HashSet<String> getSignatures(String packageName) {
        HashSet<String> result = new HashSet<>();
        Context context = AppContext.getContext();
        if (context == null) {
            return result;
        }
        try {
            // A package that is not installed throws NameNotFoundException here, which is caught
            // below and leaves the set empty.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    result.add(digest(signature.toByteArray()));
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
