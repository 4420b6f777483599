/*
 * Stores template records in the SQLite table TemplateSqlEntity and reads them back, using the
 * Room runtime helpers directly. Every write goes through one insertion adapter built in the
 * constructor, whose INSERT OR REPLACE statement binds nine columns in a fixed order, and each
 * write call runs inside its own transaction. Every read follows the same path: build and bind a
 * RoomSQLiteQuery, run it on the shared database, look up column indexes by name, copy each row
 * into a new entity, then close the cursor and release the statement in a finally block. The
 * single-row lookups return null when nothing matches, while the list lookups return an empty
 * list.
 */
package com.syridor.template.persistence;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syridor.template.candy.bean.TemplateSqlEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method is a blocking call, so it has to run off any thread where Room forbids database
 * access.
 */
public final class TemplateSqlDaoImpl implements TemplateSqlDao {
  /**
   * Shared by every method for transactions and queries; the insertion adapter is built on this
   * same instance.
   */
  private final RoomDatabase db;

  /**
   * Created once and reused by both insert methods, so the compiled INSERT statement can be shared
   * instead of being rebuilt on each call.
   */
  private final EntityInsertionAdapter<TemplateSqlEntity> insertionAdapter;

  public TemplateSqlDaoImpl(RoomDatabase database) {
    this.db = database;
    this.insertionAdapter = new EntityInsertionAdapter<TemplateSqlEntity>(database) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any row that breaks a key or unique constraint and
        // then insert the new one, so saving an entity again overwrites it instead of throwing.
        return "INSERT OR REPLACE INTO `TemplateSqlEntity` (`id`,`templateType`,`count`,`image`,`name`,`md5`,`previewMp4`,`download`,`savePath`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateSqlEntity value) {
        // Parameter indexes start at 1 and must follow the column order in createQuery: id is 1
        // and savePath is 9, so reordering either side silently puts data in the wrong columns.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.templateType);
        stmt.bindLong(3, value.count);
        // Android's bindString does not accept null, so every nullable text field is checked and a
        // null is stored as SQL NULL; the readers below turn it back into null through getString.
        if (value.image == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.image);
        }
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.md5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.md5);
        }
        if (value.previewMp4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.previewMp4);
        }
        if (value.download == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.download);
        }
        if (value.savePath == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.savePath);
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends TemplateSqlEntity> channelList) {
    // Room's guard against running this blocking write while a suspending (coroutine) transaction
    // is open.
    db.assertNotSuspendingTransaction();
    // Wrapping the whole list in one transaction makes it all-or-nothing: if the third of three
    // rows throws, setTransactionSuccessful is skipped and endTransaction rolls back the first
    // two.
    db.beginTransaction();
    try {
      insertionAdapter.insert(channelList);
      db.setTransactionSuccessful();
    } finally {
      // Runs even when the insert throws, so the transaction never stays open; it commits only if
      // the success flag was set.
      db.endTransaction();
    }
  }

  @Override
  public void insert(final TemplateSqlEntity channel) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapter.insert(channel);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<TemplateSqlEntity> queryByIds(final int[] ids) {
    // The IN list gets one placeholder per id, so ids {4, 7, 9} produce "SELECT * FROM
    // TemplateSqlEntity WHERE id in (?,?,?) ". SQLite accepts an empty list and matches nothing,
    // so an empty array returns an empty list. A null array throws at ids.length.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM TemplateSqlEntity WHERE id in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders, here one per id.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Values are bound in array order starting at index 1. Duplicate ids only repeat a
    // placeholder, and IN still returns each matching row once.
    int _argIndex = 1;
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal, so the cursor
    // must be closed in the finally block below.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Indexes are looked up by name rather than by position, so column order in the table does
      // not matter; a missing column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfPreviewMp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMp4");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "savePath");
      // Sized from the cursor's row count to avoid growing the list while filling it.
      final List<TemplateSqlEntity> _result = new ArrayList<TemplateSqlEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplateSqlEntity _item;
        _item = new TemplateSqlEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.templateType = _cursor.getInt(_cursorIndexOfTemplateType);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        // getString returns null for a NULL column, which restores the nulls that the adapter
        // bound.
        _item.image = _cursor.getString(_cursorIndexOfImage);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.previewMp4 = _cursor.getString(_cursorIndexOfPreviewMp4);
        _item.download = _cursor.getString(_cursorIndexOfDownload);
        _item.savePath = _cursor.getString(_cursorIndexOfSavePath);
        _result.add(_item);
      }
      // There is no ORDER BY, so row order is whatever SQLite returns and need not follow the
      // order of ids.
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both run on success or on an
      // exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TemplateSqlEntity> queryAll() {
    // No arguments, so the statement is acquired with zero bind slots.
    final String _sql = "SELECT * FROM TemplateSqlEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfPreviewMp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMp4");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "savePath");
      // Returns every row of the table; an empty table gives an empty list, never null.
      final List<TemplateSqlEntity> _result = new ArrayList<TemplateSqlEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplateSqlEntity _item;
        _item = new TemplateSqlEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.templateType = _cursor.getInt(_cursorIndexOfTemplateType);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.image = _cursor.getString(_cursorIndexOfImage);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.previewMp4 = _cursor.getString(_cursorIndexOfPreviewMp4);
        _item.download = _cursor.getString(_cursorIndexOfDownload);
        _item.savePath = _cursor.getString(_cursorIndexOfSavePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TemplateSqlEntity queryFirstByCount(final int mediaCount) {
    // LIMIT 1 without ORDER BY means that when several rows share the same count, which of them
    // comes back is not fixed.
    final String _sql = "SELECT * FROM TemplateSqlEntity WHERE count = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is bound at index 1, matching the slot count of 1 passed to acquire.
    _statement.bindLong(_argIndex, mediaCount);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfPreviewMp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMp4");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "savePath");
      final TemplateSqlEntity _result;
      // moveToFirst is false when nothing matched, and the method then returns null, so callers
      // must check for null.
      if(_cursor.moveToFirst()) {
        _result = new TemplateSqlEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.templateType = _cursor.getInt(_cursorIndexOfTemplateType);
        _result.count = _cursor.getInt(_cursorIndexOfCount);
        _result.image = _cursor.getString(_cursorIndexOfImage);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.previewMp4 = _cursor.getString(_cursorIndexOfPreviewMp4);
        _result.download = _cursor.getString(_cursorIndexOfDownload);
        _result.savePath = _cursor.getString(_cursorIndexOfSavePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TemplateSqlEntity> queryByIdsLoose(final int[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM TemplateSqlEntity WHERE id in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfPreviewMp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMp4");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "savePath");
      final List<TemplateSqlEntity> _result = new ArrayList<TemplateSqlEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplateSqlEntity _item;
        _item = new TemplateSqlEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.templateType = _cursor.getInt(_cursorIndexOfTemplateType);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.image = _cursor.getString(_cursorIndexOfImage);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.previewMp4 = _cursor.getString(_cursorIndexOfPreviewMp4);
        _item.download = _cursor.getString(_cursorIndexOfDownload);
        _item.savePath = _cursor.getString(_cursorIndexOfSavePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TemplateSqlEntity queryById(final int temId) {
    // LIMIT 1 lets SQLite stop after the first match; any other row with the same id would be
    // ignored.
    final String _sql = "SELECT * FROM TemplateSqlEntity WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, temId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfPreviewMp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMp4");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "savePath");
      final TemplateSqlEntity _result;
      // A missing id yields null rather than an exception or an empty entity.
      if(_cursor.moveToFirst()) {
        _result = new TemplateSqlEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.templateType = _cursor.getInt(_cursorIndexOfTemplateType);
        _result.count = _cursor.getInt(_cursorIndexOfCount);
        _result.image = _cursor.getString(_cursorIndexOfImage);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.previewMp4 = _cursor.getString(_cursorIndexOfPreviewMp4);
        _result.download = _cursor.getString(_cursorIndexOfDownload);
        _result.savePath = _cursor.getString(_cursorIndexOfSavePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
