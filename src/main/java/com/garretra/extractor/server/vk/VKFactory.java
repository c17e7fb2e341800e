package com.garretra.extractor.server.vk;

import android.content.Context;

import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.util.PatternHelper;

import java.util.Map;

/** Factory for VK URLs, matched with the pattern PatternHelper holds under its key. */
public class VKFactory implements ServerFactory {

    private final Context context;

    public VKFactory(Context context) {
        this.context = context;
    }

    /**
     * True when the VK pattern occurs anywhere in the URL (find, not a full-string match). The
     * pattern is looked up through the context on every call.
     */
    @Override
    public boolean isSupported(String url) {
        return PatternHelper.getPattern(context, PatternHelper.KEY_VK).matcher(url).find();
    }

    /**
     * The server rewrites video or clip page URLs to the embed page itself. The headers map is
     * handed over as given.
     */
    @Override
    public Server createServer(String url, Map<String, String> headers, int timeoutMs) {
        return new VKServer(url, headers, timeoutMs);
    }

    @Override
    public String getName() {
        return "VK";
    }
}
