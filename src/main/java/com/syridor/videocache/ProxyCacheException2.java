/*
 * Checked exception for proxy sources. Every constructor appends the same suffix to its message,
 * and the cause-only constructor supplies a fixed generic message.
 */
package com.syridor.videocache;

public class ProxyCacheException2 extends Exception {
   private static final String VERSION_SUFFIX = ". Version: 1.0";

   public ProxyCacheException2(String message) {
      super(message + ". Version: 1.0");
   }

   public ProxyCacheException2(String message, Throwable cause) {
      super(message + ". Version: 1.0", cause);
   }

   public ProxyCacheException2(Throwable cause) {
      super("No explanation error. Version: 1.0", cause);
   }
}
