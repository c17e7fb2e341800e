/*
 * STAND-IN routes of the app's API server: watch progress. The app posts the external player's
 * progress rows to /api/watchlater/sync; they are kept per user (Store.User.watchProgress), one
 * entry per video and episode, the latest post winning, and the answer carries the user's stats.
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Res;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

final class ProgressRoutes {
    private ProgressRoutes() {
    }

    static void register(BackendServer s) {
        s.route("POST", "/api/watchlater/sync", req -> {
            Store.User u = req.requireUser();
            if (!req.json.isJsonArray()) return Res.error(422, "A list of progress items is expected.");
            int count = 0;
            for (JsonElement e : req.json.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                Store.WatchProgress p = new Store.WatchProgress();
                p.videoId = intOrNull(item, "video_id");
                p.episodeId = intOrNull(item, "episode_id");
                if (p.videoId == null && p.episodeId == null) continue;
                p.lastDuration = item.get("last_duration").getAsLong();
                p.totalDuration = item.get("total_duration").getAsLong();
                p.finished = item.get("is_finished").getAsBoolean();
                u.watchProgress.removeIf(old -> Objects.equals(old.videoId, p.videoId)
                        && Objects.equals(old.episodeId, p.episodeId));
                u.watchProgress.add(p);
                count++;
            }
            JsonObject stats = new JsonObject();
            stats.addProperty("coins", u.coins);
            stats.addProperty("xp", u.xp);
            stats.addProperty("library_count", u.library.size());
            stats.addProperty("watching_count", u.watchProgress.stream().filter(p -> !p.finished).count());
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("message", count + " progress items synced");
            out.add("user_stats", stats);
            return out;
        });
    }

    private static Integer intOrNull(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }
}
