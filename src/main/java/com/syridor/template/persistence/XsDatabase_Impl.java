/*
 * Defines the SQLite schema for three tables, XsTemplateEntity, ChannelTab and TemplateSqlEntity,
 * and hands it to Room. createOpenHelper wraps a delegate for schema version 3 that creates, drops
 * and validates those tables and passes lifecycle events on to the registered callbacks. The
 * identity hash written into room_master_table is the same string passed to RoomOpenHelper.
 * createInvalidationTracker names the same three tables for change tracking. clearAllTables
 * empties them in one transaction, and each DAO accessor creates its DAO lazily, once, under a
 * lock on this.
 */
package com.syridor.template.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class XsDatabase_Impl extends XsDatabase {
  /**
   * volatile so that a thread taking the unlocked fast path in xsTemplateDao() sees a fully built
   * instance; the other two DAO fields work the same way.
   */
  private volatile TemplateDao xsTemplateDao;

  private volatile ChannelTabDao channelTabDao;

  private volatile TemplateSqlDao templateSqlDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version this delegate reports to RoomOpenHelper.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table's columns, types, NOT NULL flags and primary key here must match the
        // TableInfo built in onValidateSchema, otherwise validation of an opened database fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `XsTemplateEntity` (`isReport` INTEGER NOT NULL, `id` INTEGER NOT NULL, `previewPic` TEXT, `coverLinkType` INTEGER NOT NULL, `dynamicCoverLink` TEXT, `previewName` TEXT, `contentType` INTEGER NOT NULL, `previewMp4` TEXT, `icon` TEXT, `name` TEXT, `duration` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `templateType` INTEGER NOT NULL, `instructions` TEXT, `cornerLabel` TEXT, `download` TEXT, `md5` TEXT, `segmentType` INTEGER NOT NULL, `useCount` TEXT, `likeCount` INTEGER NOT NULL, `isLike` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `topics` TEXT, `url` TEXT, `type` INTEGER, `title` TEXT, `miniProgramPath` TEXT, `desc` TEXT, `pic` TEXT, `originalId` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChannelTab` (`channelId` INTEGER NOT NULL, `channelName` TEXT, `channelTag` TEXT, `defaultTab` INTEGER NOT NULL, `icon` TEXT, `templateIds` TEXT, PRIMARY KEY(`channelId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateSqlEntity` (`id` INTEGER NOT NULL, `templateType` INTEGER NOT NULL, `count` INTEGER NOT NULL, `image` TEXT, `name` TEXT, `md5` TEXT, `previewMp4` TEXT, `download` TEXT, `savePath` TEXT, PRIMARY KEY(`id`))");
        // room_master_table keeps the identity hash; the fixed id with INSERT OR REPLACE keeps it
        // to a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83ae02df72bb9fd6d6619c1607f513dc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three data tables are dropped; registered callbacks are then told through
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `XsTemplateEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChannelTab`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateSqlEntity`");
        // mCallbacks is null when no callbacks were registered, hence the check before each loop.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is assigned and the invalidation tracker set up before user callbacks run,
        // so their onOpen sees a database that is already wired up.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 30 matches the 30 columns of XsTemplateEntity.
        final HashMap<String, TableInfo.Column> _columnsXsTemplateEntity = new HashMap<String, TableInfo.Column>(30);
        // Column arguments are name, type affinity, not-null flag, position in the primary key (0
        // when not part of it) and default value; here isReport is a NOT NULL INTEGER outside the
        // key.
        _columnsXsTemplateEntity.put("isReport", new TableInfo.Column("isReport", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the only key column, at position 1, matching PRIMARY KEY(`id`) in createAllTables.
        _columnsXsTemplateEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("previewPic", new TableInfo.Column("previewPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("coverLinkType", new TableInfo.Column("coverLinkType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("dynamicCoverLink", new TableInfo.Column("dynamicCoverLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("previewName", new TableInfo.Column("previewName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("contentType", new TableInfo.Column("contentType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("previewMp4", new TableInfo.Column("previewMp4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("maxCount", new TableInfo.Column("maxCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("templateType", new TableInfo.Column("templateType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("instructions", new TableInfo.Column("instructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("cornerLabel", new TableInfo.Column("cornerLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("download", new TableInfo.Column("download", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("segmentType", new TableInfo.Column("segmentType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("useCount", new TableInfo.Column("useCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("isLike", new TableInfo.Column("isLike", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("topics", new TableInfo.Column("topics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // type is the only INTEGER column of this table marked nullable, matching its CREATE
        // definition without NOT NULL.
        _columnsXsTemplateEntity.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("miniProgramPath", new TableInfo.Column("miniProgramPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("pic", new TableInfo.Column("pic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXsTemplateEntity.put("originalId", new TableInfo.Column("originalId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysXsTemplateEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesXsTemplateEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoXsTemplateEntity = new TableInfo("XsTemplateEntity", _columnsXsTemplateEntity, _foreignKeysXsTemplateEntity, _indicesXsTemplateEntity);
        // TableInfo.read loads the schema the database actually has, and equals compares it with
        // the expected one.
        final TableInfo _existingXsTemplateEntity = TableInfo.read(_db, "XsTemplateEntity");
        if (! _infoXsTemplateEntity.equals(_existingXsTemplateEntity)) {
          // Returns on the first mismatch, so the later tables are not checked; the message gives
          // both the expected and the found schema.
          return new RoomOpenHelper.ValidationResult(false, "XsTemplateEntity(com.syridor.template.candy.bean.XsTemplateEntity).\n"
                  + " Expected:\n" + _infoXsTemplateEntity + "\n"
                  + " Found:\n" + _existingXsTemplateEntity);
        }
        // Capacity 6 for the six ChannelTab columns, the same six ChannelTabDao_Impl binds and
        // reads.
        final HashMap<String, TableInfo.Column> _columnsChannelTab = new HashMap<String, TableInfo.Column>(6);
        _columnsChannelTab.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelTab.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelTab.put("channelTag", new TableInfo.Column("channelTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelTab.put("defaultTab", new TableInfo.Column("defaultTab", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelTab.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelTab.put("templateIds", new TableInfo.Column("templateIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelTab = new TableInfo("ChannelTab", _columnsChannelTab, _foreignKeysChannelTab, _indicesChannelTab);
        final TableInfo _existingChannelTab = TableInfo.read(_db, "ChannelTab");
        if (! _infoChannelTab.equals(_existingChannelTab)) {
          return new RoomOpenHelper.ValidationResult(false, "ChannelTab(com.syridor.template.channel.bean.ChannelTab).\n"
                  + " Expected:\n" + _infoChannelTab + "\n"
                  + " Found:\n" + _existingChannelTab);
        }
        // Capacity 9 for the nine TemplateSqlEntity columns, with id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsTemplateSqlEntity = new HashMap<String, TableInfo.Column>(9);
        _columnsTemplateSqlEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSqlEntity.put("templateType", new TableInfo.Column("templateType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSqlEntity.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSqlEntity.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSqlEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSqlEntity.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSqlEntity.put("previewMp4", new TableInfo.Column("previewMp4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSqlEntity.put("download", new TableInfo.Column("download", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSqlEntity.put("savePath", new TableInfo.Column("savePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateSqlEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateSqlEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateSqlEntity = new TableInfo("TemplateSqlEntity", _columnsTemplateSqlEntity, _foreignKeysTemplateSqlEntity, _indicesTemplateSqlEntity);
        final TableInfo _existingTemplateSqlEntity = TableInfo.read(_db, "TemplateSqlEntity");
        if (! _infoTemplateSqlEntity.equals(_existingTemplateSqlEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateSqlEntity(com.syridor.template.candy.bean.TemplateSqlEntity).\n"
                  + " Expected:\n" + _infoTemplateSqlEntity + "\n"
                  + " Found:\n" + _existingTemplateSqlEntity);
        }
        // Reached only when all three tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "83ae02df72bb9fd6d6619c1607f513dc", "3d694efb33a6b747ee2c0d68645945a0");
    // The helper opens the database file under the configured name and calls _openCallback for
    // create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no full-text shadow tables and no views to map onto base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to any of these three tables notify observers registered with the tracker.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "XsTemplateEntity","ChannelTab","TemplateSqlEntity");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread, since the deletes and VACUUM below can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE removes the rows and leaves the tables and their schema in place.
      _db.execSQL("DELETE FROM `XsTemplateEntity`");
      _db.execSQL("DELETE FROM `ChannelTab`");
      _db.execSQL("DELETE FROM `TemplateSqlEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the changes into the main database
      // file. VACUUM runs only when no outer transaction is still open, because SQLite does not
      // allow VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TemplateDao xsTemplateDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check under the lock keeps two threads from each creating one.
    if (xsTemplateDao != null) {
      return xsTemplateDao;
    } else {
      synchronized(this) {
        if(xsTemplateDao == null) {
          // Created with this database and then returned on every later call; channelTabDao() and
          // templateSqlDao() follow the same pattern.
          xsTemplateDao = new TemplateDaoImpl(this);
        }
        return xsTemplateDao;
      }
    }
  }

  @Override
  public ChannelTabDao channelTabDao() {
    if (channelTabDao != null) {
      return channelTabDao;
    } else {
      synchronized(this) {
        if(channelTabDao == null) {
          channelTabDao = new ChannelTabDao_Impl(this);
        }
        return channelTabDao;
      }
    }
  }

  @Override
  public TemplateSqlDao templateSqlDao() {
    if (templateSqlDao != null) {
      return templateSqlDao;
    } else {
      synchronized(this) {
        if(templateSqlDao == null) {
          templateSqlDao = new TemplateSqlDaoImpl(this);
        }
        return templateSqlDao;
      }
    }
  }
}
