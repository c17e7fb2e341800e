package com.garretra.extractor.server.lulustream;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for Lulustream URLs, matched with the pattern PatternHelper holds under its key. */
public class LulustreamFactory implements ServerFactory {

    /**
     * The Context serves only to look up the url pattern through PatternHelper.
     */
    private final Context context;

    public LulustreamFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // find(), not matches(): a match anywhere inside the url is enough for support, and the
        // whole url need not fit.
        return PatternHelper.getPattern(context, PatternHelper.KEY_LULUSTREAM).matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new LulustreamServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "Lulustream";
    }
}
