package com.garretra.extractor.server.doodstream;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;
import com.garretra.extractor.util.PlayerSetup;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Doodstream's embed page asks {@code /pass_md5/...} (with the embed page as Referer) for the
 * start of the file address; its player adds ten random letters/digits and
 * {@code ?token=T&expiry=<now in ms>}, T being the token the page's makePlay() names.
 */
public class DoodstreamServer extends Server {
    /**
     * Group 1 is the first quoted string holding /pass_md5/. It may be relative, so it is resolved
     * against the embed url.
     */
    private static final Pattern PASS_MD5 = Pattern.compile("['\"]([^'\"]*/pass_md5/[^'\"]+)['\"]");
    /**
     * Only the first token= in the page is read, and it must be letters and digits.
     */
    private static final Pattern TOKEN = Pattern.compile("[?&]token=([a-zA-Z0-9]+)");
    /**
     * The 62 symbols from which the ten-character random suffix is drawn.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public DoodstreamServer(String url, Map<String, String> headers, int timeoutMs) {
        super(url, headers, timeoutMs);
        this.headers.put("Referer", PlayerSetup.origin(url) + "/");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        String page = HttpClient.get(url, headers, timeoutMs);
        Matcher pass = PASS_MD5.matcher(page);
        Matcher token = TOKEN.matcher(page);
        // If either the pass_md5 path or the token is missing, the whole extraction fails.
        if (!pass.find() || !token.find()) throw new Exception("Doodstream: no video in the page");

        // This copy confines the embed-page Referer to this one request. The returned link keeps
        // the origin Referer.
        Map<String, String> passHeaders = new HashMap<>(headers);
        passHeaders.put("Referer", url);
        // The body is trimmed so that surrounding whitespace or a newline does not end up inside
        // the address.
        String start = HttpClient.get(PlayerSetup.resolve(url, pass.group(1)), passHeaders, timeoutMs).trim();

        StringBuilder video = new StringBuilder(start);
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 10; i++) video.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        video.append("?token=").append(token.group(1)).append("&expiry=").append(System.currentTimeMillis());

        List<ExtractorLink> links = new ArrayList<>();
        links.add(new ExtractorLink("Doodstream", "Doodstream", video.toString(), "mp4", new HashMap<>(headers)));
        return links;
    }
}
