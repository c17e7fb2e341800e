/*
 * Opens the app's SQLite database through SQLiteOpenHelper, defining the videos, seasons,
 * episodes, downloads, seen_episodes, tabs and secure_settings tables. A fresh install gets the
 * full current schema from createAllTables in onCreate. An existing file is brought forward by
 * onUpgrade, which runs one block per version step and checks for each table or column first, so a
 * step can rerun without failing. A downgrade throws away every table and rebuilds the empty
 * schema. getInstance hands out one shared helper built on the application context.
 */
package com.garretra.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * DATABASE_VERSION, passed to the superclass, decides which callback runs when the database is
 * opened: onCreate when no file exists, and onUpgrade or onDowngrade when the stored version is
 * lower or higher than it.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String TAG = "AppDatabase";

    private static final String DATABASE_NAME = "jcartoon_app.db";

    // ─── Versiones ─────────────────────────────────────────────────────────────
    private static final int DATABASE_VERSION = 3;

    /**
     * Shared helper, created on the first getInstance call and reused by every later call.
     */
    private static AppDatabase instance;

    public static synchronized AppDatabase getInstance(Context context) {
        // synchronized on the class, so two threads calling at once cannot build two helpers.
        // getApplicationContext keeps the helper from holding on to a short-lived caller context
        // such as an Activity.
        if (instance == null) instance = new AppDatabase(context.getApplicationContext());
        return instance;
    }

    public AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);

        // The steps are separate ifs, not else-ifs, so they add up: a version 1 database runs both
        // the v2 and v3 blocks, while a version 2 database runs only the v3 block. Each block
        // therefore only has to cover its own version's change.
        if (oldVersion < 2) {
            // v2: tabla secure_settings
            safeCreateTable(db, "secure_settings",
                    "CREATE TABLE IF NOT EXISTS secure_settings (" +
                            "key_col TEXT PRIMARY KEY," +
                            "value_col TEXT)");
        }

        // Columns go in one call each because SQLite's ALTER TABLE adds a single column per
        // statement. Each call checks first, so a column that is already present is skipped and
        // the rest are still added.
        if (oldVersion < 3) {
            // v3: columnas nuevas en downloads
            safeAddColumn(db, "downloads", "downloadedBytes", "INTEGER DEFAULT 0");
            safeAddColumn(db, "downloads", "totalBytes", "INTEGER DEFAULT 0");
            safeAddColumn(db, "downloads", "createdAt", "INTEGER DEFAULT 0");
            safeAddColumn(db, "downloads", "autoRetryAttempts", "INTEGER DEFAULT 0");
            // DEFAULT NULL here matches the plain nullable error TEXT column that createAllTables
            // declares, so upgraded and fresh databases end up with the same column.
            safeAddColumn(db, "downloads", "error", "TEXT DEFAULT NULL");
        }
    }

    /**
     * Runs when the file on disk has a higher version than DATABASE_VERSION, which the superclass
     * would otherwise reject with an exception. Every table is dropped and recreated, so all
     * stored rows are lost, including downloads and secure_settings.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAllTables(db);
        // onCreate rebuilds the current schema on the now-empty database.
        onCreate(db);
    }

    // ─── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Añade una columna a una tabla solo si NO existe aún.
     */
    private void safeAddColumn(SQLiteDatabase db, String tableName,
                               String columnName, String columnDef) {
        // The existence check lets an upgrade rerun over a table that already has the column: it
        // logs and skips instead of hitting SQLite's duplicate-column error.
        if (!columnExists(db, tableName, columnName)) {
            try {
                db.execSQL("ALTER TABLE " + tableName
                        + " ADD COLUMN " + columnName + " " + columnDef);
                Log.d(TAG, "Added column " + columnName + " to " + tableName);
            } catch (Exception e) {
                Log.e(TAG, "Failed to add column " + columnName + ": " + e.getMessage());
            }
        } else {
            Log.d(TAG, "Column " + columnName + " already exists in " + tableName + ", skipping");
        }
    }

    /**
     * Crea una tabla solo si no existe.
     */
    private void safeCreateTable(SQLiteDatabase db, String tableName, String createSql) {
        // Same pattern as safeAddColumn: skip when the table exists, and log and continue on any
        // SQL error.
        if (!tableExists(db, tableName)) {
            try {
                db.execSQL(createSql);
                Log.d(TAG, "Created table " + tableName);
            } catch (Exception e) {
                Log.e(TAG, "Failed to create table " + tableName + ": " + e.getMessage());
            }
        }
    }

    /**
     * Verifica si una columna existe en una tabla usando PRAGMA table_info.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    if (cursor.getString(nameIndex).equals(columnName)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Error checking column existence: " + e.getMessage());
            // A query error counts as the column being absent, so safeAddColumn then attempts the
            // ALTER and logs that failure too.
            return false;
        } finally {
            // The finally block closes the cursor on every path, including the early return from
            // inside the loop.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Verifica si una tabla existe.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            // The table name is bound as a query argument. sqlite_master lists one row per schema
            // object, and type='table' keeps an index or view with the same name from matching.
            cursor = db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{tableName});
            // moveToFirst is true only when at least one matching row came back.
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            Log.e(TAG, "Error checking table existence: " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    // ─── Creación de tablas ────────────────────────────────────────────────────

    private void createAllTables(SQLiteDatabase db) {

        // Tabla de videos
        db.execSQL("CREATE TABLE IF NOT EXISTS videos (" +
                "videoId INTEGER PRIMARY KEY, " +
                "videoName TEXT NOT NULL, " +
                "videoType TEXT NOT NULL, " +
                "videoPoster TEXT, " +
                "description TEXT, " +
                "rating REAL, " +
                "status TEXT, " +
                "releaseDate TEXT" +
                ")");

        // Tabla de temporadas
        db.execSQL("CREATE TABLE IF NOT EXISTS seasons (" +
                "seasonId INTEGER PRIMARY KEY, " +
                "seriesId INTEGER NOT NULL, " +
                "seasonNumber INTEGER, " +
                "FOREIGN KEY(seriesId) REFERENCES videos(videoId) ON DELETE CASCADE" +
                ")");

        // Tabla de episodios
        db.execSQL("CREATE TABLE IF NOT EXISTS episodes (" +
                "episodeId INTEGER PRIMARY KEY, " +
                "seasonId INTEGER NOT NULL, " +
                "episodeNumber INTEGER, " +
                "episodeName TEXT, " +
                "duration TEXT, " +
                "filePath TEXT, " +
                "status TEXT, " +
                "FOREIGN KEY(seasonId) REFERENCES seasons(seasonId) ON DELETE CASCADE" +
                ")");

        // Tabla de descargas — columnas nuevas incluidas desde onCreate
        // para instalaciones nuevas (no pasan por onUpgrade)
        db.execSQL("CREATE TABLE IF NOT EXISTS downloads (" +
                "downloadId INTEGER PRIMARY KEY, " +
                "videoId INTEGER, " +
                "episodeId INTEGER, " +
                "file TEXT, " +
                "url TEXT, " +
                "progress INTEGER DEFAULT 0, " +
                "status TEXT, " +
                "downloadedBytes INTEGER DEFAULT 0, " +
                "totalBytes INTEGER DEFAULT 0, " +
                "createdAt INTEGER DEFAULT 0, " +
                "autoRetryAttempts INTEGER DEFAULT 0, " +
                "error TEXT" +
                ")");

        // Tabla de episodios vistos
        db.execSQL("CREATE TABLE IF NOT EXISTS seen_episodes (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "episodeId INTEGER NOT NULL, " +
                "seenAt INTEGER NOT NULL, " +
                "UNIQUE(episodeId)" +
                ")");

        // Tabla de tabs
        db.execSQL("CREATE TABLE IF NOT EXISTS tabs (" +
                "tabId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT NOT NULL, " +
                "image TEXT, " +
                "type TEXT, " +
                "options TEXT, " +
                "isSelected INTEGER DEFAULT 0, " +
                "orderIndex INTEGER DEFAULT 0" +
                ")");

        // Tabla de settings seguros
        db.execSQL("CREATE TABLE IF NOT EXISTS secure_settings (" +
                "key_col TEXT PRIMARY KEY, " +
                "value_col TEXT)");
    }

    /**
     * IF EXISTS lets this run against a partial schema without failing. Its only caller is
     * onDowngrade, which recreates the tables right afterwards.
     */
    private void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS videos");
        db.execSQL("DROP TABLE IF EXISTS seasons");
        db.execSQL("DROP TABLE IF EXISTS episodes");
        db.execSQL("DROP TABLE IF EXISTS downloads");
        db.execSQL("DROP TABLE IF EXISTS seen_episodes");
        db.execSQL("DROP TABLE IF EXISTS tabs");
        db.execSQL("DROP TABLE IF EXISTS secure_settings");
    }
}
