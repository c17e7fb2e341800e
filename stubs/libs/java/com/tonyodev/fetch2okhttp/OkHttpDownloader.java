// Stand-in for Fetch's OkHttp downloader (com.tonyodev.fetch2okhttp), which no registry serves:
// written from the app's calls. It carries the app's OkHttpClient; every download request of the
// Fetch stand-in is made through it, with the request's headers and a Range header when resuming.
package com.tonyodev.fetch2okhttp;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpDownloader {
    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public Call newCall(String url, Map<String, String> headers, long fromByte) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> h : headers.entrySet()) builder.header(h.getKey(), h.getValue());
        if (fromByte > 0) builder.header("Range", "bytes=" + fromByte + "-");
        return client.newCall(builder.build());
    }
}
