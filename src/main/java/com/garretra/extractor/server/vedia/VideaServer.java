package com.garretra.extractor.server.vedia;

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
 * A Videa video page embeds the player /player?v=ID; the player's data comes as XML from
 * /player/xml?v=ID: {@code <video_source name="720p" exp="...">//address</video_source>} per
 * quality, each signed by {@code <hash_value_720p>} as {@code ?md5=HASH&expires=EXP}.
 */
public class VideaServer extends Server {
    /**
     * Group 1 is the first quoted string containing /player?v=, and it may be relative.
     */
    private static final Pattern PLAYER = Pattern.compile("[\"']([^\"']*/player\\?v=[^\"']+)[\"']");
    private static final Pattern SOURCE = Pattern.compile("<video_source([^>]*)>([^<]+)</video_source>");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    private static final Pattern EXP = Pattern.compile("\\bexp=\"([^\"]+)\"");

    public VideaServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        this.headers.put("Referer", PlayerSetup.origin(url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        Matcher player = PLAYER.matcher(HttpClient.get(url, headers, timeoutMs));
        if (!player.find()) throw new Exception("Videa: no video in the page");
        // For example, /player?v=ab becomes /player/xml?v=ab, resolved against the page url.
        String xmlUrl = PlayerSetup.resolve(url, player.group(1).replace("/player?", "/player/xml?"));
        String xml = HttpClient.get(xmlUrl, headers, timeoutMs);

        List<ExtractorLink> links = new ArrayList<>();
        Matcher source = SOURCE.matcher(xml);
        while (source.find()) {
            Matcher name = NAME.matcher(source.group(1));
            Matcher exp = EXP.matcher(source.group(1));
            // Without a name, the quality is mp4, and the hash tag looked up is hash_value_mp4.
            String quality = name.find() ? name.group(1) : "mp4";
            // Source addresses are resolved against the XML url, not the page url.
            String video = PlayerSetup.resolve(xmlUrl, source.group(2));
            // The name is quoted so that regex symbols in it match literally. For example, name
            // 720p reads <hash_value_720p>.
            Matcher hash = Pattern.compile("<hash_value_" + Pattern.quote(quality) + ">([^<]+)<").matcher(xml);
            // Signing needs both the hash and exp. If either is missing, the address is kept
            // unsigned.
            if (hash.find() && exp.find()) video += "?md5=" + hash.group(1) + "&expires=" + exp.group(1);
            links.add(new ExtractorLink("Videa", "Videa", video, quality, new HashMap<>(headers)));
        }
        // This is reached when the XML holds no video_source element at all.
        if (links.isEmpty()) throw new Exception("Videa: the player data holds no video source");
        return links;
    }
}
