package com.garretra.extractor.server.vidguard;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HlsPlaylist;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * VidGuard's embed page sets {@code window.svg={...}}: "stream" is either an HLS master playlist
 * or a list of {"Label": "720p", "URL": "..."} files.
 */
public class VidGuardServer extends Server {
    /**
     * Lazy match: the object ends at the first } followed by ;, which has to be the object's own
     * closing brace.
     */
    private static final Pattern SVG = Pattern.compile("window\\.svg\\s*=\\s*(\\{.*?\\})\\s*;", Pattern.DOTALL);

    public VidGuardServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        this.headers.put("Referer", PlayerSetup.origin(url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        Matcher m = SVG.matcher(HttpClient.get(url, headers, timeoutMs));
        // With no svg assignment, stream is null and reaches the final throw. Malformed JSON
        // throws here.
        Object stream = m.find() ? new JSONObject(m.group(1)).opt("stream") : null;
        List<ExtractorLink> links = new ArrayList<>();
        // A non-empty string is an HLS master playlist, expanded by HlsPlaylist.variants into one
        // link per variant.
        if (stream instanceof String && !((String) stream).isEmpty()) {
            links.addAll(HlsPlaylist.variants("VidGuard", PlayerSetup.resolve(url, (String) stream), headers, timeoutMs));
        } else if (stream instanceof JSONArray) {
            JSONArray files = (JSONArray) stream;
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                links.add(new ExtractorLink("VidGuard", "VidGuard", PlayerSetup.resolve(url, file.getString("URL")),
                        file.optString("Label", "mp4"), new HashMap<>(headers)));
            }
        }
        // Any other stream type, an empty string or an empty list ends here.
        if (links.isEmpty()) throw new Exception("VidGuard: no video in the page");
        return links;
    }
}
