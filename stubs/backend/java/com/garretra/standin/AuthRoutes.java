/*
 * STAND-IN (see BackendServer): accounts, sign-in and profile endpoints of the app's API, the
 * app-info request, and One2Auth's OAuth endpoints (authorize, token, me, logout).
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Req;
import com.garretra.standin.BackendServer.Res;
import com.garretra.standin.Store.User;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class AuthRoutes {
    /** Images uploaded as data: URLs, served back under /storage/{name}. */
    private final Map<String, byte[]> files = new HashMap<>();

    static void register(BackendServer s) {
        AuthRoutes r = new AuthRoutes();
        s.route("POST", "/api/register", r::register);
        s.route("POST", "/api/login", r::login);
        s.route("POST", "/api/google-login", req -> r.externalLogin(req, req.param("email"), req.param("display_name"), req.param("avatar")));
        s.route("POST", "/api/one2authLogin", req -> r.externalLogin(req, req.param("email"), req.param("name"), req.param("avatar")));
        s.route("POST", "/api/logout", req -> {
            req.requireUser();
            req.server.store.tokens.remove(req.token());
            return ok("Logged out");
        });
        s.route("POST", "/api/user/update", r::update);
        s.route("GET", "/api/app/info", req -> req.server.store.data.getAsJsonObject("app_info"));
        s.route("GET", "/storage/{name}", req -> {
            byte[] bytes = r.files.get(req.param("name"));
            return bytes == null ? Res.error(404, "No such file") : new Res(200, "image/png", bytes);
        });
        // One2Auth: the authorize page's sign-in form sends the user back to the app with a code,
        // on the redirect URI registered for the app (LoginActivity's intent filter)
        s.route("GET", "/oauth/authorize", req -> Res.text(200, "text/html; charset=utf-8",
                "<html><body><form method=\"post\"><input name=\"email\" type=\"email\">"
                        + "<input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>"));
        s.route("POST", "/oauth/authorize", req -> {
            User u = req.server.store.userByEmail(req.param("email"));
            if (u == null || u.password == null || !u.password.equals(req.param("password"))) return Res.error(401, "Invalid credentials.");
            Res res = new Res(302, "text/plain", new byte[0]);
            res.headers.put("Location", "garretra://auth?code=" + req.server.store.issueAuthCode(u));
            return res;
        });
        s.route("POST", "/api/v1/mobile/token", req -> {
            Integer id = req.server.store.authCodes.remove(String.valueOf(req.param("code")));
            if (!"authorization_code".equals(req.param("grant_type")) || id == null) {
                JsonObject err = new JsonObject();
                err.addProperty("error", "invalid_grant");
                err.addProperty("message", "The authorization code is invalid or expired.");
                return Res.json(400, err);
            }
            User u = req.server.store.users.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", req.server.store.issueOne2AuthToken(u));
            o.addProperty("token_type", "Bearer");
            o.add("user", req.server.store.userJson(u));
            return o;
        });
        s.route("GET", "/api/v1/mobile/me", req -> req.server.store.userJson(one2AuthUser(req)));
        s.route("POST", "/api/v1/mobile/logout", req -> {
            // revokes the session whose token the app sends, a One2Auth or an API one
            boolean known = req.server.store.one2authTokens.remove(req.token()) != null
                    | req.server.store.tokens.remove(req.token()) != null;
            return known ? ok("Token revoked") : Res.error(401, "Unauthenticated.");
        });
    }

    static User one2AuthUser(Req req) {
        Integer id = req.token() == null ? null : req.server.store.one2authTokens.get(req.token());
        if (id == null) throw new Res.Failure(Res.error(401, "Unauthenticated."));
        return req.server.store.users.get(id);
    }

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject session(Req req, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", req.server.store.issueToken(u));
        o.add("user", req.server.store.userJson(u));
        return o;
    }

    private Object register(Req req) {
        Store store = req.server.store;
        String name = req.param("name"), email = req.param("email"), password = req.param("password");
        if (name == null || name.trim().isEmpty()) return Res.error(422, "The name field is required.");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Res.error(422, "The email must be a valid email address.");
        if (password == null || password.length() < 6) return Res.error(422, "The password must be at least 6 characters.");
        if (!password.equals(req.param("password_confirmation"))) return Res.error(422, "The password confirmation does not match.");
        if (store.userByEmail(email) != null) return Res.error(422, "The email has already been taken.");
        User u = store.addUser(name.trim(), email, password);
        u.sex = req.param("sexe");
        u.avatar = saveImage(req, req.param("avatar"), "avatar-" + u.id);
        return Res.json(201, session(req, u));
    }

    private Object login(Req req) {
        User u = req.server.store.userByEmail(req.param("email"));
        if (u == null || u.password == null || !u.password.equals(req.param("password"))) {
            return Res.error(401, "Invalid email or password.");
        }
        return session(req, u);
    }

    /** Google and One2Auth sign-in: the account of that email, created on first sign-in. */
    private Object externalLogin(Req req, String email, String name, String avatar) {
        if (email == null || email.isEmpty()) return Res.error(422, "The email field is required.");
        Store store = req.server.store;
        User u = store.userByEmail(email);
        if (u == null) {
            u = store.addUser(name == null || name.isEmpty() ? email : name, email, null);
            u.avatar = saveImage(req, avatar, "avatar-" + u.id);
        }
        return session(req, u);
    }

    private Object update(Req req) {
        User u = req.requireUser();
        String username = req.param("username");
        if (username != null && !username.isEmpty()) {
            User other = req.server.store.userByUsername(username);
            if (other != null && other != u) return Res.error(422, "The username has already been taken.");
            u.username = username;
        }
        String password = req.param("password");
        if (password != null && !password.isEmpty()) {
            if (password.length() < 6) return Res.error(422, "The password must be at least 6 characters.");
            if (!password.equals(req.param("password_confirmation"))) return Res.error(422, "The password confirmation does not match.");
            u.password = password;
        }
        if (req.param("name") != null && !req.param("name").isEmpty()) u.name = req.param("name");
        if (req.param("bio") != null) u.bio = req.param("bio");
        String avatar = saveImage(req, req.param("avatar"), "avatar-" + u.id);
        if (avatar != null) u.avatar = avatar;
        String cover = saveImage(req, req.param("cover_photo"), "cover-" + u.id);
        if (cover != null) u.cover = cover;
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("user", req.server.store.userJson(u));
        return o;
    }

    /** Keeps a data:image/...;base64 upload and answers its URL; a plain URL is kept as it is. */
    private String saveImage(Req req, String value, String name) {
        if (value == null || value.isEmpty()) return null;
        if (!value.startsWith("data:")) return value;
        int comma = value.indexOf(',');
        files.put(name + ".png", Base64.getDecoder().decode(value.substring(comma + 1)));
        return req.baseUrl() + "storage/" + name + ".png";
    }
}
