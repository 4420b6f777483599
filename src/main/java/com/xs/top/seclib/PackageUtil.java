package com.xs.top.seclib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Returns the first signing signature of the named installed package as a character string, or an
 * empty string when no package info or no signatures come back; a package that is not installed
 * throws NameNotFoundException.
 */
public class PackageUtil {

    public static String getSignatureChars(Context context, String pkg) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
        if (packageInfo != null) {
            Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                return signatures[0].toCharsString();
            }
        }
        return "";
    }
}
