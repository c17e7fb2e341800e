/*
 * Pulls a direct video address from a Krakenfiles page. The constructor rewrites view and
 * embed-video URLs into the embed-video form. extract loads that page with doubleFetchHtml, which
 * makes one request to collect cookies and a second that sends them back. It then takes the first
 * <source> src and returns it as a single link whose headers add the embed URL as Referer.
 */
package com.garretra.extractor.server.krakenfiles;

import android.util.Log;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KrakenfilesServer extends Server {
    private static final String TAG = "Krakenfiles";

    // Regex to parse the direct source tag
    private static final Pattern SOURCE_PATTERN = Pattern.compile("<source[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    public KrakenfilesServer(String url, Map<String, String> customHeaders, int timeout) {
        // normalizeKrakenfilesURL runs before super, so url and every later request use the
        // normalized embed address.
        super(normalizeKrakenfilesURL(url), customHeaders, timeout);
        // Default browser user-agent headers
        this.headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
    }

    public static String normalizeKrakenfilesURL(String inputURL) {
        Pattern p = Pattern.compile("/(?:view|embed-video)/([a-zA-Z0-9_-]+)");
        Matcher m = p.matcher(inputURL);
        if (m.find()) {
            String id = m.group(1);
            try {
                URL u = new URL(inputURL);
                String host = u.getHost();
                if (host != null && !host.isEmpty()) {
                    return u.getProtocol() + "://" + host + "/embed-video/" + id;
                }
            } catch (Exception ignored) {
                return "https://krakenfiles.com/embed-video/" + id;
            }
        }
        return inputURL;
    }

    /**
     * Keeps only scheme and host, dropping any port; an unparsable string is returned unchanged.
     */
    private static String getOrigin(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getHost();
        } catch (Exception ignored) {}
        return url;
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        List<ExtractorLink> links = new ArrayList<>();

        Log.d(TAG, "Fetching page URL (Double-Fetch session): " + url);
        String html = doubleFetchHtml(url);
        if (html == null || html.isEmpty()) {
            throw new Exception("Krakenfiles: Empty response from server.");
        }

        // Parse source directly from the returned HTML string
        Matcher m = SOURCE_PATTERN.matcher(html);
        if (!m.find()) {
            throw new Exception("Krakenfiles: Direct stream <source> link not found in HTML.");
        }

        // The src is used exactly as found, without resolving it against the page URL or
        // unescaping HTML entities.
        String directUrl = m.group(1);

        // A copy, so the Referer set here leaves the server's own headers untouched.
        Map<String, String> downloadHeaders = new HashMap<>(headers);
        downloadHeaders.put("Referer", url);

        links.add(new ExtractorLink("Krakenfiles", "Krakenfiles", directUrl, "mp4", downloadHeaders));
        return links;
    }

    private String doubleFetchHtml(String targetURL) throws Exception {
        URL urlObj = new URL(targetURL);

        // First GET request to retrieve session cookies
        HttpURLConnection cookieConn = (HttpURLConnection) urlObj.openConnection();
        cookieConn.setRequestMethod("GET");
        cookieConn.setConnectTimeout(timeoutMs);
        cookieConn.setReadTimeout(timeoutMs);
        // Of the server's headers only User-Agent is sent; other custom headers given to the
        // constructor reach neither request.
        cookieConn.setRequestProperty("User-Agent", headers.get("User-Agent"));
        cookieConn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,*/*;q=0.8");
        cookieConn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

        // Collect Set-Cookie headers
        StringBuilder cookieHeader = new StringBuilder();
        // getHeaderFields sends the first request; its status is never checked, only its
        // Set-Cookie values are kept.
        List<String> setCookies = cookieConn.getHeaderFields().get("Set-Cookie");
        if (setCookies != null) {
            for (String cookie : setCookies) {
                if (cookieHeader.length() > 0) {
                    cookieHeader.append("; ");
                }
                // Keeps only name=value: sid=1; Path=/; HttpOnly becomes sid=1, and two cookies
                // join as a=1; b=2.
                String val = cookie.split(";")[0]; // Strip path/expiration
                cookieHeader.append(val);
            }
        }
        cookieConn.disconnect();

        // Perform actual GET with cookies
        HttpURLConnection getConn = (HttpURLConnection) urlObj.openConnection();
        getConn.setRequestMethod("GET");
        getConn.setConnectTimeout(timeoutMs);
        getConn.setReadTimeout(timeoutMs);
        getConn.setRequestProperty("User-Agent", headers.get("User-Agent"));
        getConn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,*/*;q=0.8");
        getConn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
        // Referer is the page's origin plus a slash, not the page itself.
        getConn.setRequestProperty("Referer", getOrigin(targetURL) + "/");
        if (cookieHeader.length() > 0) {
            getConn.setRequestProperty("Cookie", cookieHeader.toString());
        }

        // Any status outside 200 to 299 aborts extract with the code in the message.
        int code = getConn.getResponseCode();
        if (code < 200 || code >= 300) {
            getConn.disconnect();
            throw new Exception("Krakenfiles: Failed to fetch page. Response Code: " + code);
        }

        StringBuilder resultBody = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getConn.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line endings, so the returned HTML is a single line;
                // SOURCE_PATTERN does not depend on them.
                resultBody.append(line);
            }
        }
        getConn.disconnect();
        return resultBody.toString();
    }
}
