// Stand-in for the rewards API server, used by tests and the start: sign-in and sessions, the
// profile, both point balances and their conversion, the device, and notifications.
package rewards.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rewards.stub.RewardsServer.Fail;
import rewards.stub.RewardsServer.Req;
import rewards.stub.State.User;

final class AccountApi {
    /** Request parameter (lower case) to profile field, for every name the app posts. */
    private static final Map<String, String> FIELDS = new HashMap<>();

    static {
        for (String f : Arrays.asList("FirstName", "LastName", "ShippingFirstName", "ShippingLastName", "Email", "Contact_Number",
                "Address", "Zipcode", "Gender", "BirthDate", "Locale", "Interests"))
            FIELDS.put(f.toLowerCase(), f);
        FIELDS.put("notification", "NotificationEnable");
        for (String f : Arrays.asList("Address", "Zipcode", "Province_Code", "District_Code", "SubDistrict_Code", "Province_Name", "District_Name", "SubDistrict_Name"))
            FIELDS.put("shipping_" + f.toLowerCase(), "Shipping" + f.replace("_", ""));
    }

    static void routes(RewardsServer s, State st) {
        s.on("POST", "api/auth/(device_login|login)", r -> login(st, r));
        s.on("POST", "api/auth/logout", r -> {
            User u = r.user();
            u.deviceToken = r.q("device_token");
            u.deviceNoti = r.q("device_noti_enable").equals("true");
            st.sessions.remove(r.token);
            return RewardsServer.ok();
        });
        s.on("POST", "api/auth/device_resume", r -> {
            r.user().deviceNoti = r.q("device_noti_enable").equals("true");
            JsonObject o = new JsonObject();
            o.addProperty("token", r.token);
            o.add("version", st.version);
            return o;
        });
        s.on("POST", "api/auth/update_device", r -> {
            User u = r.user();
            u.deviceToken = r.q("device_token");
            u.deviceNoti = r.q("device_noti_enable").equals("true");
            return RewardsServer.ok();
        });
        s.on("GET", "api/profile/me(/user)?", r -> st.profile(r.user(), r.token));
        s.on("POST", "api/profile/me(/user|/shipping)?", r -> update(st, r));
        s.on("GET", "api/profile/([^/]+)/updated_points", r -> {
            User u = r.p(1).equals("me") ? r.user() : st.users.get(r.p(1));
            if (u == null) throw new Fail(404, 404, st.msg("not_found"));
            JsonObject o = State.points(u.points);
            o.add("updated_points_other", State.points(u.smile));
            return o;
        });
        s.on("GET", "api/profile/me/convert_points", r -> balances(st, r.user()));
        s.on("POST", "api/profile/me/convert_points", r -> convert(st, r));
        s.on("GET", "api/profile/me/convert_points_log", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : r.user().convertLog) a.add(o);
            return a;
        });
        s.on("GET", "api/noti", r -> {
            User u = r.user();
            JsonArray a = new JsonArray();
            st.notis.stream().filter(n -> n.userId.equals(u.id)).sorted((x, y) -> Long.compare(y.created, x.created)).forEach(n -> a.add(st.noti(n, u)));
            return a;
        });
        s.on("POST", "api/noti/read", r -> {
            User u = r.user();
            for (String id : r.q("ids").split(","))
                st.notis.stream().filter(n -> n.userId.equals(u.id) && n.key.equals(id.trim())).forEach(n -> n.read = true);
            return RewardsServer.ok();
        });
    }

    /** device_login and login: any sign-in token (the insurer's uuid or Facebook's access_token) gets a session. */
    private static Object login(State st, Req r) {
        boolean insurer = r.p(1).equals("device_login");
        String fb = r.q("access_token"), signIn = insurer || fb.isEmpty() ? r.q("uuid") : fb;
        if (signIn.isEmpty()) throw new Fail(400, 1002, st.msg("no_signin"));
        String id = st.signIns.getOrDefault(signIn, st.signIns.get(fb));
        User u = id != null ? st.users.get(id) : st.newUser(signIn, insurer);
        if (u.locked) throw new Fail(403, 1001, st.msg("locked"));
        if (!fb.isEmpty()) st.signIns.put(fb, u.id);
        String token = st.newToken();
        st.sessions.put(token, u.id);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("userId", u.id);
        o.addProperty("locale", State.str(u.profile, "Locale"));
        o.addProperty("user_type", State.str(u.profile, "UserType"));
        o.add("version", st.version);
        o.addProperty("sponsor_pages", State.str(st.settings, "sponsor_pages"));
        o.add("updated_points", State.points(u.points));
        JsonObject rank = new JsonObject();
        rank.addProperty("rank", u.rank);
        o.add("user_rank", rank);
        o.addProperty("TransferMessage", "");
        return o;
    }

    /** POST profile/me, profile/me/user and profile/me/shipping: each known field the request names is stored, and a picture sent as "data". */
    private static Object update(State st, Req r) {
        User u = r.user();
        String email = r.q("email"), phone = r.params.getOrDefault("contact_number", r.q("Contact_Number"));
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) throw new Fail(400, 400, st.msg("bad_email"));
        if (!phone.isEmpty() && !phone.matches("[0-9+\\- ]{9,15}")) throw new Fail(400, 400, st.msg("bad_phone"));
        String zip = r.q("shipping_zipcode");
        if (r.path.endsWith("shipping") && !PageApi.zip(st, zip).iterator().hasNext()) throw new Fail(400, 400, st.msg("bad_zip"));
        if (r.files.contains("data")) u.picture = true;
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String field = FIELDS.get(e.getKey().toLowerCase());
            if (field == null) continue;
            if (field.equals("NotificationEnable")) u.profile.addProperty(field, e.getValue().equals("true"));
            else u.profile.addProperty(field, e.getValue());
        }
        return st.profile(u, r.token);
    }

    private static JsonObject balances(State st, User u) {
        JsonObject o = new JsonObject();
        o.add("updated_points", State.points(u.points));
        o.add("updated_points_other", State.points(u.smile));
        o.addProperty("ratio", State.str(st.settings, "ratio"));
        return o;
    }

    /** Smile points (the other balance) to social points at the ratio "a:b": n Smile points give n * b / a. */
    private static Object convert(State st, Req r) {
        User u = r.user();
        long n = r.num("points", 0);
        if (n <= 0 || n > u.smile) throw new Fail(400, 2005, st.msg("bad_convert"));
        String[] ratio = State.str(st.settings, "ratio").split(":");
        long gained = n * Long.parseLong(ratio[1]) / Long.parseLong(ratio[0]);
        u.smile -= n;
        u.points += gained;
        JsonObject log = new JsonObject();
        long at = State.now();
        log.addProperty("PartitionKey", u.id);
        log.addProperty("RowKey", "cv" + st.next());
        log.addProperty("Timestamp", at);
        log.addProperty("Input", n);
        log.addProperty("Change", gained);
        log.addProperty("Current_Other_Points", u.smile);
        log.addProperty("Current_Bzbs_Points", u.points);
        log.addProperty("Pair", "smile:privilege");
        log.addProperty("Type", "convert");
        log.addProperty("Message", n + " Smile points to " + gained + " points");
        log.addProperty("Caller", "android");
        log.addProperty("AppId", "muangthai_privilege");
        log.addProperty("ExchangeRate", State.str(st.settings, "ratio"));
        u.convertLog.add(0, log);
        return balances(st, u);
    }
}
