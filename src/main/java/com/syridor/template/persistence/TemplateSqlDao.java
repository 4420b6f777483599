/*
 * Room data access for TemplateSqlEntity rows. Records are written with REPLACE, so writing one
 * again overwrites it, and they are read back by id, by several ids, all at once, or by media
 * count.
 */
package com.syridor.template.persistence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syridor.template.candy.bean.TemplateSqlEntity;

import java.util.List;

/**
 * Records of the templates downloaded and unzipped on the device, implemented by
 * {@link TemplateSqlDaoImpl}.
 */
@Dao
public interface TemplateSqlDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<? extends TemplateSqlEntity> channelList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TemplateSqlEntity channel);

    @Query("SELECT * FROM TemplateSqlEntity WHERE id in (?) ")
    List<TemplateSqlEntity> queryByIds(int[] ids);

    @Query("SELECT * FROM TemplateSqlEntity")
    List<TemplateSqlEntity> queryAll();

    /**
     * With no ORDER BY, SQLite decides which of several rows with this count comes back; the
     * result is null when no row has it.
     */
    @Query("SELECT * FROM TemplateSqlEntity WHERE count = ? LIMIT 1")
    TemplateSqlEntity queryFirstByCount(int mediaCount);

    @Query("SELECT * FROM TemplateSqlEntity WHERE id in (?)")
    List<TemplateSqlEntity> queryByIdsLoose(int[] ids);

    @Query("SELECT * FROM TemplateSqlEntity WHERE id = ? LIMIT 1")
    TemplateSqlEntity queryById(int temId);
}
