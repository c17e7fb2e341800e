/*
 * Builds one direct download link for a Google Drive file. extract takes the file ID from the URL
 * and requests the uc?export=download endpoint. If the page shows the download warning, it swaps
 * the endpoint for a confirmed one found in the page, trying a confirm link, then a bare confirm
 * token, then an embedded downloadUrl, and otherwise keeps the first endpoint.
 */
package com.garretra.extractor.server.googledrive;

import android.util.Log;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.util.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleDriveServer extends Server {
    private static final String TAG = "GoogleDriveServer";

    /**
     * Takes the first run of 25 or more word characters or hyphens, so in a file/d/ URL short
     * parts such as drive, google and file are skipped and the ID is picked; a longer run earlier
     * in the URL would win instead.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("([\\w-]{25,})");
    /**
     * The matched href is relative and still HTML-escaped, so "&amp;" is turned into "&" before
     * use.
     */
    private static final Pattern CONFIRM_LINK_PATTERN = Pattern.compile("href=\"(\\/uc\\?export=download[^\"]+)", Pattern.CASE_INSENSITIVE);
    /**
     * Only letters and digits are captured, so the token ends at the first other character.
     */
    private static final Pattern CONFIRM_TOKEN_PATTERN = Pattern.compile("confirm=([a-zA-Z0-9]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern JSON_DOWNLOAD_PATTERN = Pattern.compile("\"downloadUrl\":\"([^\"]+)", Pattern.CASE_INSENSITIVE);

    public GoogleDriveServer(String url, Map<String, String> customHeaders, int timeout) {
        super(url, customHeaders, timeout);
        this.headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
    }

    @Override
    public List<ExtractorLink> extract() throws Exception {
        List<ExtractorLink> links = new ArrayList<>();

        // Extract File ID
        String fileId = null;
        Matcher idMatcher = ID_PATTERN.matcher(url);
        if (idMatcher.find()) {
            fileId = idMatcher.group(1);
        }

        if (fileId == null || fileId.isEmpty()) {
            throw new Exception("GoogleDrive: Could not extract File ID.");
        }
        Log.d(TAG, "File ID: " + fileId);

        String downloadEndpoint = "https://docs.google.com/uc?export=download&id=" + fileId;
        String html = HttpClient.get(downloadEndpoint, headers, timeoutMs);

        // Only null is an error; an empty page contains neither warning marker and falls through
        // to the plain endpoint.
        if (html == null) {
            throw new Exception("GoogleDrive: Empty response.");
        }

        // Check for download warning
        if (html.contains("confirm=") || html.contains("uc-error-subcaption")) {
            Log.d(TAG, "Virus scan warning detected, parsing confirmation...");
            Matcher linkMatcher = CONFIRM_LINK_PATTERN.matcher(html);
            if (linkMatcher.find()) {
                String confirmUrl = linkMatcher.group(1).replace("&amp;", "&");
                // The href starts with /uc, so the host is prefixed to make it absolute.
                downloadEndpoint = "https://docs.google.com" + confirmUrl;
            } else {
                Matcher tokenMatcher = CONFIRM_TOKEN_PATTERN.matcher(html);
                if (tokenMatcher.find()) {
                    String confirmToken = tokenMatcher.group(1);
                    downloadEndpoint = "https://docs.google.com/uc?export=download&id=" + fileId + "&confirm=" + confirmToken;
                } else {
                    // Try parsing the embedded JSON token
                    Matcher jsonMatcher = JSON_DOWNLOAD_PATTERN.matcher(html);
                    if (jsonMatcher.find()) {
                        String parsedUrl = jsonMatcher.group(1);
                        parsedUrl = parsedUrl.replace("\\u003d", "=").replace("\\u0026", "&");
                        downloadEndpoint = parsedUrl;
                    } else {
                        Log.w(TAG, "Could not parse confirm token, trying initial URL.");
                    }
                }
            }
        }

        links.add(new ExtractorLink("GoogleDrive", "Original", downloadEndpoint, "mp4", headers));
        return links;
    }
}
