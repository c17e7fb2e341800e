/*
 * STAND-IN (see BackendServer): the profile's gamification endpoints of the app's API. Stats,
 * badges and quest progress are computed from what the user did (Store.User's comments, library,
 * watch progress, xp); the streak counts the consecutive days up to today on which the user
 * opened the profile; redeeming coins grants VIP days like a subscription (BillingRoutes).
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Req;
import com.garretra.standin.BackendServer.Res;
import com.garretra.standin.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

public final class ProfileRoutes {
    static void register(BackendServer s) {
        s.route("GET", "/api/user/stats", req -> {
            User u = req.requireUser();
            LocalDate day = LocalDate.now();
            u.activeDays.add(day);
            int streak = 0;
            while (u.activeDays.contains(day)) {
                streak++;
                day = day.minusDays(1);
            }
            JsonObject o = new JsonObject();
            o.addProperty("coins", u.coins);
            o.addProperty("xp", u.xp);
            JsonObject st = new JsonObject();
            st.addProperty("count", streak);
            o.add("streak", st);
            JsonArray badges = new JsonArray();
            for (JsonElement e : req.server.store.array("badges")) {
                JsonObject b = e.getAsJsonObject();
                if (count(u, b.get("action").getAsString()) >= b.get("target").getAsInt()) badges.add(b);
            }
            o.add("badges", badges);
            o.addProperty("comments_count", u.comments.size());
            o.addProperty("library_count", u.library.size());
            o.addProperty("watching_count", u.watching.size());
            o.addProperty("bio", u.bio);
            o.addProperty("joined_year", u.joinedYear);
            o.addProperty("cover_photo", u.cover);
            o.addProperty("is_verified", u.verified);
            o.addProperty("is_premium", BillingRoutes.active(u));
            return o;
        });
        s.route("GET", "/api/quests", req -> {
            User u = req.requireUser();
            JsonArray quests = new JsonArray();
            for (JsonElement e : req.server.store.array("quests")) {
                JsonObject q = e.getAsJsonObject();
                int target = q.get("target").getAsInt();
                JsonObject o = new JsonObject();
                o.addProperty("progress_id", q.get("id").getAsInt());
                o.add("description", q.get("description"));
                o.addProperty("current_count", Math.min(target, count(u, q.get("action").getAsString())));
                o.addProperty("target_count", target);
                o.add("reward_coins", q.get("reward_coins"));
                o.addProperty("is_claimed", u.claimedQuests.contains(q.get("id").getAsInt()));
                quests.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("quests", quests);
            return o;
        });
        s.route("POST", "/api/quests/claim", req -> {
            User u = req.requireUser();
            int id = req.intParam("progress_id", -1);
            for (JsonElement e : req.server.store.array("quests")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("id").getAsInt() != id) continue;
                if (u.claimedQuests.contains(id)) return Res.error(422, "Reward already claimed.");
                if (count(u, q.get("action").getAsString()) < q.get("target").getAsInt()) return Res.error(422, "Quest not finished.");
                u.claimedQuests.add(id);
                u.coins += q.get("reward_coins").getAsInt();
                JsonObject o = AuthRoutes.ok("Reward claimed");
                o.addProperty("new_coins", u.coins);
                return o;
            }
            return Res.error(404, "Unknown quest.");
        });
        s.route("GET", "/api/gamification/redeem-options", req -> {
            req.requireUser();
            JsonObject o = new JsonObject();
            o.add("options", req.server.store.data.getAsJsonObject("redeem_options"));
            return o;
        });
        s.route("POST", "/api/gamification/redeem", req -> {
            User u = req.requireUser();
            JsonObject options = req.server.store.data.getAsJsonObject("redeem_options");
            String key = req.param("option", "");
            if (!options.has(key)) return Res.error(422, "Unknown option.");
            JsonObject opt = options.getAsJsonObject(key);
            if (u.coins < opt.get("coins").getAsInt()) return Res.error(422, "Not enough coins.");
            u.coins -= opt.get("coins").getAsInt();
            BillingRoutes.grant(u, opt.get("label").getAsString(), opt.get("days").getAsInt());
            return AuthRoutes.ok("VIP active until " + u.subEnd);
        });
    }

    /** How far the user got in a quest or badge action. */
    private static int count(User u, String action) {
        switch (action) {
            case "comment": return u.comments.size();
            case "library": return u.library.size();
            case "watch": return u.watching.size();
            case "xp": return u.xp;
            default: return 0;
        }
    }
}
