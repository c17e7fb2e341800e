package com.garretra.extractor.server.vidtube;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for VidTube URLs, matched with the pattern PatternHelper holds under its key. */
public class VidTubeFactory implements ServerFactory {

    /**
     * The Context is only needed to look up the url pattern through PatternHelper.
     */
    private final Context context;

    public VidTubeFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // Because of find(), the pattern need only appear somewhere in the url, not fit the entire
        // address.
        return PatternHelper.getPattern(context, PatternHelper.KEY_VIDTUBE).matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new VidTubeServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "VidTube";
    }
}
