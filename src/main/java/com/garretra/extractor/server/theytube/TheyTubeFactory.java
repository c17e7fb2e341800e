package com.garretra.extractor.server.theytube;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for TheyTube URLs, matched with the pattern PatternHelper holds under its key. */
public class TheyTubeFactory implements ServerFactory {

    /**
     * The Context is kept only for looking up the url pattern through PatternHelper.
     */
    private final Context context;

    public TheyTubeFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // Using find() means the pattern may match any part of the url instead of the entire
        // string.
        return PatternHelper.getPattern(context, PatternHelper.KEY_THEYTUBE).matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new TheyTubeServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "TheyTube";
    }
}
