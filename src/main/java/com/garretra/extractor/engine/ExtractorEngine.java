package com.garretra.extractor.engine;

import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Server;
import com.garretra.extractor.server.ServerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Picks the first factory that supports a URL and runs its server with the default headers. */
public class ExtractorEngine {
    /**
     * Copy-on-write, so addServerFactory may run while another thread iterates in findFactory.
     */
    private final List<ServerFactory> factories;
    /**
     * Volatile and only ever replaced whole by a fresh copy, so extract() on another thread sees
     * either the old or the new map.
     */
    private volatile Map<String, String> defaultHeaders;
    private volatile int timeoutMs;

    private ExtractorEngine(Builder builder) {
        // The builder's list and map are copied, so later changes to the builder do not reach this
        // engine.
        this.factories = new CopyOnWriteArrayList<>(builder.factories);
        this.defaultHeaders = new HashMap<>(builder.defaultHeaders);
        this.timeoutMs = builder.timeoutMs;
    }

    public List<ExtractorLink> extract(String url) throws Exception {
        ServerFactory factory = findFactory(url);
        if (factory == null) throw new Exception("Unsupported URL: " + url);
        // Each Server copies these headers, so a server's own additions never reach the shared
        // map.
        Server server = factory.createServer(url, defaultHeaders, timeoutMs);
        return server.extract();
    }

    public boolean isUrlSupported(String url) {
        return findFactory(url) != null;
    }

    private ServerFactory findFactory(String url) {
        // A null URL is unsupported, so extract() throws "Unsupported URL".
        if (url == null) return null;
        // The first factory whose isSupported matches wins, so narrower patterns must come before
        // broader ones.
        for (ServerFactory factory : factories) {
            if (factory.isSupported(url)) return factory;
        }
        return null;
    }

    public void setDefaultHeaders(Map<String, String> headers) {
        this.defaultHeaders = new HashMap<>(headers);
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void addServerFactory(ServerFactory factory) {
        factories.add(factory);
    }

    public static class Builder {
        private final List<ServerFactory> factories = new ArrayList<>();
        private Map<String, String> defaultHeaders = new HashMap<>();
        /**
         * Default 10,000 ms, i.e. 10 s.
         */
        private int timeoutMs = 10000;

        public Builder setServerFactories(List<ServerFactory> factories) {
            this.factories.clear();
            this.factories.addAll(factories);
            return this;
        }

        public Builder setDefaultHeaders(Map<String, String> headers) {
            this.defaultHeaders = headers;
            return this;
        }

        public Builder setTimeout(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public ExtractorEngine build() {
            return new ExtractorEngine(this);
        }
    }
}
