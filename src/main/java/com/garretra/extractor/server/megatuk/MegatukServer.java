package com.garretra.extractor.server.megatuk;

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
 * Megatuk's iframe page holds an HTML5 video with one {@code <source src=".." size="720">} per
 * quality.
 */
public class MegatukServer extends Server {
    /**
     * Case-insensitive matching. Group 1 is the attribute text of one source tag.
     */
    private static final Pattern SOURCE = Pattern.compile("<source\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("\\bsrc=[\"']([^\"']+)[\"']");
    /**
     * The quotes are optional, so size=720 and size="720" both give 720, which becomes quality
     * 720p.
     */
    private static final Pattern SIZE = Pattern.compile("\\bsize=[\"']?(\\d+)");

    public MegatukServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        this.headers.put("Referer", PlayerSetup.origin(url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        Matcher m = SOURCE.matcher(HttpClient.get(url, headers, timeoutMs));
        List<ExtractorLink> links = new ArrayList<>();
        while (m.find()) {
            Matcher src = SRC.matcher(m.group(1));
            // A source tag without src is skipped instead of failing the extraction.
            if (!src.find()) continue;
            Matcher size = SIZE.matcher(m.group(1));
            // Without a size attribute, the quality label falls back to mp4.
            String quality = size.find() ? size.group(1) + "p" : "mp4";
            links.add(new ExtractorLink("Megatuk", "Megatuk", PlayerSetup.resolve(url, src.group(1)), quality, new HashMap<>(headers)));
        }
        // This throws only when no source tag produced a src.
        if (links.isEmpty()) throw new Exception("Megatuk: no video in the page");
        return links;
    }
}
