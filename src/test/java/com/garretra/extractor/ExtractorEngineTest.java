package com.garretra.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.garretra.extractor.engine.ExtractorEngine;
import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.goodstream.GoodstreamFactory;
import com.garretra.extractor.server.googledrive.GoogleDriveFactory;
import com.garretra.extractor.server.krakenfiles.KrakenfilesFactory;
import com.garretra.extractor.util.PatternHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtractorEngineTest {
    private HttpServer server;
    private String base;
    private ExtractorEngine engine;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port. base is built from the port actually bound,
        // so every page that embeds base must be registered after this.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve("/embed-abc.html", "<script>player.setup({file:\"" + base + "/hls/master.m3u8\"});</script>");
        // The page redirects to itself with 302 and no body (-1), so following redirects never
        // reaches a page.
        server.createContext("/embed-loop.html", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "/embed-loop.html");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        // There are two variants with the lower bandwidth first. The test expects links in this
        // order, with 640x360 as "360p" and 1280x720 as "720p".
        serve("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n"
                + base + "/hls/low.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\n" + base + "/hls/hd.m3u8\n");
        server.start();

        Context context = RuntimeEnvironment.getApplication();
        // the stored override is the setting that points the host's key at this machine
        PatternHelper.savePatternsFromFirebase(context,
                "{\"goodstream\":\"http://127\\\\.0\\\\.0\\\\.1:\\\\d+/embed-[^/]+\\\\.html\"}");
        engine = new ExtractorEngine.Builder()
                .setServerFactories(Arrays.asList(new GoogleDriveFactory(context),
                        new KrakenfilesFactory(context), new GoodstreamFactory(context)))
                .setDefaultHeaders(Collections.singletonMap("User-Agent", "test"))
                .setTimeout(5000)
                .build();
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sending the exact length sets Content-Length, and it must come before the body is
            // written.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @After
    public void tearDown() {
        // stop(0) does not wait for exchanges still in progress.
        server.stop(0);
    }

    @Test
    public void matchingHostReturnsEachQualityWithItsHeaders() throws Exception {
        String embed = base + "/embed-abc.html";
        assertTrue(engine.isUrlSupported(embed));

        List<ExtractorLink> links = engine.extract(embed);

        assertEquals(2, links.size());
        assertEquals("360p", links.get(0).getQuality());
        assertEquals(base + "/hls/hd.m3u8", links.get(1).getUrl());
        assertEquals("720p", links.get(1).getQuality());
        // Each link carries the embed page itself as Referer.
        assertEquals(embed, links.get(1).getHeaders().get("Referer"));
    }

    @Test
    public void unsupportedUrlIsReportedAsAnError() {
        String url = base + "/watch/other.html";
        assertFalse(engine.isUrlSupported(url));
        try {
            engine.extract(url);
            // fail throws AssertionError, an Error, so the catch of Exception below does not
            // swallow it.
            fail("no factory supports " + url);
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("Unsupported URL"));
        }
    }

    @Test
    public void redirectLoopEndsInAnError() {
        try {
            // Only an Exception passes. A StackOverflowError is an Error and would escape the
            // catch.
            engine.extract(base + "/embed-loop.html");
            fail("a redirect loop has no page");
        } catch (Exception expected) {
            // reported as an extraction error, not a StackOverflowError
        }
    }
}
