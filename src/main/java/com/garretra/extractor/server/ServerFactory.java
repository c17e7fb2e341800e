package com.garretra.extractor.server;

import java.util.Map;

/** Recognises the URLs of one video host and creates the Server that extracts them. */
public interface ServerFactory {
    /**
     * Implementations test the url with find(), so a match anywhere in it counts.
     */
    boolean isSupported(String url);

    Server createServer(String url, Map<String, String> headers, int timeoutMs);

    String getName();
}
