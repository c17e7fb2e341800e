package com.garretra.extractor.model;

import java.util.Map;

/** A playable or downloadable video link with the headers the player must send with it. */
public class ExtractorLink {
    private final String name;
    private final String source;
    private final String url;
    private final String quality;
    private final Map<String, String> headers;

    public ExtractorLink(String name, String source, String url, String quality, Map<String, String> headers) {
        this.name = name;
        this.source = source;
        this.url = url;
        this.quality = quality;
        // Kept as passed, not copied, so later changes the caller makes to the map show through
        // getHeaders().
        this.headers = headers;
    }

    public String getName() { return name; }
    public String getSource() { return source; }
    public String getUrl() { return url; }
    public String getQuality() { return quality; }
    public Map<String, String> getHeaders() { return headers; }
}
