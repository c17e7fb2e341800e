package com.garretra.extractor.server.odysee;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Odysee claim page describes its video in a schema.org VideoObject (ld+json): contentUrl is
 * the stream, height its quality.
 */
public class OdyseeServer extends Server {
    /**
     * DOTALL lets the JSON span several lines. The lazy .*? stops at the first closing script tag.
     */
    private static final Pattern LD_JSON = Pattern.compile(
            "<script[^>]*application/ld\\+json[^>]*>(.*?)</script>", Pattern.DOTALL);

    public OdyseeServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        this.headers.put("Referer", PlayerSetup.origin(url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        Matcher m = LD_JSON.matcher(HttpClient.get(url, headers, timeoutMs));
        List<ExtractorLink> links = new ArrayList<>();
        // The loop stops at the first block that has a contentUrl, and later blocks are never
        // parsed.
        while (m.find() && links.isEmpty()) {
            // A block that is not a JSON object makes the constructor throw, which ends the
            // extraction.
            JSONObject video = new JSONObject(m.group(1).trim());
            String content = video.optString("contentUrl");
            // optString returns "" for a missing key, so blocks without contentUrl are skipped.
            if (content.isEmpty()) continue;
            // A height of 1080 gives 1080p. Without a height, the label is mp4.
            String quality = video.has("height") ? video.optInt("height") + "p" : "mp4";
            links.add(new ExtractorLink("Odysee", "Odysee", content, quality, new HashMap<>(headers)));
        }
        if (links.isEmpty()) throw new Exception("Odysee: no video in the page");
        return links;
    }
}
