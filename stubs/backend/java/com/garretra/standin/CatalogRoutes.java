/*
 * STAND-IN (see BackendServer): the catalogue endpoints of the app's API: the home feed
 * (/api/tabs), a title's details (/api/video/{id}), the user's library, and the poster images.
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Req;
import com.garretra.standin.BackendServer.Res;
import com.garretra.standin.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
        return o;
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
