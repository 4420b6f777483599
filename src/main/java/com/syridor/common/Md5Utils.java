/*
 * Computes MD5 digests as lowercase hex, either of a string's bytes or of a whole file. The string
 * path builds hex with Integer.toHexString and zero padding, while the file path maps the file
 * into memory and converts each byte through the HEX_DIGITS table. Errors are printed: the string
 * version then returns an empty string, the file version null.
 */
package com.syridor.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Index i holds the hex digit for value i, so a 4-bit nibble maps straight to its character.
     */
    private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 对输入的字符串进行md5加密
     * @param plainText 需要加密的字符串
     * @return  加密后的字符串
     */
    public static String md5(String plainText) {
        // Null input gives "", which is also the failure result, so callers cannot tell them
        // apart.
        if(plainText == null) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes with no argument uses the platform default charset, so the digest depends
            // on that encoding for non-ASCII text.
            md.update(plainText.getBytes());
            byte[] b = md.digest();

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                // Java bytes are signed; adding 256 maps -1 to 255, which becomes "ff".
                if (i < 0) i += 256;
                // Values under 16 give one hex digit, so a 0 is prepended: 10 becomes "0a" and
                // each byte always adds two characters.
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String toHexString(byte[] b, int off, int len) {
        StringBuffer sb = new StringBuffer(len * 2);
        // Converts only the len bytes starting at off, producing exactly 2 * len characters.
        for (int i = off; i < off + len; ++i) {
            appendHexByte(b[i], sb);
        }
        return sb.toString();
    }

    private static void appendHexByte(byte b, StringBuffer sb) {
        if (sb != null) {
            // The byte is promoted to int, but masking with 0xF0 keeps only the high nibble: for
            // -1 that is 0xF0, shifted to 15, giving 'f'.
            char c0 = HEX_DIGITS[(b & 0xF0) >> 4];
            char c1 = HEX_DIGITS[b & 0xF];
            sb.append(c0);
            sb.append(c1);
        }
    }

    private static String toHex(byte[] buffer) {
        if (buffer != null) return toHexString(buffer, 0, buffer.length);
        return null;
    }
    /**
     * 对输入的文件进行md5加密
     * @param file  需要md5的文件
     * @return  文件md5后的字符串或null
     */
    public static String md5File(File file) {
        String md5 = null;
        if (file != null) {
            MessageDigest digest = null;
            FileInputStream in = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                FileChannel channel = in.getChannel();
                // The whole file is mapped read-only in one region from offset 0 to its current
                // length.
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                digest.update(byteBuffer);
                // Any failure while opening, mapping or digesting leaves md5 null, which is also
                // returned for a null file.
                md5 = toHex(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally whether hashing succeeded or not; a close
                // failure is only printed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return md5;
    }
}
