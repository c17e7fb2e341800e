// Stand-in for Fetch (com.tonyodev.fetch2), a download manager that no registry serves. Written
// from the app's calls, not from the library: a small working replacement that keeps its downloads
// in memory and downloads for real through the configured OkHttpDownloader (the app's
// OkHttpClient), one connection per download, at most `concurrent limit` at once, higher priority
// first. A failed attempt is retried up to the auto-retry attempts, then ends FAILED with an
// Error; resuming a partial file asks for the rest with a Range header. Listener events and query
// answers are posted to the main thread; downloads run on worker threads.
package com.tonyodev.fetch2;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Fetch {

    public static final class Impl {
        private Impl() {}

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    /** One run of a download on a worker; stopped when the download is paused, cancelled etc. */
    static final class Job {
        volatile boolean stopped;
        volatile Call call;
    }

    /**
     * Fixed at half a second here; the library reports at the configuration's progress reporting
     * interval.
     */
    private static final long PROGRESS_INTERVAL_NS = 500_000_000L;

    private final FetchConfiguration config;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "fetch-download");
        t.setDaemon(true);
        return t;
    });
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private int concurrentLimit;
    private int running;
    private long nextOrder;
    private boolean closed;
    private boolean watchingNetwork;

    private Fetch(FetchConfiguration config) {
        this.config = config;
        this.concurrentLimit = config.concurrentLimit;
    }

    public void addListener(FetchListener listener) { listeners.add(listener); }

    public void removeListener(FetchListener listener) { listeners.remove(listener); }

    public synchronized void enqueue(Request request, Func<Request> onSuccess, Func<Error> onError) {
        // The library throws a FetchException from any call once closed; this stub reports
        // FETCH_CLOSED here and lets the other calls run.
        if (closed || HttpUrl.parse(request.url) == null) {
            answer(onError, closed ? Error.FETCH_CLOSED : Error.INVALID_REQUEST);
            return;
        }
        Download old = downloads.get(request.id);
        if (old != null) {
            if (request.enqueueAction == EnqueueAction.UPDATE_ACCORDINGLY && isActive(old)) {
                answer(onSuccess, request);
                return;
            }
            stop(old);
            if (request.enqueueAction == EnqueueAction.REPLACE_EXISTING) new File(old.request.file).delete();
        }
        Download d = new Download(request);
        d.order = nextOrder++;
        downloads.put(request.id, d);
        post(d, FetchListener::onAdded);
        // waitingOnNetwork is always false in this stub; the library sets it when the request
        // waits for its network type.
        post(d, (l, c) -> l.onQueued(c, false));
        answer(onSuccess, request);
        pump();
    }

    public synchronized void pause(int id) {
        Download d = downloads.get(id);
        if (d == null || (d.status != Status.QUEUED && d.status != Status.DOWNLOADING)) return;
        stop(d);
        d.status = Status.PAUSED;
        post(d, FetchListener::onPaused);
        pump();
    }

    public synchronized void resume(int id) {
        Download d = downloads.get(id);
        if (d == null || d.status != Status.PAUSED) return;
        d.status = Status.QUEUED;
        post(d, FetchListener::onResumed);
        pump();
    }

    public synchronized void retry(int id) {
        Download d = downloads.get(id);
        if (d == null || (d.status != Status.FAILED && d.status != Status.CANCELLED)) return;
        d.status = Status.QUEUED;
        d.error = Error.NONE;
        d.autoRetries = 0;
        post(d, (l, c) -> l.onQueued(c, false));
        pump();
    }

    public synchronized void cancel(int id) {
        Download d = downloads.get(id);
        if (d == null || !isActive(d)) return;
        stop(d);
        d.status = Status.CANCELLED;
        post(d, FetchListener::onCancelled);
        pump();
    }

    /** Forgets the download; its file stays. */
    public synchronized void remove(int id) { drop(id, Status.REMOVED, FetchListener::onRemoved); }

    /** Forgets the download and deletes its file. */
    public synchronized void delete(int id) { drop(id, Status.DELETED, FetchListener::onDeleted); }

    public synchronized void pauseAll() {
        for (Download d : new ArrayList<>(downloads.values())) pause(d.getId());
    }

    public synchronized void resumeAll() {
        for (Download d : new ArrayList<>(downloads.values())) resume(d.getId());
    }

    public void getDownloads(Func<List<Download>> func) { query(func, d -> true); }

    public void getDownloadsWithStatus(Status status, Func<List<Download>> func) {
        query(func, d -> d.status == status);
    }

    public void getDownloadsWithStatus(List<Status> statuses, Func<List<Download>> func) {
        query(func, d -> statuses.contains(d.status));
    }

    public void getDownloadsByTag(String tag, Func<List<Download>> func) {
        query(func, d -> tag.equals(d.request.tag));
    }

    public synchronized void setDownloadConcurrentLimit(int limit) {
        // A negative limit is accepted here; the library throws a FetchException.
        concurrentLimit = limit;
        pump();
    }

    public synchronized boolean isClosed() { return closed; }

    public synchronized void close() {
        closed = true;
        for (Download d : downloads.values()) stop(d);
        listeners.clear();
    }

    // ---------------------------------------------------------------------------------------------

    private static boolean isActive(Download d) {
        return d.status == Status.QUEUED || d.status == Status.DOWNLOADING || d.status == Status.PAUSED;
    }

    private void drop(int id, Status status, BiConsumer<FetchListener, Download> event) {
        Download d = downloads.remove(id);
        if (d == null) return;
        stop(d);
        d.status = status;
        if (status == Status.DELETED) new File(d.request.file).delete();
        post(d, event);
        pump();
    }

    /** Ends the download's current run, if any; its worker writes nothing more. */
    private void stop(Download d) {
        Job job = d.job;
        if (job == null) return;
        job.stopped = true;
        Call call = job.call;
        if (call != null) call.cancel();
        d.job = null;
        running--;
    }

    private void post(Download d, BiConsumer<FetchListener, Download> event) {
        Download copy = d.copy();
        main.post(() -> {
            for (FetchListener l : listeners) event.accept(l, copy);
        });
    }

    private <R> void answer(Func<R> func, R result) {
        if (func != null) main.post(() -> func.call(result));
    }

    private synchronized void query(Func<List<Download>> func, Predicate<Download> filter) {
        List<Download> list = new ArrayList<>();
        for (Download d : downloads.values()) if (filter.test(d)) list.add(d.copy());
        answer(func, list);
    }

    /** Starts queued downloads while fewer than the concurrent limit run. */
    private synchronized void pump() {
        if (closed) return;
        List<Download> queued = new ArrayList<>();
        for (Download d : downloads.values()) if (d.status == Status.QUEUED && d.job == null) queued.add(d);
        queued.sort(Comparator.comparing((Download d) -> d.request.priority).reversed()
                .thenComparingLong(d -> d.order));
        for (Download d : queued) {
            if (running >= concurrentLimit) return;
            if (d.request.networkType == NetworkType.WIFI_ONLY && !onWifi()) {
                if (!d.waitingNetwork) post(d, FetchListener::onWaitingNetwork);
                d.waitingNetwork = true;
                watchNetwork();
                continue;
            }
            d.waitingNetwork = false;
            Job job = new Job();
            d.job = job;
            running++;
            workers.execute(() -> download(d, job));
        }
    }

    @SuppressWarnings("deprecation")
    private boolean onWifi() {
        ConnectivityManager cm = config.context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Downloads waiting for Wi-Fi are looked at again when the network changes. */
    private void watchNetwork() {
        if (watchingNetwork) return;
        watchingNetwork = true;
        ConnectivityManager cm = config.context.getSystemService(ConnectivityManager.class);
        if (cm != null) cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override public void onAvailable(Network network) { pump(); }
        });
    }

    /** One run on a worker thread: request (from the partial file's end if any), write, report. */
    private void download(Download d, Job job) {
        try {
            File file = new File(d.request.file);
            long from;
            synchronized (this) {
                if (job.stopped) return;
                from = d.downloaded > 0 ? file.length() : 0;
                job.call = config.downloader.newCall(d.request.url, d.request.headers, from);
            }
            try (Response response = job.call.execute()) {
                if (!response.isSuccessful()) {
                    fail(d, job, Error.HTTP_NOT_SUCCESSFUL,
                            new java.io.IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                boolean append = from > 0 && response.code() == HttpURLConnection.HTTP_PARTIAL;
                ResponseBody body = response.body();
                long length = body.contentLength();
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                OutputStream out;
                synchronized (this) {
                    if (job.stopped) return;
                    try {
                        out = new FileOutputStream(file, append);
                    } catch (java.io.IOException e) {
                        fail(d, job, Error.FILE_NOT_CREATED, e);
                        return;
                    }
                    d.downloaded = append ? from : 0;
                    d.total = length >= 0 ? d.downloaded + length : -1;
                    d.status = Status.DOWNLOADING;
                    // The library passes the download's blocks and their count; this stub passes
                    // none and 0.
                    post(d, (l, c) -> l.onStarted(c, Collections.emptyList(), 0));
                }
                long lastTime = System.nanoTime();
                long lastBytes = d.downloaded;
                byte[] buf = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream o = out) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        synchronized (this) {
                            if (job.stopped) return;
                            o.write(buf, 0, n);
                            d.downloaded += n;
                            long now = System.nanoTime();
                            if (now - lastTime >= PROGRESS_INTERVAL_NS) {
                                d.bytesPerSecond = (d.downloaded - lastBytes) * 1_000_000_000L / (now - lastTime);
                                d.etaMs = d.total > 0 && d.bytesPerSecond > 0
                                        ? (d.total - d.downloaded) * 1000 / d.bytesPerSecond : -1;
                                lastTime = now;
                                lastBytes = d.downloaded;
                                post(d, (l, c) -> l.onProgress(c, c.etaMs, c.bytesPerSecond));
                            }
                        }
                    }
                }
                synchronized (this) {
                    if (job.stopped) return;
                    d.total = d.downloaded;
                    d.etaMs = 0;
                    d.status = Status.COMPLETED;
                    post(d, FetchListener::onCompleted);
                }
            }
        } catch (Exception e) {
            Error error = e instanceof SocketTimeoutException ? Error.CONNECTION_TIMED_OUT
                    : e instanceof UnknownHostException || e instanceof ConnectException
                    ? Error.NO_NETWORK_CONNECTION : Error.UNKNOWN;
            fail(d, job, error, e);
        } finally {
            synchronized (this) {
                if (d.job == job) {
                    d.job = null;
                    running--;
                }
                pump();
            }
        }
    }

    /** A failed run is queued again while auto-retry attempts remain, else the download fails. */
    private synchronized void fail(Download d, Job job, Error error, Throwable throwable) {
        if (job.stopped) return;
        int max = d.request.autoRetryMaxAttempts >= 0 ? d.request.autoRetryMaxAttempts : config.autoRetryMaxAttempts;
        if (d.autoRetries < max) {
            d.autoRetries++;
            d.status = Status.QUEUED;
            post(d, (l, c) -> l.onQueued(c, false));
        } else {
            d.status = Status.FAILED;
            d.error = error;
            post(d, (l, c) -> l.onError(c, error, throwable));
        }
    }
}
