/*
 * Stores and reads ChannelTab rows in a SQLite table through the Room library. The constructor
 * builds one insertion adapter that binds a ChannelTab's six fields to an INSERT OR REPLACE
 * statement. insert and insertAll run that adapter inside a transaction on the shared
 * RoomDatabase. getAll and findById run SELECT queries, look up each column index once by name,
 * and rebuild ChannelTab objects from the cursor, turning the stored integer back into the
 * defaultTab flag; each releases its pooled statement and closes its cursor in a finally block.
 */
package com.syridor.template.persistence;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syridor.template.channel.bean.ChannelTab;

import java.util.ArrayList;
import java.util.List;

public final class ChannelTabDao_Impl implements ChannelTabDao {
  /**
   * Every transaction and query in this class goes through this database.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and shared by insert and insertAll.
   */
  private final EntityInsertionAdapter<ChannelTab> __insertionAdapterOfChannelTab;

  public ChannelTabDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelTab = new EntityInsertionAdapter<ChannelTab>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose channelId already exists is overwritten in all six columns
        // instead of failing the insert. The placeholders 1 to 6 follow the order bind fills them.
        return "INSERT OR REPLACE INTO `ChannelTab` (`channelId`,`channelName`,`channelTag`,`defaultTab`,`icon`,`templateIds`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelTab value) {
        stmt.bindLong(1, value.channelId);
        // A null string has to be bound with bindNull; every nullable text column below uses the
        // same pattern.
        if (value.channelName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.channelName);
        }
        if (value.channelTag == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.channelTag);
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the read methods turn
        // it back with a nonzero test.
        _tmp = value.defaultTab ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.icon == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.icon);
        }
        if (value.templateIds == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.templateIds);
        }
      }
    };
  }

  @Override
  public void insert(final ChannelTab channel) {
    // Room rejects this blocking call when it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert did not throw, so endTransaction in
      // finally commits on success and rolls back otherwise.
      __insertionAdapterOfChannelTab.insert(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends ChannelTab> channelList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: if one row fails, the rows before it are rolled
      // back too. An empty list commits nothing.
      __insertionAdapterOfChannelTab.insert(channelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChannelTab> getAll() {
    final String _sql = "SELECT * FROM ChannelTab";
    // The pooled statement takes zero bind arguments here and must be released, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop; getColumnIndexOrThrow throws if a column
      // is missing from the result.
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfChannelTag = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTag");
      final int _cursorIndexOfDefaultTab = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTab");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfTemplateIds = CursorUtil.getColumnIndexOrThrow(_cursor, "templateIds");
      // Sized to the row count; an empty table gives an empty list, not null.
      final List<ChannelTab> _result = new ArrayList<ChannelTab>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelTab _item;
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        final String _tmpChannelTag;
        _tmpChannelTag = _cursor.getString(_cursorIndexOfChannelTag);
        final boolean _tmpDefaultTab;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDefaultTab);
        // Worked example: a stored 1 gives true, a stored 0 gives false, and any other nonzero
        // value also gives true.
        _tmpDefaultTab = _tmp != 0;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpTemplateIds;
        _tmpTemplateIds = _cursor.getString(_cursorIndexOfTemplateIds);
        _item = new ChannelTab(_tmpChannelId,_tmpChannelName,_tmpChannelTag,_tmpDefaultTab,_tmpIcon,_tmpTemplateIds);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChannelTab findById(final int channelId) {
    final String _sql = "SELECT * FROM ChannelTab WHERE channelId = ?";
    // One bind argument, the channelId compared in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfChannelTag = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTag");
      final int _cursorIndexOfDefaultTab = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTab");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfTemplateIds = CursorUtil.getColumnIndexOrThrow(_cursor, "templateIds");
      final ChannelTab _result;
      // channelId is the primary key, so at most one row can match; when none does, the method
      // returns null and callers must check for it.
      if(_cursor.moveToFirst()) {
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        final String _tmpChannelTag;
        _tmpChannelTag = _cursor.getString(_cursorIndexOfChannelTag);
        final boolean _tmpDefaultTab;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDefaultTab);
        _tmpDefaultTab = _tmp != 0;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpTemplateIds;
        _tmpTemplateIds = _cursor.getString(_cursorIndexOfTemplateIds);
        _result = new ChannelTab(_tmpChannelId,_tmpChannelName,_tmpChannelTag,_tmpDefaultTab,_tmpIcon,_tmpTemplateIds);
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
