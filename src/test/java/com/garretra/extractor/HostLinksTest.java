package com.garretra.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garretra.extractor.callback.ExtractorListener;
import com.garretra.extractor.model.ExtractorLink;
import com.garretra.testing.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/** Each host family's page, as the stand-in serves it, through LinkExtractor. */
@RunWith(RobolectricTestRunner.class)
public class HostLinksTest {
    @Rule
    public Backend backend = new Backend();
    private LinkExtractor extractor;
    private String base;
    private String hosts;

    /**
     * Records the last success or error. The fields are volatile so a result written on another
     * thread is seen by the polling loop.
     */
    private static class Result<T> implements ExtractorListener<T> {
        volatile T value;
        volatile String error;

        @Override public void onLoading() {}
        @Override public void onSuccess(T result) { value = result; }
        @Override public void onError(String message) { error = message; }
    }

    @Before
    public void waitForEngine() {
        base = backend.server.baseUrl();
        hosts = base + "hosts/";
        extractor = LinkExtractor.getInstance(backend.context);
        // the engine is built on the extractor's own thread; calls before that are refused
        AtomicBoolean ready = new AtomicBoolean();
        // The probe is repeated on every poll, because a call made before the engine exists is
        // refused. ready flips on the first answer, whether the URL is supported or not.
        Backend.waitUntil(() -> {
            extractor.isUrlSupported(hosts, new Result<Boolean>() {
                @Override public void onSuccess(Boolean supported) { ready.set(true); }
            });
            return ready.get();
        });
    }

    private Result<List<ExtractorLink>> extract(String path) {
        Result<List<ExtractorLink>> r = new Result<>();
        extractor.extractLinks(hosts + path, r);
        // Waits for either outcome, for at most 10 seconds.
        Backend.waitUntil(() -> r.value != null || r.error != null);
        return r;
    }

    /** The links of a page, each checked to carry the host as Referer and the default User-Agent. */
    private List<ExtractorLink> links(String path, String qualities) {
        Result<List<ExtractorLink>> r = extract(path);
        assertNull(path, r.error);
        // Qualities are compared as one comma-joined string in the order returned, e.g.
        // "360p,720p".
        assertEquals(path, qualities, r.value.stream().map(ExtractorLink::getQuality).collect(Collectors.joining(",")));
        for (ExtractorLink link : r.value) {
            assertEquals(path, base, link.getHeaders().get("Referer"));
            assertTrue(path, link.getHeaders().get("User-Agent").startsWith("Mozilla/5.0"));
        }
        return r.value;
    }

    @Test
    public void playerSetupHosts() {
        assertEquals(base + "media/k7f2q9x.mp4", links("uqload/embed-k7f2q9x.html", "mp4").get(0).getUrl());
        // a file page leads to the host's embed page
        assertEquals(base + "media/k7f2q9x.mp4", links("mp4upload/k7f2q9x", "mp4").get(0).getUrl());
        assertEquals(base + "media/k7f2q9x-720.mp4", links("forafile/embed-k7f2q9x", "720p").get(0).getUrl());
        assertEquals(base + "media/k7f2q9x-480.mp4", links("vidtube/embed-k7f2q9x.html", "720p,480p").get(1).getUrl());
        // HLS masters give one link per variant; packed scripts, relative paths, links.x||links.y
        String hd = hosts + "hls/k7f2q9x/index-720.m3u8";
        for (String page : new String[]{"darkibox/embed-k7f2q9x.html", "lulu/e/k7f2q9x", "theytube/e/k7f2q9x",
                "streamhg/e/k7f2q9x", "earnvids/embed/k7f2q9x"}) {
            // Variants come lowest first, so index 1 is the 720 variant.
            assertEquals(page, hd, links(page, "360p,720p").get(1).getUrl());
        }
    }

    @Test
    public void mixdropFilePageGivesThePackedAddress() {
        // Only the prefix is checked, because the query after "?e=" varies.
        assertTrue(links("mixdrop/f/k7f2q9x", "mp4").get(0).getUrl().startsWith(base + "media/k7f2q9x.mp4?e="));
    }

    @Test
    public void doodstreamAsksPassMd5AndAddsTheToken() {
        String url = links("dood/e/k7f2q9x", "mp4").get(0).getUrl();
        // The 10-character part, the hex token and the numeric expiry all vary per call, so only
        // their shape is checked.
        assertTrue(url, url.matches(base + "media/k7f2q9x-dood-[A-Za-z0-9]{10}\\?token=[0-9a-f]+&expiry=\\d+"));
    }

    @Test
    public void vkPlayerParamsGiveOneLinkPerHeight() {
        assertEquals(base + "media/k7f2q9x-720.mp4", links("vk/video_ext.php?oid=-7&id=k7f2q9x", "360p,720p").get(1).getUrl());
    }

    @Test
    public void videaPlayerXmlGivesSignedSources() {
        String url = links("videa/videok/ocean-academy-k7f2q9x", "360p,720p").get(1).getUrl();
        assertTrue(url, url.matches(base + "media/k7f2q9x-720p\\.mp4\\?md5=\\w+&expires=\\d+"));
    }

    @Test
    public void odyseeVideoObject() {
        assertEquals(base + "media/k7f2q9x.mp4", links("odysee/@garretra/ocean-academy:k7f2q9x", "1080p").get(0).getUrl());
    }

    @Test
    public void vidguardStreamIsAnHlsMaster() {
        // Index 0 is the 360 variant, the lowest first.
        assertEquals(hosts + "hls/k7f2q9x/index-360.m3u8", links("vidguard/e/k7f2q9x", "360p,720p").get(0).getUrl());
    }

    @Test
    public void megatukSourcesBySize() {
        // Here the order is highest first (1080p, then 720p), unlike the HLS cases.
        assertEquals(base + "media/k7f2q9x-1080.mp4", links("megatuk/iframe/k7f2q9x", "1080p,720p").get(0).getUrl());
    }

    @Test
    public void pageWithoutVideoGivesTheServersMessage() {
        // The listener gets each extractor's own message, prefixed by its display name.
        assertEquals("Uqload: no video source in the page", extract("uqload/embed-gone404.html").error);
        assertEquals("Doodstream: no video in the page", extract("dood/e/gone404").error);
        assertEquals("VK: no video in the page", extract("vk/video_ext.php?oid=-7&id=gone404").error);
    }

    @Test
    public void batchKeepsOneEntryPerUrl() {
        Result<List<List<ExtractorLink>>> r = new Result<>();
        extractor.extractLinksFromMultiple(Arrays.asList(hosts + "uqload/embed-p4m8w2z.html",
                hosts + "mixdrop/e/gone404", hosts + "megatuk/iframe/p4m8w2z"), r);
        Backend.waitUntil(() -> r.value != null || r.error != null);
        // There is one list per input URL, in input order. The failing middle URL gives an empty
        // list instead of failing the batch, so the sizes are 1, 0, 2.
        assertEquals(Arrays.asList(1, 0, 2), r.value.stream().map(List::size).collect(Collectors.toList()));
    }
}
