package com.garretra.extractor.server.vedia;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for Videa URLs, matched with the pattern PatternHelper holds under its key. */
public class VideaFactory implements ServerFactory {

    /**
     * The Context serves only to look up the url pattern through PatternHelper.
     */
    private final Context context;

    public VideaFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // find() succeeds on a match anywhere in the url, so the pattern need not span the whole
        // address.
        return PatternHelper.getPattern(context, PatternHelper.KEY_VIDEA).matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new VideaServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "Videa";
    }
}
