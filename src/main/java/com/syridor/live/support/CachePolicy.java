/*
 * Fixed set of cache policies, each a level number plus two flags; only DISABLED turns caching
 * off, and only LEGACY enables disk fallback.
 */
package com.syridor.live.support;

public class CachePolicy {
  public static final CachePolicy DEFAULT = new CachePolicy(0, true, false);
  @Deprecated
  public static final CachePolicy LEGACY = new CachePolicy(1, true, true);
  public static final CachePolicy DISABLED = new CachePolicy(2, false, false);
  public static final CachePolicy PRIORITY = new CachePolicy(3, true, false);
  public static final CachePolicy FULL = new CachePolicy(4, true, false);


  /**
   * Ordered by level, so ALL[p.level] is p for every listed constant.
   */
  public static final CachePolicy[] ALL = new CachePolicy[]{
          DEFAULT, LEGACY, DISABLED, PRIORITY, FULL
  };

  public final int level;

  public final boolean enabled;

  public final boolean useDiskFallback;


  /**
   * Protected, so subclasses may define further policies, which are not in ALL.
   */
  protected CachePolicy(int level, boolean cacheEnabled, boolean useDiskFallback) {
    this.level = level;
    this.enabled = cacheEnabled;
    this.useDiskFallback = useDiskFallback;
  }
}
