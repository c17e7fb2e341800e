/*
 * STAND-IN: the external player app's watch-progress provider. The player is another program on
 * the device; it publishes content://<player package>.progressprovider/progress with the columns
 * video_id, episode_id (0 for a movie), position and total_duration (ms) and updated_at
 * ("yyyy-MM-dd HH:mm:ss"). Here the rows live in an in-memory SQLite table and the player's part
 * (writing them) is done through insert (record). register() installs it on the device
 * (Robolectric) under the default player's authority.
 */
package com.garretra.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

public class PlayerProgressProvider extends ContentProvider {
    public static final String AUTHORITY = "com.wiplayer.plus.progressprovider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/progress");

    private SQLiteDatabase db;

    /** Registers the provider under the player's authority, as installing the player would. */
    public static PlayerProgressProvider register() {
        return Robolectric.setupContentProvider(PlayerProgressProvider.class, AUTHORITY);
    }

    /** The player stores a position (ms) of a video's episode (0: a movie), as it does while playing. */
    public static void record(Context context, int videoId, int episodeId, long position, long total, String updatedAt) {
        ContentValues row = new ContentValues();
        row.put("video_id", videoId);
        row.put("episode_id", episodeId);
        row.put("position", position);
        row.put("total_duration", total);
        row.put("updated_at", updatedAt);
        context.getContentResolver().insert(CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE progress (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER,"
                + " episode_id INTEGER, position INTEGER, total_duration INTEGER, updated_at TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("progress", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("progress", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("progress", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("progress", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/progress";
    }
}
