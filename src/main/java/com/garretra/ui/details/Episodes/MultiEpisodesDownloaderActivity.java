/*
 * Lets the user pick and reorder a series' episodes, then queues downloads for the selected ones
 * one at a time. A tap on the download button checks runtime permissions, may show an interstitial
 * ad, then hands the selection to a single background thread. For each episode that thread checks
 * whether a download is allowed (subscriber, guest daily counter in secure settings, or a
 * server-side check), picks a server, and either queues its URL directly or first extracts links
 * and queues the best-quality one. A per-episode CountDownLatch makes the thread wait for these
 * asynchronous callbacks, and all view changes are posted to the main thread.
 */
package com.garretra.ui.details.Episodes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.SplashScreen;
import com.garretra.adapters.BatchDownloadAdapter;
import com.garretra.extractor.LinkExtractor;
import com.garretra.extractor.callback.ExtractorListener;
import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.util.ServerUtils;
import com.garretra.managers.AdsManager;
import com.garretra.managers.DownloadManage;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.managers.SubscriptionManager;
import com.garretra.models.Episode;
import com.garretra.models.Server;
import com.garretra.response.VideoDetailResponse;
import com.garretra.ui.BaseActivity;
import com.garretra.ui.subscription.SubscriptionActivity;
import com.garretra.ui.tools.IOSDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MultiEpisodesDownloaderActivity extends BaseActivity implements BatchDownloadAdapter.OnStartDragListener {

    /**
     * Intent extra keys. Without EXTRA_EPISODES_LIST the screen finishes at once; the list and the
     * detail response are both read as Serializable extras.
     */
    public static final String EXTRA_EPISODES_LIST = "episodes_list";
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_SERIES_NAME = "series_name";
    public static final String EXTRA_VIDEO_DETAIL_RESPOND = "video_detail_response";

    /**
     * Secure-settings keys for the guest quota: the count of downloads and the date string that
     * count belongs to.
     */
    private static final String KEY_GUEST_COUNT = "guest_download_count";
    private static final String KEY_GUEST_DATE = "guest_download_date";

    /**
     * Holds -1 when the extra is absent; it is only passed on to the subscription download check.
     */
    private int video_id;
    private RecyclerView recyclerView;
    private BatchDownloadAdapter adapter;
    private View downloadBtn;
    private ProgressBar globalProgress;
    private TextView progressText;

    /**
     * A single thread, so the selected episodes are handled strictly in sequence; onDestroy shuts
     * it down.
     */
    private ExecutorService extractionExecutor;
    /**
     * Bound to the main looper; the worker thread and extractor callbacks route every view update
     * and toast through it.
     */
    private Handler mainHandler;
    private SubscriptionManager subscriptionManager;
    private SecureSettingsManager secureSettings;
    private LinkExtractor linkExtractor;

    private List<Episode> allEpisodes;
    private VideoDetailResponse contentResponse;

    /**
     * Blocks a second batch while one runs. It is set inside the ad action and cleared by the
     * worker thread once its loop ends.
     */
    private boolean isDownloading = false;

    private ItemTouchHelper itemTouchHelper;

    private static final int PERMISSION_REQUEST_CODE = 102;

    /**
     * Per-episode outcome of the allowance check; a true isLimitError tells the batch loop to stop
     * instead of skipping to the next episode.
     */
    private interface PermissionCallback {
        void onAllowed();

        void onDenied(String message, boolean isLimitError);
    }

    /**
     * Action to resume after the system permission dialog; it is cleared after every result for
     * this request code.
     */
    private Runnable pendingPermissionAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_episodes_downloader);

        video_id = getIntent().getIntExtra(EXTRA_VIDEO_ID, -1);

        secureSettings = SecureSettingsManager.getInstance(this);

        initViews();
        linkExtractor = LinkExtractor.getInstance(this);
        extractionExecutor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        subscriptionManager = new SubscriptionManager(this);

        if (getIntent().hasExtra(EXTRA_EPISODES_LIST)) {
            // Unchecked cast of the Serializable extra; a null list becomes an empty one so the
            // adapter always gets a list.
            allEpisodes = (List<Episode>) getIntent().getSerializableExtra(EXTRA_EPISODES_LIST);
            // May be null; startBatchExtraction then refuses to start, because each queued
            // download needs this response.
            contentResponse = (VideoDetailResponse) getIntent().getSerializableExtra(EXTRA_VIDEO_DETAIL_RESPOND);

            if (allEpisodes == null)
                allEpisodes = new java.util.ArrayList<>();
            setupRecyclerView();
        } else {
            // Without an episode list there is nothing to show, so the screen closes.
            finish();
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.serversRecyclerView);
        downloadBtn = findViewById(R.id.btn_download_season);
        globalProgress = findViewById(R.id.server_loading_progress);
        progressText = findViewById(R.id.progress_text);

        TextView title = findViewById(R.id.epetitle);
        title.setText("ترتيب واختيار الحلقات");
        findViewById(R.id.exitbtn).setOnClickListener(v -> finish());

        // This layout is shared with other screens, so its paging buttons and error view are
        // hidden here.
        findViewById(R.id.next_button).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_button).setVisibility(View.INVISIBLE);
        findViewById(R.id.error_layout).setVisibility(View.GONE);

        // Looks for the button's label view and sets its text; any failure is ignored so a button
        // without that child still works.
        try {
            View btnIncluded = downloadBtn.findViewById(R.id.btn_download_season);
            if (btnIncluded != null) {
                TextView btnTitle = btnIncluded.findViewById(R.id.btn_download_season_text);
                if (btnTitle != null)
                    btnTitle.setText("بدء التحميل");
            }
        } catch (Exception ignored) {
        }

        downloadBtn.setOnClickListener(v -> checkPermissionsAndStart());
    }

    private void setupRecyclerView() {
        adapter = new BatchDownloadAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to 20 off-screen rows bound, which reduces rebinding while rows are dragged.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setAdapter(adapter);

        // Long-press drag and swipe are both off, so a drag starts only through onStartDrag, which
        // the adapter calls from a row's handle.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false; // التحكم اليدوي عبر الـ Handle فقط
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Vertical drag only; zero swipe flags match isItemViewSwipeEnabled returning
                // false.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Moves the item in the adapter each time the dragged row passes another, so the
                // adapter's order follows the drag.
                adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Data is set after the touch helper is attached, so every bound row can already be
        // dragged.
        adapter.setData(allEpisodes);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Entry point for reordering, called by the adapter when a row's handle is touched.
        itemTouchHelper.startDrag(viewHolder);
    }

    private void checkPermissionsAndStart() {
        // Collects only the missing permissions: notifications on API 33 and up, external storage
        // writes below API 29. With none missing the batch starts at once.
        java.util.List<String> needed = new java.util.ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                needed.add(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                needed.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (!needed.isEmpty()) {
            // Stored so the batch starts only after the grant arrives in
            // onRequestPermissionsResult.
            pendingPermissionAction = this::startBatchExtraction;
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        } else {
            startBatchExtraction();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Starts true, so an empty grantResults array also counts as granted and runs the
            // pending action.
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted && pendingPermissionAction != null) {
                pendingPermissionAction.run();
            } else if (!allGranted) {
                Toast.makeText(this, "يجب منح الصلاحيات للاستمرار", Toast.LENGTH_SHORT).show();
            }
            // Cleared in every case so a later result cannot rerun an old action.
            pendingPermissionAction = null;
        }
    }

    private void startBatchExtraction() {
        // The selection is read when the button is tapped, before any ad is shown.
        List<Episode> selected = adapter.getSelectedEpisodes();
        if (selected.isEmpty()) {
            Toast.makeText(this, "اختر حلقة واحدة على الأقل", Toast.LENGTH_SHORT).show();
            return;
        }

        if (contentResponse == null) {
            Toast.makeText(this, "بيانات المسلسل غير متوفرة", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isDownloading)
            return;

        // The batch starts inside the ad action, so isDownloading becomes true only after any
        // interstitial has finished.
        executeWithAdCheck("ad_enable_download", () -> {
            isDownloading = true;
            processBatch(selected);
        });
    }

    /**
     * Synchronized, like incrementGuestDownloadCount. The day key comes from a default-locale date
     * format. On a new day the count is reset to zero and true is returned. Otherwise the count is
     * compared with daily_download_limit, which defaults to 40. Example: stored date yesterday
     * with count 40 gives a reset and true; same day with count 39 gives true; same day with count
     * 40 gives false.
     */
    private synchronized boolean canGuestDownload() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String lastDate = secureSettings.getString(KEY_GUEST_DATE, "");
        int count = secureSettings.getInt(KEY_GUEST_COUNT, 0);
        int limit = secureSettings.getInt("daily_download_limit", 40);
        if (!today.equals(lastDate)) {
            secureSettings.putString(KEY_GUEST_DATE, today);
            secureSettings.putInt(KEY_GUEST_COUNT, 0);
            return true;
        }
        return count < limit;
    }

    /**
     * Always called right after canGuestDownload returns true, so each allowed guest episode uses
     * one slot before its link is resolved.
     */
    private synchronized void incrementGuestDownloadCount() {
        int count = secureSettings.getInt(KEY_GUEST_COUNT, 0);
        secureSettings.putInt(KEY_GUEST_COUNT, count + 1);
    }

    private void processBatch(List<Episode> episodes) {
        // The progress views are shown through the handler, because processBatch may be called
        // from the ad callback.
        mainHandler.post(() -> {
            globalProgress.setVisibility(View.VISIBLE);
            if (progressText != null) {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("جاري تهيئة معالجة الحلقات المحددة...");
            }
        });

        extractionExecutor.execute(() -> {
            // Subscription and guest status are read once per batch on the worker thread; they do
            // not change mid-batch.
            boolean isVip = SplashScreen.isUserSubscribed(this);
            String token = secureSettings.getString("server_token", null);
            // An empty token also counts as guest here, as in showLimitDialog.
            boolean isGuestMode = (token == null || token.isEmpty());

            int totalCount = episodes.size();
            // Atomic types, because extractor and main-thread callbacks write these while the
            // worker loop reads them.
            java.util.concurrent.atomic.AtomicBoolean stopBatch = new java.util.concurrent.atomic.AtomicBoolean(false);
            java.util.concurrent.atomic.AtomicInteger queuedCount = new java.util.concurrent.atomic.AtomicInteger();

            // Only a limit denial or an interrupt sets stopBatch. Connection errors and episodes
            // without a usable server do not stop the batch, so the loop goes on to the next one.
            for (int i = 0; i < episodes.size() && !stopBatch.get(); i++) {
                Episode ep = episodes.get(i);
                final int currentIdx = i + 1;
                // A fresh latch for each episode. Every callback path below counts it down once:
                // direct queue, extraction success, empty result, extraction error, no usable
                // server, and denial.
                CountDownLatch latch = new CountDownLatch(1);

                checkEpisodePermission(ep, isVip, isGuestMode, currentIdx, totalCount, new PermissionCallback() {
                    @Override
                    public void onAllowed() {
                        // May return null, or a server with no URL; both fall to the else branch,
                        // which releases the latch without queuing.
                        Server best = findBestServer(ep);
                        if (best != null && best.getUrl() != null) {
                            final String url = best.getUrl();

                            if (url != null) {
                                // Label and type are lowercased, with null treated as empty, so
                                // the checks below ignore case.
                                String label = best.getLabel() != null ? best.getLabel().toLowerCase() : "";
                                String type = best.getType() != null ? best.getType().toLowerCase() : "";

                                // These servers are queued as is, without extraction or headers: a
                                // specific host in the URL, a "backup" or "direct" label or type,
                                // or a server ServerUtils does not support.
                                if (url.contains("worldnow.top") || type.contains("backup")
                                        || type.contains("direct")
                                        || label.contains("backup")
                                        || label.contains("direct")
                                        || !ServerUtils.isSupported(best)) {

                                    // The latch is released on the main thread after the download
                                    // is handed over, so the worker waits until queuing is done.
                                    mainHandler.post(() -> {
                                        startInternalDownload(url, ep, null);
                                        queuedCount.incrementAndGet();
                                        if (progressText != null) {
                                            progressText.setText(String.format(Locale.getDefault(),
                                                    "تمت إضافة الحلقة %d من %d مباشرة للتحميل", currentIdx, totalCount));
                                        }
                                        latch.countDown();
                                    });
                                    // Returns from onAllowed so the extraction below is skipped
                                    // for a direct server.
                                    return;
                                }
                            }

                            // The extractor takes a list of URLs, so the single URL is wrapped,
                            // and result.get(0) holds its links.
                            List<String> urlList = new java.util.ArrayList<>();
                            urlList.add(url);
                            linkExtractor.extractLinksFromMultiple(urlList, new ExtractorListener<List<List<ExtractorLink>>>() {
                                @Override
                                public void onSuccess(List<List<ExtractorLink>> result) {
                                    // A null or empty result releases the latch without queuing,
                                    // so the episode counts as not added in the final toast.
                                    if (result != null && !result.isEmpty() && !result.get(0).isEmpty()) {
                                        List<ExtractorLink> links = result.get(0);
                                        ExtractorLink bestLink = getBestQualityLink(links);
                                        mainHandler.post(() -> {
                                            startInternalDownload(bestLink.getUrl(), ep, bestLink);
                                            queuedCount.incrementAndGet();
                                            if (progressText != null) {
                                                progressText.setText(String.format(Locale.getDefault(),
                                                        "تم استخراج وإضافة الحلقة %d من %d بنجاح", currentIdx,
                                                        totalCount));
                                            }
                                        });
                                    }
                                    // Released at once, while the queuing it posted runs later on
                                    // the main thread.
                                    latch.countDown();
                                }

                                @Override
                                public void onLoading() {
                                }

                                @Override
                                public void onError(String message) {
                                    mainHandler.post(() -> {
                                        if (progressText != null) {
                                            progressText.setText(String.format(Locale.getDefault(),
                                                    "فشل استخراج روابط الحلقة %d: %s", currentIdx, message));
                                        }
                                    });
                                    latch.countDown();
                                }
                            });
                        } else {
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onDenied(String message, boolean isLimitReached) {
                        // Only a limit denial stops the batch; a connection error (isLimitReached
                        // false) just skips this episode.
                        if (isLimitReached)
                            stopBatch.set(true);
                        latch.countDown();
                    }
                });

                // Wait for the current episode to finish (or time out), then pause before the next one
                try {
                    // The return value is ignored, so a timed-out episode is simply skipped and
                    // its extraction may still finish and queue a download later. An interrupt
                    // (the screen was destroyed) stops the batch.
                    latch.await(20, TimeUnit.SECONDS);
                    // Pauses 1.2 seconds between episodes, whatever the outcome of the current
                    // one.
                    Thread.sleep(1200);
                } catch (Exception e) {
                    Log.e("Batch", "Latch or sleep interrupted", e);
                    stopBatch.set(true);
                }
            }

            // Cleared on the worker thread once the loop ends, whether it finished, hit a limit or
            // was interrupted.
            isDownloading = false;
            mainHandler.post(() -> {
                globalProgress.setVisibility(View.GONE);
                if (progressText != null)
                    progressText.setVisibility(View.GONE);
                // No toast when a limit or the screen's end stopped the batch. When some episodes
                // failed or were skipped, the toast tells how many were added.
                if (!stopBatch.get()) {
                    // queuedCount is compared with the number selected. Example: 5 selected and 3
                    // queued gives the "3 of 5" message; 5 of 5 gives the all-added message.
                    Toast.makeText(this, queuedCount.get() == totalCount ? "تمت إضافة كافة الحلقات بنجاح إلى قائمة التحميل"
                            : String.format(Locale.getDefault(), "تمت إضافة %d من %d حلقات إلى قائمة التحميل", queuedCount.get(), totalCount),
                            Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Runs on the worker thread. The subscriber and guest branches call back at once on that
     * thread; the logged-in branch calls back from the SubscriptionManager listener. The progress
     * text is updated first through the handler.
     */
    private void checkEpisodePermission(Episode ep, boolean isVip, boolean isGuestMode, int currentIdx, int totalCount,
                                        PermissionCallback callback) {
        mainHandler.post(() -> {
            if (progressText != null) {
                progressText.setText(String.format(Locale.getDefault(), "جاري فحص الحلقة %d من %d...", currentIdx,
                        totalCount));
            }
        });

        // Subscribers are neither counted nor checked.
        if (isVip) {
            callback.onAllowed();
        } else if (isGuestMode) {
            // Guests use the local daily counter; each allowed episode uses one slot.
            if (canGuestDownload()) {
                incrementGuestDownloadCount();
                callback.onAllowed();
            } else {
                // The dialog is shown on the main thread, and the denial is marked as a limit so
                // the batch stops.
                mainHandler.post(this::showLimitDialog);
                callback.onDenied("Guest limit reached", true);
            }
        } else {
            // Server-side check that is passed both the episode id and the series' video id; the
            // listener decides whether this episode is allowed.
            subscriptionManager.checkAndLogDownload(ep.getId(), video_id,
                    new SubscriptionManager.OnDownloadCheckListener() {
                        @Override
                        public void onAllowed(int remainingSlots) {
                            callback.onAllowed();
                        }

                        @Override
                        public void onDenied(String message) {
                            mainHandler.post(() -> {
                                Toast.makeText(MultiEpisodesDownloaderActivity.this, message, Toast.LENGTH_LONG).show();
                                showLimitDialog();
                            });
                            callback.onDenied(message, true);
                        }

                        // An expired token falls back to the same guest quota that guest mode
                        // uses.
                        @Override
                        public void onTokenExpired() {
                            if (canGuestDownload()) {
                                incrementGuestDownloadCount();
                                callback.onAllowed();
                            } else {
                                mainHandler.post(() -> showLimitDialog());
                                callback.onDenied("Guest limit reached", true);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // Marked as not a limit error, so the loop moves on to the next
                            // episode.
                            callback.onDenied("Connection Error: " + message, false);
                        }
                    });
        }
    }

    /**
     * The action runs right away for subscribers or when the ad key is off; otherwise it runs
     * after the interstitial (or at once when no ad is ready).
     */
    private void executeWithAdCheck(String adKey, Runnable action) {
        // The ad key defaults to false, so no interstitial is shown unless the setting turns it
        // on.
        boolean isVip = SplashScreen.isUserSubscribed(this);
        boolean adsEnabled = secureSettings.getBoolean(adKey, false);
        if (!isVip && adsEnabled) {
            AdsManager.getInstance().showInterstitial(this, action);
        } else {
            action.run();
        }
    }

    /**
     * Subscribers get the first server labeled backup, direct or vip, then the first mp4 type,
     * then the first server. Others skip those labels and take the first server ServerUtils
     * supports or of mp4 type. Failing that, they take the first server without backup or direct
     * in its label, which can be a vip one. Example for a non-subscriber: servers labeled "Direct"
     * and "Stream", where "Stream" is unsupported and not mp4, so the second loop returns
     * "Stream". Null only when the list is empty or no server passes.
     */
    private Server findBestServer(Episode ep) {
        if (ep.getServers() == null || ep.getServers().isEmpty())
            return null;

        boolean isVip = SplashScreen.isUserSubscribed(this);

        if (isVip) {
            for (Server s : ep.getServers()) {
                // A missing label or type counts as empty, as in processBatch.
                String lbl = s.getLabel() != null ? s.getLabel().toLowerCase() : "";
                if (lbl.contains("backup") || lbl.contains("direct") || lbl.contains("vip"))
                    return s;
            }
            for (Server s : ep.getServers()) {
                if ("mp4".equalsIgnoreCase(s.getType()))
                    return s;
            }
            return ep.getServers().get(0);
        } else {
            for (Server s : ep.getServers()) {
                String lbl = s.getLabel() != null ? s.getLabel().toLowerCase() : "";
                if (lbl.contains("backup") || lbl.contains("direct") || lbl.contains("vip"))
                    continue;
                if (ServerUtils.isSupported(s) || "mp4".equalsIgnoreCase(s.getType()))
                    return s;
            }
            for (Server s : ep.getServers()) {
                String lbl = s.getLabel() != null ? s.getLabel().toLowerCase() : "";
                if (!lbl.contains("backup") && !lbl.contains("direct"))
                    return s;
            }
        }
        return null;
    }

    /**
     * Headers come only from an extracted link; direct-path servers pass null. Exceptions are only
     * logged, and the caller still counts the episode as queued.
     */
    private void startInternalDownload(String url, Episode ep, com.garretra.extractor.model.ExtractorLink linkData) {
        try {
            java.util.Map<String, String> headersMap = (linkData != null) ? linkData.getHeaders() : null;
            DownloadManage.getInstance(this).startSeriesEpisodeDownload(
                    url,
                    headersMap,
                    contentResponse,
                    ep);
        } catch (Exception e) {
            Log.e("BatchDownloader", "Manager failed to queue download", e);
        }
    }

    /**
     * Sorts the extractor's list in place, highest score first; Collections.sort is stable, so
     * ties keep their order. Example: qualities "480p", "1080p", "auto" score 2, 4 and 0, so
     * "1080p" is returned. The caller makes sure the list is not empty.
     */
    private ExtractorLink getBestQualityLink(List<ExtractorLink> links) {
        Collections.sort(links, (l1, l2) -> getQualityScore(l2.getQuality()) - getQualityScore(l1.getQuality()));
        return links.get(0);
    }

    /**
     * Substring match, so "1080p" and "HD 1080" both score 4; null or unrecognized labels score 0
     * and sort last.
     */
    private int getQualityScore(String q) {
        if (q == null)
            return 0;
        if (q.contains("1080"))
            return 4;
        if (q.contains("720"))
            return 3;
        if (q.contains("480"))
            return 2;
        if (q.contains("360"))
            return 1;
        return 0;
    }

    private void showLimitDialog() {
        // The message is chosen by the same empty-or-null token rule that processBatch uses for
        // guest mode.
        String token = secureSettings.getString("server_token", null);
        boolean isGuest = (token == null || token.isEmpty());
        String message = isGuest
                ? "لقد تجاوزت الحد اليومي للتحميل المسموح به للزوار. يرجى تسجيل الدخول أو الاشتراك."
                : "وصلت للحد اليومي للتحميل الخاص باشتراكك.";
        new IOSDialog.Builder(this)
                .setTitle("تنبيه")
                .setMessage(message)
                .setPositiveButton("ترقية / تسجيل دخول", (d, w) -> {
                    // The positive button opens the subscription screen, then closes the dialog.
                    startActivity(new Intent(this, SubscriptionActivity.class));
                    d.dismiss();
                })
                .setNegativeButton("إغلاق", (d, w) -> d.dismiss())
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts the running batch, which then stops before its next episode
        // instead of outliving the activity.
        if (extractionExecutor != null)
            extractionExecutor.shutdownNow();
    }
}
