/*
 * STAND-IN (see BackendServer): the catalogue endpoints of the app's API: the home feed
 * (/api/tabs), a title's details (/api/video/{id}), a season's episodes, the user's library and
 * recommendations (per user, in Store.User), and the poster images.
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Req;
import com.garretra.standin.BackendServer.Res;
import com.garretra.standin.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.Map;

final class CatalogRoutes {
    /** A 1x1 PNG, the poster art of every title. */
    private static final byte[] POSTER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static void register(BackendServer s) {
        s.route("GET", "/api/tabs", CatalogRoutes::tabs);
        s.route("GET", "/api/video/{id}", req -> {
            JsonObject v = video(req.server.store, req.intParam("id", 0));
            return v == null ? Res.error(404, "Video not found.") : details(req, v);
        });
        s.route("GET", "/api/library", req -> library(req, null));
        s.route("GET", "/api/library/type/{type}", req -> library(req, req.param("type")));
        s.route("GET", "/api/episodes/{seasonId}", CatalogRoutes::episodes);
        s.route("GET", "/api/library/check", req -> {
            User u = req.requireUser();
            String type = u.library.get(requireVideo(req).get("id").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("in_library", type != null);
            o.addProperty("type", type);
            return o;
        });
        s.route("POST", "/api/library/toggle/{type}", req -> {
            User u = req.requireUser();
            int id = requireVideo(req).get("id").getAsInt();
            String type = req.param("type");
            // The same type again removes the title; another type moves it there (as newest).
            boolean added = !type.equals(u.library.remove(id));
            if (added) u.library.put(id, type);
            return toggled(added, added ? "Added to your library." : "Removed from your library.");
        });
        s.route("GET", "/api/library/recommendations/check", req -> {
            User u = req.requireUser();
            JsonObject o = new JsonObject();
            o.addProperty("is_recommended", u.recommendations.contains(requireVideo(req).get("id").getAsInt()));
            return o;
        });
        s.route("GET", "/api/library/recommendations/toggle", req -> {
            User u = req.requireUser();
            int id = requireVideo(req).get("id").getAsInt();
            boolean added = u.recommendations.add(id);
            if (!added) u.recommendations.remove(id);
            return toggled(added, added ? "You recommend this title." : "Recommendation removed.");
        });
        s.route("GET", "/posters/{name}", req -> new Res(200, "image/png", POSTER));
    }

    /** The catalogue entry of a title, or null. */
    static JsonObject video(Store store, int id) {
        for (JsonElement e : store.array("videos")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A title as the app's models.video card reads it. */
    static JsonObject card(Req req, JsonObject v) {
        JsonObject o = new JsonObject();
        o.addProperty("video_id", v.get("id").getAsInt());
        o.addProperty("video_name", v.get("title").getAsString());
        o.addProperty("video_cover", poster(req, v));
        o.addProperty("video_quality", "HD");
        o.addProperty("video_parent", v.get("year").getAsInt() + " · " + v.get("type").getAsString());
        return o;
    }

    /** The title named by the video_id parameter; 404 otherwise. */
    static JsonObject requireVideo(Req req) {
        JsonObject v = video(req.server.store, req.intParam("video_id", 0));
        if (v == null) throw new Res.Failure(Res.error(404, "Video not found."));
        return v;
    }

    /** The answer of a toggle (response/ToggleResponse): the state after it. */
    static JsonObject toggled(boolean status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** A copy of a JSON value with "{base}" replaced by this server's address. */
    static JsonElement withBase(Req req, JsonElement e) {
        return JsonParser.parseString(e.toString().replace("{base}", req.baseUrl()));
    }

    static String poster(Req req, JsonObject v) {
        return req.baseUrl() + "posters/" + v.get("id").getAsInt() + ".png";
    }

    /** A title as response/VideoDetailResponse reads it. */
    static JsonObject details(Req req, JsonObject v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.get("id").getAsInt());
        o.addProperty("title", v.get("title").getAsString());
        o.addProperty("description", v.get("description").getAsString());
        o.addProperty("poster_url", poster(req, v));
        if (v.has("parent")) o.addProperty("parent", v.get("parent").getAsString());
        o.addProperty("type", v.get("type").getAsString());
        o.addProperty("year", v.get("year").getAsString());
        o.addProperty("status", v.get("status").getAsString());
        o.addProperty("rating", v.get("rating").getAsDouble());
        o.addProperty("vote_count", v.get("votes").getAsInt());
        o.add("categories", v.get("categories"));
        o.add("tags", v.get("tags"));
        JsonArray seasons = new JsonArray();
        if (v.has("seasons")) {
            for (JsonElement e : v.getAsJsonArray("seasons")) {
                JsonObject season = new JsonObject();
                season.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
                season.addProperty("season_number", e.getAsJsonObject().get("number").getAsInt());
                seasons.add(season);
            }
        }
        o.add("seasons", seasons);
        if (v.has("servers")) o.add("servers", withBase(req, v.get("servers")));
        // Similar titles: the others sharing a category with this one.
        JsonArray similar = new JsonArray();
        for (JsonElement e : req.server.store.array("videos")) {
            JsonObject other = e.getAsJsonObject();
            if (other == v || similar.size() >= 10) continue;
            for (JsonElement c : other.getAsJsonArray("categories")) {
                if (v.getAsJsonArray("categories").contains(c)) {
                    similar.add(card(req, other));
                    break;
                }
            }
        }
        o.add("similar", similar);
        return o;
    }

    /** One page of a season's episodes (response/EpisodeResponse), optionally filtered by q. */
    private static Object episodes(Req req) {
        int seasonId = req.intParam("seasonId", 0);
        for (JsonElement e : req.server.store.array("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.has("seasons")) continue;
            for (JsonElement se : v.getAsJsonArray("seasons")) {
                JsonObject season = se.getAsJsonObject();
                if (season.get("id").getAsInt() != seasonId) continue;
                String q = req.param("q", "").toLowerCase();
                JsonArray all = new JsonArray();
                for (JsonElement ee : season.getAsJsonArray("episodes")) {
                    JsonObject ep = ee.getAsJsonObject();
                    if (!ep.get("title").getAsString().toLowerCase().contains(q)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", ep.get("id").getAsInt());
                    o.addProperty("title", ep.get("title").getAsString());
                    o.addProperty("episode_number", ep.get("number").getAsInt());
                    o.addProperty("season_id", seasonId);
                    o.addProperty("season_number", season.get("number").getAsString());
                    o.add("servers", withBase(req, ep.get("servers")));
                    all.add(o);
                }
                int page = Math.max(1, req.intParam("page", 1)), perPage = Math.max(1, req.intParam("per_page", 20));
                JsonArray data = new JsonArray();
                for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) data.add(all.get(i));
                JsonObject out = new JsonObject();
                out.add("data", data);
                out.addProperty("current_page", page);
                out.addProperty("last_page", Math.max(1, (all.size() + perPage - 1) / perPage));
                return out;
            }
        }
        return Res.error(404, "Season not found.");
    }

    private static Object tabs(Req req) {
        Store store = req.server.store;
        JsonArray data = new JsonArray();
        for (JsonElement e : store.array("tabs")) {
            JsonObject tab = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", tab.get("title").getAsString());
            o.addProperty("type", tab.get("type").getAsString());
            JsonArray videos = new JsonArray();
            for (JsonElement id : tab.getAsJsonArray("videos")) {
                JsonObject v = video(store, id.getAsInt());
                if (v != null) videos.add(card(req, v));
            }
            o.add("videos", videos);
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** One page (20 a page) of the user's library, newest first, optionally of one type. */
    private static Object library(Req req, String type) {
        User u = req.requireUser();
        JsonArray all = new JsonArray();
        for (Map.Entry<Integer, String> item : u.library.entrySet()) {
            JsonObject v = video(req.server.store, item.getKey());
            if (v != null && (type == null || type.equals(item.getValue()))) all.add(card(req, v));
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) newestFirst.add(all.get(i));
        int page = Math.max(1, req.intParam("page", 1)), perPage = 20;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(newestFirst.size(), page * perPage); i++) data.add(newestFirst.get(i));
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("current_page", page);
        out.addProperty("last_page", Math.max(1, (newestFirst.size() + perPage - 1) / perPage));
        return out;
    }
}
