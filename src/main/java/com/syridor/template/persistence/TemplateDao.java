/*
 * Room data access for XsTemplateEntity rows, mixing blocking calls with suspending ones. Writes
 * come in three conflict styles: IGNORE keeps a row that already exists, REPLACE overwrites it,
 * and @Update changes only rows that exist. update and replaceAll both go through upsertAll, so
 * they overwrite or insert.
 */
package com.syridor.template.persistence;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.syridor.template.candy.bean.XsTemplateEntity;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Templates kept on the device (the liked ones, with their like state), implemented by
 * {@link TemplateDaoImpl}. The Object-returning methods taking a Continuation are suspending
 * functions; update and replaceAll are default methods whose bodies are in {@link DefaultImpls}.
 */
@Dao
public interface TemplateDao {

    /**
     * Returns the new row id, or -1 when a row with the same key already exists and the insert is
     * ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(XsTemplateEntity template);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Object insertAll(List<? extends XsTemplateEntity> templates, Continuation<? super List<Long>> continuation);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsertAll(List<? extends XsTemplateEntity> templateList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object upsert(XsTemplateEntity entity, Continuation<? super Unit> continuation);

    @Delete
    void delete(XsTemplateEntity template);

    /** Writes the template's row again (by id), inside one transaction. */
    @Transaction
    void update(XsTemplateEntity template);

    /**
     * Rows are matched by primary key; a template with no stored row is skipped, not inserted.
     */
    @Update
    Object updateAll(List<? extends XsTemplateEntity> templates, Continuation<? super Unit> continuation);

    @Query("SELECT * FROM XsTemplateEntity WHERE id = ?")
    XsTemplateEntity findById(int templateId);

    /**
     * Passing false lists the templates whose like flag is off, in the same sort order.
     */
    @Query("SELECT * FROM XsTemplateEntity WHERE isLike = ? ORDER BY sort")
    List<XsTemplateEntity> getLikedTemplates(boolean isLike);

    /**
     * Room expands the list into one placeholder per id; ids without a row are simply missing from
     * the answer.
     */
    @Query("SELECT * FROM XsTemplateEntity WHERE id IN (?)")
    List<XsTemplateEntity> getTemplatesByIds(List<Integer> templateIds);

    /** Writes every template (replacing rows with the same id), inside one suspending transaction. */
    @Transaction
    Object replaceAll(List<? extends XsTemplateEntity> templates, Continuation<? super Unit> continuation);

    /** The bodies of the default methods, as Kotlin compiles an interface's default methods. */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void update(TemplateDao dao, XsTemplateEntity template) {
            // Because upsertAll replaces on conflict, update inserts a template whose id is not
            // stored yet, unlike updateAll.
            dao.upsertAll(Collections.singletonList(template));
        }

        /** Runs on the transaction's own thread, where the blocking calls join the transaction. */
        public static Object replaceAll(TemplateDao dao, List<? extends XsTemplateEntity> templates,
                                        Continuation<? super Unit> continuation) {
            dao.upsertAll(templates);
            return Unit.INSTANCE;
        }
    }
}
