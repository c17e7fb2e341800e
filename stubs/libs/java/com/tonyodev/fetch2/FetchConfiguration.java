// Stand-in for Fetch (com.tonyodev.fetch2), which no registry serves: written from the app's
// calls. The concurrent limit, the auto-retry attempts and the downloader (its OkHttpClient) take
// effect; namespace, auto start and retry on network gain are kept only (the stand-in keeps its
// downloads in memory, starts them when enqueued, and does not watch for network gain).
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import okhttp3.OkHttpClient;

public class FetchConfiguration {
    final Context context;
    final int concurrentLimit;
    final OkHttpDownloader downloader;
    final int autoRetryMaxAttempts;
    final String namespace;
    final boolean autoStart;
    final boolean retryOnNetworkGain;

    private FetchConfiguration(Builder b) {
        context = b.context;
        concurrentLimit = b.concurrentLimit;
        // Without setHttpDownloader this stub uses a plain OkHttpClient, unlike Fetch, which
        // defaults to its HttpURLConnection downloader.
        downloader = b.downloader != null ? b.downloader : new OkHttpDownloader(new OkHttpClient());
        autoRetryMaxAttempts = b.autoRetryMaxAttempts;
        namespace = b.namespace;
        autoStart = b.autoStart;
        retryOnNetworkGain = b.retryOnNetworkGain;
    }

    public static class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private OkHttpDownloader downloader;
        private int autoRetryMaxAttempts = 0;
        private String namespace = "LibGlobalFetchLib";
        private boolean autoStart = true;
        private boolean retryOnNetworkGain = false;

        public Builder(Context context) { this.context = context.getApplicationContext(); }

        public Builder setDownloadConcurrentLimit(int limit) { concurrentLimit = limit; return this; }
        public Builder setHttpDownloader(OkHttpDownloader downloader) { this.downloader = downloader; return this; }
        public Builder setAutoRetryMaxAttempts(int attempts) { autoRetryMaxAttempts = attempts; return this; }
        public Builder setNamespace(String namespace) { this.namespace = namespace; return this; }
        public Builder enableAutoStart(boolean enabled) { autoStart = enabled; return this; }
        public Builder enableRetryOnNetworkGain(boolean enabled) { retryOnNetworkGain = enabled; return this; }

        public FetchConfiguration build() { return new FetchConfiguration(this); }
    }
}
