/*
 * STAND-IN data of the backend stand-in (see BackendServer): everything lives in memory, seeded
 * from stubs/backend/data.json (catalogue, categories, home tabs, plans, coin packages, quests,
 * redeem options, app info, a few accounts).
 */
package com.garretra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    /** An account of the app (and of One2Auth, which knows the same people). */
    public static final class User {
        public int id;
        public String name;
        public String username;
        public String email;
        public String password;
        public String sex;
        public String avatar;
        public String cover;
        public String bio = "";
        public String typeAcc = "custom";
        public int coins;
        public int xp;
        public boolean verified;
        public String joinedYear = String.valueOf(LocalDate.now().getYear());
        /** video id -> library type ("favorite", "watchlater", ...), in insertion order. */
        public final Map<Integer, String> library = new LinkedHashMap<>();
        public final Set<Integer> recommendations = new LinkedHashSet<>();
        /** Downloads kept in the cloud: {video id, episode id or -1 for a movie}, in saving order. */
        public final List<int[]> cloudDownloads = new ArrayList<>();
        /** Subscription at the app's API (BillingRoutes): plan name (null: none), dates, cancelled. */
        public String subPlan;
        public LocalDate subStart, subEnd;
        public boolean subCancelled;
        /** Downloads logged per day (check-download). */
        public final Map<LocalDate, Integer> downloads = new HashMap<>();
        /** Watch progress the user synced: video id -> position in ms (the progress routes). */
        public final Map<Integer, Long> watching = new LinkedHashMap<>();
        /** Days the user opened the profile (ProfileRoutes: streak), and claimed quest ids. */
        public final Set<LocalDate> activeDays = new LinkedHashSet<>();
        public final Set<Integer> claimedQuests = new LinkedHashSet<>();
        /** Comments and reviews posted (CommunityRoutes); marks given: video id -> story, art, characters, sound. */
        public final List<JsonObject> comments = new ArrayList<>();
        public final List<JsonObject> reviews = new ArrayList<>();
        public final Map<Integer, int[]> ratings = new LinkedHashMap<>();
    }

    /** The seed as read from data.json; routes read their catalogue parts from it. */
    public final JsonObject data;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** API bearer token -> user id. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** One2Auth access token -> user id. */
    public final Map<String, Integer> one2authTokens = new HashMap<>();
    /** One2Auth authorization code -> user id (used once). */
    public final Map<String, Integer> authCodes = new HashMap<>();
    /** One2Auth billing gateway: coin orders and subscriptions by id (BillingRoutes). */
    public final Map<String, BillingRoutes.Payment> payments = new HashMap<>();
    /** Screens opened, as /api/trace/activity received them (ServerRoutes). */
    public final List<JsonObject> traces = new ArrayList<>();
    private int nextUserId = 1;
    /** Names of /media/ files that answer 404 while listed here (tests add and remove them). */
    public final Set<String> missingMedia = new java.util.HashSet<>();

    public Store(JsonObject data) {
        this.data = data;
        for (JsonElement e : array("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = addUser(o.get("name").getAsString(), o.get("email").getAsString(), o.get("password").getAsString());
            if (o.has("username")) u.username = o.get("username").getAsString();
            if (o.has("coins")) u.coins = o.get("coins").getAsInt();
            if (o.has("xp")) u.xp = o.get("xp").getAsInt();
        }
    }

    /** Reads stubs/backend/data.json under the project's root (the working directory). */
    public static Store load() throws IOException {
        File file = new File(System.getProperty("user.dir"), "stubs/backend/data.json");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    public JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    public User addUser(String name, String email, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.email = email;
        u.password = password;
        String base = email.contains("@") ? email.substring(0, email.indexOf('@')) : name;
        u.username = base.replaceAll("[^A-Za-z0-9_]", "_").toLowerCase() + (userByUsername(base) != null ? u.id : "");
        users.put(u.id, u);
        return u;
    }

    public User userByEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(String.valueOf(email))) return u;
        return null;
    }

    public User userByUsername(String username) {
        for (User u : users.values()) if (u.username != null && u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    public User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Issues a new API token for the user. */
    public String issueToken(User u) {
        String token = u.id + "|" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    public String issueOne2AuthToken(User u) {
        String token = "o2a_" + UUID.randomUUID().toString().replace("-", "");
        one2authTokens.put(token, u.id);
        return token;
    }

    /** A One2Auth authorization code for the user, as the authorize page gives after sign-in. */
    public String issueAuthCode(User u) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        authCodes.put(code, u.id);
        return code;
    }

    /** The user as the app's User model reads it. */
    public JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("avatar", u.avatar);
        o.addProperty("username", u.username);
        o.addProperty("cover_photo", u.cover);
        o.addProperty("bio", u.bio);
        o.addProperty("type_acc", u.typeAcc);
        o.addProperty("coins", u.coins);
        o.addProperty("xp", u.xp);
        return o;
    }

    public List<User> searchUsers(String query) {
        List<User> out = new ArrayList<>();
        String q = query == null ? "" : query.toLowerCase();
        for (User u : users.values()) {
            if (u.name.toLowerCase().contains(q) || u.username.toLowerCase().contains(q)) out.add(u);
        }
        return out;
    }
}
