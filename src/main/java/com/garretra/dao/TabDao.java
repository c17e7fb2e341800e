/*
 * Room data-access interface for the tabs table: TabEntity rows are inserted, updated or deleted
 * one at a time, read newest-first by createdAt, fetched by integer id, or all removed at once.
 */
package com.garretra.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface TabDao {

    /**
     * With REPLACE, inserting a tab whose primary key already exists deletes the old row and
     * writes the new one instead of failing; the returned long is the row id Room reports for the
     * write.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertTab(TabEntity tab);

    @Update
    void updateTab(TabEntity tab);

    @Delete
    void deleteTab(TabEntity tab);

    // Get all tabs ordered by creation time
    @Query("SELECT * FROM tabs ORDER BY createdAt DESC")
    List<TabEntity> getAllTabs();

    // Get tab by ID
    @Query("SELECT * FROM tabs WHERE id = :tabId")
    TabEntity getTabById(int tabId);

    // Remove all tabs
    @Query("DELETE FROM tabs")
    void deleteAllTabs();

}
