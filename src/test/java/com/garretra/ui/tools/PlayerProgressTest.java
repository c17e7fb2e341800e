package com.garretra.ui.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.SharedPreferences;

import com.garretra.repository.ProgressRepository;
import com.garretra.standin.PlayerProgressProvider;
import com.garretra.standin.Store;
import com.garretra.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlayerProgressTest {
    @Rule
    public Backend backend = new Backend();

    /** The player records a position, as it does while playing. */
    private void play(int videoId, int episodeId, long position, long total, String updatedAt) {
        ContentValues row = new ContentValues();
        row.put("video_id", videoId);
        row.put("episode_id", episodeId);
        row.put("position", position);
        row.put("total_duration", total);
        row.put("updated_at", updatedAt);
        backend.context.getContentResolver().insert(PlayerProgressProvider.CONTENT_URI, row);
    }

    @Test
    public void newProgressRowsReachTheServerOnlyOnce() {
        PlayerProgressProvider.register();
        Store.User sara = backend.server.store.userByEmail("sara@example.com");
        String token = backend.server.store.issueToken(sara);
        List<Store.WatchProgress> synced = sara.watchProgress;
        play(3, 12, 600000, 1200000, "2024-05-01 20:00:00");
        play(5, 0, 5700000, 6000000, "2024-05-02 21:00:00");

        SharedPreferences syncPrefs = backend.context.getSharedPreferences("sync_prefs", 0);
        new ProgressSyncService(backend.context).syncAllProgress(token, backend.server.baseUrl(), "");
        Backend.waitUntil(() -> syncPrefs.contains("last_sync_timestamp_string"));
        assertEquals(2, synced.size());
        assertEquals(600000, synced.get(0).lastDuration);
        assertNull(synced.get(1).episodeId); // a movie: episode 0 goes as none
        assertTrue(synced.get(1).finished); // 95% watched

        synced.clear(); // so the server shows what the next sync sends
        String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 3600000));
        play(3, 13, 60000, 1200000, later);
        new ProgressSyncService(backend.context).syncAllProgress(token, backend.server.baseUrl(), "");
        Backend.waitUntil(() -> {
            synchronized (backend.server.store) { // the server's handler adds the whole batch under it
                return !synced.isEmpty();
            }
        });
        assertEquals(1, synced.size());
        assertEquals(Integer.valueOf(13), synced.get(0).episodeId);
    }

    @Test
    public void storedPositionOfAnEpisodeOrAMovieIsRead() {
        PlayerProgressProvider.register();
        play(3, 12, 600000, 1200000, "2024-05-01 20:00:00");
        play(5, 0, 5700000, 6000000, "2024-05-02 21:00:00");
        List<long[]> read = new ArrayList<>();
        ProgressRepository progress = new ProgressRepository(backend.context);
        progress.getEpisodeProgress("12", (position, duration) -> read.add(new long[]{position, duration}));
        progress.getEpisodeProgress("5", (position, duration) -> read.add(new long[]{position, duration})); // a movie
        Backend.waitUntil(() -> read.size() == 2);
        assertArrayEquals(new long[]{600000, 1200000}, read.get(0));
        assertArrayEquals(new long[]{5700000, 6000000}, read.get(1));
    }
}
