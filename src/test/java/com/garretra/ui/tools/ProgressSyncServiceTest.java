package com.garretra.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;

import com.garretra.repository.MediaRepository;
import com.garretra.standin.PlayerProgressProvider;
import com.garretra.standin.Store;
import com.garretra.testing.Backend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Checks that ProgressSyncService sends only rows newer than its last-sync watermark, and that
 * cloud downloads become local records.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressSyncServiceTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void newProgressRowsReachTheServerOnlyOnce() {
        PlayerProgressProvider.register();
        Store.User sara = backend.server.store.userByEmail("sara@example.com");
        String token = backend.server.store.issueToken(sara);
        // This is the server's live map of what it received. The test clears it between syncs.
        Map<Integer, Long> synced = sara.watching;
        PlayerProgressProvider.record(backend.context, 3, 12, 600000, 1200000, "2024-05-01 20:00:00");
        PlayerProgressProvider.record(backend.context, 5, 0, 5700000, 6000000, "2024-05-02 21:00:00");

        SharedPreferences syncPrefs = backend.context.getSharedPreferences("sync_prefs", 0);
        new ProgressSyncService(backend.context).syncAllProgress(token, backend.server.baseUrl(), "");
        // The watermark preference is written once a sync finishes, so it marks the first sync as
        // done.
        Backend.waitUntil(() -> syncPrefs.contains("last_sync_timestamp_string"));
        assertEquals(Map.of(3, 600000L, 5, 5700000L), synced);

        synced.clear(); // so the server shows what the next sync sends
        // One hour (3600000 ms) ahead, so this row is newer than the watermark while rows 3 and 5
        // are not.
        String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 3600000));
        PlayerProgressProvider.record(backend.context, 7, 20, 60000, 1200000, later);
        new ProgressSyncService(backend.context).syncAllProgress(token, backend.server.baseUrl(), "");
        Backend.waitUntil(() -> {
            synchronized (backend.server.store) { // the server's handler adds the whole batch under it
                return !synced.isEmpty();
            }
        });
        assertEquals(Map.of(7, 60000L), synced);
    }

    @Test
    public void watermarkKeepsAsciiDigitsUnderAnArabicDeviceLanguage() {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            PlayerProgressProvider.register();
            Store.User sara = backend.server.store.userByEmail("sara@example.com");
            String token = backend.server.store.issueToken(sara);
            SharedPreferences syncPrefs = backend.context.getSharedPreferences("sync_prefs", 0);
            PlayerProgressProvider.record(backend.context, 3, 12, 600000, 1200000, "2024-05-01 20:00:00");
            new ProgressSyncService(backend.context).syncAllProgress(token, backend.server.baseUrl(), "");
            Backend.waitUntil(() -> syncPrefs.contains("last_sync_timestamp_string"));

            // Locale.US keeps the row's timestamp in ASCII digits, whatever the default locale is.
            String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(new Date(System.currentTimeMillis() + 3600000));
            PlayerProgressProvider.record(backend.context, 7, 20, 60000, 1200000, later);
            new ProgressSyncService(backend.context).syncAllProgress(token, backend.server.baseUrl(), "");
            // This passes only if the newer row is still picked up after a watermark written under
            // the Arabic locale.
            Backend.waitUntil(() -> {
                synchronized (backend.server.store) {
                    return sara.watching.containsKey(7);
                }
            });
        } finally {
            Locale.setDefault(device);
        }
    }

    /**
     * One movie entry and one episode entry both use 111. A download record keyed on that number
     * alone would keep only one of them.
     */
    @Test
    public void cloudMovieAndEpisodeWithTheSameIdBothGetARecord() {
        JsonObject movie = new JsonObject(); // a catalogue movie whose id is also an episode's id
        movie.addProperty("id", 111);
        movie.addProperty("type", "movie");
        movie.addProperty("title", "Sand Echo");
        // The movie is added to the catalogue so the sync can find it by id.
        backend.server.store.array("videos").add(movie);
        Store.User sara = backend.server.store.userByEmail("sara@example.com");
        sara.cloudDownloads.add(new int[]{111, -1});
        sara.cloudDownloads.add(new int[]{1, 111});

        new ProgressSyncService(backend.context).syncCloudDownloads(backend.server.store.issueToken(sara));
        MediaRepository repo = new MediaRepository(backend.context);
        // The wait is on the episode record, then the movie record must exist too.
        Backend.waitUntil(() -> repo.getDownloadForVideoSync(1, 111) != null);
        assertNotNull(repo.getDownloadForVideoSync(111, null));
    }
}
