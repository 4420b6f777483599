/*
 * Thin static wrappers around the SecService AES calls, which take an Android Context along with
 * the text.
 */
package com.syridor.base.http;

import android.content.Context;

import com.xs.top.seclib.SecService;

public class AesUtil {

    public static String decrypt(Context context, String cipherText) {
        // Any Throwable is caught and becomes an empty string, so callers cannot tell a failed
        // call from an empty result.
        try {
            String originText = SecService.decryptAES(context,cipherText);
            return originText;
        }catch (Throwable e){
            return "";
        }
    }

    public static String encrypt(Context context, String originText) {
        try {
            String cipherText = SecService.encryptAES(context,originText);
            return cipherText;
        }catch (Throwable e){
            return "";
        }
    }
}
