package com.garretra.extractor.server.uqload;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for Uqload URLs, matched with the pattern PatternHelper holds under its key. */
public class UqloadFactory implements ServerFactory {

    /**
     * The Context is used only to fetch the url pattern from PatternHelper.
     */
    private final Context context;

    public UqloadFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // find(), not matches(): the pattern only has to occur within the url, not describe all of
        // it.
        return PatternHelper.getPattern(context, PatternHelper.KEY_UQLOAD).matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new UqloadServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "Uqload";
    }
}
