/*
 * Keeps string properties in a Properties file at the root of external storage, reading and
 * rewriting the whole file on each call. putProperty loads the current file, and unless alwaysSave
 * is set it leaves an existing non-empty value alone, so the first value written for a key sticks.
 * getProperty reloads the file each time and falls back to the default. Both methods return
 * quietly when the context is null, the key or value is rejected, or storage is unavailable.
 */
package com.syridor.live.support;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

/**
 * Stores key/value properties in a hidden file on external storage.
 */
public class PropertyStore {

    private final static String PROP_FILE_NAME = ".wlb_sys_prop";

    public final static String KEY_IMEI = "prop_imei";
    public final static String KEY_UID = "prop_uid";
    public final static String KEY_UUID = "prop_uuid";
    public final static String KEY_MAC = "prop_mac";

    public static void putProperty(Context context, String key, String value, boolean alwaysSave) {
        if (context == null || PropertyValidator.isInvalid(key, value) || !StorageChecker.isStorageAvailable(context)) {
            return;
        }
        Properties properties = new Properties();
        // A missing file is not an error: the properties stay empty and the file is created below.
        File r = getPropertyFile();
        FileReader rf = null;
        if (r != null) {
            try {
                if (r.exists()) {
                    rf = new FileReader(r);
                    properties.load(rf);
                    rf.close();
                }
            } catch (Exception e) {
                // Read or parse failures are logged and ignored, leaving the properties as loaded
                // so far, and the write still proceeds.
                e.printStackTrace();
            } finally {
                StreamUtil.closeQuietly(rf);
            }
        }
        String p = properties.getProperty(key, "");
        // True means the write is skipped. For example, a stored "abc" with alwaysSave false
        // returns here, while an empty or missing value is overwritten.
        boolean needToSave = !TextUtils.isEmpty(p) && !alwaysSave;
        if (needToSave) return;
        FileWriter wf = null;
        properties.setProperty(key, value);
        try {
            // If the file cannot be created, the new value is dropped silently.
            if (!r.exists() && !r.createNewFile()) {
                return;
            }
            wf = new FileWriter(r);
            properties.store(wf, null);
            wf.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(wf);
        }
    }

    private static File getPropertyFile() {
        return new File(Environment.getExternalStorageDirectory(),
                PROP_FILE_NAME);
    }

    public static String getProperty(Context context, String key, String def) {
        if (context == null || TextUtils.isEmpty(key) || !StorageChecker.isStorageAvailable(context)) {
            return def;
        }
        Properties properties = new Properties();
        FileReader rf = null;
        File r = getPropertyFile();
        if (!r.exists()) {
            return def;
        }
        try {
            rf = new FileReader(r);
            properties.load(rf);
            rf.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(rf);
        }
        // After a read failure this returns def, unless the key was loaded before the failure.
        return properties.getProperty(key, def);
    }

    public static void putProperty(Context context, String key, String value) {
        // Keeps an existing non-empty value; the four-argument form with alwaysSave true
        // overwrites it.
        putProperty(context, key, value, false);
    }
}
