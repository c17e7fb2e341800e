package com.garretra.extractor.server;

import com.garretra.extractor.model.ExtractorLink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One video host's extractor for one embed URL: extract() reads the host's page and returns the
 * video links found there.
 */
public abstract class Server {
    protected final String url;
    /** A copy of the caller's headers, so a server may change its own without touching theirs. */
    protected final Map<String, String> headers;
    protected final int timeoutMs;

    protected Server(String url, Map<String, String> headers, int timeoutMs) {
        this.url = url;
        // A null map gives an empty one. HashMap keys are case-sensitive, so "Referer" and
        // "referer" would be two separate headers.
        this.headers = headers != null ? new HashMap<>(headers) : new HashMap<>();
        this.timeoutMs = timeoutMs;
    }

    public abstract List<ExtractorLink> extract() throws Exception;
}
