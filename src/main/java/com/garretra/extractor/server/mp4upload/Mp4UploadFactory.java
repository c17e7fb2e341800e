package com.garretra.extractor.server.mp4upload;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for Mp4Upload URLs, matched with the pattern PatternHelper holds under its key. */
public class Mp4UploadFactory implements ServerFactory {

    /**
     * The Context is only used to look up the url pattern through PatternHelper.
     */
    private final Context context;

    public Mp4UploadFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // find(), not matches(): the pattern must appear somewhere in the url but need not span
        // the whole of it.
        return PatternHelper.getPattern(context, PatternHelper.KEY_MP4UPLOAD).matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new Mp4UploadServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "Mp4Upload";
    }
}
