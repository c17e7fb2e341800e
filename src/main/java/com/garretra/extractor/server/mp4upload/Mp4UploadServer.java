package com.garretra.extractor.server.mp4upload;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.util.List;
import java.util.Map;

/** Mp4Upload's embed page (embed-ID.html; file pages /ID lead to it) calls {@code player.src({src:"...mp4"})}. */
public class Mp4UploadServer extends Server {

    public Mp4UploadServer(String url, Map<String, String> headers, int timeoutMs) {
        // The url is turned into the embed page before super, so both the fetch and the Referer
        // use that page.
        super(PlayerSetup.embedPage(url), headers, timeoutMs);
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        // The shared PlayerSetup.links reads the player.src call from the page, given this host's
        // name.
        String page = HttpClient.get(url, headers, timeoutMs);
        return PlayerSetup.links("Mp4Upload", url, page, headers, timeoutMs);
    }
}
