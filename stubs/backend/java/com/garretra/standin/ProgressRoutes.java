/*
 * STAND-IN routes of the app's API server: watch progress. The app posts the external player's
 * progress rows to /api/watchlater/sync; each row's position is kept per user and video
 * (Store.User.watching, the latest post winning; ProfileRoutes counts it), and the answer carries
 * the user's stats.
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Res;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
                JsonElement videoId = item.get("video_id");
                if (videoId == null || videoId.isJsonNull()) continue;
                u.watching.put(videoId.getAsInt(), item.get("last_duration").getAsLong());
                count++;
            }
            JsonObject stats = new JsonObject();
            stats.addProperty("coins", u.coins);
            stats.addProperty("xp", u.xp);
            stats.addProperty("library_count", u.library.size());
            stats.addProperty("watching_count", u.watching.size());
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("message", count + " progress items synced");
            out.add("user_stats", stats);
            return out;
        });
    }
}
