/*
 * Plain holder of the sign answer; each FileUrl pairs one stored key with the url signed for it.
 */
package com.syridor.template.works;

import com.syridor.common.NotProguard;

import java.util.List;

/**
 * Answer of a/url/sign: a readable url for each stored object key asked for.
 */
@NotProguard
public class FileUrlEntity {
    public List<FileUrl> list;

    @NotProguard
    public static class FileUrl {
        public String key;
        public String url;
    }
}
