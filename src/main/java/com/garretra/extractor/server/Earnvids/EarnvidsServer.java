package com.garretra.extractor.server.Earnvids;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.util.List;
import java.util.Map;

/** Earnvids pages pack the same player form as Streamhg: a {@code links={...}} object of HLS masters. */
public class EarnvidsServer extends Server {

    public EarnvidsServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        // Set on this server's own copy, so the caller's headers stay unchanged. The same map goes
        // to PlayerSetup.links for its follow-up requests.
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        String page = HttpClient.get(url, headers, timeoutMs);
        return PlayerSetup.links("Earnvids", url, page, headers, timeoutMs);
    }
}
