package com.syridor.live.support;

import android.content.Context;
import android.os.Environment;

/**
 * Whether the shared external storage is mounted for reading and writing.
 */
public final class StorageChecker {

    private StorageChecker() {
    }

    public static boolean isStorageAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
