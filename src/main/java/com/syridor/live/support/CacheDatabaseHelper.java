/*
 * Installs and opens the junk-rule SQLite database. run compares the asset's MD5 with the hash
 * saved in preferences. It copies the asset into the database folder only when the file is absent
 * or the hashes differ, then saves the hash and the database flags. openDatabase opens the file
 * read-only and calls run first only when the file is missing.
 */
package com.syridor.live.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.os.libclean.CleanPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * The junk-rule database (package_table, file_table, pic_table). It ships as the asset
 * {@link #ASSET_NAME}; run() copies it into the app's database folder when it is missing or its
 * MD5 differs from the one recorded, and records whether its fields are encrypted
 * (clean_db_is_encrypt). This project's rule database is plain. Fields of a hidden (encrypted)
 * database are not decoded: decrypt gives "" for them, so such rules match nothing.
 */
public class CacheDatabaseHelper implements Runnable {
    public static final String ASSET_NAME = "clean_rules.db";
    public static final String DB_NAME = "clean_rules.db";
    private static final String KEY_DB_MD5 = "clean_db_md5";
    /**
     * Static, so runs from any instance or thread are serialised and never write the file at the
     * same time.
     */
    private static final Object LOCK = new Object();

    /**
     * Installs or refreshes the database file from the asset.
     */
    @Override
    public void run() {
        // Without an application context there is nowhere to install, so nothing happens.
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        synchronized (LOCK) {
            try {
                File target = context.getDatabasePath(DB_NAME);
                // The asset is read in full twice: once here for the hash and once more for the
                // copy.
                String assetMd5 = md5(context.getAssets().open(ASSET_NAME));
                // Skipping needs both an existing file and a saved hash equal to the asset's, so a
                // file left from a different asset is replaced.
                if (target.exists() && TextUtils.equals(assetMd5, PrefsUtil.getString(KEY_DB_MD5, ""))) {
                    return;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    // The result of mkdirs is not checked; a folder that could not be made shows
                    // up as the output stream below throwing.
                    parent.mkdirs();
                }
                InputStream in = context.getAssets().open(ASSET_NAME);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // The hash is saved only after a complete copy, so a copy that throws leaves the
                // old hash and the next run tries again.
                PrefsUtil.putString(KEY_DB_MD5, assetMd5);
                CleanPrefs.setDbEncrypted(false);
                CleanPrefs.saveDbUpdateTime();
            } catch (Exception e) {
                // Any failure is logged and swallowed; openDatabase then works with whatever file
                // exists.
                AppLogger.error(e, "install rule db failed");
            }
        }
    }

    /**
     * Opens the rule database read-only, installing it first when needed. Returns null when there
     * is none.
     */
    public SQLiteDatabase openDatabase() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        File file = context.getDatabasePath(DB_NAME);
        // Here only a missing file triggers run; a changed asset is picked up only when run is
        // called on its own.
        if (!file.exists()) {
            run();
        }
        if (!file.exists()) {
            return null;
        }
        // Read-only, so rule lookups cannot alter the installed file.
        return SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * A stored field as text: plain fields as they are; fields of an encrypted database are not
     * decoded (""), since its key is not in this project.
     */
    public static String decrypt(String value) {
        // Null fields come back as "", so callers can use the result without a null check.
        if (value == null) {
            return "";
        }
        if (CleanPrefs.isDbEncrypted()) {
            return "";
        }
        return value;
    }

    public static String decodePath(String value) {
        // Paths go through the same handling as every other field.
        return decrypt(value);
    }

    /**
     * The key of an encrypted database; a plain one has none (null).
     */
    public static String getSecretKey() {
        return null;
    }

    public static String getKey() {
        return getSecretKey();
    }

    /**
     * Reads the stream to its end in 8 KB blocks and closes it even when reading fails.
     */
    private static String md5(InputStream in) throws Exception {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte gives two lowercase hex digits, negative bytes included, because
                // Formatter treats a Byte as unsigned; the digest is 32 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } finally {
            in.close();
        }
    }
}
