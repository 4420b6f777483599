/*
 * read consumes the request head from the stream, takes the path after GET / as the uri along with
 * an optional Range start, and builds an immutable request. isCacheable separately decides whether
 * a uri is an http(s) URL.
 */
package com.syridor.videocache;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One GET request read from a player's socket: the requested URL and the Range offset.
 */
public class HttpRequest {

    private static final Pattern RANGE = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    private static final Pattern URL = Pattern.compile("GET /(.*) HTTP");

    public final String uri;
    public final long rangeOffset;
    /**
     * partial is true only when a Range start was given; rangeOffset is then that start, and 0
     * otherwise.
     */
    public final boolean partial;

    HttpRequest(String uri, long rangeOffset, boolean partial) {
        this.uri = uri;
        this.rangeOffset = rangeOffset;
        this.partial = partial;
    }

    /** Reads the head of the request up to the empty line. */
    public static HttpRequest read(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder head = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null && !TextUtils.isEmpty(line)) {
            head.append(line).append('\n');
        }
        String text = head.toString();
        // For GET /abc HTTP/1.1 the uri is abc; any head without a GET line throws.
        Matcher url = URL.matcher(text);
        if (!url.find()) {
            throw new IOException("Invalid request `" + text + "`: url not found!");
        }
        Matcher range = RANGE.matcher(text);
        long offset = -1;
        // Range: bytes=1024- gives 1024. A suffix form such as bytes=-500 has no start, so offset
        // stays -1 and the request is a full one from 0.
        if (range.find() && !TextUtils.isEmpty(range.group(1))) {
            offset = Long.parseLong(range.group(1));
        }
        return new HttpRequest(url.group(1), Math.max(0, offset), offset >= 0);
    }

    /** Only http(s) URLs go through the proxy. */
    public static boolean isCacheable(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
