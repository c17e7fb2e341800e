package com.garretra.extractor.server.mixdrop;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for Mixdrop URLs, matched with the pattern PatternHelper holds under its key. */
public class MixdropFactory implements ServerFactory {

    /**
     * The Context is kept only so the url pattern can be read from PatternHelper.
     */
    private final Context context;

    public MixdropFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // find() accepts the pattern anywhere in the url; it does not have to match the whole
        // string.
        return PatternHelper.getPattern(context, PatternHelper.KEY_MIXDROP).matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new MixdropServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "Mixdrop";
    }
}
