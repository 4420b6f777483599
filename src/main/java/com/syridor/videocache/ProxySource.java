/*
 * Declares the seek, read, length and close calls of a video byte source, each of which may throw
 * ProxyCacheException2.
 */
package com.syridor.videocache;

/**
 * Source of a proxied video's bytes: seek to an offset, then read from there until -1.
 */
public interface ProxySource {

   void seek(long offset) throws ProxyCacheException2;

   void close() throws ProxyCacheException2;

   long length() throws ProxyCacheException2;

   int read(byte[] buffer) throws ProxyCacheException2;
}
