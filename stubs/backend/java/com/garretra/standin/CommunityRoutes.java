/*
 * STAND-IN (see BackendServer): the community endpoints of the app's API: a title's comments
 * (with replies, likes, edit, delete, report), reviews (with likes, delete) and the community marks
 * (rate, rating stats). Each user's posts and marks live in Store.User; lists, counts and averages
 * are computed from them.
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Req;
import com.garretra.standin.BackendServer.Res;
import com.garretra.standin.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

final class CommunityRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Levels of a voter's mean mark, best first: lowest mean, label, level, colour. */
    private static final Object[][] LEVELS = {
            {9.0, "9-10", "Masterpiece", "#2ECC71"},
            {7.0, "7-8", "Great", "#3498DB"},
            {5.0, "5-6", "Average", "#F1C40F"},
            {0.0, "1-4", "Weak", "#E74C3C"},
    };

    /** A comment or review with the user who posted it. */
    private static final class Post {
        final User owner;
        final JsonObject item;

        Post(User owner, JsonObject item) {
            this.owner = owner;
            this.item = item;
        }

        int id() {
            return item.get("id").getAsInt();
        }

        int likes() {
            return item.getAsJsonArray("liked_by").size();
        }
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/comments/video/{videoId}", CommunityRoutes::comments);
        s.route("POST", "/api/comments", CommunityRoutes::addComment);
        s.route("PUT", "/api/comments/{id}", req -> {
            Post c = own(req, find(req, u -> u.comments, "Comment"));
            c.item.addProperty("body", requireText(req, "body"));
            return ok("Comment updated.", commentOut(req, c));
        });
        s.route("DELETE", "/api/comments/{id}", req -> {
            Post c = own(req, find(req, u -> u.comments, "Comment"));
            for (User u : req.server.store.users.values()) {
                u.comments.removeIf(o -> o == c.item || o.get("parent_id").getAsInt() == c.id());
            }
            return ok("Comment deleted.", null);
        });
        s.route("POST", "/api/comments/{id}/toggle-like", req -> toggleLike(req, find(req, u -> u.comments, "Comment")));
        s.route("POST", "/api/comments/{id}/report", req -> {
            User u = req.requireUser();
            Post c = find(req, x -> x.comments, "Comment");
            JsonArray reporters = c.item.getAsJsonArray("reported_by");
            if (!reporters.contains(new JsonPrimitive(u.id))) reporters.add(u.id);
            return CatalogRoutes.toggled(true, "Thanks, the comment was reported.");
        });

        s.route("GET", "/api/reviews/{videoId}", CommunityRoutes::reviews);
        s.route("POST", "/api/reviews", CommunityRoutes::addReview);
        s.route("DELETE", "/api/reviews/{id}", req -> {
            Post r = own(req, find(req, u -> u.reviews, "Review"));
            r.owner.reviews.remove(r.item);
            return ok("Review deleted.", null);
        });
        s.route("POST", "/api/reviews/{id}/like", req -> toggleLike(req, find(req, u -> u.reviews, "Review")));

        s.route("GET", "/api/video/{id}/rating-stats", CommunityRoutes::ratingStats);
        s.route("POST", "/api/video/rate", req -> {
            User u = req.requireUser();
            int videoId = CatalogRoutes.requireVideo(req).get("id").getAsInt();
            String[] names = {"story", "art", "characters", "sound"};
            int[] marks = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                marks[i] = req.intParam(names[i], 0);
                if (marks[i] < 1 || marks[i] > 10) return Res.error(422, "The " + names[i] + " mark must be from 1 to 10.");
            }
            u.ratings.put(videoId, marks);
            return ok("Thanks for rating.", null);
        });
    }

    // ---- helpers ----

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static String requireText(Req req, String name) {
        String text = req.param(name, "").trim();
        if (text.isEmpty()) throw new Res.Failure(Res.error(422, "The " + name + " field is required."));
        return text;
    }

    private static List<Post> all(Store store, Function<User, List<JsonObject>> list) {
        List<Post> out = new ArrayList<>();
        for (User u : store.users.values()) {
            for (JsonObject o : list.apply(u)) out.add(new Post(u, o));
        }
        return out;
    }

    private static int nextId(Store store, Function<User, List<JsonObject>> list) {
        int max = 0;
        for (Post p : all(store, list)) max = Math.max(max, p.id());
        return max + 1;
    }

    /** The post of the {id} path parameter; 404 otherwise. */
    private static Post find(Req req, Function<User, List<JsonObject>> list, String what) {
        int id = req.intParam("id", 0);
        for (Post p : all(req.server.store, list)) {
            if (p.id() == id) return p;
        }
        throw new Res.Failure(Res.error(404, what + " not found."));
    }

    /** The post, if the signed-in user wrote it (or is an admin); 403 otherwise. */
    private static Post own(Req req, Post p) {
        User u = req.requireUser();
        if (p.owner != u && !"admin".equalsIgnoreCase(u.typeAcc)) {
            throw new Res.Failure(Res.error(403, "You can only change your own posts."));
        }
        return p;
    }

    private static Object toggleLike(Req req, Post p) {
        User u = req.requireUser();
        JsonArray likers = p.item.getAsJsonArray("liked_by");
        JsonPrimitive me = new JsonPrimitive(u.id);
        boolean liked = !likers.remove(me);
        if (liked) likers.add(me);
        JsonObject o = CatalogRoutes.toggled(liked, null);
        o.addProperty("likes_count", likers.size());
        return o;
    }

    private static JsonObject page(Req req, List<JsonObject> all, int defaultPerPage) {
        int page = Math.max(1, req.intParam("page", 1)), perPage = Math.max(1, req.intParam("per_page", defaultPerPage));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) data.add(all.get(i));
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("current_page", page);
        out.addProperty("last_page", Math.max(1, (all.size() + perPage - 1) / perPage));
        out.addProperty("total", all.size());
        return out;
    }

    private static JsonObject userOut(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("type_acc", u.typeAcc);
        return o;
    }

    private static boolean likedBy(Req req, Post p) {
        User viewer = req.user();
        return viewer != null && p.item.getAsJsonArray("liked_by").contains(new JsonPrimitive(viewer.id));
    }

    // ---- comments ----

    /** A comment as models/Comment reads it; a root comment carries its replies, oldest first. */
    private static JsonObject commentOut(Req req, Post c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id());
        o.addProperty("body", c.item.get("body").getAsString());
        o.addProperty("likes_count", c.likes());
        o.addProperty("created_at", c.item.get("created_at").getAsString());
        o.addProperty("is_liked_by_auth", likedBy(req, c));
        o.add("user", userOut(c.owner));
        if (c.item.get("parent_id").getAsInt() == 0) {
            JsonArray replies = new JsonArray();
            List<Post> all = all(req.server.store, u -> u.comments);
            all.sort(Comparator.comparingInt(Post::id));
            for (Post r : all) {
                if (r.item.get("parent_id").getAsInt() == c.id()) replies.add(commentOut(req, r));
            }
            o.add("replies", replies);
        }
        return o;
    }

    private static Object comments(Req req) {
        int videoId = req.intParam("videoId", 0);
        List<Post> roots = new ArrayList<>();
        for (Post c : all(req.server.store, u -> u.comments)) {
            if (c.item.get("video_id").getAsInt() == videoId && c.item.get("parent_id").getAsInt() == 0) roots.add(c);
        }
        Comparator<Post> latest = Comparator.comparingInt(Post::id).reversed();
        roots.sort("popular".equals(req.param("sort"))
                ? Comparator.comparingInt(Post::likes).reversed().thenComparing(latest) : latest);
        List<JsonObject> out = new ArrayList<>();
        for (Post c : roots) out.add(commentOut(req, c));
        return page(req, out, 20);
    }

    private static Object addComment(Req req) {
        User u = req.requireUser();
        int videoId = CatalogRoutes.requireVideo(req).get("id").getAsInt();
        String body = requireText(req, "body");
        int parentId = req.intParam("parent_id", 0);
        if (parentId != 0) {
            Post parent = null;
            for (Post c : all(req.server.store, x -> x.comments)) {
                if (c.id() == parentId && c.item.get("video_id").getAsInt() == videoId) parent = c;
            }
            if (parent == null) return Res.error(404, "Comment not found.");
            // Replies hang one level deep: a reply to a reply joins its root comment.
            int root = parent.item.get("parent_id").getAsInt();
            if (root != 0) parentId = root;
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(req.server.store, x -> x.comments));
        c.addProperty("video_id", videoId);
        c.addProperty("parent_id", parentId);
        c.addProperty("body", body);
        c.addProperty("created_at", LocalDateTime.now().format(TIME));
        c.add("liked_by", new JsonArray());
        c.add("reported_by", new JsonArray());
        u.comments.add(c);
        return Res.json(201, ok("Comment posted.", commentOut(req, new Post(u, c))));
    }

    // ---- reviews ----

    private static Object reviews(Req req) {
        int videoId = req.intParam("videoId", 0);
        User viewer = req.user();
        List<Post> found = new ArrayList<>();
        for (Post r : all(req.server.store, u -> u.reviews)) {
            if (r.item.get("video_id").getAsInt() == videoId) found.add(r);
        }
        Comparator<Post> latest = Comparator.comparingInt(Post::id).reversed();
        found.sort("top".equals(req.param("sort")) ? Comparator.comparingInt(Post::likes).reversed().thenComparing(latest) : latest);
        List<JsonObject> out = new ArrayList<>();
        for (Post r : found) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id());
            JsonObject user = userOut(r.owner);
            user.remove("type_acc");
            o.add("user", user);
            for (String key : new String[]{"date", "title", "body", "rating", "is_spoiler"}) o.add(key, r.item.get(key));
            o.addProperty("likes_count", r.likes());
            o.addProperty("is_liked_by_auth", likedBy(req, r));
            o.addProperty("can_delete", viewer != null && (viewer == r.owner || "admin".equalsIgnoreCase(viewer.typeAcc)));
            out.add(o);
        }
        return page(req, out, 20);
    }

    private static Object addReview(Req req) {
        User u = req.requireUser();
        int videoId = CatalogRoutes.requireVideo(req).get("id").getAsInt();
        String body = requireText(req, "body");
        int rating = req.intParam("rating", 0);
        if (rating < 1 || rating > 10) return Res.error(422, "The rating must be from 1 to 10.");
        for (JsonObject r : u.reviews) {
            if (r.get("video_id").getAsInt() == videoId) return Res.error(422, "You already reviewed this title.");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId(req.server.store, x -> x.reviews));
        r.addProperty("video_id", videoId);
        r.addProperty("date", LocalDateTime.now().format(TIME));
        r.addProperty("title", req.param("title", ""));
        r.addProperty("body", body);
        r.addProperty("rating", rating);
        r.addProperty("is_spoiler", Boolean.parseBoolean(req.param("is_spoiler", "false")));
        r.add("liked_by", new JsonArray());
        u.reviews.add(r);
        return Res.json(201, ok("Review posted.", null));
    }

    // ---- marks ----

    /** Averages of every voter's marks (models/ReviewStats), and voters per level of their mean. */
    private static Object ratingStats(Req req) {
        int videoId = req.intParam("id", 0);
        if (CatalogRoutes.video(req.server.store, videoId) == null) return Res.error(404, "Video not found.");
        double[] sums = new double[4];
        int[] perLevel = new int[LEVELS.length];
        int voters = 0;
        double meanSum = 0;
        for (User u : req.server.store.users.values()) {
            int[] marks = u.ratings.get(videoId);
            if (marks == null) continue;
            voters++;
            double mean = 0;
            for (int i = 0; i < 4; i++) {
                sums[i] += marks[i];
                mean += marks[i] / 4.0;
            }
            meanSum += mean;
            for (int l = 0; l < LEVELS.length; l++) {
                if (mean >= (double) LEVELS[l][0]) {
                    perLevel[l]++;
                    break;
                }
            }
        }
        JsonObject o = new JsonObject();
        String[] names = {"story", "art", "characters", "sound"};
        for (int i = 0; i < 4; i++) o.addProperty(names[i], voters == 0 ? 0 : round(sums[i] / voters));
        o.addProperty("final_avg", voters == 0 ? 0 : round(meanSum / voters));
        o.addProperty("total_voters", voters);
        JsonArray levels = new JsonArray();
        for (int l = 0; l < LEVELS.length; l++) {
            JsonObject item = new JsonObject();
            item.addProperty("label", (String) LEVELS[l][1]);
            item.addProperty("level_label", (String) LEVELS[l][2]);
            item.addProperty("voters_count", perLevel[l]);
            item.addProperty("color", (String) LEVELS[l][3]);
            levels.add(item);
        }
        o.add("content_ratings", levels);
        return o;
    }

    private static double round(double v) {
        return Double.parseDouble(String.format(Locale.US, "%.2f", v));
    }
}
