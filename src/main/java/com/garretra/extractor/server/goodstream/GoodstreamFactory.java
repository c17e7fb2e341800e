/*
 * Decides whether a URL is a Goodstream one by testing it against the pattern that PatternHelper
 * returns for the key "goodstream" with this factory's context, and builds a GoodstreamServer from
 * the URL, headers and timeout.
 */
package com.garretra.extractor.server.goodstream;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

public class GoodstreamFactory implements ServerFactory {

    private final Context context;

    public GoodstreamFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // find() accepts a match anywhere in the URL, not only across the whole string.
        return PatternHelper.getPattern(context, "goodstream").matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new GoodstreamServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "Goodstream";
    }
}
