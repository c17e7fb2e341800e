/*
 * STAND-IN (see BackendServer): plans and coin packages of the app's API, One2Auth's billing
 * gateway (coin orders and subscriptions that answer with an approval URL), and the app's API
 * endpoints that check the gateway before granting anything (verify-mobile-payment, coins
 * verify-sync), subscription status/cancel, redeem-vip and the download quota. The gateway holds
 * every order and subscription unpaid; only a test's own call to markPaid pays one.
 */
package com.garretra.standin;

import com.garretra.standin.BackendServer.Req;
import com.garretra.standin.BackendServer.Res;
import com.garretra.standin.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

public final class BillingRoutes {
    /** A coin order or a subscription at the gateway. */
    public static final class Payment {
        String id, kind, redirect, plan;
        int userId, coins, days;
        boolean paid, applied;
    }

    /** Test only: the outside gateway reports this order or subscription paid from now on. */
    public static void markPaid(BackendServer server, String id) {
        synchronized (server.store) {
            server.store.payments.get(id).paid = true;
        }
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/subscriptions/plans", req -> req.server.store.array("plans"));
        s.route("POST", "/api/subscriptions/prepare", req -> {
            req.requireUser();
            JsonObject plan = find(req, "plans", "id", req.param("plan_id"));
            if (plan == null) return Res.error(422, "Unknown plan.");
            JsonObject o = AuthRoutes.ok("Plan ready for payment");
            o.add("plan", plan);
            o.add("amount", plan.get("price"));
            return o;
        });
        s.route("GET", "/api/billing/coins/packages", req -> {
            JsonObject o = new JsonObject();
            o.add("packages", req.server.store.array("coin_packages"));
            return o;
        });
        // One2Auth gateway
        s.route("POST", "/api/v1/mobile/billing/coins/purchase", req -> {
            User u = AuthRoutes.one2AuthUser(req);
            JsonObject pkg = null;
            for (JsonElement e : req.server.store.array("coin_packages")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("coins").getAsInt() == req.intParam("coins", -1) && p.get("bonus_coins").getAsInt() == req.intParam("bonus", -1)
                        && p.get("price").getAsDouble() == Double.parseDouble(req.param("amount", "0"))) pkg = p;
            }
            if (pkg == null) return Res.error(422, "No coin package at this price.");
            Payment p = create(req, u, "coins", "ORDER-");
            p.coins = pkg.get("coins").getAsInt() + pkg.get("bonus_coins").getAsInt();
            return approval(req, p, "order_id");
        });
        s.route("POST", "/api/v1/mobile/billing/coins/verify", req -> gatewayStatus(payment(req, AuthRoutes.one2AuthUser(req), "order_id", "coins"), "COMPLETED", "PENDING"));
        s.route("POST", "/api/v1/mobile/billing/subscribe", req -> {
            User u = AuthRoutes.one2AuthUser(req);
            JsonObject plan = find(req, "plans", "paypal_plan_id", req.param("paypal_plan_id"));
            if (plan == null) return Res.error(422, "Unknown plan.");
            Payment p = create(req, u, "subscription", "I-");
            p.plan = plan.get("name").getAsString();
            p.days = plan.get("duration").getAsInt();
            return approval(req, p, "subscription_id");
        });
        s.route("POST", "/api/v1/mobile/billing/verify", req -> gatewayStatus(payment(req, AuthRoutes.one2AuthUser(req), "subscription_id", "subscription"), "ACTIVE", "APPROVAL_PENDING"));
        // the gateway's checkout page (a browser shows it); paying happens at the outside gateway
        s.route("GET", "/checkout/{id}", req -> {
            Payment p = req.server.store.payments.get(req.param("id"));
            if (p == null) return Res.error(404, "Unknown checkout.");
            String back = p.redirect + "?billing=%s&" + ("coins".equals(p.kind) ? "token=" : "subscription_id=") + p.id;
            return Res.text(200, "text/html; charset=utf-8", "<html><body><h3>Checkout " + p.id + "</h3>"
                    + "<a href=\"" + String.format(back, "success") + "\">Return to the app</a> | "
                    + "<a href=\"" + String.format(back, "cancel") + "\">Cancel</a></body></html>");
        });
        // the app's API, which asks the gateway before granting
        s.route("POST", "/api/billing/coins/verify-sync", req -> {
            User u = req.requireUser();
            Payment p = payment(req, u, "order_id", "coins");
            if (!p.paid) return Res.error(402, "Payment not completed.");
            if (!p.applied) u.coins += p.coins;
            p.applied = true;
            JsonObject o = AuthRoutes.ok("Coins added");
            o.addProperty("coins", u.coins);
            return o;
        });
        s.route("POST", "/api/verify-mobile-payment", req -> {
            User u = req.requireUser();
            Payment p = payment(req, u, "subscription_id", "subscription");
            if (!p.paid) {
                JsonObject o = AuthRoutes.ok("Payment not confirmed yet.");
                o.addProperty("success", false);
                return Res.json(202, o);
            }
            if (!p.applied) grant(u, p.plan, p.days);
            p.applied = true;
            return status(u);
        });
        s.route("GET", "/api/subscriptions/status", req -> status(req.requireUser()));
        s.route("POST", "/api/subscriptions/cancel", req -> {
            User u = req.requireUser();
            if (!active(u)) return Res.error(422, "No active subscription.");
            u.subCancelled = true;
            JsonObject o = AuthRoutes.ok("Subscription cancelled; it stays active until its end date.");
            o.addProperty("ends_at", u.subEnd.toString());
            return o;
        });
        s.route("POST", "/api/subscriptions/redeem-vip", req -> {
            User u = req.requireUser();
            JsonObject options = req.server.store.data.getAsJsonObject("redeem_options");
            String key = req.param("option", "");
            if (options == null || !options.has(key)) return Res.error(422, "Unknown option.");
            JsonObject opt = options.getAsJsonObject(key);
            if (u.coins < opt.get("coins").getAsInt()) return Res.error(422, "Not enough coins.");
            u.coins -= opt.get("coins").getAsInt();
            grant(u, opt.get("label").getAsString(), opt.get("days").getAsInt());
            return AuthRoutes.ok("VIP active until " + u.subEnd);
        });
        s.route("POST", "/api/subscriptions/check-download", req -> {
            User u = req.requireUser();
            LocalDate today = LocalDate.now();
            int used = u.downloads.getOrDefault(today, 0);
            int limit = active(u) ? -1 : req.server.store.data.get("guest_download_limit").getAsInt();
            JsonObject o = new JsonObject();
            boolean allowed = limit < 0 || used < limit;
            if (allowed) u.downloads.put(today, ++used);
            o.addProperty("allowed", allowed);
            o.addProperty("limit", limit);
            o.addProperty("current_usage", used);
            if (!allowed) o.addProperty("message", "Daily download limit reached (" + limit + ").");
            return o;
        });
    }

    private static Payment create(Req req, User u, String kind, String prefix) {
        Payment p = new Payment();
        p.id = prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        p.kind = kind;
        p.userId = u.id;
        p.redirect = req.param("mobile_redirect", "garretra://" + kind);
        req.server.store.payments.put(p.id, p);
        return p;
    }

    private static JsonObject approval(Req req, Payment p, String idField) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty(idField, p.id);
        o.addProperty("approval_url", req.baseUrl() + "checkout/" + p.id);
        return o;
    }

    /** The caller's own payment of that kind named by the id parameter; 404 otherwise. */
    private static Payment payment(Req req, User u, String idParam, String kind) {
        Payment p = req.server.store.payments.get(String.valueOf(req.param(idParam)));
        if (p == null || p.userId != u.id || !p.kind.equals(kind)) throw new Res.Failure(Res.error(404, "Unknown payment."));
        return p;
    }

    private static Res gatewayStatus(Payment p, String paid, String unpaid) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("status", p.paid ? paid : unpaid);
        return Res.json(p.paid ? 200 : 202, o);
    }

    private static JsonObject find(Req req, String array, String field, String value) {
        for (JsonElement e : req.server.store.array(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    static boolean active(User u) {
        return u.subPlan != null && !LocalDate.now().isAfter(u.subEnd);
    }

    /** Starts the plan today, or extends a running subscription by its days. */
    static void grant(User u, String plan, int days) {
        LocalDate today = LocalDate.now();
        if (!active(u)) u.subStart = today;
        u.subEnd = (active(u) ? u.subEnd : today).plusDays(days);
        u.subPlan = plan;
        u.subCancelled = false;
    }

    private static JsonObject status(User u) {
        boolean active = active(u);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("is_subscribed", active);
        o.addProperty("status", active ? (u.subCancelled ? "cancelled" : "active") : u.subPlan == null ? "free" : "expired");
        o.addProperty("plan_name", u.subPlan);
        o.addProperty("starts_at", u.subStart == null ? null : u.subStart.toString());
        o.addProperty("ends_at", u.subEnd == null ? null : u.subEnd.toString());
        o.addProperty("days_left", active ? ChronoUnit.DAYS.between(LocalDate.now(), u.subEnd) : 0);
        o.addProperty("total_days", u.subStart == null ? 0 : ChronoUnit.DAYS.between(u.subStart, u.subEnd));
        return o;
    }
}
