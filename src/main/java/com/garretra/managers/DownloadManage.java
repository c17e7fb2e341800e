/*
 * Manages video downloads as a process-wide singleton that wraps a Fetch download queue backed by
 * an OkHttp client. Callers pass in a URL with a video and an optional episode. Each item is
 * handled in turn on one background thread: it is skipped if already on disk, otherwise it becomes
 * a Fetch request with a fixed file path and is recorded as a DownloadEntity row through
 * MediaRepository once Fetch accepts it. A listener copies each Fetch state change into that row
 * and into a per-download notification, starts the foreground service when work begins, and stops
 * it once nothing is downloading or queued. Throttle, Wi-Fi-only and storage settings are read
 * from SharedPreferences each time they are used; the concurrency limit is applied to Fetch when
 * it is configured or set.
 */
package com.garretra.managers;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.db.Entity.DownloadEntity;
import com.garretra.db.Entity.EpisodeEntity;
import com.garretra.db.Entity.SeasonEntity;
import com.garretra.db.Entity.VideoEntity;
import com.garretra.models.Episode;
import com.garretra.models.Server;
import com.garretra.repository.MediaRepository;
import com.garretra.response.VideoDetailResponse;
import com.garretra.ui.tools.Utils;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManage {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile DownloadManage instance;
    private static final String TAG = "DownloadManage";
    private static final String PREFS_NAME = "download_settings";
    private static final String KEY_CONCURRENT_LIMIT = "concurrent_limit";
    private static final String KEY_BATCH_THROTTLE_MS = "batch_throttle_ms";
    private static final String KEY_WIFI_ONLY = "wifi_only";
    private static final String KEY_STORAGE_LOCATION = "storage_location";

    // Storage location constants
    public static final int LOCATION_INTERNAL = 0;
    /**
     * Stored under KEY_STORAGE_LOCATION; getDownloadDirectory treats any value other than this one
     * as internal storage.
     */
    public static final int LOCATION_SD_CARD = 1;

    /**
     * Clamped to the range 1..MAX_CONCURRENT_LIMIT both when read in configureFetch and when set
     * through setConcurrentDownloads.
     */
    private static final int DEFAULT_CONCURRENT_LIMIT = 2;
    private static final int MAX_CONCURRENT_LIMIT = 3;
    /**
     * Pause between batch items; setBatchThrottleMs enforces a floor of 100 ms but no ceiling.
     */
    private static final int DEFAULT_BATCH_THROTTLE_MS = 800;
    /**
     * Applied twice: as Fetch's global auto-retry count and again on each request.
     */
    private static final int AUTO_RETRY_ATTEMPTS = 3;

    private final Context context;
    private final NotificationManagerCompat nmc;
    private final MediaRepository repository;
    private final SharedPreferences settingsPrefs;
    /**
     * One thread, so batch loops, row updates, cleanups and entity inserts run in the order they
     * were submitted and never overlap.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned only by configureFetch, which closes any previous instance first.
     */
    private Fetch fetch;

    /**
     * Order matters: settingsPrefs must be set before configureFetch reads the concurrency limit,
     * and the channel must exist before any notification is posted.
     */
    private DownloadManage(Context context) {
        // The application context is kept so the singleton does not hold an Activity alive.
        this.context = context.getApplicationContext();
        this.nmc = NotificationManagerCompat.from(this.context);
        this.repository = new MediaRepository(this.context);
        this.settingsPrefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        createNotificationChannel();
        configureFetch();
    }

    /**
     * The first caller's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static DownloadManage getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManage.class) {
                if (instance == null) instance = new DownloadManage(context);
            }
        }
        return instance;
    }

    private OkHttpClient getOkHttpClient() {
        try {
            Dispatcher dispatcher = new Dispatcher();
            // At most 10 calls run at once across all hosts and at most 4 to any one host.
            dispatcher.setMaxRequests(10);
            dispatcher.setMaxRequestsPerHost(4);

            // Up to 5 idle connections are kept for reuse for 3 minutes.
            ConnectionPool connectionPool = new ConnectionPool(5, 3, TimeUnit.MINUTES);

            return new OkHttpClient.Builder()
                    .dispatcher(dispatcher)
                    .connectionPool(connectionPool)
                    .addInterceptor(new Interceptor() {
                        // Retries a call that got 429, 503 or 502 up to 4 more times, waiting 3,
                        // 6, 9 and then 12 seconds, which is 30 seconds in all. Whatever the last
                        // response is, it is returned, even if it is still one of those codes. The
                        // sleep blocks the OkHttp thread that runs the call.
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Response response = chain.proceed(request);

                            // معالجة تلقائية للإعادة المحاولة
                            int tryCount = 0;
                            while ((response.code() == 429 || response.code() == HttpURLConnection.HTTP_UNAVAILABLE || response.code() == HttpURLConnection.HTTP_BAD_GATEWAY) && tryCount < 4) {
                                tryCount++;
                                // Each rejected response is closed before the next attempt so its
                                // connection is released.
                                response.close();
                                long waitTime = 3000L * tryCount;
                                try {
                                    Thread.sleep(waitTime);
                                } catch (InterruptedException e) {
                                    // Restores the interrupt flag and ends the call with an
                                    // exception, since the last response has already been closed.
                                    Thread.currentThread().interrupt();
                                    throw new InterruptedIOException("Retry wait interrupted");
                                }
                                response = chain.proceed(request);
                            }
                            return response;
                        }
                    })
                    .connectTimeout(45, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.MINUTES)
                    .writeTimeout(90, TimeUnit.MINUTES)
                    .retryOnConnectionFailure(true)
                    .build();
        } catch (Exception e) {
            // Any failure while building the client is rethrown unchecked and so escapes the
            // constructor.
            throw new RuntimeException(e);
        }
    }

    /**
     * A stored limit of 5 becomes 3, and 0 or a negative value becomes 1.
     */
    private void configureFetch() {
        int concurrentLimit = settingsPrefs.getInt(KEY_CONCURRENT_LIMIT, DEFAULT_CONCURRENT_LIMIT);
        if (concurrentLimit > MAX_CONCURRENT_LIMIT) concurrentLimit = MAX_CONCURRENT_LIMIT;
        if (concurrentLimit < 1) concurrentLimit = 1;

        // إعداد Downloader بدون حدود سرعة
        OkHttpClient okHttpClient = getOkHttpClient();

        // إعداد configuration لـ Fetch مع تحسينات
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(context)
                .setDownloadConcurrentLimit(concurrentLimit)
                .setHttpDownloader(new OkHttpDownloader(okHttpClient))
                .setNamespace("LibGlobalFetchLib")
                .enableAutoStart(true)
                .enableRetryOnNetworkGain(true)
                .setAutoRetryMaxAttempts(AUTO_RETRY_ATTEMPTS)
                .build();

        // Closes an open previous instance before a new one is taken for the same namespace.
        if (fetch != null && !fetch.isClosed()) fetch.close();
        fetch = Fetch.Impl.getInstance(fetchConfiguration);
        // fetchListener is a field initializer, so it already holds a value when the constructor
        // calls this, even though it is declared further down.
        fetch.addListener(fetchListener);
    }

    /**
     * One download request. video must be set; episode stays null for a movie. headers may be null
     * or empty.
     */
    public static class BatchDownloadItem {
        public String url;
        public Map<String, String> headers;
        public VideoEntity video;
        public EpisodeEntity episode;
    }

    /**
     * Always invoked on the main thread. enqueued counts both newly queued items and items skipped
     * because they already exist.
     */
    public interface BatchProgressCallback {
        void onProgress(int enqueued, int total, int failed, String currentFile);
    }

    /**
     * Returns at once on an empty list without starting the service. The loop runs on
     * backgroundExecutor, while Fetch's enqueue callbacks may arrive later, so the counters are
     * atomics shared across those lambdas.
     */
    public void addBatchDownloads(List<BatchDownloadItem> items, BatchProgressCallback callback) {
        if (items.isEmpty()) return;
        startForegroundServiceIfNeeded();

        // Read once per batch, so a change takes effect from the next batch.
        int throttleMs = settingsPrefs.getInt(KEY_BATCH_THROTTLE_MS, DEFAULT_BATCH_THROTTLE_MS);
        AtomicInteger enqueued = new AtomicInteger(0);
        AtomicInteger failed = new AtomicInteger(0);

        backgroundExecutor.execute(() -> {
            for (int i = 0; i < items.size(); i++) {
                BatchDownloadItem item = items.get(i);
                int total = items.size();

                // The pause comes only between items. For example, 5 items at 800 ms give 4
                // pauses, or 3.2 s in all. An interrupt stops the remaining items.
                if (i > 0) {
                    try { Thread.sleep(throttleMs); } catch (InterruptedException e) {
                        Thread.currentThread().interrupt(); break;
                    }
                }

                // The episode id is passed only for series items. A movie looks up its row by
                // video id with a null episode id. A row whose file is gone from disk, or whose
                // download failed, counts as not existing, so the item is downloaded again.
                boolean exists = checkExistingDownloadSync(item.video.getVideoId(), item.episode != null ? item.episode.getEpisodeId() : null);
                // An existing download counts toward enqueued, so the totals still add up to the
                // item count.
                if (exists) {
                    enqueued.incrementAndGet();
                    if (callback != null) {
                        mainHandler.post(() -> callback.onProgress(enqueued.get(), total, failed.get(), "Already exists: " + getDisplayName(item)));
                    }
                    continue;
                }

                File file = generateUniqueFile(item.video, item.episode);
                // A null directory counts the item as failed, with no progress callback and no
                // toast.
                if (file == null) { failed.incrementAndGet(); continue; }

                // Sanitize URL
                String safeUrl = sanitizeUrl(item.url);
                com.tonyodev.fetch2.Request req = new com.tonyodev.fetch2.Request(safeUrl, file.getAbsolutePath());

                req.setPriority(Priority.NORMAL);
                // Read for each item, so changing the setting mid-batch affects only later items.
                req.setNetworkType(isWifiOnlyMode() ? NetworkType.WIFI_ONLY : NetworkType.ALL);

                // The tag is the episode id for a series item and the video id for a movie;
                // isDownloadEnqueued looks downloads up by this tag.
                String tag = String.valueOf(item.episode != null ? item.episode.getEpisodeId() : item.video.getVideoId());
                req.setTag(tag);
                req.setAutoRetryMaxAttempts(AUTO_RETRY_ATTEMPTS);

                if (item.headers != null && !item.headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : item.headers.entrySet()) {
                        req.addHeader(entry.getKey(), entry.getValue());
                    }
                }

                // The row is written only after Fetch accepts the request, with QUEUED and 0
                // progress as its first state. update later overwrites that state from the
                // listener.
                fetch.enqueue(req, result -> {
                    DownloadEntity entity = new DownloadEntity();
                    entity.setDownloadId(result.getId());
                    entity.setUrl(result.getUrl());
                    entity.setFile(result.getFile());
                    entity.setStatus(Status.QUEUED.name());
                    entity.setProgress(0);
                    entity.setVideoId(item.video.getVideoId());
                    if (item.episode != null) entity.setEpisodeId(item.episode.getEpisodeId());
                    repository.saveDownload(entity);
                    enqueued.incrementAndGet();
                    if (callback != null) {
                        mainHandler.post(() -> callback.onProgress(enqueued.get(), total, failed.get(), "Queued: " + getDisplayName(item)));
                    }
                    // The summary toast is posted only from this success path, once enqueued plus
                    // failed reaches total. For example, with 3 items of which 1 already exists,
                    // the second successful enqueue brings the count to 3 and posts the toast.
                    if (enqueued.get() + failed.get() >= total) {
                        postToast("تمت إضافة " + enqueued.get() + " من " + total + " إلى قائمة التحميل");
                    }
                }, error -> {
                    // Fetch rejected the request, so no row is written for it.
                    failed.incrementAndGet();
                    Log.e(TAG, "Batch enqueue failed: " + error.getValue());
                    if (callback != null) {
                        mainHandler.post(() -> callback.onProgress(enqueued.get(), total, failed.get(), "Failed: " + getDisplayName(item)));
                    }
                });
            }
        });
    }

    /**
     * Retries only those failed Fetch downloads whose stored row has a video id equal to seriesId.
     * Failed downloads with no row are skipped. Once the failed list is non-empty, the toast is
     * shown even when none of them matched.
     */
    public void restartFailedDownloads(int seriesId) {
        fetch.getDownloadsWithStatus(Status.FAILED, downloads -> {
            if (downloads == null || downloads.isEmpty()) return;
            int retried = 0;
            for (Download d : downloads) {
                DownloadEntity entity = repository.getDownloadById(d.getId());
                if (entity != null && entity.getVideoId() == seriesId) {
                    fetch.retry(d.getId());
                    retried++;
                }
            }
            postToast("تمت إعادة محاولة " + retried + " تحميل فاشل");
        });
    }

    /**
     * Retries every failed download Fetch knows of, whether or not it has a row.
     */
    public void restartAllFailedDownloads() {
        fetch.getDownloadsWithStatus(Status.FAILED, downloads -> {
            if (downloads == null || downloads.isEmpty()) {
                postToast("لا توجد تحميلات فاشلة لإعادة المحاولة");
                return;
            }
            for (Download d : downloads) fetch.retry(d.getId());
            postToast("جاري إعادة محاولة " + downloads.size() + " تحميل...");
        });
    }

    public void pauseAllDownloads() { fetch.pauseAll(); }
    /**
     * Resuming can restart transfers, so the foreground service is requested again.
     */
    public void resumeAllDownloads() { fetch.resumeAll(); startForegroundServiceIfNeeded(); }

    /**
     * Counts downloading and queued downloads, and reports 0 when Fetch returns null.
     */
    public void getActiveDownloadCount(Callback<Integer> callback) {
        fetch.getDownloadsWithStatus(Arrays.asList(Status.DOWNLOADING, Status.QUEUED), list ->
                callback.onResult(list != null ? list.size() : 0)
        );
    }

    public interface Callback<T> { void onResult(T result); }

    /**
     * Runs a single item through the batch path with no callback, so only the summary toast
     * reports the result.
     */
    public void addDownload(String url, Map<String, String> headers, VideoEntity video, SeasonEntity season, EpisodeEntity episode) {
        List<BatchDownloadItem> items = new ArrayList<>();
        BatchDownloadItem item = new BatchDownloadItem();
        item.url = url;
        item.headers = headers;
        item.video = video;
        item.episode = episode;
        items.add(item);
        addBatchDownloads(items, null);
    }

    /**
     * Blocking query; it is called only from the batch loop on backgroundExecutor. It returns true
     * only if a row exists, is not FAILED, and its file path exists. A FAILED row is deleted as a
     * side effect, and a row with any other status whose file is missing gives false and is kept.
     */
    private boolean checkExistingDownloadSync(int videoId, Integer episodeId) {
        DownloadEntity existing = repository.getDownloadForVideoSync(videoId, episodeId);
        // A failed download is downloaded again; its row gives way to the new one.
        if (existing != null && Status.FAILED.name().equals(existing.getStatus())) {
            repository.deleteDownload(existing);
            return false;
        }
        return existing != null && new File(existing.getFile()).exists();
    }

    private String getDisplayName(BatchDownloadItem item) {
        if (item.episode != null) {
            return item.video.getVideoName() + " - EP" + item.episode.getEpisodeNumber();
        }
        return item.video.getVideoName();
    }

    /**
     * Null downloads are ignored. The row update and the notification both run on
     * backgroundExecutor, so the repository lookups in getDisplayNameForDownload stay off the
     * caller's thread. If no row exists yet for the id, only the notification is refreshed.
     */
    private void update(Download download) {
        if (download == null) return;
        backgroundExecutor.execute(() -> {
            DownloadEntity entity = repository.getDownloadById(download.getId());
            if (entity != null) {
                entity.setProgress(download.getProgress());
                entity.setStatus(download.getStatus().name());
                entity.setDownloadedBytes(download.getDownloaded());
                entity.setTotalBytes(download.getTotal());
                repository.saveDownload(entity);
            }
            updateNotification(download);
        });
    }

    /**
     * Returns silently on API 33 and above when notification permission is missing. The Fetch
     * download id is the notification id, so each download keeps one notification that is replaced
     * on every update.
     */
    private void updateNotification(Download download) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("open_fragment", "downloads");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every download notification shares one
        // PendingIntent, and each opens the downloads screen.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String name = getDisplayNameForDownload(download);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "garretra_CHANNEL")
                .setSmallIcon(R.drawable.download)
                .setContentTitle(Utils.limitString(name, 35))
                .setContentIntent(pending)
                .setOnlyAlertOnce(true);

        // DOWNLOADING and QUEUED are ongoing; COMPLETED and FAILED can be swiped away and clear
        // themselves on tap. Any other status removes the notification.
        switch (download.getStatus()) {
            case DOWNLOADING:
                String speed = Utils.speedCal(download.getDownloadedBytesPerSecond());
                String eta = formatEta(download.getEtaInMilliSeconds());
                builder.setContentText(download.getProgress() + "% • " + speed + " • " + eta)
                        .setProgress(100, download.getProgress(), false)
                        .setOngoing(true);
                break;
            case QUEUED:
                // Indeterminate bar while waiting.
                builder.setContentText("في الانتظار...").setProgress(100, 0, true).setOngoing(true);
                break;
            case COMPLETED:
                builder.setContentText("✓ تم التحميل بنجاح").setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
                break;
            case PAUSED:
                builder.setContentText("⏸ متوقف مؤقتاً").setProgress(100, download.getProgress(), false).setOngoing(false);
                break;
            case FAILED:
                builder.setContentText("✗ فشل. اضغط لإعادة المحاولة").setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
                break;
            default:
                nmc.cancel(download.getId());
                return;
        }
        nmc.notify(download.getId(), builder.build());
    }

    /**
     * Zero or negative shows a calculating text. Otherwise integer division truncates: 45000 ms
     * gives 45 seconds, 150000 ms gives 2 minutes, and 3900000 ms is 65 minutes, which shows as 1
     * hour 5 minutes.
     */
    private String formatEta(long etaMs) {
        if (etaMs <= 0) return "جاري الحساب...";
        long sec = etaMs / 1000;
        if (sec < 60) return sec + "ث";
        long min = sec / 60;
        if (min < 60) return min + "د";
        return (min / 60) + "س " + (min % 60) + "د";
    }

    /**
     * Called on every batch, resume and start. Any exception is logged and swallowed, so downloads
     * still proceed without the service.
     */
    private void startForegroundServiceIfNeeded() {
        try {
            Intent serviceIntent = new Intent(context, DownloadForegroundService.class);
            context.startForegroundService(serviceIntent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to start foreground service", e);
        }
    }

    /**
     * The service stops only when Fetch reports no downloading or queued work; paused downloads do
     * not keep it running.
     */
    private void stopForegroundServiceIfNeeded() {
        fetch.getDownloadsWithStatus(Arrays.asList(Status.DOWNLOADING, Status.QUEUED), list -> {
            if (list == null || list.isEmpty()) {
                try {
                    Intent serviceIntent = new Intent(context, DownloadForegroundService.class);
                    context.stopService(serviceIntent);
                } catch (Exception e) { e.printStackTrace(); }
            }
        });
    }

    public void retryDownload(int downloadId) {
        fetch.retry(downloadId);
        postToast("تتم إعادة محاولة التحميل...");
    }

    /**
     * Runs on backgroundExecutor: deletes the row, removes the notification, then checks whether
     * the service can stop. The file on disk is left to Fetch.
     */
    private void cleanupDownloadData(Download download) {
        backgroundExecutor.execute(() -> {
            DownloadEntity entity = repository.getDownloadById(download.getId());
            if (entity != null) repository.deleteDownload(entity);
            nmc.cancel(download.getId());
            stopForegroundServiceIfNeeded();
        });
    }

    /**
     * Names depend only on ids: video 12 with episode 345 gives series_12_ep_345.mp4, and movie 12
     * gives movie_12.mp4. The same item therefore always maps to the same path. Locale.US keeps
     * the digits ASCII, and null is returned when no directory is available.
     */
    private File generateUniqueFile(VideoEntity video, EpisodeEntity episode) {
        File dir = getDownloadDirectory();
        if (dir == null) return null;
        String fileName;
        if (episode != null) {
            fileName = String.format(Locale.US, "series_%d_ep_%d.mp4", video.getVideoId(), episode.getEpisodeId());
        } else {
            fileName = String.format(Locale.US, "movie_%d.mp4", video.getVideoId());
        }
        return new File(dir, fileName);
    }

    // =========================================================================
    // SETTINGS METHODS
    // =========================================================================

    public void setConcurrentDownloads(int limit) {
        // Out-of-range values are clamped, then applied to the live Fetch instance and stored for
        // the next configuration.
        if (limit < 1) limit = 1;
        if (limit > MAX_CONCURRENT_LIMIT) limit = MAX_CONCURRENT_LIMIT;
        fetch.setDownloadConcurrentLimit(limit);
        settingsPrefs.edit().putInt(KEY_CONCURRENT_LIMIT, limit).apply();
    }

    public void setBatchThrottleMs(int ms) {
        // Values below 100 become 100; the next batch reads the stored value.
        if (ms < 100) ms = 100;
        settingsPrefs.edit().putInt(KEY_BATCH_THROTTLE_MS, ms).apply();
    }

    /**
     * Affects only requests built after the change; already queued requests keep their network
     * type.
     */
    public void setWifiOnlyMode(boolean enabled) {
        settingsPrefs.edit().putBoolean(KEY_WIFI_ONLY, enabled).apply();
    }

    public boolean isWifiOnlyMode() {
        return settingsPrefs.getBoolean(KEY_WIFI_ONLY, false);
    }

    /**
     * Any int is stored; only LOCATION_SD_CARD changes behavior, and only for files created
     * afterwards.
     */
    public void setStorageLocation(int location) {
        settingsPrefs.edit().putInt(KEY_STORAGE_LOCATION, location).apply();
    }

    public int getStorageLocation() {
        return settingsPrefs.getInt(KEY_STORAGE_LOCATION, LOCATION_INTERNAL);
    }

    /**
     * The channel id must match the one used by the builder in updateNotification. IMPORTANCE_LOW
     * keeps progress updates silent.
     */
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel("garretra_CHANNEL", "garretra Downloads", NotificationManager.IMPORTANCE_LOW);
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.createNotificationChannel(channel);
    }

    /**
     * Each item in a batch makes a new call, so a storage change affects later items.
     */
    private File getDownloadDirectory() {
        File baseDir;
        // The SD card is the second external volume, used when it is chosen and mounted.
        File[] volumes = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
        // Index 0 of getExternalFilesDirs is the primary volume, so index 1 is the next one; if
        // that entry is null, the volume is unavailable and the public location is used.
        if (getStorageLocation() == LOCATION_SD_CARD && volumes.length > 1 && volumes[1] != null) {
            baseDir = volumes[1];
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }

        File dir = new File(baseDir, "garretra_Videos");
        // mkdirs returns false when the directory already exists, so only the added exists check
        // signals a real failure.
        boolean created = dir.mkdirs();

        if (!created && !dir.exists()) {
            // The app-specific fallback can itself be null; generateUniqueFile then returns null
            // and the batch counts the item as failed.
            File fallbackDir = context.getExternalFilesDir("garretra_Videos_Fallback");
            postToast("تحذير: فشل الوصول إلى التخزين العام، يتم التحميل إلى التخزين الخاص للتطبيق.");
            return fallbackDir;
        }
        return dir;
    }

    /**
     * Only below Android 10 is the finished file handed to the media scanner.
     */
    private void scan(Download download) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(context, new String[]{download.getFile()}, new String[]{"video/mp4"}, null);
        }
    }

    /**
     * Each callback either copies the new state through update or, for cancel, remove and delete,
     * drops the row through cleanupDownloadData.
     */
    private final FetchListener fetchListener = new AbstractFetchListener() {
        @Override public void onQueued(@NonNull Download d, boolean w) { update(d); }
        @Override public void onCompleted(@NonNull Download d) {
            // The row and notification update, the media scan and the service check run in that
            // order.
            update(d); scan(d); stopForegroundServiceIfNeeded();
        }
        @Override public void onProgress(@NonNull Download d, long e, long s) { update(d); }

        // The download's state is saved, the error is logged, and the service may stop once no
        // work remains.
        @Override public void onError(@NonNull Download d, @NonNull com.tonyodev.fetch2.Error e, Throwable t) {
            update(d);
            Log.e(TAG, "Download error: " + e.toString() + " for " + d.getFile());
            if (d.getStatus() == Status.FAILED) {
            }
            stopForegroundServiceIfNeeded();
        }

        @Override public void onPaused(@NonNull Download d) { update(d); }
        @Override public void onResumed(@NonNull Download d) { update(d); }
        @Override public void onCancelled(@NonNull Download d) { cleanupDownloadData(d); }
        @Override public void onRemoved(@NonNull Download d) { cleanupDownloadData(d); }
        @Override public void onDeleted(@NonNull Download d) { cleanupDownloadData(d); }
        // Starting a transfer requests the foreground service before its state is recorded.
        @Override public void onStarted(@NonNull Download d, @NonNull List<? extends DownloadBlock> b, int i) {
            startForegroundServiceIfNeeded(); update(d);
        }
    };

    /**
     * Callable from any thread; the toast is always shown on the main thread.
     */
    private void postToast(String msg) {
        mainHandler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Returns the instance created in the constructor, since configureFetch is not called anywhere
     * else.
     */
    public Fetch getFetch() { return fetch; }
    public MediaRepository getRepository() { return repository; }

    /**
     * The URL is re-encoded through HttpUrl, so spaces and other unsafe characters get
     * percent-escaped while escapes and plus signs already there stay as they are. For example,
     * "a%20b c" becomes "a%20b%20c". If parsing fails, only spaces are replaced.
     */
    private String sanitizeUrl(String urlString) {
        try {
            return HttpUrl.get(urlString).toString();
        } catch (Exception e) {
            Log.e(TAG, "URL Sanitization failed for: " + urlString, e);
            // محاولة بديلة: استبدال المسافات يدوياً
            return urlString.replace(" ", "%20");
        }
    }

    // =========================================================================
    // SERIES SUPPORT METHODS
    // =========================================================================

    public void startSeriesEpisodeDownload(String url, Map<String, String> headers,
                                           VideoDetailResponse series, Episode episode) {
        // The video, season and episode rows are inserted on backgroundExecutor. addDownload then
        // submits the batch task to the same single thread, so it runs only after these inserts
        // have returned.
        backgroundExecutor.execute(() -> {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.setVideoId(series.getId());
            videoEntity.setVideoType("series");
            videoEntity.setVideoName(series.getTitle());
            videoEntity.setVideoPoster(series.getPosterUrl());
            videoEntity.setDescription(series.getDescription());
            repository.insertVideo(videoEntity);

            SeasonEntity seasonEntity = new SeasonEntity();
            seasonEntity.setSeasonId(episode.getSeasonId());
            seasonEntity.setSeriesId(videoEntity.getVideoId());
            try {
                // A null or non-numeric season number, such as "S2", falls back to 1.
                seasonEntity.setSeasonNumber(Integer.parseInt(episode.getSeason_number()));
            } catch (NumberFormatException e) {
                seasonEntity.setSeasonNumber(1);
            }
            repository.insertSeason(seasonEntity);

            EpisodeEntity episodeEntity = new EpisodeEntity();
            episodeEntity.setEpisodeId(episode.getId());
            episodeEntity.setSeasonId(seasonEntity.getSeasonId());
            episodeEntity.setEpisodeNumber(episode.getEpisodeNumber());
            episodeEntity.setEpisodeName(episode.getTitle());
            repository.insertEpisode(episodeEntity);

            addDownload(url, headers, videoEntity, seasonEntity, episodeEntity);
        });
    }

    public void startMovieDownload(String url, Map<String, String> headers,
                                   VideoDetailResponse movie) {
        // Same flow as the series path but with no season or episode, so the file name and tag use
        // the video id.
        backgroundExecutor.execute(() -> {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.setVideoId(movie.getId());
            videoEntity.setVideoType("movie");
            videoEntity.setVideoName(movie.getTitle());
            videoEntity.setVideoPoster(movie.getPosterUrl());
            videoEntity.setDescription(movie.getDescription());
            repository.insertVideo(videoEntity);

            addDownload(url, headers, videoEntity, null, null);
        });
    }

    /**
     * Considers only servers of type backup. It tries a case-insensitive exact label match first,
     * then a case-sensitive substring match, then the first backup server. For example, with
     * labels 1080p and 720p HD, asking for 720p returns the 720p HD URL and asking for 480p
     * returns the 1080p URL. It returns null when there are no backup servers.
     */
    public String findServerUrlForQuality(List<Server> servers, String quality) {
        if (servers == null || servers.isEmpty()) return null;

        List<Server> backupServers = new ArrayList<>();
        for (Server s : servers) {
            if ("backup".equalsIgnoreCase(s.getType())) backupServers.add(s);
        }

        if (backupServers.isEmpty()) return null;

        for (Server s : backupServers) {
            if (quality.equalsIgnoreCase(s.getLabel())) return s.getUrl();
        }

        for (Server s : backupServers) {
            if (s.getLabel() != null && s.getLabel().contains(quality)) return s.getUrl();
        }

        return backupServers.get(0).getUrl();
    }

    /**
     * Collects distinct non-empty backup labels across all episodes; HashSet gives them no defined
     * order.
     */
    public Set<String> getAvailableQualities(List<Episode> episodes) {
        Set<String> qualities = new HashSet<>();
        if (episodes == null) return qualities;
        for (Episode ep : episodes) {
            if (ep.getServers() == null) continue;
            for (Server s : ep.getServers()) {
                if ("backup".equalsIgnoreCase(s.getType()) &&
                        s.getLabel() != null && !s.getLabel().isEmpty()) {
                    qualities.add(s.getLabel());
                }
            }
        }
        return qualities;
    }

    public interface DownloadCheckCallback { void onResult(boolean exists); }

    /**
     * True if any download tagged with this id is downloading, queued, paused or completed; failed
     * or other statuses give false.
     */
    public void isDownloadEnqueued(int episodeId, DownloadCheckCallback callback) {
        List<Status> checkableStatuses = Arrays.asList(Status.DOWNLOADING, Status.QUEUED, Status.PAUSED, Status.COMPLETED);
        fetch.getDownloadsByTag(String.valueOf(episodeId), downloads -> {
            if (downloads != null && !downloads.isEmpty()) {
                boolean exists = false;
                for (Download d : downloads) {
                    if (checkableStatuses.contains(d.getStatus())) {
                        exists = true;
                        break;
                    }
                }
                callback.onResult(exists);
            } else {
                callback.onResult(false);
            }
        });
    }

    /**
     * Blocking repository lookups, reached from update on backgroundExecutor. Series rows show the
     * video name with the episode number. With no row or video, the file name minus .mp4 is used,
     * for example series_12_ep_345.
     */
    private String getDisplayNameForDownload(Download download) {
        DownloadEntity entity = repository.getDownloadById(download.getId());
        if (entity != null) {
            VideoEntity video = repository.getVideoById(entity.getVideoId());
            if (video != null) {
                if (entity.getEpisodeId() != null) {
                    EpisodeEntity episode = repository.getEpisodeById(entity.getEpisodeId());
                    if (episode != null) {
                        return String.format("%s - ح%d", video.getVideoName(), episode.getEpisodeNumber());
                    }
                }
                return video.getVideoName();
            }
        }
        // Fallback: try to get from file path
        return new File(download.getFile()).getName().replace(".mp4", "");
    }
}
