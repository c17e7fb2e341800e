package com.garretra.extractor.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Blocking HTTP GET used by the host extractors; runs on the extractor's background thread. */
public class HttpClient {
    /**
     * Per-call clients come from newBuilder() and share this client's connection pool and
     * dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Returns the body of a 2xx answer; any other status throws with the code. */
    public static String get(String url, Map<String, String> headers, int timeoutMs) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                // Entries with a null key or value are left out.
                if (h.getKey() != null && h.getValue() != null) builder.header(h.getKey(), h.getValue());
            }
        }
        // timeoutMs bounds connecting and each single read, not the whole transfer.
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        // try-with-resources closes the response even when the status check throws.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
            ResponseBody body = response.body();
            // A missing body reads as "".
            return body != null ? body.string() : "";
        }
    }
}
