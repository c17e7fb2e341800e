package com.garretra.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.adapters.DownloadedMoviesAdapter;
import com.garretra.adapters.VideoWithDownload;
import com.garretra.db.Entity.DownloadEntity;
import com.garretra.db.Entity.VideoEntity;
import com.garretra.managers.DownloadManage;
import com.garretra.models.Episode;
import com.garretra.repository.MediaRepository;
import com.garretra.response.VideoDetailResponse;
import com.garretra.standin.Store;
import com.garretra.testing.Backend;
import com.garretra.ui.more.downlaod.DownloadSettingsActivity;
import com.garretra.ui.more.downlaod.DownloadedSeriesActivity;
import com.google.gson.Gson;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Only the id and title are set; every series episode below is stored under video id 1.
     */
    private static final Gson GSON = new Gson();
    private static final VideoDetailResponse SERIES =
            GSON.fromJson("{\"id\":1,\"title\":\"Desert Knights\"}", VideoDetailResponse.class);

    private DownloadManage manage() { return DownloadManage.getInstance(backend.context); }

    private MediaRepository repo() { return new MediaRepository(backend.context); }

    /**
     * The backend serves downloadable files under media/.
     */
    private String media(String name) { return backend.server.baseUrl() + "media/" + name; }

    /**
     * Every episode built here belongs to season 11, with the season number given as a JSON
     * string.
     */
    private static Episode episode(int id, int number) {
        return GSON.fromJson("{\"id\":" + id + ",\"title\":\"Ep\",\"episode_number\":" + number
                + ",\"season_id\":11,\"season_number\":\"1\"}", Episode.class);
    }

    /**
     * Polls until the row has the status and then reads it again; a null episodeId selects a
     * movie's row.
     */
    private DownloadEntity waitForStatus(int videoId, Integer episodeId, String status) {
        Backend.waitUntil(() -> {
            DownloadEntity d = repo().getDownloadForVideoSync(videoId, episodeId);
            return d != null && status.equals(d.getStatus());
        });
        return repo().getDownloadForVideoSync(videoId, episodeId);
    }

    /**
     * Depth-first, root included; returns the first view that passes the test, or null.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Predicate<View> test) {
        if (test.test(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shows(View root, String text) {
        // Only shown TextViews count, so pages hidden in the pager never match; the text may be a
        // substring.
        return find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) != null;
    }

    private MainActivity openDownloadsTab() {
        Intent intent = new Intent(backend.context, MainActivity.class).putExtra("open_fragment", "downloads");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void seriesEpisodeDownloadCompletesAndIsListedUnderItsSeries() {
        manage().startSeriesEpisodeDownload(media("s11e1.mp4"), null, SERIES, episode(111, 1));
        DownloadEntity row = waitForStatus(1, 111, "COMPLETED");
        assertEquals(100, row.getProgress());
        // 48 * 1024 = 49152 bytes, the full size the backend serves for this file.
        assertEquals(48 * 1024, new File(row.getFile()).length());

        MainActivity main = openDownloadsTab();
        View root = main.findViewById(R.id.view_pager);
        // ": 1" is the episode count on the series row.
        Backend.waitUntil(() -> shows(root, "Desert Knights") && shows(root, ": 1"));
        RecyclerView list = main.findViewById(R.id.recycler_view_downloads);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadedSeriesActivity.class.getName(), opened.getComponent().getClassName());

        DownloadedSeriesActivity screen = Robolectric.buildActivity(DownloadedSeriesActivity.class, opened).setup().get();
        View episodes = screen.findViewById(R.id.epeandmorerv);
        Backend.waitUntil(() -> shows(episodes, "الحلقة 1") && shows(episodes, "تم التحميل"));
    }

    @Test
    public void movieDownloadShowsInMoviesPagePlaysAndDeleteRemovesRowFileAndCloudEntry() {
        // as on a device, the public Downloads folder lies in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        backend.signIn("sara@example.com", "sara-pass-1");
        Store.User sara = backend.server.store.userByEmail("sara@example.com");
        // A cloud entry for video 4, so that deleting the download can be seen to remove it.
        sara.cloudDownloads.add(new int[]{4, -1});
        VideoDetailResponse movie = GSON.fromJson("{\"id\":4,\"title\":\"The Lost Lantern\"}", VideoDetailResponse.class);
        manage().startMovieDownload(media("movie4.mp4"), null, movie);
        File file = new File(waitForStatus(4, null, "COMPLETED").getFile());
        assertTrue(file.exists());

        MainActivity main = openDownloadsTab();
        main.findViewById(R.id.tab_movies).performClick();
        // The tab switch and page load need the main looper idled before the page is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = main.findViewById(R.id.view_pager);
        Backend.waitUntil(() -> shows(root, "The Lost Lantern"));
        // The movies page is found by its adapter type, not by an id.
        RecyclerView list = find(root, v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof DownloadedMoviesAdapter);
        // a finished file plays in the player app, shared through the app's FileProvider
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.wiplayer.plus", "com.wiplayer.plus.MainActivity"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        // Playback must go to the player package with a content URI under the app's FileProvider
        // authority, not with a raw file path.
        assertEquals("com.wiplayer.plus", play.getComponent().getPackageName());
        assertEquals("com.garretra.provider", play.getData().getAuthority());

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // A long click asks for confirmation first; the positive button performs the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive).performClick();

        // A delete must remove the file, the download row and the cloud entry together.
        Backend.waitUntil(() -> !file.exists() && repo().getDownloadForVideoSync(4, null) == null
                && sara.cloudDownloads.isEmpty());
        // The video row goes too, so the empty-state label is shown.
        assertNull(repo().getVideoById(4));
        Backend.waitUntil(() -> shows(root, "لا توجد تحميلات"));
    }

    @Test
    public void downloadThatAnswers404FailsAndRetryFromTheSeriesScreenDownloadsIt() {
        // The backend answers 404 for names in missingMedia.
        backend.server.store.missingMedia.add("s11e2.mp4");
        manage().startSeriesEpisodeDownload(media("s11e2.mp4"), null, SERIES, episode(112, 2));
        waitForStatus(1, 112, "FAILED");

        // Cleared before the retry so the second attempt can succeed.
        backend.server.store.missingMedia.clear();
        Intent intent = new Intent(backend.context, DownloadedSeriesActivity.class)
                .putExtra("SERIES_ID", 1).putExtra("SERIES_NAME", "Desert Knights");
        DownloadedSeriesActivity screen = Robolectric.buildActivity(DownloadedSeriesActivity.class, intent).setup().get();
        Backend.waitUntil(() -> shows(screen.findViewById(R.id.epeandmorerv), "فشل"));
        screen.findViewById(R.id.retryFailed).performClick();

        DownloadEntity row = waitForStatus(1, 112, "COMPLETED");
        assertEquals(48 * 1024, new File(row.getFile()).length());
    }

    @Test
    public void wifiOnlySavedOnTheSettingsScreenIsWhatDownloadManageReports() {
        // Wi-Fi only is off until saved.
        assertFalse(manage().isWifiOnlyMode());
        DownloadSettingsActivity screen = Robolectric.buildActivity(DownloadSettingsActivity.class,
                DownloadSettingsActivity.newIntent(backend.context)).setup().get();
        SwitchCompat wifiOnly = screen.findViewById(R.id.wifi_only_switch);
        assertFalse(wifiOnly.isChecked());
        wifiOnly.performClick();
        screen.findViewById(R.id.save_button).performClick();
        assertTrue(screen.isFinishing());

        // Cached singletons are dropped so a new DownloadManage reads the saved setting, not a
        // value held in memory.
        Backend.clearSingletons();
        assertTrue(manage().isWifiOnlyMode());
    }

    @Test
    public void secondRequestForTheSameEpisodeIsNotEnqueuedAgain() {
        List<Integer> added = new ArrayList<>();
        // Records every download the fetch library enqueues from here on.
        manage().getFetch().addListener(new AbstractFetchListener() {
            @Override public void onAdded(Download d) { added.add(d.getId()); }
        });
        manage().startSeriesEpisodeDownload(media("s11e3.mp4"), null, SERIES, episode(113, 3));
        waitForStatus(1, 113, "COMPLETED");
        // The same episode again, after it has already completed.
        manage().startSeriesEpisodeDownload(media("s11e3.mp4"), null, SERIES, episode(113, 3));

        // a batch request for it as well, whose report tells when the requests before it were handled
        DownloadManage.BatchDownloadItem item = new DownloadManage.BatchDownloadItem();
        item.url = media("s11e3.mp4");
        item.video = repo().getVideoById(1);
        item.episode = repo().getEpisodeById(113);
        AtomicReference<String> report = new AtomicReference<>();
        manage().addBatchDownloads(Collections.singletonList(item), (done, total, failed, current) -> report.set(current));
        Backend.waitUntil(() -> report.get() != null);
        assertTrue(report.get(), report.get().startsWith("Already exists"));
        // Only the first request was enqueued: neither the repeat nor the batch item added one.
        assertEquals(1, added.size());
    }

    @Test
    public void failedDownloadWithAPartFileOnDiskIsDownloadedAgainWhenAskedAgain() throws Exception {
        backend.server.store.missingMedia.add("s11e1.mp4");
        manage().startSeriesEpisodeDownload(media("s11e1.mp4"), null, SERIES, episode(111, 1));
        // The failed attempt has already recorded a path; 100 bytes are written there below.
        File file = new File(waitForStatus(1, 111, "FAILED").getFile());
        Files.write(file.toPath(), new byte[100]); // what an attempt cut off partway leaves

        backend.server.store.missingMedia.clear();
        manage().startSeriesEpisodeDownload(media("s11e1.mp4"), null, SERIES, episode(111, 1));
        waitForStatus(1, 111, "COMPLETED");
        // Exactly 49152 bytes, so the 100 stale bytes were neither kept nor resumed from.
        assertEquals(48 * 1024, file.length());
    }

    @Test
    public void sdCardChosenAsStorageLocationReceivesTheDownload() {
        // The second volume lies under the cache dir so it can be written in the test.
        File sdCard = new File(backend.context.getCacheDir(), "sdcard1/Android/data/com.garretra/files/Download");
        Context device = new ContextWrapper(backend.context) { // a device with an SD card as second volume
            // Returning the wrapper keeps the overridden volumes even where the application
            // context is asked for.
            @Override public Context getApplicationContext() { return this; }
            @Override public File[] getExternalFilesDirs(String type) {
                return new File[]{super.getExternalFilesDirs(type)[0], sdCard};
            }
        };
        DownloadManage.getInstance(device).setStorageLocation(DownloadManage.LOCATION_SD_CARD);
        // Started through the plain context, yet the file must still land on the volume chosen
        // above.
        manage().startMovieDownload(media("movie5.mp4"), null,
                GSON.fromJson("{\"id\":5,\"title\":\"Robot Chef\"}", VideoDetailResponse.class));
        String path = waitForStatus(5, null, "COMPLETED").getFile();
        assertTrue(path, path.startsWith(sdCard.getAbsolutePath()));
    }

    @Test
    public void signedLinkIsRequestedWithItsEscapesAndPlusSigns() {
        // The %2B, %3D and %26 escapes and the + must reach the server unchanged; decoding would
        // turn them into +, = and &, and the + into a space.
        String url = media("movie6.mp4") + "?sig=a%2Bb%3D%26c&name=Winter+Falcon";
        manage().startMovieDownload(url, null,
                GSON.fromJson("{\"id\":6,\"title\":\"Winter Falcon\"}", VideoDetailResponse.class));
        assertEquals(url, waitForStatus(6, null, "COMPLETED").getUrl());
    }

    @Test
    public void recycledMovieRowsActionActsOnItsNewItemNotTheDownloadItShowedBefore() {
        List<VideoWithDownload> clicked = new ArrayList<>();
        DownloadedMoviesAdapter adapter = new DownloadedMoviesAdapter(backend.context, new DownloadedMoviesAdapter.OnMovieClickListener() {
            @Override public void onMovieClick(VideoWithDownload video) { clicked.add(video); }
            @Override public void onMovieLongClick(VideoWithDownload video) { }
        });
        // movieRow gives them download ids 4000 and 5000.
        VideoWithDownload paused = movieRow(4, "PAUSED"), failed = movieRow(5, "FAILED");
        adapter.submitList(Arrays.asList(paused, failed));
        // The raw cast lets the test call createViewHolder and bindViewHolder, which are typed to
        // the adapter's own holder class.
        @SuppressWarnings({"rawtypes", "unchecked"}) RecyclerView.Adapter<RecyclerView.ViewHolder> raw = (RecyclerView.Adapter) adapter;
        RecyclerView.ViewHolder holder = raw.createViewHolder(
                new FrameLayout(new ContextThemeWrapper(backend.context, R.style.Theme_Garretra)), 0);
        raw.bindViewHolder(holder, 0);
        // The same holder is rebound from the paused row to the failed one, as recycling does.
        raw.bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.action_container).performClick();
        // The action must report only the row bound last.
        assertEquals(Collections.singletonList(failed), clicked);
    }

    private static VideoWithDownload movieRow(int id, String status) {
        VideoEntity video = new VideoEntity();
        video.setVideoId(id);
        video.setVideoName("Movie " + id);
        DownloadEntity download = new DownloadEntity();
        // The download id is id * 1000, so 4 gives 4000 and differs from the video id.
        download.setDownloadId(id * 1000);
        download.setVideoId(id);
        download.setStatus(status);
        return new VideoWithDownload(video, download);
    }

    @Test
    public void seriesRowShowsItsNewEpisodeCountWhenTheListIsRefreshed() {
        manage().startSeriesEpisodeDownload(media("s11e1.mp4"), null, SERIES, episode(111, 1));
        waitForStatus(1, 111, "COMPLETED");
        VideoEntity orphan = new VideoEntity(); // a series whose episodes are all gone
        orphan.setVideoId(2);
        orphan.setVideoName("Ocean Academy");
        orphan.setVideoType("series");
        repo().insertVideo(orphan);
        MainActivity main = openDownloadsTab();
        View root = main.findViewById(R.id.view_pager);
        Backend.waitUntil(() -> shows(root, "Desert Knights") && shows(root, ": 1"));

        // Completed while the tab is open: ": 2" may only appear after the list refreshes.
        manage().startSeriesEpisodeDownload(media("s11e2.mp4"), null, SERIES, episode(112, 2));
        waitForStatus(1, 112, "COMPLETED");
        // removing the other series' entry refreshes the list
        View orphanRow = find(root, v -> v.isLongClickable() && shows(v, "Ocean Academy"));
        orphanRow.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive).performClick();
        Backend.waitUntil(() -> !shows(root, "Ocean Academy") && shows(root, ": 2"));
    }

    @Test
    public void seriesScreenStopsItsHeaderAnimationWhenDestroyed() {
        Intent intent = new Intent(backend.context, DownloadedSeriesActivity.class).putExtra("SERIES_ID", 1);
        // not made visible: that step lets Robolectric play the animation (one cycle there) to its end
        ActivityController<DownloadedSeriesActivity> screen =
                Robolectric.buildActivity(DownloadedSeriesActivity.class, intent).create().start().resume();
        View header = screen.get().findViewById(R.id.gradientHeader);
        // Destroyed straight after resume, without ever being made visible.
        screen.pause().stop().destroy();
        Object background = header.getBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A running animation would replace the header background within the second idled above.
        assertSame(background, header.getBackground());
    }

    @Test
    public void leavingTheMoviesPageBeforeItsRowsAreLoadedDoesNotCrash() throws Exception {
        repo().insertVideo(movieRow(4, "COMPLETED").video);
        // The repository's private static executor is used below as a single queue whose tasks the
        // test holds and releases.
        Field field = MediaRepository.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ExecutorService repositoryThread = (ExecutorService) field.get(null);
        CountDownLatch first = new CountDownLatch(1), second = new CountDownLatch(1), held = new CountDownLatch(1);
        // Blocks the queue so the page's first load waits behind it.
        repositoryThread.execute(() -> await(first));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(backend.context, MainActivity.class).putExtra("open_fragment", "downloads")).setup();
        main.get().findViewById(R.id.tab_movies).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second blocker, queued after the movies page's first load.
        repositoryThread.execute(() -> { held.countDown(); await(second); });
        first.countDown();
        // Once this returns, the load queued before the blocker has run and the blocker itself is
        // holding the queue.
        held.await();
        shadowOf(Looper.getMainLooper()).idle(); // the movie list arrives and its rows are asked for
        // The screen goes away while the rows are still held in the queue.
        main.pause().stop().destroy();
        second.countDown();
        // An empty task that finishes only after everything queued before it has run.
        repositoryThread.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle(); // the rows arrive
    }

    private static void await(CountDownLatch latch) {
        try {
            // Waits at most 10 seconds and ignores the result, so a latch that is never released
            // lets the task go on instead of hanging.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
