/*
 * Shows the downloaded episodes of one series, one season at a time, and keeps each row current
 * while downloads run. onCreate reads the series from the intent, closes at once if there is no
 * id, then starts the header animation, builds the adapter, loads the seasons and registers a
 * download listener, in that order. Each season chip stores its season id in its tag, and the
 * checked chip decides which season any later reload shows. Tapping a finished episode hands its
 * file to an external player app, and a long press deletes the episode's local and server records.
 * onDestroy removes the listener and stops the animation.
 */
package com.garretra.ui.more.downlaod;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.SplashScreen;
import com.garretra.adapters.DownloadedEpisodesAdapter;
import com.garretra.db.Entity.SeasonEntity;
import com.garretra.managers.DownloadManage;
import com.garretra.managers.FirebaseAuthManager;
import com.garretra.models.EpisodeWithDownload;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.repository.MediaRepository;
import com.garretra.ui.BaseActivity;
import com.garretra.ui.tools.IOSDialog;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields filled in onCreate are read later by chip clicks, dialogs and download callbacks, so
 * those callbacks assume onCreate got past the missing-id check.
 */
public class DownloadedSeriesActivity extends BaseActivity {
    /**
     * Set to -1 when the intent has no SERIES_ID; otherwise sent as the video id in server deletes
     * and used for retries and content-page links.
     */
    private int seriesId;
    private String seriesName;
    private String seriesPoster;
    private MediaRepository repository;
    private LinearLayout mainContainer;

    private ChipGroup seasonChipGroup;
    private RecyclerView episodesRecyclerView;
    private DownloadedEpisodesAdapter adapter;
    private FetchListener fetchListener;
    /**
     * Bound to the main looper, so the delayed reloads posted from download callbacks run on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used both as the target package and as the prefix of the player's class name, package +
     * ".MainActivity", when launching playback.
     */
    private String playerPackage;
    /**
     * Besides the player package, the launch intent also takes server_url and api_key from this
     * store.
     */
    SharedPreferences prefs;

    private View gradientHeader;
    /**
     * Kept so onDestroy can cancel it; the animator repeats forever and would otherwise keep
     * updating the header.
     */
    private ValueAnimator gradientAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window draw under the system bars; the insets listener below pads the container
        // back so content clears them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_downloaded_series);

        seriesId = getIntent().getIntExtra("SERIES_ID", -1);
        seriesName = getIntent().getStringExtra("SERIES_NAME");
        seriesPoster = getIntent().getStringExtra("SERIES_POSTER");
        prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        playerPackage = prefs.getString("garretra_player_package", "com.wiplayer.plus");

