package com.garretra.dao;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Each row is one key/value pair; the caller picks the key, so writing the same key again replaces
 * the row.
 */
@Entity(tableName = "settings")
public class SettingEntity {

    @PrimaryKey(autoGenerate = false)
    @NonNull
    public String key;

    @NonNull
    public String value;

    public SettingEntity(@NonNull String key, @NonNull String value) {
        this.key = key;
        this.value = value;
    }
}
