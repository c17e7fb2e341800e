package com.garretra.extractor.server.odysee;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for Odysee URLs, matched with the pattern PatternHelper holds under its key. */
public class OdyseeFactory implements ServerFactory {

    /**
     * The Context serves only to fetch the url pattern from PatternHelper.
     */
    private final Context context;

    public OdyseeFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // With find(), any occurrence of the pattern inside the url counts; the full url need not
        // match.
        return PatternHelper.getPattern(context, PatternHelper.KEY_ODYSEE).matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new OdyseeServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "Odysee";
    }
}
