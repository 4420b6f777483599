package com.syridor.live.support;

/**
 * Paths on the device's storage used by the junk scans.
 */
public final class StoragePaths {
    /**
     * The primary external storage root, read once when the class is loaded.
     */
    public static String rootPath = getExternalRoot();

    private StoragePaths() {
    }

    /**
     * The primary external storage root ("" when it is not mounted).
     */
    public static String getExternalRoot() {
        String root = FileDeleter.getPrimaryStoragePath();
        return root == null ? "" : root;
    }
}
