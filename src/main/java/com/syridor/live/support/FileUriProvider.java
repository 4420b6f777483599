/*
 * Builds a content URI for a file through FileProvider, using the package-based authority.
 */
package com.syridor.live.support;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a file to another app as a content URI through the app's shared-files provider (authority
 * packageName + ".file.path.share", which shares external storage, the app's files and caches).
 */
public class FileUriProvider {
    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException when no provider with this authority is
        // declared or the file lies outside the paths it shares.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", file);
    }
}
