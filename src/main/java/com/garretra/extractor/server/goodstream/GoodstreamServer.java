/*
 * Turns a Goodstream embed URL into playable HLS links. extract follows redirects with getFinalUrl
 * and points Referer and Origin at the final page. It then fetches that page and takes the first
 * master.m3u8 address from a file: entry. Finally it fetches that playlist and emits one link per
 * variant with a quality label, or the master itself when no variant is parsed. The constructor
 * fills the shared headers map and extract rewrites it, so the redirect walk sends the
 * constructor's Referer and Origin and the page request sends the final page's.
 */
package com.garretra.extractor.server.goodstream;

import android.util.Log;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodstreamServer extends Server {
    private static final String TAG = "GoodstreamServer";
    private static final int MAX_REDIRECTS = 20;

    /**
     * Group 1 is a quoted absolute http(s) URL after a file: key whose path contains /master.m3u8,
     * with any query kept; only the first match in the page is used.
     */
    private static final Pattern MASTER_M3U8_PATTERN = Pattern.compile("file\\s*:\\s*[\"'](https?://[^\"']+/master\\.m3u8[^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the #EXT-X-STREAM-INF line and group 2 the line right after it, which must be an
     * absolute http(s) URL containing .m3u8; variants written as relative URIs never match, so
     * they end in the master fallback.
     */
    private static final Pattern VARIANT_M3U8_PATTERN = Pattern.compile("(#EXT-X-STREAM-INF:[^\\r\\n]*)\\r?\\n(https?://[^\\s\"]+\\.m3u8[^\\s\\r\\n]*)", Pattern.CASE_INSENSITIVE);
    /**
     * Captures the height, so RESOLUTION=1280x720 yields 720 and the label 720p.
     */
    private static final Pattern RESOLUTION_PATTERN = Pattern.compile("RESOLUTION=\\d+x(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME_PATTERN = Pattern.compile("NAME=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);

    /**
     * The puts run after super, so they replace any Referer, Origin or User-Agent already in
     * headers and drop any Cookie; Referer is the embed URL itself and Origin its scheme, host and
     * non-default port.
     */
    public GoodstreamServer(String url, Map<String, String> customHeaders, int timeout) {
        super(url, customHeaders, timeout);

        String origin = getOrigin(url);
        this.headers.put("Referer", url);
        this.headers.put("Origin", origin);
        this.headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/142.0.0.0 Safari/537.36");
        this.headers.remove("Cookie");
    }

    /**
     * The port is kept only when it is explicit and differs from the scheme default: port 8443
     * under https stays as :8443, port 443 is dropped. A string that URL cannot parse comes back
     * unchanged.
     */
    private static String getOrigin(String url) {
        try {
            URL u = new URL(url);
            int port = u.getPort();
            String portSuffix = (port != -1 && port != u.getDefaultPort()) ? ":" + port : "";
            return u.getProtocol() + "://" + u.getHost() + portSuffix;
        } catch (MalformedURLException ignored) {}
        return url;
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        List<ExtractorLink> links = new ArrayList<>();
        Log.d(TAG, "Resolving redirects for embed URL: " + url);
        // A failed or non-redirect response does not stop extraction here; getFinalUrl just
        // returns the last URL it reached.
        String finalEmbedUrl = getFinalUrl(url, headers, timeoutMs, MAX_REDIRECTS);
        Log.d(TAG, "Resolved Final embed URL: " + finalEmbedUrl);

        // Update the headers for subsequent requests to target the final redirected domain
        headers.put("Referer", finalEmbedUrl);
        headers.put("Origin", getOrigin(finalEmbedUrl));

        String html = HttpClient.get(finalEmbedUrl, headers, timeoutMs);
        if (html == null || html.isEmpty()) {
            throw new Exception("Empty response from Goodstream embed page.");
        }

        Matcher masterMatcher = MASTER_M3U8_PATTERN.matcher(html);
        if (!masterMatcher.find()) {
            throw new Exception("Master M3U8 URL not found in embed page.");
        }
        String masterUrl = masterMatcher.group(1);
        String masterOrigin = getOrigin(masterUrl);

        // The playlist requests carry only these three headers: Referer stays the final embed page
        // while Origin moves to the playlist's host, and no Cookie is sent.
        Map<String, String> m3u8Headers = new HashMap<>();
        m3u8Headers.put("Referer", finalEmbedUrl);
        m3u8Headers.put("Origin", masterOrigin);
        m3u8Headers.put("User-Agent", headers.get("User-Agent"));

        String m3u8Content = HttpClient.get(masterUrl, m3u8Headers, timeoutMs);
        if (m3u8Content == null || m3u8Content.isEmpty()) {
            throw new Exception("Empty response from master M3U8 URL.");
        }

        boolean foundAdaptive = false;
        Matcher variantMatcher = VARIANT_M3U8_PATTERN.matcher(m3u8Content);
        while (variantMatcher.find()) {
            foundAdaptive = true;
            String infoLine = variantMatcher.group(1).trim();
            String variantUrl = variantMatcher.group(2).trim();

            // RESOLUTION wins over NAME; with neither, the label stays Auto.
            String qualityName = "Auto";
            Matcher resMatcher = RESOLUTION_PATTERN.matcher(infoLine);
            if (resMatcher.find()) {
                qualityName = resMatcher.group(1) + "p";
            } else {
                Matcher nameMatcher = NAME_PATTERN.matcher(infoLine);
                if (nameMatcher.find()) {
                    qualityName = nameMatcher.group(1);
                }
            }

            // When the tag line gave no usable label, the variant path decides: a URL containing
            // _h/ becomes 720p, _l/ 360p, _n/ 480p and _x/ 1080p; any other path keeps Auto or
            // HLS.
            if (qualityName.equals("Auto") || qualityName.equals("HLS")) {
                if (variantUrl.contains("_l/")) {
                    qualityName = "360p";
                } else if (variantUrl.contains("_n/")) {
                    qualityName = "480p";
                } else if (variantUrl.contains("_h/")) {
                    qualityName = "720p";
                } else if (variantUrl.contains("_x/")) {
                    qualityName = "1080p";
                }
            }

            Map<String, String> linkHeaders = new HashMap<>(m3u8Headers);
            links.add(new ExtractorLink("Goodstream", "Goodstream", variantUrl, qualityName, linkHeaders));
        }

        // Only when no variant pair matched: one Auto link to the master playlist, with the same
        // headers.
        if (!foundAdaptive) {
            Log.d(TAG, "No adaptive variant links parsed from master, falling back to master.m3u8 directly.");
            Map<String, String> linkHeaders = new HashMap<>(m3u8Headers);
            links.add(new ExtractorLink("Goodstream", "Goodstream", masterUrl, "Auto", linkHeaders));
        }

        return links;
    }

    /**
     * Follows 3xx responses recursively, at most redirectsLeft more times; past that the current
     * URL is returned as it is.
     */
    private static String getFinalUrl(String urlString, Map<String, String> headers, int timeout, int redirectsLeft) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(false); // Handle cross-domain redirects manually
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // Only codes 300 to 308 count as redirects, and only with a Location header and
            // redirectsLeft above zero; any other code, errors included, ends the walk at
            // urlString.
            int responseCode = conn.getResponseCode();
            if (responseCode >= 300 && responseCode <= 308) {
                String location = conn.getHeaderField("Location");
                if (location != null && redirectsLeft > 0) {
                    // Relative Location values are resolved against the current URL, keeping its
                    // scheme, host and port.
                    if (!location.startsWith("http")) {
                        URL base = new URL(urlString);
                        // A Location of /v/2 received from a page on host a keeps that scheme and
                        // host and takes /v/2 as the path.
                        location = new URL(base, location).toString();
                    }
                    conn.disconnect();
                    return getFinalUrl(location, headers, timeout, redirectsLeft - 1);
                }
            }
            conn.disconnect();
        } catch (Exception ignored) {
            if (conn != null) conn.disconnect();
        }
        return urlString;
    }
}
