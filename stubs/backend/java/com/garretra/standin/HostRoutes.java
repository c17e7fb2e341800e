/*
 * STAND-IN (see BackendServer): the outside video hosts the app's link extractor reads
 * (extractor/server/*), under /hosts/: each host's embed page in the form that host gives it
 * (player setups, eval-packed scripts, player JSON/XML, HTML5 sources) and its follow-up requests
 * (HLS master and variant playlists, Doodstream's pass_md5, Videa's player XML). The files the
 * hosts hold are data.json's "host_files"; any other id gets the host's "file not found" page.
 * Video files are the catalogue's /media/{name} files. pointAppAt points the hosts' URL patterns
 * (PatternHelper's stored overrides) at these paths.
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Req;
import com.garretra.standin.BackendServer.Res;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostRoutes {
    /** Host key -> regex of its pages here, for PatternHelper.savePatternsFromFirebase. */
    static final String PATTERNS = "{"
            + "\"uqload\":\"%s/uqload/embed-\\\\w+\\\\.html\","
            + "\"mixdrop\":\"%s/mixdrop/[ef]/\\\\w+\","
            + "\"darkibox\":\"%s/darkibox/embed-\\\\w+\\\\.html\","
            + "\"videa\":\"%s/videa/videok/\\\\S+\","
            + "\"streamhg\":\"%s/streamhg/e/\\\\w+\","
            + "\"forafile\":\"%s/forafile/embed-\\\\w+\","
            + "\"vidguard\":\"%s/vidguard/[edv]/\\\\w+\","
            + "\"doodstream\":\"%s/dood/e/\\\\w+\","
            + "\"lulustream\":\"%s/lulu/e/\\\\w+\","
            + "\"mp4upload\":\"%s/mp4upload/[\\\\w-]+\","
            + "\"vidtube\":\"%s/vidtube/[\\\\w-]+\","
            + "\"megatuk\":\"%s/megatuk/iframe/\\\\w+\","
            + "\"odysee\":\"%s/odysee/@[^/]+/[^:]+:\\\\w+\","
            + "\"vk\":\"%s/vk/video_ext\\\\.php\\\\?oid=-?\\\\d+\","
            + "\"theytube\":\"%s/theytube/(e/|embed-)\\\\w+\","
            + "\"earnvids\":\"%s/earnvids/(embed|download)/\\\\w+\"}";
    static final String NOT_FOUND = "<html><body><h2>File Not Found</h2>"
            + "<p>The file you were looking for could not be found, sorry for any inconvenience.</p></body></html>";

    interface Page {
        /** The page's script/markup for file id; h = http://127.0.0.1:port/ */
        String body(String h, String id);
    }

    static String patterns() {
        return PATTERNS.replace("%s", "^https?://127\\\\.0\\\\.0\\\\.1:\\\\d+/hosts");
    }

    static void register(BackendServer s) {
        page(s, "/hosts/uqload/embed-{id}.html", (h, id) -> script("var player = new Clappr.Player({sources: [\"" + h + "media/" + id + ".mp4\"], poster: \"" + h + "media/" + id + ".jpg\"});"));
        page(s, "/hosts/mp4upload/embed-{id}.html", (h, id) -> script("player.src({type: \"video/mp4\", src: \"" + h + "media/" + id + ".mp4\"});"));
        page(s, "/hosts/forafile/embed-{id}", (h, id) -> script(pack(setup("sources:[{file:\"" + h + "media/" + id + "-720.mp4\",label:\"720p\"}],image:\"" + h + "media/" + id + ".jpg\""))));
        page(s, "/hosts/darkibox/embed-{id}.html", (h, id) -> script(pack(setup("sources:[{file:\"" + h + "hosts/hls/" + id + "/master.m3u8\"}],tracks:[{file:\"" + h + "media/" + id + ".vtt\",kind:\"captions\"}]"))));
        page(s, "/hosts/lulu/e/{id}", (h, id) -> script(setup("file:\"" + h + "hosts/hls/" + id + "/master.m3u8\",width:\"100%\"")));
        page(s, "/hosts/vidtube/embed-{id}.html", (h, id) -> script(pack(setup("sources:[{file:\"" + h + "media/" + id + "-720.mp4\",label:\"720p\"},{file:\"" + h + "media/" + id + "-480.mp4\",label:\"480p\"}]"))));
        page(s, "/hosts/theytube/e/{id}", (h, id) -> script(setup("sources:[{file:\"/hosts/hls/" + id + "/master.m3u8\",type:\"hls\"}]")));
        Page links = (h, id) -> script(pack("var links={\"hls4\":\"/hosts/hls/" + id + "/master.m3u8\",\"hls2\":\"" + h + "hosts/hls/" + id + "/master.m3u8\"};"
                + setup("sources:[{file:links.hls4||links.hls2,type:\"hls\"}]")));
        page(s, "/hosts/streamhg/e/{id}", links);
        page(s, "/hosts/earnvids/embed/{id}", links);
        page(s, "/hosts/mixdrop/e/{id}", (h, id) -> script(pack("MDCore.ref=\"" + id + "\";MDCore.wurl=\"" + h.substring(h.indexOf("//")) + "media/" + id + ".mp4?e=" + (System.currentTimeMillis() / 1000 + 3600) + "\";")));
        page(s, "/hosts/dood/e/{id}", (h, id) -> script("$.get('/hosts/dood/pass_md5/" + id + "/" + token(id) + "', function(data){ dsplayer.src({src: makePlay(data), type: \"video/mp4\"}); });"
                + "function makePlay(a){ var t = \"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789\"; for (var i = 0; i < 10; i++) a += t.charAt(Math.floor(Math.random() * t.length));"
                + " return a + \"?token=" + token(id) + "&expiry=\" + Date.now(); }"));
        page(s, "/hosts/vk/video_ext.php", (h, id) -> script(("var playerParams = {\"type\":\"vk\",\"params\":[{\"url360\":\"" + h + "media/" + id + "-360.mp4\",\"url720\":\"" + h + "media/" + id + "-720.mp4\"}]};").replace("/", "\\/")));
        page(s, "/hosts/videa/videok/{slug}", (h, id) -> "<iframe src=\"" + h.substring(h.indexOf("//")) + "hosts/videa/player?v=" + id + "\" allowfullscreen></iframe>");
        page(s, "/hosts/odysee/{channel}/{claim}", (h, id) -> "<script type=\"application/ld+json\">{\"@context\":\"https://schema.org\",\"@type\":\"VideoObject\",\"contentUrl\":\""
                + h + "media/" + id + ".mp4\",\"width\":1920,\"height\":1080}</script>");
        page(s, "/hosts/vidguard/e/{id}", (h, id) -> script("window.svg={\"stream\":\"" + h + "hosts/hls/" + id + "/master.m3u8\",\"hash\":\"" + token(id) + "\"};"));
        page(s, "/hosts/megatuk/iframe/{id}", (h, id) -> "<video controls><source src=\"" + h + "media/" + id + "-1080.mp4\" type=\"video/mp4\" size=\"1080\">"
                + "<source src=\"" + h + "media/" + id + "-720.mp4\" type=\"video/mp4\" size=\"720\"></video>");

        s.route("GET", "/hosts/dood/pass_md5/{id}/{token}", req -> {
            // the host answers only its own player: its page as Referer and the page's token
            if (req.header("Referer") == null || file(req, req.param("id")) == null || !token(req.param("id")).equals(req.param("token")))
                return Res.text(403, "text/plain", "RELOAD");
            return Res.text(200, "text/plain", req.baseUrl() + "media/" + req.param("id") + "-dood-");
        });
        s.route("GET", "/hosts/videa/player/xml", req -> {
            String id = req.param("v");
            long exp = System.currentTimeMillis() / 1000 + 3600;
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><videa_video><video_sources>");
            StringBuilder hashes = new StringBuilder("<hash_values>");
            if (file(req, id) != null) {
                for (String q : new String[]{"360p", "720p"}) {
                    String host = req.baseUrl().substring(req.baseUrl().indexOf("//"));
                    xml.append("<video_source name=\"").append(q).append("\" exp=\"").append(exp).append("\">").append(host).append("media/").append(id).append('-').append(q).append(".mp4</video_source>");
                    hashes.append("<hash_value_").append(q).append('>').append(token(id + q + exp)).append("</hash_value_").append(q).append('>');
                }
            }
            return Res.text(200, "text/xml", xml + "</video_sources>" + hashes + "</hash_values></videa_video>");
        });
        s.route("GET", "/hosts/hls/{id}/master.m3u8", req -> file(req, req.param("id")) == null ? Res.error(404, "No such file")
                : Res.text(200, "application/vnd.apple.mpegurl", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nindex-360.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720\nindex-720.m3u8\n"));
        s.route("GET", "/hosts/hls/{id}/index-{q}.m3u8", req -> file(req, req.param("id")) == null ? Res.error(404, "No such file")
                : Res.text(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n/media/"
                + req.param("id") + "-" + req.param("q") + ".ts\n#EXT-X-ENDLIST\n"));
    }

    /** A host page: the file's id comes from the path (slug "title-ID", claim "name:ID") or ?id=. */
    private static void page(BackendServer s, String path, Page page) {
        s.route("GET", path, req -> {
            String id = req.param("id");
            if (req.param("slug") != null) id = req.param("slug").replaceAll(".*-", "");
            if (req.param("claim") != null) id = req.param("claim").replaceAll(".*:", "");
            JsonObject file = file(req, id);
            String html = file == null ? NOT_FOUND : "<html><head><title>" + file.get("title").getAsString()
                    + "</title></head><body><div id=\"vplayer\"></div>" + page.body(req.baseUrl(), id) + "</body></html>";
            return Res.text(200, "text/html; charset=utf-8", html);
        });
    }

    private static JsonObject file(Req req, String id) {
        for (JsonElement e : req.server.store.array("host_files")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String token(String id) {
        return Integer.toHexString(("host-" + id).hashCode());
    }

    private static String script(String js) {
        return "<script type=\"text/javascript\">" + js + "</script>";
    }

    private static String setup(String options) {
        return "jwplayer(\"vplayer\").setup({" + options + "});";
    }

    /** Packs a script as the hosts do: each word becomes its base-62 index in the word list. */
    static String pack(String source) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\\b\\w+\\b").matcher(source);
        StringBuffer payload = new StringBuffer();
        while (m.find()) {
            int i = words.indexOf(m.group());
            if (i < 0) {
                i = words.size();
                words.add(m.group());
            }
            m.appendReplacement(payload, base62(i));
        }
        m.appendTail(payload);
        String p = payload.toString().replace("\\", "\\\\").replace("'", "\\'");
        return "eval(function(p,a,c,k,e,d){e=function(c){return(c<a?'':e(parseInt(c/a)))+((c=c%a)>35?String.fromCharCode(c+29):c.toString(36))};"
                + "if(!''.replace(/^/,String)){while(c--){d[e(c)]=k[c]||e(c)}k=[function(e){return d[e]}];e=function(){return'\\\\w+'};c=1};"
                + "while(c--){if(k[c]){p=p.replace(new RegExp('\\\\b'+e(c)+'\\\\b','g'),k[c])}}return p}('" + p + "',62," + words.size()
                + ",'" + String.join("|", words) + "'.split('|'),0,{}))";
    }

    private static String base62(int i) {
        String digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        return (i >= 62 ? base62(i / 62) : "") + digits.charAt(i % 62);
    }
}
