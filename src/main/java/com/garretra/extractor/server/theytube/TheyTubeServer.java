package com.garretra.extractor.server.theytube;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.util.List;
import java.util.Map;

/** TheyTube's embed page sets up its player with an HLS master playlist, often as a host-relative path. */
public class TheyTubeServer extends Server {

    public TheyTubeServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        // The Referer is this.url's origin with a trailing slash, built from the address the
        // superclass stored.
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        // The shared PlayerSetup.links reads the setup from the page and receives the page url and
        // this host's name.
        String page = HttpClient.get(url, headers, timeoutMs);
        return PlayerSetup.links("TheyTube", url, page, headers, timeoutMs);
    }
}
