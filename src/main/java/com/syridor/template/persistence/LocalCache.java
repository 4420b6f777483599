/*
 * Lazily builds the single Room database and hands out its three DAOs. Every caller goes through
 * getInstance, which opens the database on the first call using the application from AppUtils.
 */
package com.syridor.template.persistence;

import android.content.Context;

import androidx.room.Room;

import com.syridor.common.AppUtils;

/**
 * The one {@link XsDatabase} of the app, opened on first use in the application's context. Its
 * queries are short and run where they are called, the main thread included.
 */
public class LocalCache {
    static final String DB_NAME = "xs_database.db";

    private static volatile LocalCache instance;

    private final XsDatabase database;

    private LocalCache(Context context) {
        // No migrations are given, so a schema version change makes Room drop and recreate the
        // tables, and cached templates and tabs are lost.
        database = Room.databaseBuilder(context.getApplicationContext(), XsDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    public static LocalCache getInstance() {
        // Double-checked locking on the volatile field builds the database at most once, even when
        // several threads make the first call together.
        if (instance == null) {
            synchronized (LocalCache.class) {
                if (instance == null) {
                    instance = new LocalCache(AppUtils.getApplication());
                }
            }
        }
        return instance;
    }

    /** Downloaded templates (TemplateSqlEntity). */
    public TemplateSqlDao getTemplateDao() {
        return database.templateSqlDao();
    }

    /** Templates with their like state (XsTemplateEntity). */
    public TemplateDao getTemplateLikeDao() {
        return database.xsTemplateDao();
    }

    public ChannelTabDao getChannelTabDao() {
        return database.channelTabDao();
    }
}
