/*
 * Room data access for ChannelTab rows: tabs are written whole and read back either as a list or
 * by channelId.
 */
package com.syridor.template.persistence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syridor.template.channel.bean.ChannelTab;

import java.util.List;

/**
 * The home channel tabs kept on the device, implemented by {@link ChannelTabDao_Impl}.
 */
@Dao
public interface ChannelTabDao {

    /**
     * REPLACE overwrites a stored tab whose primary key matches, so saving a tab again updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChannelTab channel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<? extends ChannelTab> channelList);

    @Query("SELECT * FROM ChannelTab")
    List<ChannelTab> getAll();

    @Query("SELECT * FROM ChannelTab WHERE channelId = ?")
    ChannelTab findById(int channelId);
}
