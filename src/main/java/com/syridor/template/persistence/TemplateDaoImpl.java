/*
 * Stores and loads XsTemplateEntity objects in one SQLite table through Room, mapping each object
 * to thirty columns and back. The constructor builds three statement adapters once: an
 * ignore-on-conflict insert, a replace-on-conflict insert and an update keyed by id. All three
 * bind the same column order. The three query methods rebuild objects column by column with the
 * mirror of that mapping. The topics list passes through a JSON string converter, and the nested
 * share info is spread over seven columns and comes back null only when all seven are null.
 * Blocking write methods wrap their work in a transaction on the calling thread, while the methods
 * taking a Continuation are Kotlin suspend functions that Room runs inside a transaction on its
 * own dispatcher.
 */
package com.syridor.template.persistence;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.bean.DetailShareInfo;
import com.syridor.template.detail.video.StringListConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class TemplateDaoImpl implements TemplateDao {
  /**
   * Database handle shared by every method: the adapters compile their statements against it, the
   * queries read through it, and each write opens and ends its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert and insertAll; with OR IGNORE, a row that would break a key or uniqueness
   * constraint is skipped rather than raising an error.
   */
  private final EntityInsertionAdapter<XsTemplateEntity> insertIgnoreAdapter;

  /**
   * Used by upsert and upsertAll; with OR REPLACE, a clashing existing row is deleted and the new
   * one written in its place.
   */
  private final EntityInsertionAdapter<XsTemplateEntity> insertReplaceAdapter;

  /**
   * Used only by updateAll; it matches rows by id, so an entity whose id is not stored changes
   * nothing.
   */
  private final EntityDeletionOrUpdateAdapter<XsTemplateEntity> updateAdapter;

  /**
   * One converter instance serves both directions: toJson when binding the topics column in all
   * three adapters, fromJson when reading it back in all three queries.
   */
  private final StringListConverter topicConverter = new StringListConverter();

  public TemplateDaoImpl(final RoomDatabase database) {
    this.__db = database;
    // Each adapter compiles its SQL once and reuses the statement, calling bind for every entity
    // before each execution.
    this.insertIgnoreAdapter = new EntityInsertionAdapter<XsTemplateEntity>(database) {
      @Override
      public String createQuery() {
        // The bind method below must fill the thirty placeholders in exactly this column order.
        // Adding or moving a column means changing this string, both other adapters and the three
        // cursor readers together.
        return "INSERT OR IGNORE INTO `XsTemplateEntity` (`isReport`,`id`,`previewPic`,`coverLinkType`,`dynamicCoverLink`,`previewName`,`contentType`,`previewMp4`,`icon`,`name`,`duration`,`maxCount`,`templateType`,`instructions`,`cornerLabel`,`download`,`md5`,`segmentType`,`useCount`,`likeCount`,`isLike`,`sort`,`topics`,`url`,`type`,`title`,`miniProgramPath`,`desc`,`pic`,`originalId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds entity fields by position, starting at 1. Primitive fields always get a value, while
      // nullable strings get SQL NULL when absent, so a null never reaches bindString.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final XsTemplateEntity entity) {
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; readers turn any
        // non-zero value back into true.
        _tmp = entity.isReport ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.id);
        // Each nullable string follows the same pattern: NULL if the field is null, otherwise the
        // text itself.
        if (entity.previewPic == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.previewPic);
        }
        statement.bindLong(4, entity.coverLinkType);
        if (entity.dynamicCoverLink == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.dynamicCoverLink);
        }
        if (entity.previewName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.previewName);
        }
        statement.bindLong(7, entity.contentType);
        if (entity.previewMp4 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.previewMp4);
        }
        if (entity.icon == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.icon);
        }
        if (entity.name == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.name);
        }
        statement.bindLong(11, entity.duration);
        statement.bindLong(12, entity.maxCount);
        // The entity's type field goes to the templateType column, while the column literally
        // named type belongs to the share info at position 25. The readers keep the same split.
        statement.bindLong(13, entity.type);
        if (entity.instructions == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.instructions);
        }
        if (entity.cornerLabel == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.cornerLabel);
        }
        if (entity.download == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.download);
        }
        if (entity.md5 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.md5);
        }
        statement.bindLong(18, entity.segmentType);
        // useCount is held as text, not a number, so it is bound with bindString like the other
        // nullable strings.
        if (entity.useCount == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.useCount);
        }
        statement.bindLong(20, entity.likeCount);
        final int _tmp_1;
        _tmp_1 = entity.isLike ? 1 : 0;
        statement.bindLong(21, _tmp_1);
        statement.bindLong(22, entity.sort);
        final String _tmp_2;
        // The list becomes a single string column. If the converter returns null, the column is
        // stored as NULL, and on reading fromJson receives that null.
        _tmp_2 = topicConverter.toJson(entity.topics);
        if (_tmp_2 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_2);
        }
        // The embedded share info has no table of its own; its seven values occupy columns 24 to
        // 30 of the same row.
        final DetailShareInfo _tmp_3 = entity.shareInfo;
        if (_tmp_3 != null) {
          if (_tmp_3.getUrl() == null) {
            statement.bindNull(24);
          } else {
            statement.bindString(24, _tmp_3.getUrl());
          }
          // The share info type is a primitive and is bound even when every string in the share
          // info is null. Any non-null share info therefore leaves column 25 non-null, which the
          // readers rely on to tell it apart from an absent one.
          statement.bindLong(25, _tmp_3.getType());
          if (_tmp_3.getTitle() == null) {
            statement.bindNull(26);
          } else {
            statement.bindString(26, _tmp_3.getTitle());
          }
          if (_tmp_3.getMiniProgramPath() == null) {
            statement.bindNull(27);
          } else {
            statement.bindString(27, _tmp_3.getMiniProgramPath());
          }
          if (_tmp_3.getDesc() == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, _tmp_3.getDesc());
          }
          if (_tmp_3.getPic() == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, _tmp_3.getPic());
          }
          if (_tmp_3.getOriginalId() == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, _tmp_3.getOriginalId());
          }
        } else {
          // A missing share info writes all seven columns as NULL. That is exactly the pattern the
          // readers map back to a null shareInfo, so null survives a save and load.
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
        }
      }
    };
    // Binding is identical to the ignore adapter; only the conflict clause in the SQL differs.
    // Both bind bodies must change in step with the column list.
    this.insertReplaceAdapter = new EntityInsertionAdapter<XsTemplateEntity>(database) {
      @Override
      public String createQuery() {
        // With REPLACE, a conflicting row is removed first and a fresh row inserted. Every column
        // comes from the new entity and nothing is merged from the old row.
        return "INSERT OR REPLACE INTO `XsTemplateEntity` (`isReport`,`id`,`previewPic`,`coverLinkType`,`dynamicCoverLink`,`previewName`,`contentType`,`previewMp4`,`icon`,`name`,`duration`,`maxCount`,`templateType`,`instructions`,`cornerLabel`,`download`,`md5`,`segmentType`,`useCount`,`likeCount`,`isLike`,`sort`,`topics`,`url`,`type`,`title`,`miniProgramPath`,`desc`,`pic`,`originalId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Same positional mapping as the other adapters, positions 1 to 30.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final XsTemplateEntity entity) {
        final int _tmp;
        _tmp = entity.isReport ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.id);
        if (entity.previewPic == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.previewPic);
        }
        statement.bindLong(4, entity.coverLinkType);
        if (entity.dynamicCoverLink == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.dynamicCoverLink);
        }
        if (entity.previewName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.previewName);
        }
        statement.bindLong(7, entity.contentType);
        if (entity.previewMp4 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.previewMp4);
        }
        if (entity.icon == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.icon);
        }
        if (entity.name == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.name);
        }
        statement.bindLong(11, entity.duration);
        statement.bindLong(12, entity.maxCount);
        statement.bindLong(13, entity.type);
        if (entity.instructions == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.instructions);
        }
        if (entity.cornerLabel == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.cornerLabel);
        }
        if (entity.download == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.download);
        }
        if (entity.md5 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.md5);
        }
        statement.bindLong(18, entity.segmentType);
        if (entity.useCount == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.useCount);
        }
        statement.bindLong(20, entity.likeCount);
        final int _tmp_1;
        _tmp_1 = entity.isLike ? 1 : 0;
        statement.bindLong(21, _tmp_1);
        statement.bindLong(22, entity.sort);
        final String _tmp_2;
        _tmp_2 = topicConverter.toJson(entity.topics);
        if (_tmp_2 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_2);
        }
        final DetailShareInfo _tmp_3 = entity.shareInfo;
        if (_tmp_3 != null) {
          if (_tmp_3.getUrl() == null) {
            statement.bindNull(24);
          } else {
            statement.bindString(24, _tmp_3.getUrl());
          }
          statement.bindLong(25, _tmp_3.getType());
          if (_tmp_3.getTitle() == null) {
            statement.bindNull(26);
          } else {
            statement.bindString(26, _tmp_3.getTitle());
          }
          if (_tmp_3.getMiniProgramPath() == null) {
            statement.bindNull(27);
          } else {
            statement.bindString(27, _tmp_3.getMiniProgramPath());
          }
          if (_tmp_3.getDesc() == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, _tmp_3.getDesc());
          }
          if (_tmp_3.getPic() == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, _tmp_3.getPic());
          }
          if (_tmp_3.getOriginalId() == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, _tmp_3.getOriginalId());
          }
        } else {
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
        }
      }
    };
    // Update adapter whose statement has thirty-one placeholders: thirty for the SET list and one
    // more for the WHERE key.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<XsTemplateEntity>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash stop the current statement with an error instead of
        // skipping or replacing. Inside updateAll that error leaves the surrounding transaction
        // unmarked, so it rolls back.
        return "UPDATE OR ABORT `XsTemplateEntity` SET `isReport` = ?,`id` = ?,`previewPic` = ?,`coverLinkType` = ?,`dynamicCoverLink` = ?,`previewName` = ?,`contentType` = ?,`previewMp4` = ?,`icon` = ?,`name` = ?,`duration` = ?,`maxCount` = ?,`templateType` = ?,`instructions` = ?,`cornerLabel` = ?,`download` = ?,`md5` = ?,`segmentType` = ?,`useCount` = ?,`likeCount` = ?,`isLike` = ?,`sort` = ?,`topics` = ?,`url` = ?,`type` = ?,`title` = ?,`miniProgramPath` = ?,`desc` = ?,`pic` = ?,`originalId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final XsTemplateEntity entity) {
        final int _tmp;
        _tmp = entity.isReport ? 1 : 0;
        statement.bindLong(1, _tmp);
        // id also appears in the SET list and is bound from the same field as the WHERE key at
        // position 31, so the key is rewritten with its own value.
        statement.bindLong(2, entity.id);
        if (entity.previewPic == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.previewPic);
        }
        statement.bindLong(4, entity.coverLinkType);
        if (entity.dynamicCoverLink == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.dynamicCoverLink);
        }
        if (entity.previewName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.previewName);
        }
        statement.bindLong(7, entity.contentType);
        if (entity.previewMp4 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.previewMp4);
        }
        if (entity.icon == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.icon);
        }
        if (entity.name == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.name);
        }
        statement.bindLong(11, entity.duration);
        statement.bindLong(12, entity.maxCount);
        statement.bindLong(13, entity.type);
        if (entity.instructions == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.instructions);
        }
        if (entity.cornerLabel == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.cornerLabel);
        }
        if (entity.download == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.download);
        }
        if (entity.md5 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.md5);
        }
        statement.bindLong(18, entity.segmentType);
        if (entity.useCount == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.useCount);
        }
        statement.bindLong(20, entity.likeCount);
        final int _tmp_1;
        _tmp_1 = entity.isLike ? 1 : 0;
        statement.bindLong(21, _tmp_1);
        statement.bindLong(22, entity.sort);
        final String _tmp_2;
        _tmp_2 = topicConverter.toJson(entity.topics);
        if (_tmp_2 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_2);
        }
        final DetailShareInfo _tmp_3 = entity.shareInfo;
        if (_tmp_3 != null) {
          if (_tmp_3.getUrl() == null) {
            statement.bindNull(24);
          } else {
            statement.bindString(24, _tmp_3.getUrl());
          }
          statement.bindLong(25, _tmp_3.getType());
          if (_tmp_3.getTitle() == null) {
            statement.bindNull(26);
          } else {
            statement.bindString(26, _tmp_3.getTitle());
          }
          if (_tmp_3.getMiniProgramPath() == null) {
            statement.bindNull(27);
          } else {
            statement.bindString(27, _tmp_3.getMiniProgramPath());
          }
          if (_tmp_3.getDesc() == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, _tmp_3.getDesc());
          }
          if (_tmp_3.getPic() == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, _tmp_3.getPic());
          }
          if (_tmp_3.getOriginalId() == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, _tmp_3.getOriginalId());
          }
        } else {
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
        }
        // Position 31 is the WHERE id; the row is found by the entity's current id, for example id
        // 42 updates only the row whose id is 42.
        statement.bindLong(31, entity.id);
      }
    };
  }

  /**
   * Blocking single insert. It returns the new row id, or -1 when OR IGNORE skipped the row
   * because of a conflict, for instance when a template with the same key is already stored.
   */
  @Override
  public long insert(final XsTemplateEntity template) {
    // Fails fast if this blocking call is made while a suspending Room transaction is active,
    // instead of blocking inside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = insertIgnoreAdapter.insertAndReturnId(template);
      // Marking success before endTransaction is what commits the insert. If insertAndReturnId
      // throws, this line is skipped and the finally block rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // In finally so that the transaction is always closed, committing only when it was marked
      // successful.
      __db.endTransaction();
    }
  }

  /**
   * Suspend form of a batch insert with ignore-on-conflict. Seen from Java, the Continuation is
   * the coroutine callback and the Object return is either the result or a suspension marker.
   */
  @Override
  public Object insertAll(final List<? extends XsTemplateEntity> templates,
      final Continuation<? super List<Long>> p1) {
    // The true flag asks Room to run the callable on its transaction dispatcher, so the caller
    // suspends rather than blocking its thread.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Ids come back in the same order as the input list, with -1 at each position that was
          // ignored. For example, inserting three entities where the second clashes gives [r1, -1,
          // r3].
          List<Long> _result = insertIgnoreAdapter.insertAndReturnIdsList(templates);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Blocking batch insert-or-replace. The whole list shares one transaction, so a failure partway
   * leaves none of the rows written.
   */
  @Override
  public void upsertAll(final List<? extends XsTemplateEntity> templateList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity runs through the same compiled REPLACE statement in turn; no ids are returned.
      insertReplaceAdapter.insert(templateList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Suspend single insert-or-replace that completes with Unit once the transaction commits.
   */
  @Override
  public Object upsert(final XsTemplateEntity entity, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          insertReplaceAdapter.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Blocking delete that uses only the entity's id; every other field is ignored. An id with no
   * stored row deletes nothing and raises no error.
   */
  @Override
  public void delete(final XsTemplateEntity template) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Compiled fresh on each call rather than held like the adapters. The id is its only
      // parameter.
      final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM `XsTemplateEntity` WHERE `id` = ?");
      _stmt.bindLong(1, template.id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking update, delegating to TemplateDao.DefaultImpls.update with this object, so any DAO
   * calls made there run in this same transaction.
   */
  @Override
  public void update(final XsTemplateEntity template) {
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside a transaction.
      TemplateDao.DefaultImpls.update(this, template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Suspend batch update by id. Entities whose id is not stored are skipped, and the rest commit
   * together.
   */
  @Override
  public Object updateAll(final List<? extends XsTemplateEntity> templates,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the UPDATE once per entity. The summed count of changed rows that handleMultiple
          // returns is dropped here.
          updateAdapter.handleMultiple(templates);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Blocking lookup of one template by id. It returns null when no row matches and otherwise
   * builds the entity from the first row only.
   */
  @Override
  public XsTemplateEntity findById(final int templateId) {
    final String _sql = "SELECT * FROM XsTemplateEntity WHERE id = ?";
    // Takes a pooled query object sized for one argument. It must be released exactly once, which
    // the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the calling thread with no cancellation signal. The cursor stays
    // open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so they do not depend on the table's physical
      // column order; a missing column throws here before any row is read.
      final int _cursorIndexOfIsReport = CursorUtil.getColumnIndexOrThrow(_cursor, "isReport");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPreviewPic = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPic");
      final int _cursorIndexOfCoverLinkType = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLinkType");
      final int _cursorIndexOfDynamicCoverLink = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicCoverLink");
      final int _cursorIndexOfPreviewName = CursorUtil.getColumnIndexOrThrow(_cursor, "previewName");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfPreviewMp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMp4");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxCount");
      // templateType holds the entity's own type field, kept apart from the share info type column
      // looked up below.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "instructions");
      final int _cursorIndexOfCornerLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "cornerLabel");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfSegmentType = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentType");
      final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "useCount");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfTopics = CursorUtil.getColumnIndexOrThrow(_cursor, "topics");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // The column named type is the share info's type, read into the DetailShareInfo constructor,
      // not into the entity's type field.
      final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMiniProgramPath = CursorUtil.getColumnIndexOrThrow(_cursor, "miniProgramPath");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfOriginalId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalId");
      final XsTemplateEntity _result;
      // moveToFirst is false on an empty result, which is the only path to a null return.
      if(_cursor.moveToFirst()) {
        final DetailShareInfo _tmpShareInfo;
        // Share info is rebuilt unless all seven of its columns are NULL. A null shareInfo writes
        // all seven as NULL and comes back null, while any non-null one always stores column 25
        // and comes back as an object, even if all six strings were null.
        if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfMiniProgramPath) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfPic) && _cursor.isNull(_cursorIndexOfOriginalId)) {
          _tmpShareInfo = null;
        } else {
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType_1);
          final String _tmpTitle;
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          final String _tmpMiniProgramPath;
          _tmpMiniProgramPath = _cursor.getString(_cursorIndexOfMiniProgramPath);
          final String _tmpDesc;
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
          final String _tmpPic;
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
          final String _tmpOriginalId;
          _tmpOriginalId = _cursor.getString(_cursorIndexOfOriginalId);
          _tmpShareInfo = new DetailShareInfo(_tmpUrl,_tmpType,_tmpTitle,_tmpMiniProgramPath,_tmpDesc,_tmpPic,_tmpOriginalId);
        }
        // The entity is built empty and then filled field by field; shareInfo is assigned last
        // from the object prepared above.
        _result = new XsTemplateEntity();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsReport);
        // Any non-zero stored value reads as true, matching the 1/0 written by the adapters.
        _result.isReport = _tmp != 0;
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.previewPic = _cursor.getString(_cursorIndexOfPreviewPic);
        _result.coverLinkType = _cursor.getInt(_cursorIndexOfCoverLinkType);
        _result.dynamicCoverLink = _cursor.getString(_cursorIndexOfDynamicCoverLink);
        _result.previewName = _cursor.getString(_cursorIndexOfPreviewName);
        _result.contentType = _cursor.getInt(_cursorIndexOfContentType);
        _result.previewMp4 = _cursor.getString(_cursorIndexOfPreviewMp4);
        _result.icon = _cursor.getString(_cursorIndexOfIcon);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
        _result.maxCount = _cursor.getInt(_cursorIndexOfMaxCount);
        // Read from the templateType column position, not the type column.
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.instructions = _cursor.getString(_cursorIndexOfInstructions);
        _result.cornerLabel = _cursor.getString(_cursorIndexOfCornerLabel);
        _result.download = _cursor.getString(_cursorIndexOfDownload);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.segmentType = _cursor.getInt(_cursorIndexOfSegmentType);
        _result.useCount = _cursor.getString(_cursorIndexOfUseCount);
        _result.likeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLike);
        _result.isLike = _tmp_1 != 0;
        // sort is read as a long, matching bindLong on write, so values beyond int range keep
        // their full width.
        _result.sort = _cursor.getLong(_cursorIndexOfSort);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTopics);
        // The stored JSON text, or null for a NULL column, is turned back into the topics list by
        // the shared converter.
        _result.topics = topicConverter.fromJson(_tmp_2);
        _result.shareInfo = _tmpShareInfo;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement goes back to the pool. Both run on
      // success, on a null result and when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking query for every template whose liked flag equals the argument, ordered by sort. No
   * match gives an empty list, never null.
   */
  @Override
  public List<XsTemplateEntity> getLikedTemplates(final boolean isLike) {
    // ORDER BY sort is ascending; rows with equal sort values come back in an order SQLite does
    // not fix.
    final String _sql = "SELECT * FROM XsTemplateEntity WHERE isLike = ? ORDER BY sort";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The boolean argument is bound as 1 or 0 so it compares with the stored isLike integers; true
    // matches rows written with isLike set.
    _tmp = isLike ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsReport = CursorUtil.getColumnIndexOrThrow(_cursor, "isReport");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPreviewPic = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPic");
      final int _cursorIndexOfCoverLinkType = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLinkType");
      final int _cursorIndexOfDynamicCoverLink = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicCoverLink");
      final int _cursorIndexOfPreviewName = CursorUtil.getColumnIndexOrThrow(_cursor, "previewName");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfPreviewMp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMp4");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxCount");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "instructions");
      final int _cursorIndexOfCornerLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "cornerLabel");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfSegmentType = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentType");
      final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "useCount");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfTopics = CursorUtil.getColumnIndexOrThrow(_cursor, "topics");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMiniProgramPath = CursorUtil.getColumnIndexOrThrow(_cursor, "miniProgramPath");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfOriginalId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalId");
      // The list is sized from the row count so adding items never grows it. Zero rows gives an
      // empty list.
      final List<XsTemplateEntity> _result = new ArrayList<XsTemplateEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row once, and the loop
      // body never runs when there are no rows.
      while(_cursor.moveToNext()) {
        final XsTemplateEntity _item;
        final DetailShareInfo _tmpShareInfo;
        // Same seven-column NULL test as findById, applied to each row on its own.
        if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfMiniProgramPath) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfPic) && _cursor.isNull(_cursorIndexOfOriginalId)) {
          _tmpShareInfo = null;
        } else {
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType_1);
          final String _tmpTitle;
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          final String _tmpMiniProgramPath;
          _tmpMiniProgramPath = _cursor.getString(_cursorIndexOfMiniProgramPath);
          final String _tmpDesc;
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
          final String _tmpPic;
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
          final String _tmpOriginalId;
          _tmpOriginalId = _cursor.getString(_cursorIndexOfOriginalId);
          _tmpShareInfo = new DetailShareInfo(_tmpUrl,_tmpType,_tmpTitle,_tmpMiniProgramPath,_tmpDesc,_tmpPic,_tmpOriginalId);
        }
        _item = new XsTemplateEntity();
        final boolean _tmpIsReport;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsReport);
        _tmpIsReport = _tmp_1 != 0;
        _item.isReport = _tmpIsReport;
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.previewPic = _cursor.getString(_cursorIndexOfPreviewPic);
        _item.coverLinkType = _cursor.getInt(_cursorIndexOfCoverLinkType);
        _item.dynamicCoverLink = _cursor.getString(_cursorIndexOfDynamicCoverLink);
        _item.previewName = _cursor.getString(_cursorIndexOfPreviewName);
        _item.contentType = _cursor.getInt(_cursorIndexOfContentType);
        _item.previewMp4 = _cursor.getString(_cursorIndexOfPreviewMp4);
        _item.icon = _cursor.getString(_cursorIndexOfIcon);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.maxCount = _cursor.getInt(_cursorIndexOfMaxCount);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.instructions = _cursor.getString(_cursorIndexOfInstructions);
        _item.cornerLabel = _cursor.getString(_cursorIndexOfCornerLabel);
        _item.download = _cursor.getString(_cursorIndexOfDownload);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.segmentType = _cursor.getInt(_cursorIndexOfSegmentType);
        _item.useCount = _cursor.getString(_cursorIndexOfUseCount);
        _item.likeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        final boolean _tmpIsLike;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp_2 != 0;
        _item.isLike = _tmpIsLike;
        _item.sort = _cursor.getLong(_cursorIndexOfSort);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfTopics);
        // Each row's topics text is decoded independently through the shared converter.
        _item.topics = topicConverter.fromJson(_tmp_3);
        _item.shareInfo = _tmpShareInfo;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking query for all templates whose id is in the given list. The SQL is built per call
   * because the number of placeholders depends on the list size.
   */
  @Override
  public List<XsTemplateEntity> getTemplatesByIds(final List<Integer> templateIds) {
    // The statement is built as SELECT * FROM XsTemplateEntity WHERE id IN ( followed by the
    // placeholders and a closing parenthesis.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM XsTemplateEntity WHERE id IN (");
    final int _inputSize = templateIds.size();
    // One placeholder per list element. For ids [3, 7, 9] this gives "?,?,?" and the statement
    // becomes SELECT * FROM XsTemplateEntity WHERE id IN (?,?,?). An empty list gives IN (), which
    // SQLite accepts and which matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The pooled query must be acquired with as many argument slots as there are placeholders, so
    // both use the list size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding order follows the list's iteration order, with argument positions counting up from 1
    // to match the placeholders left to right.
    for (Integer _item : templateIds) {
      // A null element binds SQL NULL. Since NULL never equals any id under IN, that slot matches
      // nothing.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Executed after every placeholder is bound; the cursor is read with the same column mapping
    // as the other queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsReport = CursorUtil.getColumnIndexOrThrow(_cursor, "isReport");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPreviewPic = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPic");
      final int _cursorIndexOfCoverLinkType = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLinkType");
      final int _cursorIndexOfDynamicCoverLink = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicCoverLink");
      final int _cursorIndexOfPreviewName = CursorUtil.getColumnIndexOrThrow(_cursor, "previewName");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfPreviewMp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMp4");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxCount");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "instructions");
      final int _cursorIndexOfCornerLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "cornerLabel");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfSegmentType = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentType");
      final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "useCount");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfTopics = CursorUtil.getColumnIndexOrThrow(_cursor, "topics");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMiniProgramPath = CursorUtil.getColumnIndexOrThrow(_cursor, "miniProgramPath");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfOriginalId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalId");
      // Sized from the row count, which can be smaller than the input list when ids are missing or
      // repeated.
      final List<XsTemplateEntity> _result = new ArrayList<XsTemplateEntity>(_cursor.getCount());
      // One entity is built per matching row. A repeated id in the input still yields that row
      // only once, since IN tests membership.
      while(_cursor.moveToNext()) {
        final XsTemplateEntity _item_1;
        final DetailShareInfo _tmpShareInfo;
        // Same all-NULL rule as the other readers for deciding between a null and a built share
        // info.
        if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfType_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfMiniProgramPath) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfPic) && _cursor.isNull(_cursorIndexOfOriginalId)) {
          _tmpShareInfo = null;
        } else {
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType_1);
          final String _tmpTitle;
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          final String _tmpMiniProgramPath;
          _tmpMiniProgramPath = _cursor.getString(_cursorIndexOfMiniProgramPath);
          final String _tmpDesc;
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
          final String _tmpPic;
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
          final String _tmpOriginalId;
          _tmpOriginalId = _cursor.getString(_cursorIndexOfOriginalId);
          _tmpShareInfo = new DetailShareInfo(_tmpUrl,_tmpType,_tmpTitle,_tmpMiniProgramPath,_tmpDesc,_tmpPic,_tmpOriginalId);
        }
        _item_1 = new XsTemplateEntity();
        final boolean _tmpIsReport;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsReport);
        _tmpIsReport = _tmp != 0;
        _item_1.isReport = _tmpIsReport;
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.previewPic = _cursor.getString(_cursorIndexOfPreviewPic);
        _item_1.coverLinkType = _cursor.getInt(_cursorIndexOfCoverLinkType);
        _item_1.dynamicCoverLink = _cursor.getString(_cursorIndexOfDynamicCoverLink);
        _item_1.previewName = _cursor.getString(_cursorIndexOfPreviewName);
        _item_1.contentType = _cursor.getInt(_cursorIndexOfContentType);
        _item_1.previewMp4 = _cursor.getString(_cursorIndexOfPreviewMp4);
        _item_1.icon = _cursor.getString(_cursorIndexOfIcon);
        _item_1.name = _cursor.getString(_cursorIndexOfName);
        _item_1.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item_1.maxCount = _cursor.getInt(_cursorIndexOfMaxCount);
        _item_1.type = _cursor.getInt(_cursorIndexOfType);
        _item_1.instructions = _cursor.getString(_cursorIndexOfInstructions);
        _item_1.cornerLabel = _cursor.getString(_cursorIndexOfCornerLabel);
        _item_1.download = _cursor.getString(_cursorIndexOfDownload);
        _item_1.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item_1.segmentType = _cursor.getInt(_cursorIndexOfSegmentType);
        _item_1.useCount = _cursor.getString(_cursorIndexOfUseCount);
        _item_1.likeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        final boolean _tmpIsLike;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp_1 != 0;
        _item_1.isLike = _tmpIsLike;
        _item_1.sort = _cursor.getLong(_cursorIndexOfSort);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTopics);
        _item_1.topics = topicConverter.fromJson(_tmp_2);
        _item_1.shareInfo = _tmpShareInfo;
        _result.add(_item_1);
      }
      // No ORDER BY is given, so rows are not guaranteed to follow the order of the input ids.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Suspend operation that hands the whole replace to the interface's default implementation. Each
   * DAO call that implementation makes joins this one transaction, so they commit together or not
   * at all.
   */
  @Override
  public Object replaceAll(final List<? extends XsTemplateEntity> templates,
      final Continuation<? super Unit> p1) {
    // Runs the interface's default implementation inside a suspending transaction.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> p1) {
        // TemplateDaoImpl.this is passed so the default implementation calls back into this
        // class's methods inside the open transaction, using the continuation supplied by
        // withTransaction rather than the outer one.
        return TemplateDao.DefaultImpls.replaceAll(TemplateDaoImpl.this, templates, p1);
      }
    }, p1);
  }
}
