/*
 * Builds cache file names from URLs. Each name is CacheUtils.computeHash of the whole URL,
 * followed by a dot and the extension when one is found.
 */
package com.syridor.live.support;

import android.text.TextUtils;

import com.syridor.videocache.CacheUtils;

public class UrlFileNameGenerator implements FileNameGenerator {

    private static final int MIN_EXTENSION_PADDING = 4;

    private String extractExtension(String url) {
        int dotPos = url.lastIndexOf('.');
        int slashPos = url.lastIndexOf('/');

        String ext = "";

        // ensure that the dot is in the filename and not in a directory name
        if (dotPos != -1 && dotPos > slashPos) {
            if (dotPos + MIN_EXTENSION_PADDING + 2 > url.length()) {
                ext = url.substring(dotPos + 1, url.length());
            }
        }

        return ext;
    }

    @Override
    public String generate(String url) {
        String extension = extractExtension(url);
        String name = CacheUtils.computeHash(url);

        name = TextUtils.isEmpty(extension) ? name : (name + "." + extension);

        return name;
    }
}
