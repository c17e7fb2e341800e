package com.garretra.ui.details.Episodes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.managers.DownloadManage;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.models.Episode;
import com.garretra.models.Server;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.VideoDetailResponse;
import com.garretra.testing.Backend;
import com.garretra.ui.subscription.SubscriptionActivity;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiEpisodesDownloaderActivityTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Synchronized because the download listener is called off the test thread.
     */
    private final List<String> queued = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<MultiEpisodesDownloaderActivity> controller;
    private ApiService api() { return ApiClient.getRetrofit(backend.context).create(ApiService.class); }

    /** Opens the screen on Ocean Academy's episodes with these ids, as the episode screen starts it. */
    private MultiEpisodesDownloaderActivity open(int... ids) throws Exception {
        return open(episodes(ids));
    }

    private ArrayList<Episode> episodes(int... ids) throws Exception {
        // Season 21 holds episodes 211 to 213.
        List<Episode> season = api().getAllSeasonServers(21).execute().body().getEpisodes();
        ArrayList<Episode> chosen = new ArrayList<>();
        // get() throws if an id is missing from the season, so a wrong id fails here and not
        // later.
        for (int id : ids) chosen.add(season.stream().filter(e -> e.getId() == id).findFirst().get());
        return chosen;
    }

    private MultiEpisodesDownloaderActivity open(ArrayList<Episode> chosen) {
        Intent intent = new Intent(backend.context, MultiEpisodesDownloaderActivity.class)
                .putExtra("episodes_list", chosen).putExtra("series_name", "Ocean Academy").putExtra("video_id", 2)
                .putExtra("video_detail_response", new Gson().fromJson("{\"id\":2,\"title\":\"Ocean Academy\"}", VideoDetailResponse.class));
        // Notification permission is granted up front so the download path does not stop to ask
        // for it.
        shadowOf((android.app.Application) backend.context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DownloadManage.getInstance(backend.context).getFetch().addListener(new AbstractFetchListener() {
            // Stores each queued URL relative to the server base, so the assertions do not depend
            // on the port.
            @Override public void onAdded(Download d) { queued.add(d.getUrl().replace(backend.server.baseUrl(), "")); }
        });
        controller = Robolectric.buildActivity(MultiEpisodesDownloaderActivity.class, intent).setup();
        MultiEpisodesDownloaderActivity a = controller.get();
        // Host pages can be resolved only once the extractor is ready.
        SingleEpisodeActivityTest.waitForExtractor(a);
        return a;
    }

    private static RecyclerView list(MultiEpisodesDownloaderActivity a) {
        RecyclerView list = a.findViewById(R.id.serversRecyclerView);
        // The list is measured and laid out here so that getChildAt returns rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void startAndWaitForTheEnd(MultiEpisodesDownloaderActivity a) {
        a.findViewById(R.id.btn_download_season).performClick();
        View progress = a.findViewById(R.id.server_loading_progress);
        Backend.waitUntil(() -> progress.getVisibility() == View.VISIBLE);
        // Waiting for visible first: waiting only for GONE could pass before the batch has even
        // started.
        Backend.waitUntil(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void removingOneQueuesTheOthersInTheListsOrder() throws Exception {
        MultiEpisodesDownloaderActivity a = open(211, 212, 213);
        RecyclerView list = list(a);
        assertEquals("Coral Exam", ((TextView) list.getChildAt(1).findViewById(R.id.batch_episode_title)).getText().toString());
        // Removes the third episode, 213.
        list.getChildAt(2).findViewById(R.id.batch_remove).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        startAndWaitForTheEnd(a);
        Backend.waitUntil(() -> queued.size() == 2);
        // the best quality of each episode's host page
        assertEquals(List.of("media/k7f2q9x.mp4", "media/r3n6t8v-720.mp4"), queued);
    }

    @Test
    public void anEpisodeWithoutVideoIsSkippedAndTheOthersGoOn() throws Exception {
        // 213 has no video. Listing it first shows that skipping it does not end the batch.
        MultiEpisodesDownloaderActivity a = open(213, 211);
        startAndWaitForTheEnd(a);
        Backend.waitUntil(() -> queued.size() == 1);
        assertEquals(List.of("media/k7f2q9x.mp4"), queued);
    }

    @Test
    public void pastTheDailyLimitTheLimitDialogLeadsToSubscription() throws Exception {
        backend.signIn("lina@example.com", "lina-pass-1");
        String token = SecureSettingsManager.getInstance(backend.context).getString("server_token", null);
        // the stand-in's daily limit for a free account (guest_download_limit) is used up
        for (int i = 0; i < 3; i++) api().checkDownloadLimit("Bearer " + token, 211, 2).execute();
        MultiEpisodesDownloaderActivity a = open(211);
        startAndWaitForTheEnd(a);
        Dialog limit = ShadowDialog.getLatestDialog();
        // The dialog title identifies the limit dialog.
        assertEquals("تنبيه", ((TextView) limit.findViewById(R.id.ios_dialog_title)).getText().toString());
        limit.findViewById(R.id.ios_dialog_positive).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Past the limit, nothing may be queued.
        assertEquals(List.of(), queued);
    }

    @Test
    public void withTheDownloadAdFlagOnTheBatchStillRuns() throws Exception {
        SecureSettingsManager.getInstance(backend.context).putBoolean("ad_enable_download", true);
        MultiEpisodesDownloaderActivity a = open(211);
        startAndWaitForTheEnd(a);
        Backend.waitUntil(() -> queued.size() == 1);
        assertEquals(List.of("media/k7f2q9x.mp4"), queued);
    }

    @Test
    public void aServerWithoutLabelOrTypeIsPassedOver() throws Exception {
        ArrayList<Episode> chosen = episodes(211);
        Server bare = new Server();
        bare.setUrl(backend.server.baseUrl() + "media/bare.mp4");
        // A server with a URL but no label or type goes first, so it is tried before the real one.
        chosen.get(0).getServers().add(0, bare);
        startAndWaitForTheEnd(open(chosen));
        Backend.waitUntil(() -> queued.size() == 1);
        assertEquals(List.of("media/k7f2q9x.mp4"), queued);
    }

    @Test
    public void closingTheScreenStopsTheBatch() throws Exception {
        MultiEpisodesDownloaderActivity a = open(211, 212, 213);
        a.findViewById(R.id.btn_download_season).performClick();
        Backend.waitUntil(() -> queued.size() == 1);
        controller.pause().stop().destroy();
        // A fixed 4 s wait gives a batch that kept running time to queue more. Any second entry
        // fails the test.
        long end = System.currentTimeMillis() + 4000;
        Backend.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, queued.size());
    }
}
