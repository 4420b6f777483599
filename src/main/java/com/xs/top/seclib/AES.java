/*
 * Encrypts and decrypts bytes with AES in ECB mode with PKCS5 padding, carrying the ciphertext as
 * Base64. Both methods build their key through createSecretKeySpec and return null when the
 * content or key is null or empty. If the cipher throws or yields nothing, both return the input
 * bytes unchanged. encrypt outputs Base64 of the ciphertext, and decrypt expects that same Base64
 * form as input.
 */
package com.xs.top.seclib;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * Builds a 32-byte key: the given bytes are copied in up to 32, and the rest is filled with
     * 0x30. A 5-byte key therefore keeps 27 fill bytes, while a 40-byte key uses only its first
     * 32.
     */
    private static SecretKeySpec createSecretKeySpec(byte[] keyBytes) {
        if (keyBytes == null || keyBytes.length == 0) {
            return null;
        }
        try {
            final int keyLength = 32;
            byte[] key = new byte[keyLength];
            Arrays.fill(key, (byte) 0x30);
            System.arraycopy(keyBytes, 0, key, 0, Math.min(keyBytes.length, keyLength));
            return new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] content, byte[] key) {
        if (content == null || content.length == 0 || key == null || key.length == 0) {
            return null;
        }
        SecretKeySpec secretKeySpec = createSecretKeySpec(key);
        if (secretKeySpec == null) {
            return null;
        }
        try {
            final String transformation = "AES/ECB/PKCS5PADDING";
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // The input is Base64-decoded first, so plain ciphertext bytes that are not in Base64
            // form fail here and come back unchanged.
            byte[] result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            if (result != null && result.length > 0) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 加密
     */

    public static byte[] encrypt(byte[] content, byte[] key) {
        if (content == null || content.length == 0 || key == null || key.length == 0) {
            return null;
        }
        SecretKeySpec secretKeySpec = createSecretKeySpec(key);
        if (secretKeySpec == null) {
            return null;
        }
        try {
            final String transformation = "AES/ECB/PKCS5Padding";
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] result = cipher.doFinal(content);
            if (result != null && result.length > 0) {
                // The ciphertext is Base64-encoded with default flags, which is the form decrypt
                // decodes.
                return Base64.encode(result, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
