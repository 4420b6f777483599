/*
 * Opens or creates clean_filter.db at version 1, and onCreate makes the single table whose rows
 * hold each trusted item's name, path, size and type.
 */
package com.os.libclean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database of the clean trust list (clean_filter), read and written by FilterDao.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "clean_filter.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS clean_filter (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, file_path TEXT, file_size INTEGER, file_type INTEGER)");
    }

    /**
     * Raising DB_VERSION without adding steps here leaves existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
