package com.garretra.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * Key/value access to the settings table.
 */
@Dao
public interface SettingsDao {

    // جلب القيمة بناءً على المفتاح
    @Query("SELECT value FROM settings WHERE `key` = :keyName LIMIT 1")
    String getValue(String keyName);

    // إدخال أو تحديث إعداد
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SettingEntity entity);

    // مسح الإعدادات
    @Query("DELETE FROM settings")
    void clearAll();
}
