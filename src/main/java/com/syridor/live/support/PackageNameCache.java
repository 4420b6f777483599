/*
 * Single process-wide holder of one package name. The instance is created eagerly, and the
 * volatile field makes a name cached on one thread visible to get on another; get returns null
 * before the first cache call.
 */
package com.syridor.live.support;

/**
 * Remembers the package name that the last PackageNameRunnable read, for later lookups.
 */
final class PackageNameCache {

    private static final PackageNameCache INSTANCE = new PackageNameCache();

    private volatile String packageName;

    private PackageNameCache() {
    }

    static PackageNameCache getInstance() {
        return INSTANCE;
    }

    void cache(String packageName) {
        this.packageName = packageName;
    }

    String get() {
        return packageName;
    }
}
