package com.garretra.extractor.util;

import com.garretra.extractor.model.ExtractorLink;

import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the video sources of a web player setup (jwplayer/Clappr/video.js style), plain or
 * eval-packed: {@code sources:[{file:"...",label:"720p"}]}, {@code sources:["..."]},
 * {@code src:"..."}, or {@code file:links.hls4||links.hls2} with a {@code links={...}} object.
 * HLS master playlists become one link per quality.
 */
public class PlayerSetup {
    /**
     * Group 1 is a quoted URL, group 2 a links.x||links.y chain. Group 3 is the rest of the object
     * up to the next "}" and is searched for a label.
     */
    private static final Pattern ENTRY = Pattern.compile(
            "\\b(?:file|src)\\s*:\\s*(?:[\"']([^\"']+)[\"']|(links\\.\\w+(?:\\s*\\|\\|\\s*links\\.\\w+)*))([^}]*)");
    private static final Pattern LABEL = Pattern.compile("\\blabel\\s*:\\s*[\"']([^\"']*)[\"']");
    /**
     * Only a flat object matches: [^}]* stops at the first closing brace, so a nested object fails
     * to parse.
     */
    private static final Pattern LINKS = Pattern.compile("\\blinks\\s*=\\s*(\\{[^}]*\\})");
    /**
     * Fallback form sources:["a","b"]. Every quoted string inside the brackets is taken as a URL.
     */
    private static final Pattern SOURCE_LIST = Pattern.compile("\\bsources\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern QUOTED = Pattern.compile("[\"']([^\"']+)[\"']");
    /** Subtitles and posters set with file:/src: too; they are not videos. */
    private static final Pattern NOT_VIDEO = Pattern.compile("\\.(?:vtt|srt|jpe?g|png|webp)(?:\\?.*)?$", Pattern.CASE_INSENSITIVE);

    /** The video links of an embed page; throws "{name}: no video source in the page" when none. */
    public static List<ExtractorLink> links(String name, String pageUrl, String page, Map<String, String> headers, int timeoutMs) throws Exception {
        List<ExtractorLink> links = new ArrayList<>();
        // Packed scripts are unpacked first so sources inside them are found.
        for (String[] source : sources(Unpacker.unpack(page))) {
            String url = resolve(pageUrl, source[0]);
            // Any URL containing ".m3u8" is fetched here. One source may give several links, and a
            // failed fetch throws out of the whole call.
            if (url.contains(".m3u8")) {
                links.addAll(HlsPlaylist.variants(name, url, headers, timeoutMs));
            } else {
                // Direct files without a label get "mp4" as quality.
                links.add(new ExtractorLink(name, name, url, source[1] != null ? source[1] : "mp4", new HashMap<>(headers)));
            }
        }
        if (links.isEmpty()) throw new Exception(name + ": no video source in the page");
        return links;
    }

    /** {url, label or null} of every video source in an (unpacked) script. */
    public static List<String[]> sources(String script) {
        List<String[]> found = new ArrayList<>();
        Matcher linksObject = LINKS.matcher(script);
        JSONObject links = null;
        try {
            // A links object that is not valid JSON is dropped, and links.x references then yield
            // no URL.
            if (linksObject.find()) links = new JSONObject(linksObject.group(1));
        } catch (Exception ignored) {
        }
        Matcher m = ENTRY.matcher(script);
        while (m.find()) {
            String url = m.group(1);
            // links.a||links.b: the first one the object holds, as the player's || picks it
            if (url == null && links != null) {
                for (String ref : m.group(2).split("\\|\\|")) {
                    // A missing key gives null and the next reference is tried. With only hls2
                    // present, links.hls4||links.hls2 yields the hls2 value.
                    url = links.optString(ref.trim().substring("links.".length()), null);
                    if (url != null && !url.isEmpty()) break;
                }
            }
            // Subtitle and image files are skipped, with or without a query string.
            if (url == null || url.isEmpty() || NOT_VIDEO.matcher(url).find()) continue;
            Matcher label = LABEL.matcher(m.group(3));
            found.add(new String[]{url, label.find() ? label.group(1) : null});
        }
        // The list form is read only when no file:/src: entry matched. Its entries carry no label
        // and are not checked against NOT_VIDEO.
        if (found.isEmpty()) {
            Matcher list = SOURCE_LIST.matcher(script);
            while (list.find()) {
                Matcher q = QUOTED.matcher(list.group(1));
                while (q.find()) found.add(new String[]{q.group(1), null});
            }
        }
        return found;
    }

    /** scheme://host[:port] of a URL. */
    public static String origin(String url) {
        URI u = URI.create(url);
        return u.getScheme() + "://" + u.getRawAuthority();
    }

    /** A page's link (absolute, host-relative, protocol-relative or relative) made absolute. */
    public static String resolve(String pageUrl, String link) {
        // Standard URI resolution: "/x" replaces the path, "//cdn/x" keeps only the scheme, and
        // "x" replaces the last segment.
        return URI.create(pageUrl).resolve(link.trim()).toString();
    }

    /**
     * A file page URL ".../ID" turned into the host's embed page ".../embed-ID.html"; embed URLs
     * are returned as they are.
     */
    public static String embedPage(String url) {
        // The last segment is taken without ".html": ".../abc123" gives "abc123", then
        // ".../embed-abc123.html" in the same directory.
        String id = url.substring(url.lastIndexOf('/') + 1).replaceFirst("\\.html$", "");
        return id.startsWith("embed-") ? url : resolve(url, "embed-" + id + ".html");
    }
}
