/*
 * Maps a URL to a cache file name through one method.
 */
package com.syridor.live.support;

/**
 * Names the cache file of a URL.
 */
public interface FileNameGenerator {

    String generate(String url);
}
