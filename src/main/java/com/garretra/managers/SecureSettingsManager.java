/*
 * Stores settings as encrypted text in the secure_settings table of AppDatabase, one row per key.
 * Each typed put converts its value to a string and goes through putString, which encrypts it with
 * CryptoManager before writing. Each typed get reads through getString and parses the decrypted
 * text, returning the caller's default when the row is missing, unreadable or unparsable. Storage
 * errors are logged or ignored inside these methods instead of being thrown.
 */
package com.garretra.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garretra.db.AppDatabase;
import com.garretra.ui.tools.CryptoManager;

public class SecureSettingsManager {
    private static SecureSettingsManager instance;

    private final AppDatabase dbHelper;

    public SecureSettingsManager(Context context) {
        this.dbHelper = AppDatabase.getInstance(context);
    }

    /**
     * Shared instance built with the application context.
     */
    public static synchronized SecureSettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecureSettingsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        // A null value is ignored and leaves any earlier value in place; remove is the way to
        // delete a key.
        if (value == null) return;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key_col", key);
            values.put("value_col", CryptoManager.encrypt(value));

            // With CONFLICT_REPLACE, a row that collides with an existing one on a unique column
            // replaces it instead of failing the insert.
            db.insertWithOnConflict("secure_settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.e("SecureSettings", "Error saving setting: " + key, e);
        }
    }

    public String getString(String key, String defaultValue) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("secure_settings", new String[]{"value_col"}, "key_col = ?", new String[]{key}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                String encrypted = cursor.getString(0);
                String decrypted = CryptoManager.decrypt(encrypted);
                // A null decryption result is treated like a missing key.
                return decrypted != null ? decrypted : defaultValue;
            }
        } catch (Exception e) {
            Log.e("SecureSettings", "Error reading setting: " + key, e);
        } finally {
            // Closed in finally, so the cursor is released on the early return, after an exception
            // and on the normal path.
            if (cursor != null) cursor.close();
        }
        return defaultValue;
    }

    // تخزين رقم كبير
    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public long getLong(String key, long defaultValue) {
        String val = getString(key, null);
        if (val == null) return defaultValue;
        try {
            return Long.parseLong(val);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putInt(String key, int value) { putString(key, String.valueOf(value)); }
    /**
     * A failed parse returns the default instead of throwing. One case is text saved by putLong
     * that is beyond int range, such as 3000000000.
     */
    public int getInt(String key, int defaultValue) {
        String val = getString(key, null);
        if (val == null) return defaultValue;
        try { return Integer.parseInt(val); } catch (NumberFormatException e) { return defaultValue; }
    }

    public void putBoolean(String key, boolean val) { putString(key, String.valueOf(val)); }
    public boolean getBoolean(String key, boolean defaultValue) {
        String val = getString(key, null);
        // Boolean.parseBoolean gives false for any text other than "true" in any case, so an
        // unexpected stored value reads as false, not as the default.
        return val != null ? Boolean.parseBoolean(val) : defaultValue;
    }

    public void remove(String key) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A failed delete is silently ignored.
            db.delete("secure_settings", "key_col = ?", new String[]{key});
        } catch (Exception ignored) {}
    }
}
