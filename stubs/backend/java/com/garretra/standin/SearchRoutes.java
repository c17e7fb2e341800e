/*
 * STAND-IN (see BackendServer): the app's search endpoint /api/search, over the catalogue of the
 * data file. It takes the values the app's search screen sends: media "series"/"movies", status
 * "complete"/"incomplete"/"continu"/"coming_soon", language "sub" (not Arabic audio) or "dub"
 * (Arabic audio), categories[] slugs, premium "1"/"0", a year; "all" leaves a filter out.
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class SearchRoutes {
    static void register(BackendServer s) {
        s.route("GET", "/api/search", SearchRoutes::search);
    }

    private static Object search(Req req) {
        String query = req.param("query", "").trim().toLowerCase(Locale.ROOT);
        List<String> categories = new ArrayList<>(req.params("categories[]"));
        categories.remove("all");
        String media = req.param("media", "all"), status = req.param("status", "all");
        String language = req.param("language", "all"), premium = req.param("premium", "all");
        String year = req.param("year", "all");

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : req.server.store.array("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.get("title").getAsString().toLowerCase(Locale.ROOT).contains(query)) continue;
            if (!categories.isEmpty() && !anyOf(v.getAsJsonArray("categories"), categories)) continue;
            if (!"all".equals(media) && !v.get("type").getAsString().equals("movies".equals(media) ? "movie" : media)) continue;
            if (!"all".equals(status) && !statusMatches(v.get("status").getAsString(), status)) continue;
            boolean arabic = "ar".equals(v.get("language").getAsString());
            if (("dub".equals(language) && !arabic) || ("sub".equals(language) && arabic)) continue;
            if (!"all".equals(premium) && v.get("premium").getAsBoolean() != ("1".equals(premium) || "true".equals(premium))) continue;
            if (!"all".equals(year) && !year.equals(v.get("year").getAsString())) continue;
            found.add(v);
        }
        found.sort(order(req.param("sort", "newest")));

        int page = Math.max(1, req.intParam("page", 1)), perPage = Math.max(1, req.intParam("per_page", 12));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) data.add(CatalogRoutes.card(req, found.get(i)));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    private static boolean anyOf(JsonArray values, List<String> wanted) {
        for (JsonElement e : values) if (wanted.contains(e.getAsString())) return true;
        return false;
    }

    private static boolean statusMatches(String status, String wanted) {
        switch (wanted) {
            case "complete": return "completed".equals(status);
            case "incomplete": return !"completed".equals(status);
            case "continu": return "ongoing".equals(status);
            default: return wanted.equals(status);
        }
    }

    private static Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> added = Comparator.comparing(v -> v.get("created_at").getAsString());
        Comparator<JsonObject> year = Comparator.comparingInt(v -> v.get("year").getAsInt());
        switch (sort) {
            case "oldest": return added;
            case "name": return Comparator.comparing(v -> v.get("title").getAsString().toLowerCase(Locale.ROOT));
            case "year_asc": return year;
            case "year_desc": return year.reversed();
            default: return added.reversed();
        }
    }
}
