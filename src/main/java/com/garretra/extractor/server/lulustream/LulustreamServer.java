package com.garretra.extractor.server.lulustream;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.util.List;
import java.util.Map;

/** Lulustream's embed page sets up jwplayer with an HLS master playlist as its file. */
public class LulustreamServer extends Server {

    public LulustreamServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        // The Referer is the origin of this.url followed by a slash, so it follows the address the
        // superclass holds.
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        // A single page request; the shared PlayerSetup.links reads the jwplayer setup, given this
        // host's name.
        String page = HttpClient.get(url, headers, timeoutMs);
        return PlayerSetup.links("Lulustream", url, page, headers, timeoutMs);
    }
}
