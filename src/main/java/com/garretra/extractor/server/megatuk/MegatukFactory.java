package com.garretra.extractor.server.megatuk;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for Megatuk URLs, matched with the pattern PatternHelper holds under its key. */
public class MegatukFactory implements ServerFactory {

    /**
     * The Context is only needed for the PatternHelper lookup of the url pattern.
     */
    private final Context context;

    public MegatukFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // Because of find(), the pattern only has to occur somewhere in the url rather than match
        // all of it.
        return PatternHelper.getPattern(context, PatternHelper.KEY_MEGATUK).matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new MegatukServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "Megatuk";
    }
}
