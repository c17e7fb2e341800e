package com.garretra.extractor.server.vidtube;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.util.List;
import java.util.Map;

/** VidTube's embed page (embed-ID.html; file pages /ID lead to it) packs a setup with one labelled mp4 per quality. */
public class VidTubeServer extends Server {

    public VidTubeServer(String url, Map<String, String> headers, int timeoutMs) {
        // The url is turned into the embed page before super, so the fetch and the Referer both
        // use that page.
        super(PlayerSetup.embedPage(url), headers, timeoutMs);
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        // PlayerSetup.links unpacks the page's setup with its labelled mp4s, given this host's
        // name.
        String page = HttpClient.get(url, headers, timeoutMs);
        return PlayerSetup.links("VidTube", url, page, headers, timeoutMs);
    }
}
