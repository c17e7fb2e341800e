package com.garretra.extractor.server.streamhg;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.util.List;
import java.util.Map;

/** Streamhg's embed page packs a {@code links={...}} object of HLS masters and a setup that plays {@code links.hls4||links.hls2}. */
public class StreamhgServer extends Server {

    public StreamhgServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        // The Referer is the origin of this.url plus a slash, taken from the address as held by
        // the superclass.
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        // One page request; PlayerSetup.links unpacks the links object and setup, given this
        // host's name.
        String page = HttpClient.get(url, headers, timeoutMs);
        return PlayerSetup.links("Streamhg", url, page, headers, timeoutMs);
    }
}
