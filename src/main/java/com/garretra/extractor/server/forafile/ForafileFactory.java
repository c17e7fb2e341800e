package com.garretra.extractor.server.forafile;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for Forafile URLs, matched with the pattern PatternHelper holds under its key. */
public class ForafileFactory implements ServerFactory {

    /**
     * The Context is used only to fetch the url pattern from PatternHelper.
     */
    private final Context context;

    public ForafileFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // find() succeeds when the pattern occurs anywhere in the url, so the pattern does not
        // have to describe the full address.
        return PatternHelper.getPattern(context, PatternHelper.KEY_FORAFILE).matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new ForafileServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "Forafile";
    }
}
