package com.garretra.extractor.server.mixdrop;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;
import com.garretra.extractor.util.Unpacker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mixdrop's embed page (/e/ID; the file page /f/ID has no player) packs a script that sets
 * {@code MDCore.wurl} to the protocol-relative mp4 address; the file wants the host as Referer.
 */
public class MixdropServer extends Server {
    /**
     * Only a double-quoted assignment matches. Group 1 is the address, which may start with //.
     */
    private static final Pattern WURL = Pattern.compile("MDCore\\.wurl\\s*=\\s*\"([^\"]+)\"");

    public MixdropServer(String url, Map<String, String> headers, int timeoutMs) {
        // Every /f/ becomes /e/ before super, so this.url and the Referer both point at the embed
        // page.
        super(url.replace("/f/", "/e/"), headers, timeoutMs);
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        // The wurl assignment is searched in the unpacked script, not in the raw page.
        String script = Unpacker.unpack(HttpClient.get(url, headers, timeoutMs));
        Matcher m = WURL.matcher(script);
        if (!m.find()) throw new Exception("Mixdrop: no video in the page");
        List<ExtractorLink> links = new ArrayList<>();
        // The address is resolved against the embed url, and the link carries the host Referer.
        links.add(new ExtractorLink("Mixdrop", "Mixdrop", PlayerSetup.resolve(url, m.group(1)), "mp4", new HashMap<>(headers)));
        return links;
    }
}
