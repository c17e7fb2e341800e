package com.garretra.extractor.server.uqload;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.util.List;
import java.util.Map;

/** Uqload's embed page sets up its player with {@code sources: ["...mp4"]}; the file is served only with the host as Referer. */
public class UqloadServer extends Server {

    public UqloadServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        // The host origin with a slash is set as the Referer, because the file is served only with
        // that Referer.
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        // The page is fetched with that Referer, and PlayerSetup.links reads its sources list
        // under this host's name.
        String page = HttpClient.get(url, headers, timeoutMs);
        return PlayerSetup.links("Uqload", url, page, headers, timeoutMs);
    }
}
