package com.garretra.extractor.util;

import com.garretra.extractor.model.ExtractorLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns an HLS master playlist into one link per variant stream (quality from its height). */
public class HlsPlaylist {
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=\\d+x(\\d+)");
    private static final Pattern NAME = Pattern.compile("NAME=\"([^\"]+)\"");

    /**
     * Fetches the playlist with the headers the player will send; a media playlist (no variants)
     * gives the playlist itself as the single "Auto" link.
     */
    public static List<ExtractorLink> variants(String name, String masterUrl, Map<String, String> headers, int timeoutMs) throws Exception {
        // Splitting on LF or CRLF keeps a trailing \r off each line.
        String[] lines = HttpClient.get(masterUrl, headers, timeoutMs).split("\\r?\\n");
        List<ExtractorLink> links = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].startsWith("#EXT-X-STREAM-INF")) continue;
            String info = lines[i];
            int j = i + 1;
            while (j < lines.length && (lines[j].trim().isEmpty() || lines[j].startsWith("#"))) j++;
            // A STREAM-INF tag with no URI after it ends the scan.
            if (j == lines.length) break;
            Matcher res = RESOLUTION.matcher(info);
            Matcher label = NAME.matcher(info);
            // Height wins over NAME. RESOLUTION=1280x720 gives "720p"; with neither attribute the
            // quality is "Auto".
            String quality = res.find() ? res.group(1) + "p" : label.find() ? label.group(1) : "Auto";
            // Relative variant URIs are resolved against the master playlist URL.
            links.add(new ExtractorLink(name, name, PlayerSetup.resolve(masterUrl, lines[j].trim()), quality, new HashMap<>(headers)));
            // The loop continues past the URI line so it is not read again.
            i = j;
        }
        // No STREAM-INF tag means a media playlist, so its own URL is the one link.
        if (links.isEmpty()) links.add(new ExtractorLink(name, name, masterUrl, "Auto", new HashMap<>(headers)));
        return links;
    }
}
