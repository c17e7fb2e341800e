package com.garretra.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.garretra.db.AppDatabase;
import com.garretra.ui.tools.CryptoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureSettingsManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsEachTypeAndGivesDefaultsForMissingKeys() {
        SecureSettingsManager settings = SecureSettingsManager.getInstance(context);
        settings.putString("server_token", "abc");
        settings.putInt("user_id", 42);
        settings.putLong("last_sync", 1234567890123L);
        settings.putBoolean("is_premium", true);
        // A second put under the same key replaces the first value.
        settings.putString("server_token", "xyz");

        assertEquals("xyz", settings.getString("server_token", null));
        assertEquals(42, settings.getInt("user_id", 0));
        assertEquals(1234567890123L, settings.getLong("last_sync", 0));
        assertTrue(settings.getBoolean("is_premium", false));
        // A separate instance reads the same store. A key never written gives the caller's
        // default.
        assertEquals("Guest", new SecureSettingsManager(context).getString("user_username", "Guest"));
        assertEquals(7, settings.getInt("missing", 7));

        settings.putString("user_name", "text");
        // A key holding text, read as an int, gives the default instead of throwing.
        assertEquals(5, settings.getInt("user_name", 5));
        settings.remove("is_premium");
        assertFalse(settings.getBoolean("is_premium", false));
    }

    @Test
    public void storedTextThatDoesNotDecryptGivesTheDefault() {
        // The row is written straight into the table, so its value was never produced by the
        // manager's encryption. Reading it must fall back to the default.
        ContentValues row = new ContentValues();
        row.put("key_col", "foreign");
        row.put("value_col", "sZmDG0bwb8UprowJ/6DATQ==");
        AppDatabase.getInstance(context).getWritableDatabase().insert("secure_settings", null, row);

        assertEquals("fallback", SecureSettingsManager.getInstance(context).getString("foreign", "fallback"));
        assertNull(CryptoManager.decrypt(""));
        // Encrypting then decrypting returns the original text.
        assertEquals("plain", CryptoManager.decrypt(CryptoManager.encrypt("plain")));
    }
}
