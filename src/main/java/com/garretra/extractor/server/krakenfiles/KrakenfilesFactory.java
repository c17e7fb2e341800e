/*
 * Accepts URLs that match the pattern PatternHelper returns for the key "krakenfiles" with this
 * factory's context, and builds a KrakenfilesServer for them.
 */
package com.garretra.extractor.server.krakenfiles;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

public class KrakenfilesFactory implements ServerFactory {

    private final Context context;

    public KrakenfilesFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String url) {
        // Checked first because Pattern.matcher throws NullPointerException on a null input.
        if (url == null) return false;
        return PatternHelper.getPattern(context, "krakenfiles").matcher(url).find();
    }

    @Override
    public Server createServer(String url, Map<String, String> headers, int timeout) {
        return new KrakenfilesServer(url, headers, timeout);
    }

    @Override
    public String getName() {
        return "krakenfiles";
    }
}
