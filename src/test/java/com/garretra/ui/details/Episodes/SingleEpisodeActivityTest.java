package com.garretra.ui.details.Episodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.extractor.LinkExtractor;
import com.garretra.extractor.callback.ExtractorListener;
import com.garretra.models.Episode;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.standin.PlayerProgressProvider;
import com.garretra.testing.Backend;
import com.garretra.ui.auth.LoginActivity;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SingleEpisodeActivityTest {
    @Rule
    public Backend backend = new Backend();

    private void installPlayer() {
        PackageInfo info = new PackageInfo();
        // The package the screen looks for as its external player. Without it, watch shows the
        // missing-player dialog instead.
        info.packageName = "com.wiplayer.plus";
        info.versionName = "1.0";
        shadowOf(backend.context.getPackageManager()).installPackage(info);
    }

    private SingleEpisodeActivity open(String type, List<Episode> episodes, int position) {
        Intent intent = new Intent(backend.context, SingleEpisodeActivity.class)
                .putExtra(SingleEpisodeActivity.EXTRA_EPISODES_LIST, new ArrayList<>(episodes))
                .putExtra(SingleEpisodeActivity.EXTRA_SERIES_ID, "movie".equals(type) ? 4 : 2)
                .putExtra(SingleEpisodeActivity.EXTRA_SERIES_TITLE, "movie".equals(type) ? "The Lost Lantern" : "Ocean Academy")
                .putExtra(SingleEpisodeActivity.EXTRA_VIDEO_TYPE, type)
                .putExtra(SingleEpisodeActivity.EXTRA_INITIAL_POSITION, position);
        return Robolectric.buildActivity(SingleEpisodeActivity.class, intent).setup().get();
    }

    private SingleEpisodeActivity openOceanAcademy(int position) throws Exception {
        List<Episode> season = ApiClient.getRetrofit(backend.context).create(ApiService.class)
                .getAllSeasonServers(21).execute().body().getEpisodes();
        return open("series", season, position);
    }

    /** The server row showing that name, once the servers have loaded; null when there is none. */
    private static View row(SingleEpisodeActivity a, String name) {
        RecyclerView list = a.findViewById(R.id.serversRecyclerView);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The list is measured and laid out here so its child rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Names are shown upper-cased; for example, the label "Direct" appears as "DIRECT".
            if (name.equals(((TextView) row.findViewById(R.id.server_name)).getText().toString())) return row;
        }
        // Null lets callers poll with waitUntil until the row appears.
        return null;
    }

    /** The link extractor builds its engine on its own thread and refuses calls until then. */
    static void waitForExtractor(Context context) {
        AtomicBoolean ready = new AtomicBoolean();
        Backend.waitUntil(() -> {
            // Called again on every poll. The URL is only a probe; success alone marks readiness.
            LinkExtractor.getInstance(context).isUrlSupported("", new ExtractorListener<Boolean>() {
                @Override public void onLoading() {}
                @Override public void onSuccess(Boolean r) { ready.set(true); }
                @Override public void onError(String e) {}
            });
            return ready.get();
        });
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Promo dialogs and plain dialogs keep their titles under different ids.
        TextView t = d.findViewById(R.id.tv_promo_title) != null ? d.findViewById(R.id.tv_promo_title) : d.findViewById(R.id.ios_dialog_title);
        // Null when the latest dialog has already been dismissed.
        return d.isShowing() ? t.getText().toString() : null;
    }

    @Test
    public void watchOnDirectServerStartsThePlayerWithTheStream() throws Exception {
        installPlayer();
        SingleEpisodeActivity a = openOceanAcademy(0);
        row(a, "DIRECT").findViewById(R.id.btn_watch).performClick();
        Intent player = shadowOf(a).getNextStartedActivity();
        // A direct server's URL goes to the player unchanged.
        assertEquals(backend.server.baseUrl() + "media/s21e1.mp4", player.getData().toString());
        assertEquals("com.wiplayer.plus", player.getComponent().getPackageName());
        // the screen was traced for this title and episode
        Backend.waitUntil(() -> !backend.server.store.traces.isEmpty());
        assertEquals(211, backend.server.store.traces.get(0).get("episode_id").getAsInt());
    }

    @Test
    public void hostServerIsExtractedAndItsQualitiesOfferedBeforeThePlayer() throws Exception {
        installPlayer();
        SingleEpisodeActivity a = openOceanAcademy(1);
        waitForExtractor(a);
        row(a, "سيرفر متعدد").findViewById(R.id.btn_watch).performClick();
        // A host server starts nothing yet; it is extracted first, then a quality is chosen.
        assertNull(shadowOf(a).getNextStartedActivity());
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        assertEquals("480p (MP4)", choice.getListView().getAdapter().getItem(1));
        shadowOf(choice.getListView()).performItemClick(1);
        Intent player = shadowOf(a).getNextStartedActivity();
        // Choosing item 1, 480p, must pass the 480 stream and not the best one.
        assertEquals(backend.server.baseUrl() + "media/r3n6t8v-480.mp4", player.getData().toString());
        assertEquals("Ocean Academy S1 E2", player.getStringExtra("video_title"));
        // The extracted stream is requested with the server base as its Referer.
        assertEquals(backend.server.baseUrl(), player.getBundleExtra("video_headers").getString("Referer"));
    }

    @Test
    public void withoutThePlayerTheMissingPlayerDialogShows() throws Exception {
        SingleEpisodeActivity a = openOceanAcademy(0);
        row(a, "DIRECT").findViewById(R.id.btn_watch).performClick();
        assertEquals("مشغل الفيديو غير متوفر", dialogTitle());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void nextLoadsTheNextEpisodesServersAndBackReturns() throws Exception {
        SingleEpisodeActivity a = openOceanAcademy(0);
        View back = a.findViewById(R.id.back_button), next = a.findViewById(R.id.next_button);
        TextView title = a.findViewById(R.id.epetitle);
        assertTrue(row(a, "UQLOAD") != null);
        // Back is disabled on the first episode.
        assertFalse(back.isEnabled());
        next.performClick();
        assertEquals("S1 : E2", title.getText().toString());
        Backend.waitUntil(() -> row(a, "سيرفر متعدد") != null);
        next.performClick();
        // After two steps the last of the season's three episodes is shown, so next is disabled.
        assertFalse(next.isEnabled());
        back.performClick();
        back.performClick();
        assertEquals("S1 : E1", title.getText().toString());
        Backend.waitUntil(() -> row(a, "UQLOAD") != null);
    }

    @Test
    public void signedInUserIsSeenAsAGuestAndAskedToSignIn() throws Exception {
        // the screen reads the token under a hidden key, so even a signed-in user is a guest here
        backend.signIn("sara@example.com", "sara-pass-1");
        SingleEpisodeActivity a = openOceanAcademy(0);
        // the guest list has no backup server: the screen shows a locked VIP entry
        View vip = row(a, "VIP سيرفر");
        vip.findViewById(R.id.btn_download).performClick();
        assertEquals("تسجيل الدخول مطلوب 🔐", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_subscribe_promo).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        vip.findViewById(R.id.btn_watch).performClick();
        assertEquals("تسجيل الدخول مطلوب 🔐", dialogTitle());
        a.findViewById(R.id.btn_download_season).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_open_room).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void movieHidesEpisodeControlsAndShowsThePlayersProgress() {
        PlayerProgressProvider.register();
        // 1,800,000 of 3,600,000 ms gives 50 % progress, shown as 30:00 of 1:00:00 (hours appear
        // once the time reaches an hour).
        PlayerProgressProvider.record(backend.context, 4, 0, 1_800_000L, 3_600_000L, "2024-05-01 20:00:00");
        Episode movie = new Gson().fromJson("{\"id\":4,\"servers\":[{\"label\":\"Direct\",\"type\":\"direct\",\"url\":\""
                + backend.server.baseUrl() + "media/movie4.mp4\"}]}", Episode.class);
        SingleEpisodeActivity a = open("movie", List.of(movie), 0);
        assertEquals(View.GONE, a.findViewById(R.id.episode_control_card).getVisibility());
        // A movie has no season, so both the episode controls and the season download are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_download_season).getVisibility());
        assertTrue(row(a, "DIRECT") != null);
        Backend.waitUntil(() -> a.findViewById(R.id.mainprorgress).getVisibility() == View.VISIBLE);
        assertEquals(50, ((ProgressBar) a.findViewById(R.id.episode_progress_bar)).getProgress());
        assertEquals("30:00", ((TextView) a.findViewById(R.id.tv_current_time)).getText().toString());
        assertEquals("1:00:00", ((TextView) a.findViewById(R.id.tv_total_duration)).getText().toString());
    }

    @Test
    public void watchOnAServerWithoutTypeStartsThePlayer() {
        installPlayer();
        // This server has no type; watch must still start the player with its URL.
        Episode movie = new Gson().fromJson("{\"id\":4,\"servers\":[{\"label\":\"Direct\",\"url\":\""
                + backend.server.baseUrl() + "media/movie4.mp4\"}]}", Episode.class);
        SingleEpisodeActivity a = open("movie", List.of(movie), 0);
        row(a, "DIRECT").findViewById(R.id.btn_watch).performClick();
        assertEquals(backend.server.baseUrl() + "media/movie4.mp4", shadowOf(a).getNextStartedActivity().getData().toString());
    }
}
