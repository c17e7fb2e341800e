package com.garretra.extractor.server.vk;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * VK's embed player (video_ext.php?oid=..&id=..; a /video-OID_ID or /clip-OID_ID page leads to
 * it) holds its player parameters as JSON with one mp4 per height: "url360", "url720", ...
 */
public class VKServer extends Server {
    /**
     * A minus sign stays part of the owner id: "/video-123_456" gives oid "-123" and id "456".
     */
    private static final Pattern VIDEO_PAGE = Pattern.compile("/(?:video|clip)(-?\\d+)_(\\d+)");
    /**
     * Matches "url720":"..." in the player JSON. Group 1 is the height and group 2 the link, still
     * JSON-escaped.
     */
    private static final Pattern QUALITY_URL = Pattern.compile("\"url(\\d+)\"\\s*:\\s*\"([^\"]+)\"");

    public VKServer(String url, Map<String, String> headers, int timeoutMs) {
        super(embedUrl(url), headers, timeoutMs);
        // Referer is the origin of this.url plus a slash, so it names the embed host rather than
        // the page URL passed in.
        this.headers.put("Referer", PlayerSetup.origin(this.url) + "/");
    }

    private static String embedUrl(String url) {
        Matcher m = VIDEO_PAGE.matcher(url);
        return url.contains("video_ext.php") || !m.find() ? url
                : PlayerSetup.resolve(url, "video_ext.php?oid=" + m.group(1) + "&id=" + m.group(2));
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        Matcher m = QUALITY_URL.matcher(HttpClient.get(url, headers, timeoutMs));
        List<ExtractorLink> links = new ArrayList<>();
        while (m.find()) {
            // JSON escapes slashes as \/. Only that escape is undone here.
            String video = m.group(2).replace("\\/", "/");
            links.add(new ExtractorLink("VK", "VK", video, m.group(1) + "p", new HashMap<>(headers)));
        }
        // An empty list is never returned. A page with no urlNNN key is a failure.
        if (links.isEmpty()) throw new Exception("VK: no video in the page");
        return links;
    }
}
