/*
 * STAND-IN (see BackendServer): the watch-party endpoints of the app's API. Rooms live in memory
 * per server: a code, a host, the joined members and the invited users; a user's rooms are those
 * they host, joined or were invited to. Only the host may destroy a room.
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Req;
import com.garretra.standin.BackendServer.Res;
import com.garretra.standin.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class WatchPartyRoutes {
    private static final class Room {
        int id;
        String code;
        int hostId;
        int videoId;
        int episodeId;
        String serverUrl;
        String videoTitle;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> invited = new LinkedHashSet<>();
    }

    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    static void register(BackendServer s) {
        WatchPartyRoutes r = new WatchPartyRoutes();
        s.route("POST", "/api/watch-parties/create", r::create);
        s.route("POST", "/api/watch-parties/invite-more", r::inviteMore);
        s.route("GET", "/api/watch-parties/search-users", r::searchUsers);
        s.route("POST", "/api/watch-parties/join/{code}", r::join);
        s.route("POST", "/api/watch-parties/leave/{id}", r::leave);
        s.route("DELETE", "/api/watch-parties/room/{id}", r::destroy);
        s.route("GET", "/api/watch-parties/myrooms", r::myRooms);
    }

    private Object create(Req req) {
        User u = req.requireUser();
        Room room = new Room();
        room.id = nextId++;
        do {
            room.code = code();
        } while (byCode(room.code) != null);
        room.hostId = u.id;
        room.videoId = req.intParam("video_id", 0);
        room.episodeId = req.intParam("episode_id", 0);
        room.serverUrl = req.param("server_url");
        room.videoTitle = req.param("video_title", "");
        room.members.add(u.id);
        invite(req, room);
        rooms.put(room.id, room);
        return answer("Room created.", roomJson(req, room, u));
    }

    private Object inviteMore(Req req) {
        User u = req.requireUser();
        Room room = rooms.get(req.intParam("room_id", 0));
        if (room == null) return Res.error(404, "Room not found.");
        if (!room.members.contains(u.id)) return Res.error(403, "Only the room's members can invite.");
        invite(req, room);
        return answer("Invitations sent.", null);
    }

    /** Adds the request's user_ids (known users other than the members) to the invited users. */
    private static void invite(Req req, Room room) {
        JsonElement ids = req.jsonObject().get("user_ids");
        if (ids == null || !ids.isJsonArray()) return;
        for (JsonElement e : ids.getAsJsonArray()) {
            int id = e.getAsInt();
            if (req.server.store.users.containsKey(id) && !room.members.contains(id)) room.invited.add(id);
        }
    }

    private Object searchUsers(Req req) {
        User u = req.requireUser();
        JsonArray data = new JsonArray();
        for (User found : req.server.store.searchUsers(req.param("query", ""))) {
            if (found.id != u.id) data.add(userJson(found));
        }
        return answer(null, data);
    }

    private Object join(Req req) {
        User u = req.requireUser();
        Room room = byCode(req.param("code"));
        if (room == null) return Res.error(404, "No room has this code.");
        room.invited.remove(u.id);
        room.members.add(u.id);
        return answer("You joined room " + room.code + ".", roomJson(req, room, u));
    }

    private Object leave(Req req) {
        User u = req.requireUser();
        Room room = rooms.get(req.intParam("id", 0));
        if (room == null) return Res.error(404, "Room not found.");
        if (room.hostId == u.id) return Res.error(403, "The host cannot leave the room; destroy it instead.");
        room.members.remove(u.id);
        room.invited.remove(u.id);
        return answer("You left the room.", null);
    }

    private Object destroy(Req req) {
        User u = req.requireUser();
        Room room = rooms.get(req.intParam("id", 0));
        if (room == null) return Res.error(404, "Room not found.");
        if (room.hostId != u.id) return Res.error(403, "Only the host can destroy the room.");
        rooms.remove(room.id);
        return answer("Room destroyed.", null);
    }

    private Object myRooms(Req req) {
        User u = req.requireUser();
        JsonArray data = new JsonArray();
        for (Room room : rooms.values()) {
            if (room.members.contains(u.id) || room.invited.contains(u.id)) data.add(roomJson(req, room, u));
        }
        return answer(null, data);
    }

    private Room byCode(String code) {
        for (Room room : rooms.values()) if (room.code.equalsIgnoreCase(String.valueOf(code))) return room;
        return null;
    }

    private String code() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
        return sb.toString();
    }

    private static JsonObject answer(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (message != null) o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("username", u.username);
        o.addProperty("avatar", u.avatar);
        return o;
    }

    /** A room as WatchPartyResponses.CreateResponse.RoomData reads it, seen by the given user. */
    private static JsonObject roomJson(Req req, Room room, User viewer) {
        Map<Integer, User> users = req.server.store.users;
        JsonObject o = new JsonObject();
        o.addProperty("id", room.id);
        o.addProperty("room_code", room.code);
        o.addProperty("video_id", room.videoId);
        o.addProperty("episode_id", room.episodeId);
        o.addProperty("server_url", room.serverUrl);
        o.addProperty("video_title", room.videoTitle);
        o.addProperty("host_name", users.get(room.hostId).name);
        o.addProperty("is_host", room.hostId == viewer.id);
        o.addProperty("active_count", room.members.size());
        JsonArray members = new JsonArray();
        for (int id : room.members) members.add(userJson(users.get(id)));
        o.add("members", members);
        return o;
    }
}