        // Returning here leaves fetchListener and gradientAnimator null, which is why onDestroy
        // checks both before using them.
        if (seriesId == -1) {
            Toast.makeText(this, "Error: Series not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        repository = new MediaRepository(this);

        gradientHeader = findViewById(R.id.gradientHeader);
        mainContainer = findViewById(R.id.mainContainer);
        TextView title = findViewById(R.id.seriesTitle);
        ImageView backArrow = findViewById(R.id.backArrow);
        ImageView infoIcon = findViewById(R.id.infoIcon);
        seasonChipGroup = findViewById(R.id.seasonChipGroup);
        episodesRecyclerView = findViewById(R.id.epeandmorerv);

        title.setText(seriesName);
        backArrow.setOnClickListener(v -> finish());

        infoIcon.setOnClickListener(v ->
                MainActivity.openContentPage(seriesId, this));
        findViewById(R.id.retryFailed).setOnClickListener(v -> retryAllFailedInSeries());

        // Top and bottom padding follow the system bar insets; returning CONSUMED stops child
        // views from applying the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(mainContainer, (v, insets) -> {
            androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            v.setPadding(0, systemBars.top, 0, systemBars.bottom);

            return WindowInsetsCompat.CONSUMED;
        });
        // The adapter must exist before loadSeasons, because the season callback submits episodes
        // to it.
        startGradientAnimation();
        setupRecyclerView();
        loadSeasons();
        setupFetchListener();
    }

    /**
     * A tap plays the episode only when its download status equals "completed", ignoring case; any
     * other status, or no download record, just shows a message.
     */
    private void setupRecyclerView() {
        adapter = new DownloadedEpisodesAdapter(this, new DownloadedEpisodesAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(EpisodeWithDownload item) {
                if (item.download != null && "completed".equalsIgnoreCase(item.download.getStatus())) {
                    openDownloadedEpisodeInPlayer(item);
                } else {
                    Toast.makeText(DownloadedSeriesActivity.this, "الحلقة لم تكتمل بعد", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onEpisodeLongClick(EpisodeWithDownload item) {
                handleEpisodeLongClick(item);
                return false;
            }
        },seriesPoster);
        episodesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        episodesRecyclerView.setAdapter(adapter);
    }

    /**
     * On a null or empty result nothing changes. Otherwise the chips are rebuilt from scratch, so
     * a repeat call cannot add duplicates, and the first season is both checked and loaded.
     */
    private void loadSeasons() {
        repository.getSeasonsBySeries(seriesId, seasons -> {
            if (seasons != null && !seasons.isEmpty()) {
                seasonChipGroup.setVisibility(View.VISIBLE);
                seasonChipGroup.removeAllViews();

                for (int i = 0; i < seasons.size(); i++) {
                    SeasonEntity season = seasons.get(i);
                    Chip chip = createSeasonChip(season, i == 0);
                    seasonChipGroup.addView(chip);
                }

                if (!seasons.isEmpty()) {
                    loadEpisodesForSeason(seasons.get(0).getSeasonId());
                }
            }
        });
    }

    /**
     * Replaces the whole list with the repository result. Chip taps, deletions and download events
     * all reach the list through this method.
     */
    private void loadEpisodesForSeason(int seasonId) {
        repository.getEpisodesWithDownloadsForSeason(seasonId, episodes -> {
            adapter.submitList(episodes);
        });
    }

    /**
     * The tag holds the season id, which both the click listener and getCurrentSelectedSeasonId
     * read back. Only the checked chip is drawn white with black text; the others are dark grey
     * with white text.
     */
    private Chip createSeasonChip(SeasonEntity season, boolean isFirst) {
        Chip chip = new Chip(this);
        chip.setText("الموسم " + season.getSeasonNumber());
        chip.setCheckable(true);
        chip.setTag(season.getSeasonId());
        chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        chip.setTypeface(getResources().getFont(R.font.jazera));

        // Each state row lines up by index with the color arrays below. The checked state comes
        // first because a ColorStateList uses the first row that matches.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };

        int[] bgColors = new int[]{
                Color.WHITE,
                Color.parseColor("#333333")
        };

        int[] textColors = new int[]{
                Color.BLACK,
                Color.WHITE
        };

        chip.setChipBackgroundColor(new ColorStateList(states, bgColors));
        chip.setTextColor(new ColorStateList(states, textColors));
        chip.setChipStrokeWidth(0f);
        chip.setEnsureMinTouchTargetSize(false);
        // Checking the first chip lets getCurrentSelectedSeasonId return a season before the user
        // taps anything.
        if (isFirst) chip.setChecked(true);

        chip.setOnClickListener(v -> {
            // The tag was stored as a boxed Integer, and the cast unboxes it back to the season
            // id.
            int sId = (int) v.getTag();
            loadEpisodesForSeason(sId);
        });
        return chip;
    }

    /**
     * The start color keeps red and green in 0–99 with blue anywhere in 0–255, so it leans blue.
     * The end color swaps that and leans green. The header fades from that color at the top to
     * black at the bottom.
     */
    private void startGradientAnimation() {
        Random random = new Random();
        int startColor = Color.argb(255, random.nextInt(100), random.nextInt(100), random.nextInt(256));
        int endColor = Color.argb(255, random.nextInt(100), random.nextInt(256), random.nextInt(100));

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{startColor, Color.BLACK}
        );
        gradientHeader.setBackground(gradientDrawable);

        // The animation runs for 4 s each way, reverses, and stops only when the screen is
        // destroyed.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        animator.setDuration(4000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);

        // A new drawable is built each frame, with the animated color at the top and black at the
        // bottom.
        animator.addUpdateListener(valueAnimator -> {
            int currentColor = (int) valueAnimator.getAnimatedValue();
            GradientDrawable newGradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{currentColor, Color.BLACK}
            );
            gradientHeader.setBackground(newGradient);
        });

        animator.start();
        gradientAnimator = animator;
    }

    /**
     * The confirmation depends on whether the row has a download record. Without one, only the
     * orphaned episode record is removed; with one, deleteEpisodeAndCascade gets the episode,
     * season and series ids. Both branches then ask the server to delete its record and reload the
     * episode's own season.
     */
    private void handleEpisodeLongClick(EpisodeWithDownload item) {
        if (item.download == null) {
            new IOSDialog.Builder(this)
                    .setTitle("تنظيف السجل")
                    .setMessage("هذه الحلقة ليس لها ملف تنزيل. هل تريد إزالتها؟")
                    .setPositiveButton("إزالة", (dialog, which) -> {
                        repository.deleteOrphanedEpisode(item.episode.getEpisodeId());
                        deleteFromCloud(seriesId, item.episode.getEpisodeId());
                        dialog.dismiss();
                        loadEpisodesForSeason(item.episode.getSeasonId());
                    })
                    .setNegativeButton("إلغاء", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();

        } else {
            new IOSDialog.Builder(this)
                    .setTitle("حذف الحلقة")
                    .setMessage("هل أنت متأكد أنك تريد حذف هذه الحلقة؟")
                    .setPositiveButton("حذف", (dialog, which) -> {
                        repository.deleteEpisodeAndCascade(
                                item.episode.getEpisodeId(),
                                item.episode.getSeasonId(),
                                seriesId
                        );
                        deleteFromCloud(seriesId, item.episode.getEpisodeId());
                        Toast.makeText(this, "تم حذف الحلقة", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        loadEpisodesForSeason(item.episode.getSeasonId());
                    })
                    .setNegativeButton("إلغاء", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Does nothing when there is no token. Otherwise it sends an asynchronous request with a
     * Bearer header, and both callbacks ignore the outcome, so the local delete and the screen
     * never depend on the server's answer.
     */
    private void deleteFromCloud(int videoId, int episodeId) {
        String token = FirebaseAuthManager.getUserToken(this);
        if (token == null || token.isEmpty()) return;
        String bearerToken = "Bearer " + token;

        ApiService api = ApiClient.getRetrofit(this).create(ApiService.class);

        Call<ResponseBody> call = api.deleteCloudDownload(
                bearerToken,
                videoId,
                episodeId
        );

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Progress ticks update their row in place without touching the repository. The other state
     * events, such as added, paused, completed or error, also schedule a full reload. Block
     * updates are ignored.
     */
    private void setupFetchListener() {
        fetchListener = new FetchListener() {

            @Override
            public void onAdded(@NonNull Download download) {
                refreshIfMatch(download);
            }

            @Override
            public void onQueued(@NonNull Download download, boolean b) {
                refreshIfMatch(download);
            }

            @Override
            public void onWaitingNetwork(@NonNull Download download) {
                refreshIfMatch(download);
            }

            @Override
            public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> list, int i) {
                refreshIfMatch(download);
            }

            @Override
            public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                updateEpisodeInPlace(download);
            }

            @Override
            public void onPaused(@NonNull Download download) {
                refreshIfMatch(download);
            }

            @Override
            public void onResumed(@NonNull Download download) {
                refreshIfMatch(download);
            }

            @Override
            public void onCancelled(@NonNull Download download) {
                refreshIfMatch(download);
            }

            @Override
            public void onCompleted(@NonNull Download download) {
                refreshIfMatch(download);
            }

            @Override
            public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                refreshIfMatch(download);
            }

            @Override
            public void onDeleted(@NonNull Download download) {
                refreshIfMatch(download);
            }

            @Override
            public void onRemoved(@NonNull Download download) {
                refreshIfMatch(download);
            }

            @Override
            public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock block, int totalBlocks) {
            }

            // Finds the first row whose stored download id equals the library's id, copies status,
            // progress and byte counts into that item, and redraws only that row. If no row
            // matches, for example a download from another season, nothing happens. The status is
            // stored as the enum constant's name, so COMPLETED becomes "COMPLETED", which the tap
            // check accepts because it ignores case.
            private void updateEpisodeInPlace(@NonNull Download download) {
                if (isFinishing() || isDestroyed() || adapter == null) return;

                List<EpisodeWithDownload> currentList = adapter.getCurrentList();

                for (int i = 0; i < currentList.size(); i++) {
                    EpisodeWithDownload item = currentList.get(i);

                    if (item.download != null && item.download.getDownloadId() == download.getId()) {
                        item.download.setStatus(download.getStatus().name());
                        item.download.setProgress(download.getProgress());
                        item.download.setDownloadedBytes(download.getDownloaded());
                        item.download.setTotalBytes(download.getTotal());

                        final int position = i;
                        // runOnUiThread runs at once on the main thread and posts otherwise, so
                        // this works whichever thread delivers the callback.
                        runOnUiThread(() -> adapter.notifyItemChanged(position));
                        break;
                    }
                }
            }

            // Updates the matching row at once, then 500 ms later reloads the checked season from
            // the repository, whether or not any row matched. Each event schedules its own reload,
            // so several events in a row trigger several reloads.
            private void refreshIfMatch(@NonNull Download download) {
                if (isFinishing() || isDestroyed()) return;
                updateEpisodeInPlace(download);

                mainHandler.postDelayed(() ->
                {
                    // Checked again because the activity may have finished during the 500 ms
                    // delay.
                    if (isFinishing() || isDestroyed()) return;
                    int currentSeasonId = getCurrentSelectedSeasonId();
                    // -1 means no chip is checked, for example when no seasons loaded, and then
                    // the reload is skipped.
                    if (currentSeasonId != -1) {
                        loadEpisodesForSeason(currentSeasonId);
                    }
                }, 500);
            }

        };

        // The listener is registered on the shared download manager's instance. The anonymous
        // class holds this activity, so onDestroy must remove it.
        DownloadManage.getInstance(this).getFetch().addListener(fetchListener);
    }

    /**
     * Returns the tag of the first checked chip, or -1 when the group is missing or no chip is
     * checked.
     */
    private int getCurrentSelectedSeasonId() {
        if (seasonChipGroup == null) return -1;

        for (int i = 0; i < seasonChipGroup.getChildCount(); i++) {
            View child = seasonChipGroup.getChildAt(i);
            if (child instanceof Chip) {
                Chip chip = (Chip) child;
                if (chip.isChecked()) {
                    return (int) child.getTag();
                }
            }
        }
        return -1;
    }

    /**
     * A file counts as missing when the file does not exist or has zero length. A null path is
     * replaced by "", which never names an existing file, so it also counts as missing. An episode
     * that is not completed or has a missing file sends the user to the series page instead of the
     * player.
     */
    private void openDownloadedEpisodeInPlayer(EpisodeWithDownload clickedEpisode) {

        boolean fileMissing = false;
        if (clickedEpisode.download != null) {
            String path = clickedEpisode.download.getFile() != null
                    ? clickedEpisode.download.getFile()
                    : "";
            File f = new File(path);
            if (!f.exists() || f.length() == 0) {
                fileMissing = true;
            }
        }

        if (clickedEpisode.download == null
                || !"completed".equalsIgnoreCase(clickedEpisode.download.getStatus())
                || fileMissing) {

            Toast.makeText(
                    this,
                    "هذه الحلقة تم حذفها من هاتفك. تم توجيهك لصفحة المسلسل لإعادة تحميلها.",
                    Toast.LENGTH_LONG
            ).show();

            MainActivity.openContentPage(seriesId, this);
            return; // لا تكمل الفتح للمشغل
        }

        // This second check only logs and shows a shorter message. By this point the first check
        // has already passed.
        File file = new File(clickedEpisode.download.getFile());

        if (!file.exists()) {
            Toast.makeText(this, "الملف غير موجود", Toast.LENGTH_SHORT).show();
            Log.d("DownloadsActivity", "Video file not found: " + file.getAbsolutePath());
            return;
        }

        try {

            // The authority, package name plus ".provider", must match a provider declared for the
            // app. getUriForFile throws IllegalArgumentException for files outside that provider's
            // paths, and the catch below handles it.
            Uri videoUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".provider",
                    file
            );

            Log.d("DownloadsActivity", "Opening video: " + videoUri);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(videoUri, "video/*");

            // This repository call is synchronous and runs on the UI thread. An unknown season
            // gives season number 0. For season 2, episode 5, the two %d slots are filled with 2
            // and 5 in that order.
            SeasonEntity season =
                    repository.getSeasonById(clickedEpisode.episode.getSeasonId());
            int seasonNumber =
                    season != null ? season.getSeasonNumber() : 0;

            String episodeTitle = String.format(
                    "%s - موسم %d الحلقة %d",
                    seriesName,
                    seasonNumber,
                    clickedEpisode.episode.getEpisodeNumber()
            );
            intent.putExtra("video_title", episodeTitle);
            intent.putExtra("video_type", "series");
            intent.putExtra("video_id", "null");
            intent.putExtra("episode_id",
                    String.valueOf(clickedEpisode.episode.getEpisodeId()));
            intent.putExtra("season_id", clickedEpisode.episode.getSeasonId());
            boolean hasActiveSub = SplashScreen.isUserSubscribed(this);
            intent.putExtra("hasActiveSubscription", hasActiveSub);
            String token = FirebaseAuthManager.getUserToken(this);
            intent.putExtra("userid", token);


            String url = prefs.getString("server_url", "");
            String key = prefs.getString("api_key", "");
            intent.putExtra("server_url", url);
            intent.putExtra("api_key", key);

            // The player gets a one-entry server list whose url is the content URI, and
            // server_position 0 selects that entry.
            JSONArray serversJson = new JSONArray();
            JSONObject server = new JSONObject();
            server.put("name", "normal");
            server.put("url", videoUri.toString());
            serversJson.put(server);
            intent.putExtra("servers_list", serversJson.toString());
            intent.putExtra("server_position", 0);

            // The explicit component targets only the configured player. The read-grant flag lets
            // that app open the content URI.
            intent.setComponent(new ComponentName(
                    playerPackage,
                    playerPackage + ".MainActivity"
            ));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Returns null when no installed activity matches the component, and then the download
            // prompt is shown instead.
            if (intent.resolveActivity(getPackageManager()) != null) {
                Log.d("DownloadsActivity", "Launching player activity");
                startActivity(intent);
            } else {
                Log.d("DownloadsActivity", "Player not found, showing dialog");
                showDownloadPlayerDialog(playerPackage);
            }

        } catch (Exception e) {
            Log.e("DownloadsActivity", "Error opening custom player for series", e);
            Toast.makeText(this, "لا يمكن فتح الملف", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts are delegated by series id. The rows then refresh through the download events
     * caught by fetchListener.
     */
    private void retryAllFailedInSeries() {
        DownloadManage.getInstance(this).restartFailedDownloads(seriesId);
        Toast.makeText(this, "جاري إعادة محاولة التحميلات الفاشلة...", Toast.LENGTH_SHORT).show();
    }

    /**
     * The positive button opens a web page through ACTION_VIEW. This dialog does not dismiss
     * itself on that path.
     */
    private void showPlayerMissingDialog() {

        new IOSDialog.Builder(this)
                .setTitle("المشغل غير مُثبت")
                .setMessage("لا يوجد تطبيق JPlayer على جهازك.\n\nيجب تنزيله لمتابعة مشاهدة الفيديو.")
                .setPositiveButton("تنزيل", (dialog, which) -> {

                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://player-download.example/")
                    ));

                })
                .setNegativeButton("إلغاء", (dialog, which) -> dialog.dismiss())
                .show();

    }

    /**
     * The positive button leads to the second prompt, and the catch opens the store listing for
     * packageName.
     */
    private void showDownloadPlayerDialog(String packageName) {
        new android.app.AlertDialog.Builder(this)
                .setTitle("المشغل غير موجود")
                .setMessage("يجب تنزيل مشغل الفيديو المخصص لمشاهدة المحتوى المحمل.")
                .setPositiveButton("تنزيل", (dialog, which) -> {
                    try {
                        showPlayerMissingDialog();
                    } catch (android.content.ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                })
                .setNegativeButton("إلغاء", null)
                .show();
    }

    /**
     * The null checks cover the early finish when seriesId was missing, where neither the listener
     * nor the animator was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fetchListener != null) {
            DownloadManage.getInstance(this).getFetch().removeListener(fetchListener);
        }
        if (gradientAnimator != null) gradientAnimator.cancel();
    }
}
