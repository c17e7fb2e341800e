package com.garretra.extractor.server.darkibox;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.util.List;
import java.util.Map;

/** Darkibox's embed page packs its jwplayer setup in an eval script; the source is an HLS master playlist. */
public class DarkiboxServer extends Server {

    public DarkiboxServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        // The Referer is the origin of this.url plus a trailing slash, taken from the address as
        // the superclass stored it.
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        // The page is fetched with that Referer, and the shared PlayerSetup.links reads the player
        // setup, given this host's name.
        String page = HttpClient.get(url, headers, timeoutMs);
        return PlayerSetup.links("Darkibox", url, page, headers, timeoutMs);
    }
}
