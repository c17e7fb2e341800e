/*
 * Accepts Google Drive file links by matching DRIVE_PATTERN and hands each accepted URL, with its
 * headers and timeout, to a new GoogleDriveServer.
 */
package com.garretra.extractor.server.googledrive;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;

import java.util.Map;
import java.util.regex.Pattern;

public class GoogleDriveFactory implements ServerFactory {
    private static final Pattern DRIVE_PATTERN = Pattern.compile(
            "https?://(?:www\\.|docs\\.)?drive\\.google\\.com/(?:file/d/|open\\?id=|uc\\?id=|uc\\?export=download&id=)([\\w-]+)",
            Pattern.CASE_INSENSITIVE
    );

    private final Context context;

    public GoogleDriveFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        return DRIVE_PATTERN.matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> customHeaders, int timeout) {
        return new GoogleDriveServer(url, customHeaders, timeout);
    }

    @Override
    public String getName() {
        return "GoogleDrive";
    }
}
