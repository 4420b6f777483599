package com.ralrobex.library.security;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;

public class SecJob {
    private static final String TAG = "SecJob";

    public static final int ALGORITHM_1 = 1;
    public static final int ALGORITHM_2 = 2;
    public static final int ALGORITHM_3 = 3;

    @NonNull
    public static String encrypt(Context context, @NonNull String source, int algorithm) {
        return processSafely(context, source, null, algorithm);
    }

    @NonNull
    public static String decrypt(Context context, @NonNull String ciphertext, int algorithm) {
        return process(context, ciphertext, null, algorithm);
    }

    @NonNull
    public static String process(Context context, @NonNull String srcText, String salt, int algorithm) {
        if (!TextUtils.isEmpty(srcText)) {
            try {
                byte[] saltBytes = TextUtils.isEmpty(salt) ? null : salt.getBytes("UTF-8");
                byte[] retBytes = O000000o(context, srcText.getBytes("UTF-8"), saltBytes, algorithm);
                return new String(retBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @NonNull
    public static String processSafely(final Context context, @NonNull String srcText, String salt, int algorithm) {
        if (!TextUtils.isEmpty(srcText)) {
            try {
                byte[] saltBytes = TextUtils.isEmpty(salt) ? null : salt.getBytes("UTF-8");
                byte[] retBytes = o000000O(context, srcText.getBytes("UTF-8"), saltBytes, algorithm);
                return new String(retBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    public native static boolean o000000o(Context context);

    public native static byte[] O000000o(Context context, byte[] srcText, byte[] salt, int algorithm);

    public native static byte[] o000000O(Context context, byte[] srcText, byte[] salt, int algorithm);

}
