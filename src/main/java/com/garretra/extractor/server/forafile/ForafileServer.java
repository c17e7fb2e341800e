package com.garretra.extractor.server.forafile;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.util.List;
import java.util.Map;

/** Forafile's embed page packs its jwplayer setup: mp4 sources with quality labels. */
public class ForafileServer extends Server {

    public ForafileServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        // The Referer is this.url's origin with a trailing slash, using the address as the
        // superclass stored it.
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        // The embed page is fetched once, and PlayerSetup.links reads its packed setup under this
        // host's name.
        String page = HttpClient.get(url, headers, timeoutMs);
        return PlayerSetup.links("Forafile", url, page, headers, timeoutMs);
    }
}
