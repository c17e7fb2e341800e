package com.garretra.repository;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garretra.managers.SecureSettingsManager;
import com.garretra.ui.tools.CryptoManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the watch progress the external player stores, through the player's content provider
 * content://<player package>.progressprovider/progress (columns video_id, episode_id, position,
 * total_duration, updated_at). Queries run on a background thread and answer on the main thread,
 * only when a row was found.
 */
public class ProgressRepository {

    public interface ProgressCallback { void onProgress(long position, long duration); }

    private static final String TAG = "ProgressRepository";

    private final ContentResolver resolver;
    private final Uri uri;
    /**
     * A thread per instance, stopped by close(). Calls made after that are dropped.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public ProgressRepository(Context context) {
        // The player package is the same setting the downloads screens start the player with.
        String player = SecureSettingsManager.getInstance(context)
                .getString(CryptoManager.decrypt("Lg7cClvMwgA+FrgU3Yq3Hg=="), "com.wiplayer.plus");
        this.resolver = context.getApplicationContext().getContentResolver();
        // The provider authority comes from the player package, so changing the setting changes
        // which provider is read.
        this.uri = Uri.parse("content://" + player + ".progressprovider/progress");
    }

    /**
     * Progress of an episode by its id; a movie (stored by the player with no episode) is looked
     * up by its video id when no episode row has that id.
     */
    public void getEpisodeProgress(String id, ProgressCallback callback) {
        run(callback, "episode_id = ?", id);
    }

    /** Progress of a movie by its video id (the player's row with no episode). */
    public void getVideoProgress(String videoId, ProgressCallback callback) {
        run(callback, null, videoId);
    }

    public void close() {
        executor.shutdownNow();
    }

    private void run(ProgressCallback callback, String selection, String id) {
        // After close() nothing is queued and the callback never fires.
        if (executor.isShutdown()) return;
        executor.execute(() -> {
            // A null selection (getVideoProgress) skips the episode lookup and goes straight to
            // the movie lookup.
            long[] found = selection != null ? query(selection, new String[]{id}) : null;
            if (found == null) {
                // The player may record "no episode" as NULL, empty, "0" or "null", so all four
                // count as a movie row.
                found = query("video_id = ? AND (episode_id IS NULL OR episode_id IN ('', '0', 'null'))",
                        new String[]{id});
            }
            // When no row is found, the callback is not called at all.
            if (found == null) return;
            long[] result = found;
            main.post(() -> callback.onProgress(result[0], result[1]));
        });
    }

    /** The latest matching row's position and total duration, or null. */
    private long[] query(String selection, String[] args) {
        // Newest row first when several match.
        try (Cursor c = resolver.query(uri, null, selection, args, "updated_at DESC")) {
            if (c != null && c.moveToFirst()) {
                return new long[]{c.getLong(c.getColumnIndexOrThrow("position")),
                        c.getLong(c.getColumnIndexOrThrow("total_duration"))};
            }
        } catch (Exception e) {
            // Any failure, such as a missing provider or column, is logged and treated as no row.
            Log.w(TAG, "Progress provider not readable: " + e.getMessage());
        }
        return null;
    }
}
