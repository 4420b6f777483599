/*
 * Exposes an in-memory byte array as a proxy source whose length is the array size and whose read
 * position is set by seeking.
 */
package com.syridor.videocache;

import java.io.ByteArrayInputStream;

public class ByteArraySource implements ProxySource {
   private final byte[] data;
   private ByteArrayInputStream stream;

   public ByteArraySource(byte[] data) {
      this.data = data;
   }

   @Override
   public void seek(long offset) throws ProxyCacheException2 {
      this.stream = new ByteArrayInputStream(this.data);
      this.stream.skip(offset);
   }

   @Override
   public void close() throws ProxyCacheException2 {
   }

   @Override
   public long length() throws ProxyCacheException2 {
      return this.data.length;
   }

   @Override
   public int read(byte[] buffer) throws ProxyCacheException2 {
      // Needs seek first, because the stream is only created there; returns -1 once the array is
      // exhausted.
      return this.stream.read(buffer, 0, buffer.length);
   }
}
