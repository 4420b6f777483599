/*
 * Builds a cache file name from a URL: the query is cut off, an extension of at most five
 * characters after a dot in the last path segment is kept, and the rest becomes the 32-digit hex
 * MD5 of the cut URL. URLs that differ only in their query therefore share one file name.
 */
package com.syridor.live.support;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cached video file after the MD5 of its URL (query dropped), keeping a short extension.
 */
public final class VideoFileNameGenerator {

    private static final VideoFileNameGenerator INSTANCE = new VideoFileNameGenerator();

    private VideoFileNameGenerator() {
    }

    public static VideoFileNameGenerator getInstance() {
        return INSTANCE;
    }

    public String generate(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String ext = "";
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            ext = path.substring(dot);
        }
        return md5(path) + ext;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x pads with leading zeros, so the name is always 32 hex digits even when the
            // digest begins with zero bytes; the hashCode fallback runs only if MD5 or UTF-8 is
            // unavailable.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
