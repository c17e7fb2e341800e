package com.garretra.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.garretra.db.AppDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The watched marks of episodes (table seen_episodes of AppDatabase), read and written off the main thread. */
public class EpisodeSeenRepository {

    public interface SeenCallback {
        void onResult(boolean seen);
    }

    /**
     * Static, so every instance shares one thread: marks, unmarks and checks from anywhere run
     * strictly in the order they were called.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final AppDatabase database;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EpisodeSeenRepository(Context context) {
        this.database = AppDatabase.getInstance(context);
    }

    /** Answers on the main thread. */
    public void isEpisodeSeen(int episodeId, SeenCallback callback) {
        EXECUTOR.execute(() -> {
            boolean seen;
            // try-with-resources closes the cursor; moveToFirst is true only when at least one row
            // matches the id.
            try (Cursor c = database.getReadableDatabase().rawQuery(
                    "SELECT 1 FROM seen_episodes WHERE episodeId = ?", new String[]{String.valueOf(episodeId)})) {
                seen = c.moveToFirst();
            }
            // seen is effectively final here, so the lambda can carry it to the main thread.
            mainHandler.post(() -> callback.onResult(seen));
        });
    }

    public void markEpisodeAsSeen(int episodeId) {
        EXECUTOR.execute(() -> {
            ContentValues values = new ContentValues();
            values.put("episodeId", episodeId);
            values.put("seenAt", System.currentTimeMillis());
            // On a unique-key clash the old row is replaced instead of the insert failing, so
            // marking twice does not throw.
            database.getWritableDatabase().insertWithOnConflict("seen_episodes", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        });
    }

    public void markEpisodeAsUnseen(int episodeId) {
        // Deleting an id that has no row changes nothing.
        EXECUTOR.execute(() -> database.getWritableDatabase().delete("seen_episodes", "episodeId = ?",
                new String[]{String.valueOf(episodeId)}));
    }
}
