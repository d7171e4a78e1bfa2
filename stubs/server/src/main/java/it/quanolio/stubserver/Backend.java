// Stand-in for the app's backend (the Quanolio server): the in-memory state and the rules of the
// stub server. Not the real server; see StubServer for the HTTP side.
package it.quanolio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Rules: anonymous guests come from POST guests; a session comes from POST sessions with e-mail and
 * password (an unknown e-mail signs up) or a Facebook token, plus the SMS code that POST verify
 * sent; points come from actions, check-ins, followed shops, a completed profile and codes, and
 * rewards, competitions and activities cost them. Keys starting with "_" in the seed stay here.
 */
final class Backend {

    /** An error answer: status, error_code and the messages per request field. */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;
        final Map<String, String> messages = new LinkedHashMap<>();

        Fail(int status, String code, String key, String message) {
            super(message);
            this.status = status;
            this.code = code;
            messages.put(key, message);
        }

        JsonObject body() {
            JsonArray list = new JsonArray();
            messages.forEach((key, message) -> {
                JsonArray texts = new JsonArray();
                texts.add(message);
                list.add(json("key", key, "messages", texts));
            });
            return json("error_code", code, "error_messages", list);
        }
    }

    static Fail invalid(String key, String message) {
        return new Fail(422, "VALIDATION-ERROR", key, message);
    }

    static Fail notFound(String key) {
        return new Fail(404, "NOT-FOUND", key, "Not found.");
    }

    /** A guest account. earned only grows and sets the tier; balance is what can be spent. */
    static final class Guest {
        final int id;
        final String type;
        String email, password, firstName, phone;
        boolean allowThirdParty = true, shouldConsent, converted;
        int balance, earned;
        final JsonArray actions = new JsonArray(), redemptions = new JsonArray(), vouchers = new JsonArray();
        final Set<Integer> shops = new LinkedHashSet<>();
        final Map<String, String> demographics = new LinkedHashMap<>();
        final Set<String> done = new HashSet<>();

        Guest(int id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    final String base;
    boolean maintenance;
    final Map<String, String> sms = new HashMap<>();
    private final JsonObject seed;
    private final Map<Integer, Guest> guests = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String[]> pending = new HashMap<>();
    private final JsonArray endpoints = new JsonArray();
    private final Random random = new Random();
    private final List<Object[]> routes = new ArrayList<>();
    private int nextId = 1000;

    // The request being handled (handle() is called under the server's lock).
    private JsonObject mall;
    private Guest me;
    private String token;
    private JsonElement body;
    private final List<String> params = new ArrayList<>();

    Backend(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (JsonElement e : arr(seed, "guests")) {
            JsonObject s = e.getAsJsonObject();
            Guest g = newGuest("registered");
            g.email = str(s, "email");
            g.password = str(s, "password");
            g.firstName = str(s, "first_name");
            g.phone = str(s, "phone");
            g.balance = g.earned = s.get("balance").getAsInt();
            g.shouldConsent = s.has("should_consent") && s.get("should_consent").getAsBoolean();
        }
        routes();
    }

    Object handle(String method, String path, boolean consumer, JsonElement body, String apiKey, String token) {
        if (maintenance) throw new Fail(503, "MAINTENANCE", "server", "The server is down for maintenance.");
        mall = null;
        for (JsonElement m : arr(seed, "malls")) {
            if (str(m.getAsJsonObject(), "key").equals(apiKey)) mall = m.getAsJsonObject();
        }
        if (mall == null) throw new Fail(401, "INVALID-API-KEY", "x-api-key", "Unknown mall key.");
        this.token = token;
        Integer id = token == null ? null : sessions.get(token);
        me = id == null ? null : guests.get(id);
        this.body = body;
        String[] segments = path.split("/");
        for (Object[] r : routes) {
            String[] pattern = (String[]) r[2];
            if (!r[0].equals(method) || (boolean) r[1] != consumer || pattern.length != segments.length) continue;
            params.clear();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                String s = java.net.URLDecoder.decode(segments[i], java.nio.charset.StandardCharsets.UTF_8);
                if (pattern[i].equals("*")) params.add(s);
                else match = pattern[i].equals(s);
            }
            if (match) return ((Supplier<?>) r[3]).get();
        }
        throw notFound("path");
    }

    /** Registers a route; "c:" marks a ConsumerApi path, "*" a path parameter. */
    private void on(String method, String pattern, Supplier<Object> handler) {
        boolean consumer = pattern.startsWith("c:");
        routes.add(new Object[]{method, consumer, (consumer ? pattern.substring(2) : pattern).split("/"), handler});
    }

    private void routes() {
        // Sign-in, sign-up and the guest.
        on("POST", "verify", () -> {
            JsonObject b = obj();
            String phone = str(b, "phone_number"), fb = str(b, "fb_token");
            if (phone == null || !phone.matches("\\+?[0-9]{8,15}")) throw invalid("phone_number", "Enter a valid phone number.");
            String identity;
            if (fb != null && !fb.isEmpty()) {
                facebookUser(fb);
                identity = "fb:" + fb;
            } else {
                credentials(str(b, "email"), str(b, "password"));
                identity = "email:" + str(b, "email").toLowerCase();
            }
            String code = String.format("%04d", random.nextInt(10000));
            pending.put(identity, new String[]{code, phone});
            sms.put(phone, code);
            // No SMS goes out here: the code is only kept in sms under the phone number and
            // printed to standard output, although the answer says it was sent.
            System.out.println("[stub-server] SMS to " + phone + ": " + code);
            return json("message", "We sent a code to the number ending in " + phone.substring(phone.length() - 2) + ".");
        });
        on("POST", "sessions", () -> {
            JsonObject b = obj();
            String code = str(b, "sms_code"), fb = str(b, "fb_token"), email = str(b, "email");
            if (code == null || code.isEmpty()) throw invalid("sms_code", "Enter the code from the SMS.");
            boolean facebook = fb != null && !fb.isEmpty();
            if (!facebook && email == null) throw invalid("email", "Enter your e-mail address.");
            String identity = facebook ? "fb:" + fb : "email:" + email.toLowerCase();
            String[] sent = pending.get(identity);
            if (sent == null) throw invalid("sms_code", "Ask for a code first.");
            if (!sent[0].equals(code)) throw invalid("sms_code", "The code is wrong.");
            Guest g;
            if (facebook) {
                JsonObject user = facebookUser(fb);
                g = byEmail(str(user, "email"));
                if (g == null) {
                    g = newGuest("registered");
                    g.email = str(user, "email");
                    g.firstName = str(user, "first_name");
                }
            } else {
                g = credentials(email, str(b, "password"));
                if (g == null) {
                    g = newGuest("registered");
                    g.email = email;
                    g.password = str(b, "password");
                }
            }
            g.phone = sent[1];
            pending.remove(identity);
            return session(g);
        });
        on("POST", "sessions/logout", () -> {
            signedIn();
            sessions.remove(token);
            return null;
        });
        on("POST", "guests", () -> {
            if (body == null) return guestJson(newGuest("anonymous"));
            JsonObject b = obj();
            String email = str(b, "email"), password = str(b, "password");
            if (email != null && byEmail(email) != null) throw invalid("email", "email has already been taken");
            credentials(email, password);
            Guest g = newGuest("registered");
            g.email = email;
            g.password = password;
            return guestJson(g);
        });
        on("GET", "guests/me", () -> guestJson(signedIn()));
        on("PUT", "guests/me", () -> {
            Guest g = signedIn();
            for (Map.Entry<String, JsonElement> e : obj().entrySet()) {
                String v = e.getValue().isJsonNull() ? null : e.getValue().getAsString();
                switch (e.getKey()) {
                    case "email":
                        if (v == null || !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw invalid("email", "Enter a valid e-mail address.");
                        Guest other = byEmail(v);
                        if (other != null && other != g) throw invalid("email", "email has already been taken");
                        g.email = v;
                        break;
                    case "first_name":
                        g.firstName = v;
                        break;
                    case "allow_third_party_data":
                        g.allowThirdParty = e.getValue().getAsBoolean();
                        break;
                    default:
                        throw invalid(e.getKey(), e.getKey() + " cannot be changed.");
                }
            }
            return guestJson(g);
        });
        on("POST", "c:consent", () -> {
            signedIn().shouldConsent = false;
            return null;
        });
        on("POST", "endpoints", () -> {
            JsonObject b = obj();
            if (str(b, "token") == null || str(b, "token").isEmpty()) throw invalid("token", "A push token is needed.");
            if (!guests.containsKey(intOf(b, "guest_id"))) throw invalid("guest_id", "Unknown guest.");
            endpoints.add(b);
            return b;
        });

        // Points.
        on("POST", "actions", () -> {
            Guest g = signedIn();
            int type = intOf(obj(), "action_type");
            JsonObject t = seed.getAsJsonObject("action_types").getAsJsonObject(String.valueOf(type));
            if (t == null) throw invalid("action_type", "Unknown action.");
            if (g.done.contains("action:" + type)) throw invalid("action_type", "You have already received points for this action.");
            g.done.add("action:" + type);
            return earn(g, type, str(t, "key"), str(t, "pretty_name"), t.get("value").getAsInt());
        });
        on("POST", "c:visit", () -> {
            Guest g = signedIn();
            JsonObject region = find("regions", intOf(obj(), "region_id"));
            String key = "visit:" + id(region) + ":" + LocalDate.now(ZoneOffset.UTC);
            if (g.done.contains(key)) throw invalid("action_type", "You have already checked in here today.");
            g.done.add(key);
            return grant(g, trigger("visit"), json("region_id", id(region), "subject_name", str(region, "name")));
        });
        on("POST", "c:follow-shop", () -> {
            Guest g = signedIn();
            if (!obj().has("shop_id") || !obj().get("shop_id").isJsonArray()) throw invalid("shop_id", "Name the shops to follow.");
            for (JsonElement e : obj().getAsJsonArray("shop_id")) g.shops.add(id(find("shops", e.getAsInt())));
            JsonObject t = trigger("follow_shops");
            int followed = followed(g).size();
            if (!g.done.contains(doneKey(t)) && followed >= t.get("goal").getAsInt()) return grant(g, t, new JsonObject());
            return actionResponse(g, 0, t, "You follow " + followed + " shops.", false);
        });
        on("POST", "c:scan", () -> {
            Guest g = signedIn();
            String code = str(obj(), "code");
            for (JsonElement e : arr(mall, "triggers")) {
                JsonObject t = e.getAsJsonObject();
                if (code == null || !code.equals(str(t, "_code"))) continue;
                if (g.done.contains(doneKey(t))) throw invalid("action_type", "You have already scanned this code.");
                return grant(g, t, new JsonObject());
            }
            throw invalid("action_type", "Unknown code.");
        });
        on("GET", "c:action-triggers", () -> triggers(false));
        on("GET", "c:action-triggers/with-codes", () -> triggers(true));

        // Follows.
        on("POST", "c:follow-categories", () -> {
            JsonObject b = obj();
            Guest g = accessible(intOf(b, "guest_id"));
            String list = str(b, "subscribed_categories");
            for (String c : list == null ? new String[0] : list.split(",")) {
                int category;
                try {
                    category = Integer.parseInt(c.trim());
                } catch (NumberFormatException ex) {
                    throw invalid("subscribed_categories", "Unknown category " + c + ".");
                }
                if (!contains(arr(mall, "shop_categories"), category)) throw invalid("subscribed_categories", "Unknown category " + c + ".");
                for (JsonElement s : arr(mall, "shops")) {
                    JsonObject shop = s.getAsJsonObject();
                    if (shop.get("active").getAsBoolean() && contains(arr(shop, "_categories"), category)) g.shops.add(id(shop));
                }
            }
            JsonArray ids = new JsonArray();
            for (JsonObject s : followed(g)) ids.add(id(s));
            return json("shop_ids", ids);
        });
        // An anonymous guest becomes a signed-in one once: the answer is the shops it followed.
        on("POST", "c:convert/*", () -> {
            Guest g = accessible(intParam(0));
            if (!g.type.equals("anonymous") || g.converted) throw invalid("old_guest_id", "Only an anonymous guest can be converted, once.");
            g.converted = true;
            JsonArray ids = new JsonArray();
            for (JsonObject s : followed(g)) ids.add(String.valueOf(id(s)));
            return ids;
        });
        on("PUT", "guests/*/relationships/subscriptions", () -> {
            Guest g = accessible(intParam(0));
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : body == null || !body.isJsonArray() ? new JsonArray() : body.getAsJsonArray()) {
                ids.add(id(find("shops", intOf(e.getAsJsonObject(), "id"))));
            }
            for (JsonElement s : arr(mall, "shops")) g.shops.remove(id(s.getAsJsonObject()));
            g.shops.addAll(ids);
            JsonArray out = new JsonArray();
            for (JsonObject s : followed(g)) out.add(shopJson(s));
            return out;
        });

        // Demographics.
        on("GET", "c:demographics", () -> demographics(signedIn()));
        on("PUT", "c:demographics", () -> {
            Guest g = signedIn();
            Fail errors = null;
            for (Map.Entry<String, JsonElement> e : obj().entrySet()) {
                try {
                    checkField(e.getKey(), e.getValue());
                } catch (Fail f) {
                    if (errors == null) errors = f;
                    else errors.messages.putAll(f.messages);
                }
            }
            if (errors != null) throw errors;
            for (Map.Entry<String, JsonElement> e : obj().entrySet()) {
                g.demographics.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
            JsonObject t = trigger("profile_complete");
            if (profileComplete(g) && !g.done.contains(doneKey(t))) grant(g, t, new JsonObject());
            return demographics(g);
        });
        on("PUT", "c:demographics-item", () -> {
            Guest g = signedIn();
            JsonObject b = obj();
            if (b.size() != 1) throw invalid("key", "Send one field.");
            Map.Entry<String, JsonElement> e = b.entrySet().iterator().next();
            checkField(e.getKey(), e.getValue());
            g.demographics.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            JsonObject t = trigger("profile_complete");
            if (profileComplete(g) && !g.done.contains(doneKey(t))) return grant(g, t, new JsonObject());
            return actionResponse(g, 0, t, "Your profile was updated.", false);
        });

        // Rewards, redemptions, vouchers, competitions and activities.
        on("GET", "c:prizes", () -> json("rewards", items("rewards")));
        on("GET", "c:prizes/*", () -> rewardJson(find("rewards", intParam(0))));
        on("POST", "redemptions", () -> {
            Guest g = signedIn();
            JsonObject b = obj();
            JsonObject r = find("rewards", intOf(b, "prize_id"));
            if (r.has("_screen_code") && !str(r, "_screen_code").equals(str(b, "screen_code"))) {
                throw new Fail(422, "PLAYGROUND-DISPLAY-WRONG-CODE", "screen_code", "The code does not match the display.");
            }
            int cost = r.get("cost").getAsInt();
            if (g.balance < cost) throw invalid("action_type", "You need " + (cost - g.balance) + " more points for this reward.");
            g.balance -= cost;
            int id = nextId++;
            JsonObject red = json("id", id, "type", "redemption", "reward_id", id(r), "cost", cost, "title", str(r, "name"),
                    "code", str(r, "code_text") != null ? str(r, "code_text") : "R" + id, "created_at", now(), "updated_at", now());
            g.redemptions.add(red);
            return red;
        });
        // Redemptions still inside the organization's pick-up time (redemption_timer, in minutes).
        on("GET", "redemptions/active", () -> {
            Guest g = signedIn();
            JsonElement timer = mall.getAsJsonObject("organization").get("redemption_timer");
            JsonArray out = new JsonArray();
            for (JsonElement e : g.redemptions) {
                Instant created = Instant.parse(str(e.getAsJsonObject(), "created_at"));
                if (timer != null && !timer.isJsonNull() && created.plus(timer.getAsLong(), ChronoUnit.MINUTES).isAfter(Instant.now())) out.add(e);
            }
            return out;
        });
        on("POST", "c:vouchers/redeem", () -> {
            Guest g = signedIn();
            String id = str(obj(), "id");
            for (JsonElement e : g.vouchers) {
                if (str(e.getAsJsonObject(), "id").equals(id)) {
                    g.vouchers.remove(e);
                    return guestJson(g);
                }
            }
            throw notFound("id");
        });
        on("GET", "c:competitions", () -> items("competitions"));
        on("GET", "c:competitions/*", () -> item("competitions", find("competitions", intParam(0))));
        on("POST", "c:competitions/participate", () -> {
            Guest g = signedIn();
            JsonObject c = find("competitions", intOf(obj(), "id"));
            if (LocalDate.parse(str(c, "expires")).isBefore(LocalDate.now(ZoneOffset.UTC))) throw invalid("action_type", "This competition has ended.");
            spend(g, "competition:" + id(c), c.get("cost").getAsInt(), "You already take part.");
            return guestJson(g);
        });
        on("GET", "c:activities", () -> items("activities"));
        on("GET", "c:activities/*", () -> item("activities", find("activities", intParam(0))));
        on("POST", "activities/signup/*", () -> {
            Guest g = signedIn();
            JsonObject a = find("activities", intParam(0));
            if (!a.get("has_sign_up").getAsBoolean()) throw invalid("action_type", "This activity takes no sign-ups.");
            spend(g, "activity:" + id(a), a.get("cost").isJsonNull() ? 0 : a.get("cost").getAsInt(), "You are already signed up.");
            return guestJson(g);
        });

        // Content.
        on("GET", "c:rows/content/*", () -> {
            JsonArray out = new JsonArray();
            for (String id : params.get(0).split(",")) out.add(rowJson(rowSpec(number(id.trim())), true));
            return out;
        });
        on("GET", "c:rows/*/*", () -> {
            JsonObject rows = mall.getAsJsonObject("rows");
            JsonArray specs = rows.getAsJsonArray(params.get(0) + "/" + params.get(1));
            if (specs == null) throw notFound("location");
            JsonArray out = new JsonArray();
            for (JsonElement s : specs) out.add(rowJson(s.getAsJsonObject(), !s.getAsJsonObject().get("lazy").getAsBoolean()));
            return out;
        });
        on("GET", "c:posts", () -> items("posts"));
        on("GET", "c:posts/shop/*", () -> {
            JsonArray out = new JsonArray();
            for (JsonElement p : items("posts")) if (p.getAsJsonObject().get("shop_id").getAsInt() == intParam(0)) out.add(p);
            return out;
        });
        on("GET", "posts/*", () -> {
            String p = params.get(0);
            if (p.endsWith(".html")) return str(find("posts", number(p.substring(0, p.length() - 5))), "_html");
            return pub(find("posts", intParam(0)));
        });
        on("GET", "organizations", () -> {
            JsonArray out = new JsonArray();
            out.add(organizationJson(mall));
            return out;
        });
        on("GET", "shops/*", () -> shopJson(find("shops", intParam(0))));
        on("GET", "regions", () -> pub(arr(mall, "regions")));
        on("GET", "c:hours", () -> pub(arr(mall, "hours")));
        // Conversations with the shops (click and collect): the guest's own, in this mall.
        on("GET", "conversations", () -> {
            Guest g = signedIn();
            JsonArray out = new JsonArray();
            for (JsonElement c : arr(mall, "conversations")) if (owns(g, c.getAsJsonObject())) out.add(conversationJson(c.getAsJsonObject()));
            return out;
        });
        on("GET", "conversations/*", () -> {
            JsonObject c = conversation(intParam(0));
            c.addProperty("is_read", true);
            return conversationJson(c);
        });
        on("POST", "messages", () -> {
            JsonObject b = obj();
            JsonObject c = conversation(intOf(b, "conversation_id"));
            String text = str(b, "text");
            if (text == null || text.trim().isEmpty()) throw invalid("text", "Write a message.");
            JsonObject m = json("id", nextId++, "text", text.trim(), "from_guest", true, "created_at", now());
            c.getAsJsonArray("messages").add(m);
            return m;
        });
        on("POST", "c:malls/switch", () -> {
            JsonObject b = obj();
            int orgId = intOf(b, "organization_id");
            JsonObject target = null;
            for (JsonElement m : arr(seed, "malls")) {
                if (id(m.getAsJsonObject().getAsJsonObject("organization")) == orgId) target = m.getAsJsonObject();
            }
            if (target == null) throw notFound("organization_id");
            Guest g = b.has("guest_id") && !b.get("guest_id").isJsonNull() ? accessible(intOf(b, "guest_id")) : newGuest("anonymous");
            mall = target;
            return json("guest", guestJson(g), "key", json("secret", str(target, "key")), "session", me == null ? null : session(g),
                    "organization", organizationJson(target));
        });
    }

    // ---- guests and sessions

    private Guest newGuest(String type) {
        Guest g = new Guest(nextId++, type);
        guests.put(g.id, g);
        return g;
    }

    /** The session's guest. An unknown token counts as none, except here. */
    private Guest signedIn() {
        if (me == null && token != null) throw new Fail(401, "INVALID-SESSION", "session", "The session has ended.");
        if (me == null) throw new Fail(401, "NOT-SIGNED-IN", "session", "Sign in first.");
        return me;
    }

    boolean isConverted(int id) {
        Guest g = guests.get(id);
        return g != null && g.converted;
    }

    /** The guest named by id: the session's own guest, or without a session an anonymous guest. */
    private Guest accessible(int id) {
        Guest g = guests.get(id);
        if (g == null) throw notFound("guest_id");
        if (me != null ? me != g : !g.type.equals("anonymous")) throw new Fail(403, "FORBIDDEN", "guest_id", "This is not your guest.");
        return g;
    }

    private Guest byEmail(String email) {
        for (Guest g : guests.values()) if (g.email != null && g.email.equalsIgnoreCase(email)) return g;
        return null;
    }

    /** Checks e-mail and password: the existing guest, or null for a valid new sign-up. */
    private Guest credentials(String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw invalid("email", "Enter a valid e-mail address.");
        Guest g = byEmail(email);
        if (g != null && (g.password == null || !g.password.equals(password))) {
            throw new Fail(401, "INVALID-CREDENTIALS", "password", "Wrong e-mail or password.");
        }
        if (g == null && (password == null || password.length() < 6)) throw invalid("password", "The password needs at least 6 characters.");
        return g;
    }

    /** Facebook's answer for a token, from the seed's facebook_users (Facebook itself is not reached). */
    private JsonObject facebookUser(String fbToken) {
        JsonObject user = seed.getAsJsonObject("facebook_users").getAsJsonObject(fbToken);
        if (user == null) throw new Fail(401, "INVALID-FACEBOOK-TOKEN", "fb_token", "Facebook did not accept the sign-in.");
        return user;
    }

    List<String> pushTokens() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : endpoints) out.add(str(e.getAsJsonObject(), "token"));
        return out;
    }

    private JsonObject session(Guest g) {
        String t = UUID.randomUUID().toString();
        sessions.put(t, g.id);
        return json("token", t);
    }

    private JsonObject guestJson(Guest g) {
        JsonArray subscriptions = new JsonArray();
        for (JsonObject s : followed(g)) subscriptions.add(shopJson(s));
        return json("id", g.id, "email", g.email, "first_name", g.firstName, "type", g.type,
                "allow_third_party_data", g.allowThirdParty, "balance", g.balance, "actions", g.actions.deepCopy(),
                "redemptions", g.redemptions.deepCopy(), "tier", tier(g.earned), "subscriptions", subscriptions,
                "shadow_profile", false, "should_consent", g.shouldConsent, "vouchers", g.vouchers.deepCopy());
    }

    /** The highest tier whose goal the earned points reach; goal is the next tier's. */
    private JsonObject tier(int earned) {
        JsonObject current = null, next = null;
        for (JsonElement e : arr(seed, "tiers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("goal").getAsInt() <= earned) current = t;
            else if (next == null) next = t;
        }
        if (current == null) return null;
        return json("name", current.get("name"), "icon", current.get("icon"), "progress", earned,
                "goal", (next != null ? next : current).get("goal"));
    }

    // ---- points

    private JsonObject earn(Guest g, int actionType, String key, String prettyName, int value) {
        JsonObject a = json("id", nextId++, "action_type", actionType, "key", key, "pretty_name", prettyName, "value", value,
                "type", "action", "created_at", now(), "updated_at", now());
        g.actions.add(a);
        g.balance += value;
        g.earned += value;
        return a;
    }

    /** Gives the trigger's points (and its reward as a voucher) and answers with an ActionResponse. */
    private JsonObject grant(Guest g, JsonObject t, JsonObject actionFields) {
        int value = t.get("value").getAsInt();
        JsonObject a = earn(g, t.get("action_type").getAsInt(), t.has("type") && !t.get("type").isJsonNull() ? str(t, "type") : "code", str(t, "title"), value);
        actionFields.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        g.done.add(doneKey(t));
        if (t.has("reward_id")) {
            JsonObject r = find("rewards", t.get("reward_id").getAsInt());
            g.vouchers.add(json("id", "V" + nextId++, "name", r.get("name"), "description", r.get("description"),
                    "voucher_type", "REWARD", "icon", "REWARD", "expires", LocalDate.now(ZoneOffset.UTC).plusDays(30).toString(),
                    "location", mall.getAsJsonObject("organization").get("name"), "image", r.get("thumbnail")));
        }
        return actionResponse(g, value, t, "You earned " + value + " [POINTS].", true);
    }

    /** The trigger's reward goes only with the answer that grants it. */
    private JsonObject actionResponse(Guest g, int amount, JsonObject t, String message, boolean granted) {
        JsonObject trigger = triggerJson(t, g);
        if (!granted) trigger.remove("reward");
        return json("guest", guestJson(g), "amount", amount, "title", t.get("title"), "message", message,
                "action_trigger", trigger);
    }

    /** Visits can be made again each day; the other triggers once. */
    private String doneKey(JsonObject t) {
        return "trigger:" + id(t) + ("visit".equals(str(t, "type")) ? ":" + LocalDate.now(ZoneOffset.UTC) : "");
    }

    private JsonObject trigger(String type) {
        for (JsonElement e : arr(mall, "triggers")) if (type.equals(str(e.getAsJsonObject(), "type"))) return e.getAsJsonObject();
        throw invalid("action_type", "This mall gives no points for this.");
    }

    private JsonArray triggers(boolean withCodes) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(mall, "triggers")) {
            JsonObject t = e.getAsJsonObject();
            if (withCodes || str(t, "type") != null) out.add(triggerJson(t, me));
        }
        return out;
    }

    private JsonObject triggerJson(JsonObject t, Guest g) {
        JsonObject o = pub(t);
        JsonElement goal = t.get("goal"), progress = null;
        if ("follow_shops".equals(str(t, "type")) && g != null) progress = new JsonPrimitive(followed(g).size());
        if ("profile_complete".equals(str(t, "type"))) {
            int required = 0, answered = 0;
            for (JsonElement f : arr(seed, "demographics")) {
                if (!required(f.getAsJsonObject())) continue;
                required++;
                String v = g == null ? null : g.demographics.get(str(f.getAsJsonObject(), "key"));
                if (v != null && !v.isBlank()) answered++;
            }
            goal = new JsonPrimitive(required);
            progress = new JsonPrimitive(answered);
        }
        o.add("goal", goal);
        o.add("progress", progress);
        o.addProperty("completed", g != null && g.done.contains(doneKey(t)));
        o.add("reward", t.has("reward_id") ? rewardJson(find("rewards", t.get("reward_id").getAsInt())) : null);
        o.remove("reward_id");
        o.remove("action_type");
        return o;
    }

    /** Takes the cost of a competition or an activity, once. */
    private void spend(Guest g, String key, int cost, String already) {
        if (g.done.contains(key)) throw invalid("action_type", already);
        if (g.balance < cost) throw invalid("action_type", "You need " + (cost - g.balance) + " more points.");
        g.balance -= cost;
        g.done.add(key);
    }

    // ---- demographics

    private JsonArray demographics(Guest g) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(seed, "demographics")) {
            JsonObject f = pub(e.getAsJsonObject());
            f.addProperty("value", g.demographics.get(str(f, "key")));
            out.add(f);
        }
        return out;
    }

    /** The field's rules, as DynamicField.Rule applies them in the app. */
    private void checkField(String key, JsonElement value) {
        JsonObject field = null;
        for (JsonElement e : arr(seed, "demographics")) if (key.equals(str(e.getAsJsonObject(), "key"))) field = e.getAsJsonObject();
        if (field == null) throw invalid(key, key + " is not a profile field.");
        String v = value == null || value.isJsonNull() ? null : value.getAsString();
        for (JsonElement e : arr(field, "validation")) {
            JsonObject rule = e.getAsJsonObject();
            String type = str(rule, "type"), arg = str(rule, "value");
            boolean ok = "required".equals(type) ? v != null && !v.isBlank()
                    : v == null || ("regex".equals(type) ? v.matches(arg) : !"max_length".equals(type) || v.length() <= Integer.parseInt(arg));
            if (!ok) throw invalid(key, rule.has("message") ? str(rule, "message") : key + " is not valid.");
        }
        if ("children".equals(str(field, "type")) && v != null) {
            try {
                JsonObject c = com.google.gson.JsonParser.parseString(v).getAsJsonObject();
                c.get("has_children").getAsBoolean();
            } catch (RuntimeException ex) {
                throw invalid(key, key + " is not valid.");
            }
        }
    }

    private static boolean required(JsonObject field) {
        for (JsonElement r : arr(field, "validation")) if ("required".equals(str(r.getAsJsonObject(), "type"))) return true;
        return false;
    }

    private boolean profileComplete(Guest g) {
        for (JsonElement f : arr(seed, "demographics")) {
            String v = g.demographics.get(str(f.getAsJsonObject(), "key"));
            if (required(f.getAsJsonObject()) && (v == null || v.isBlank())) return false;
        }
        return true;
    }

    // ---- content

    private JsonObject organizationJson(JsonObject m) {
        JsonObject o = pub(m.getAsJsonObject("organization"));
        JsonArray shops = new JsonArray();
        for (JsonElement s : arr(m, "shops")) shops.add(shopJson(s.getAsJsonObject()));
        o.add("shops", shops);
        o.add("shopcategories", pub(arr(m, "shop_categories")));
        return o;
    }

    /** A shop with its categories; its opening hours also go as JSON text (hours_json). */
    private JsonObject shopJson(JsonObject s) {
        JsonObject o = pub(s);
        if (s.has("hours")) o.addProperty("hours_json", s.get("hours").toString());
        o.remove("hours");
        JsonArray categories = new JsonArray();
        for (JsonElement c : arr(mall, "shop_categories")) if (contains(arr(s, "_categories"), id(c.getAsJsonObject()))) categories.add(pub(c.getAsJsonObject()));
        o.add("shopcategories", categories);
        return o;
    }

    /** The signed-in guest's conversation of this mall. */
    private JsonObject conversation(int id) {
        Guest g = signedIn();
        JsonObject c = find("conversations", id);
        if (!owns(g, c)) throw new Fail(403, "FORBIDDEN", "conversation_id", "This is not your conversation.");
        return c;
    }

    private static boolean owns(Guest g, JsonObject conversation) {
        return g.email != null && g.email.equalsIgnoreCase(str(conversation, "_guest"));
    }

    /** A conversation with its shop and messages. */
    private JsonObject conversationJson(JsonObject c) {
        JsonObject o = pub(c);
        o.add("shop", shopJson(find("shops", c.get("_shop_id").getAsInt())));
        return o;
    }

    private List<JsonObject> followed(Guest g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement s : arr(mall, "shops")) if (g.shops.contains(id(s.getAsJsonObject()))) out.add(s.getAsJsonObject());
        return out;
    }

    /** A reward as the signed-in guest sees it: whether the balance covers it, and why not. */
    private JsonObject rewardJson(JsonObject r) {
        JsonObject o = pub(r);
        int cost = r.get("cost").getAsInt();
        boolean can = me != null && me.balance >= cost;
        o.addProperty("user_can_redeem", can);
        o.addProperty("error_message", me == null ? "Sign in to redeem this reward." : can ? "" : "You need " + (cost - me.balance) + " more [POINTS].");
        o.addProperty("limits", arr(r, "limits").toString());
        return o;
    }

    private JsonElement item(String list, JsonObject o) {
        switch (list) {
            case "rewards":
                return rewardJson(o);
            case "activities":
                JsonObject a = pub(o);
                a.addProperty("is_already_signed_up", me != null && me.done.contains("activity:" + id(o)));
                return a;
            case "competitions":
                JsonObject c = pub(o);
                c.addProperty("has_participated", me != null && me.done.contains("competition:" + id(o)));
                return c;
            default:
                return pub(o);
        }
    }

    private JsonArray items(String list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(mall, list)) out.add(item(list, e.getAsJsonObject()));
        return out;
    }

    private JsonObject rowSpec(int id) {
        for (Map.Entry<String, JsonElement> e : mall.getAsJsonObject("rows").entrySet()) {
            for (JsonElement s : e.getValue().getAsJsonArray()) if (id(s.getAsJsonObject()) == id) return s.getAsJsonObject();
        }
        throw notFound("ids");
    }

    /** A row; its items are those of its type, which its see-all URL (data_url) also gives. */
    private JsonObject rowJson(JsonObject spec, boolean withItems) {
        JsonObject o = json("id", spec.get("id"), "type", spec.get("type"), "title", spec.get("title"),
                "data_url", base + StubServer.CONSUMER_VERSION + str(spec, "list"));
        if (withItems) o.add("items", items(str(spec, "type")));
        return o;
    }

    // ---- JSON helpers

    private JsonObject find(String list, int id) {
        for (JsonElement e : arr(mall, list)) if (id(e.getAsJsonObject()) == id) return e.getAsJsonObject();
        throw notFound(list);
    }

    private JsonObject obj() {
        if (body == null || !body.isJsonObject()) throw new Fail(400, "BAD-REQUEST", "body", "A JSON object is needed.");
        return body.getAsJsonObject();
    }

    private int intParam(int i) {
        return number(params.get(i));
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw notFound("id");
        }
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            throw invalid(key, key + " must be a number.");
        }
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static boolean contains(JsonArray a, int id) {
        for (JsonElement e : a) if ((e.isJsonObject() ? id(e.getAsJsonObject()) : e.getAsInt()) == id) return true;
        return false;
    }

    /** A copy without the server's own keys (those starting with "_"). */
    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> T pub(T e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(pub(x));
            return (T) out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            if (!x.getKey().startsWith("_")) out.add(x.getKey(), pub(x.getValue()));
        }
        return (T) out;
    }

    /** An object of key, value pairs; values are JSON, strings, numbers, booleans or null. */
    static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? null : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }
}
