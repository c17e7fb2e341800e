/*
 * STAND-IN (see BackendServer): the servers of the catalogue's episodes (data.json's "servers" of
 * each episode): a guest's list (/api/episodes/{id}/servers), a signed-in user's list
 * (/serversvip: the backup/VIP servers only while the user's subscription runs), a season's
 * episodes with their servers (/api/seasons/{id}/servers), and the screen trace
 * (/api/trace/activity), kept in Store.traces.
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Req;
import com.garretra.standin.BackendServer.Res;
import com.garretra.standin.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class ServerRoutes {

    static void register(BackendServer s) {
        s.route("GET", "/api/episodes/{id}/servers", req -> episodeServers(req, null));
        s.route("GET", "/api/episodes/{id}/serversvip", req -> episodeServers(req, req.requireUser()));
        s.route("GET", "/api/seasons/{id}/servers", req -> {
            JsonObject season = find(req, "seasons", req.intParam("id", 0));
            if (season == null) return Res.error(404, "Season not found.");
            JsonArray episodes = new JsonArray();
            for (JsonElement e : season.getAsJsonArray("episodes")) {
                JsonObject ep = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", ep.get("id").getAsInt());
                o.addProperty("title", ep.get("title").getAsString());
                o.addProperty("episode_number", ep.get("number").getAsInt());
                o.addProperty("season_id", season.get("id").getAsInt());
                o.addProperty("season_number", season.get("number").getAsString());
                o.add("servers", servers(req, ep, req.user()));
                episodes.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("episodes", episodes);
            return out;
        });
        s.route("POST", "/api/trace/activity", req -> {
            User u = req.user();
            JsonObject trace = new JsonObject();
            trace.addProperty("user_id", u == null ? 0 : u.id);
            trace.addProperty("screen", req.param("screen"));
            trace.addProperty("video_id", req.intParam("video_id", 0));
            trace.addProperty("episode_id", req.intParam("episode_id", 0));
            req.server.store.traces.add(trace);
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            return out;
        });
    }

    private static Object episodeServers(Req req, User user) {
        JsonObject ep = find(req, "episodes", req.intParam("id", 0));
        if (ep == null) return Res.error(404, "Episode not found.");
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("servers", servers(req, ep, user));
        return out;
    }

    /** The episode's servers the user may see: backup/VIP ones only for a running subscription. */
    private static JsonArray servers(Req req, JsonObject ep, User user) {
        boolean subscribed = user != null && user.subPlan != null && !LocalDate.now().isAfter(user.subEnd);
        JsonArray out = new JsonArray();
        for (JsonElement e : ep.getAsJsonArray("servers")) {
            JsonObject server = e.getAsJsonObject();
            String label = server.get("label").getAsString().toLowerCase();
            if (!subscribed && (label.contains("backup") || label.contains("vip"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("label", server.get("label").getAsString());
            o.addProperty("type", server.get("type").getAsString());
            o.addProperty("url", server.get("url").getAsString().replace("{base}", req.baseUrl()));
            o.addProperty("episode_id", ep.get("id").getAsInt());
            out.add(o);
        }
        return out;
    }

    /** A season ("seasons") or an episode ("episodes") of the catalogue by id, or null. */
    private static JsonObject find(Req req, String kind, int id) {
        for (JsonElement v : req.server.store.array("videos")) {
            if (!v.getAsJsonObject().has("seasons")) continue;
            for (JsonElement se : v.getAsJsonObject().getAsJsonArray("seasons")) {
                JsonObject season = se.getAsJsonObject();
                if (kind.equals("seasons") && season.get("id").getAsInt() == id) return season;
                for (JsonElement ep : season.getAsJsonArray("episodes")) {
                    if (kind.equals("episodes") && ep.getAsJsonObject().get("id").getAsInt() == id) return ep.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
