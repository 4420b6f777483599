/*
 * Declares the three cached tables and a DAO for each; LocalCache builds the database once.
 */
package com.syridor.template.persistence;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.syridor.template.candy.bean.TemplateSqlEntity;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.channel.bean.ChannelTab;

/**
 * The app's Room database, schema version 3. Room builds {@link XsDatabase_Impl} for it by name.
 */
@Database(entities = {XsTemplateEntity.class, ChannelTab.class, TemplateSqlEntity.class}, version = 3, exportSchema = false)
public abstract class XsDatabase extends RoomDatabase {

    public abstract TemplateDao xsTemplateDao();

    public abstract ChannelTabDao channelTabDao();

    public abstract TemplateSqlDao templateSqlDao();
}
