/*
 * Computes MD5 digests as lowercase 32-character hex strings for a String, a File or an
 * InputStream, and compares a file's digest with an expected value. md5OfFile opens the file and
 * hands the stream to md5OfStream, which reads it and closes it; verifyMd5 builds on md5OfFile. If
 * the file cannot be opened or the algorithm is unavailable, the result is null, while a read
 * error is rethrown as a RuntimeException.
 */
package com.syridor.live.support;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具类
 */
public class Md5Utils {
    private static final String TAG = "MD5";
    private static final String ALGORITHM_MD5 = "MD5";

    public static String md5OfString(String string) {
        if (string == null)
            return null;
        String digest = null;
        try {
            MessageDigest digest1 = MessageDigest.getInstance(ALGORITHM_MD5);
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // under different charsets.
            byte[] result = digest1.digest(string.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // 每个字节转换为两位16进制字符串，不足两位补0
                int v = b & 0xff;
                if (v < 16)
                    sb.append(0);
                sb.append(Integer.toHexString(v));
            }
            digest = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The result is null when MD5 is unavailable, just as it is for null input.
        return digest;
    }

    /**
     * digest file
     *
     * @param updateFile file to be digested
     * @return digested md5 string
     */
    public static String md5OfFile(File updateFile) {
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Exception while getting FileInputStream", e);
            return null;
        }
        // The stream is not closed here; md5OfStream closes it in its finally block.
        return md5OfStream(is);
    }

    /**
     * digest file
     *
     * @param is input stream of file to be digested
     * @return digested md5 string
     */
    public static String md5OfStream(InputStream is) {
        // MessageDigest是安全散列的类
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(ALGORITHM_MD5);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Exception while getting digest", e);
            return null;
        }
        // Reads in 8192-byte chunks and stops at the first read that returns 0 or less, so large
        // files are hashed without being loaded whole.
        byte[] buffer = new byte[8192];
        int len;
        String calculatedDigest;
        if (is != null) {
            try {
                while ((len = is.read(buffer)) > 0) {
                    // 添加更新的信息，每次update过缓冲区长度的字节数据，都用以计算MD5值
                    md.update(buffer, 0, len);
                }
                // 转换为16进制的MD5摘要
                byte[] b = md.digest();
                // Signum 1 makes the digest a positive number. toString(16) drops leading zeros,
                // so %32s left-pads with spaces, and those spaces are then replaced with '0'; for
                // example, a digest whose first byte is 0x0f still prints as "0f...".
                BigInteger bi = new BigInteger(1, b);
                calculatedDigest = String.format("%32s", bi.toString(16)).replace(' ', '0');
            } catch (IOException e) {
                throw new RuntimeException("Unable to process file for MD5", e);
            } finally {
                try {
                    // The stream is closed whether hashing succeeded or threw, so callers never
                    // close it themselves.
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception on closing MD5 input stream", e);
                }
            }
        } else {
            calculatedDigest = null;
        }
        return calculatedDigest;
    }

    /**
     * 对比文件的MD5和传进来的MD5参数
     *
     * @param md5        对比的MD5
     * @param updateFile 需要校验的文件
     */
    public static boolean verifyMd5(String md5, File updateFile) {
        if (TextUtils.isEmpty(md5) || updateFile == null) {
            Log.e(TAG, "MD5 string empty or updateFile null");
            return false;
        }
        // 计算文件的MD5
        String calculatedDigest = Md5Utils.md5OfFile(updateFile);
        // 当文件的MD5为null的时候
        if (calculatedDigest == null) {
            Log.e(TAG, "calculatedDigest null");
            return false;
        }
        Log.v(TAG, "Calculated digest: " + calculatedDigest);
        Log.v(TAG, "Provided digest: " + md5);
        // The comparison ignores case, so an uppercase expected hash still matches the lowercase
        // result.
        return calculatedDigest.equalsIgnoreCase(md5);
    }
}
