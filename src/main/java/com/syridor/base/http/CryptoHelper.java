/*
 * Switch for whether string values pass through AES. It uses the application context and delegates
 * to AesUtil when the flag is on, and returns input unchanged when it is off.
 */
package com.syridor.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.xs.top.seclib.SecService;
import com.syridor.common.AppConfig;
import com.syridor.common.AppUtils;

public class CryptoHelper {
    // 全局控制是否启用 AES 加密/解密，如果不为 true，则原样返回。
    public static final boolean ENCRYPT_ENABLED = AppConfig.ENCRYPT_ENABLED;

    /**
     * Returns an empty string when SecService throws, after printing the stack trace.
     */
    public static String getCacheEncKey(Context context){
        String encKeyString;
        try {
            encKeyString = SecService.getCacheEncKeyString(context);
        }catch (Exception e){
            e.printStackTrace();
            encKeyString = "";
        }
        return encKeyString;
    }

    public static String encryptValue(final String value) {
        return encryptIfNeeded(ENCRYPT_ENABLED, value);
    }

    public static String decryptValue(final String value) {
        return decryptIfNeeded(ENCRYPT_ENABLED, value);
    }

    public static String decryptIfNeeded(boolean cipher, String originData){

        // Null or empty input is returned as is, so decrypting "" gives "" and null gives null
        // without touching AES.
        if(TextUtils.isEmpty(originData)){
            return originData;
        }

        String targetData = "";
        if(cipher){
            targetData = AesUtil.decrypt(AppUtils.getApplication(),originData);
        }
        else{
            targetData = originData;
        }

        return targetData;
    }

    public static String encryptIfNeeded(boolean cipher, String originData){

        // Unlike decryptIfNeeded there is no empty check; null or empty input is handed to
        // AesUtil, and any failure there yields "".
        String targetData = "";
        if(cipher){
            targetData = AesUtil.encrypt(AppUtils.getApplication(),originData);
        }
        else{
            targetData = originData;
        }

        return targetData;
    }
}
