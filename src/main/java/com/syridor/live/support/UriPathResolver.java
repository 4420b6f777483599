/*
 * Maps what a picker holds to a filesystem path, falling back to the Uri's own string when no path
 * can be found. A Uri with no scheme or a file Uri gives its path part; a content Uri is looked up
 * in the ContentResolver's _data column; any other case, including a null context, returns
 * uri.toString().
 */
package com.syridor.live.support;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syridor.common.AppUtils;

/**
 * Turns what the picker holds (a file path, a file:// Uri or a content:// Uri) into a file path.
 * AUTHORITY is the app's FileProvider, through which camera captures are handed out.
 */
public final class UriPathResolver {
    /**
     * Read once when the class loads: if the application is not set by then, the fixed fallback
     * authority stays for the life of the process.
     */
    public static final String AUTHORITY = AppUtils.getApplication() == null
            ? "com.example.clipapp.fileprovider" : AppUtils.getApplication().getPackageName() + ".fileprovider";

    private UriPathResolver() {
    }

    /**
     * A plain path or file Uri gives its path; a content Uri gives its _data column when the
     * provider has one, else the Uri string itself.
     */
    public static String resolve(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A bare path such as "/sdcard/a.jpg" parsed as a Uri has no scheme, so its path part is
        // the whole string.
        if (TextUtils.isEmpty(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && context != null) {
            // Try-with-resources closes the cursor on every exit and skips closing when query
            // returns null; an exception from the query, such as a SecurityException, is printed
            // and the method falls through to the fallback.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path)) {
                        return path;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for http and other schemes, for content Uris with no usable path and after a
        // failed query.
        return uri.toString();
    }
}
