// Stand-in for the rewards API server, used by tests and the start: the state it keeps in memory,
// seeded from stubs/server/data/*.json (read relative to the project root), and the JSON shapes
// that several areas answer with (profile, campaign, redemption, review, notification).
package rewards.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Keeps users, sessions, campaigns, redemptions, reviews and notifications in maps and lists, and
 * renders them as the JSON objects the handlers return. The constructor loads the seed files in a
 * fixed order (users, then campaigns, then redemptions, reviews and notifications), because later
 * records look up users and campaigns that were loaded earlier. Ages given in days or minutes are
 * turned into epoch seconds by subtracting them from one shared "now". A single counter behind
 * next() supplies the numbers in user ids, tokens, redemption keys and serials, and buzz keys and
 * row keys. campaign() builds the base object that redemption() and noti() extend, computing
 * counts from the live redemption and buzz collections. str, num and bool read a missing or
 * unparsable field as "", 0 or false, respectively.
 */
public final class State {
    static final Path DATA = Paths.get("stubs", "server", "data");
    /** Seed keys of a campaign that only the server uses; they are not sent. */
    static final List<String> SERVER_KEYS = Arrays.asList("Stock", "Special", "Winners", "DrawDone", "ExpireDays", "Captions", "RewardPoints");
    static final long DAY = 86400;

    static final class User {
        String id;
        JsonObject profile;
        long points, smile;
        String rank;
        boolean locked;
        String deviceToken = "";
        boolean deviceNoti;
        boolean picture;
        long buyPointsDue;
        final List<JsonObject> convertLog = new ArrayList<>();
        final List<int[]> cart = new ArrayList<>();
        final Set<String> rewarded = new HashSet<>();

        String name() {
            return (str(profile, "FirstName") + " " + str(profile, "LastName")).trim();
        }
    }

    static final class Campaign {
        int id, stock, sold;
        long expires;
        JsonObject base;
        final Set<String> likes = new LinkedHashSet<>();

        int type() { return (int) num(base, "Type"); }
        long price() { return num(base, "PointPerUnit"); }
        boolean split() { return bool(base, "IsSplitPointSystem"); }
        boolean in(long cat) { return num(base, "CategoryID") == cat || num(base, "ParentCategoryID") == cat; }
        /** Which market a campaign is in, by the app's own rule: the Smile or WOW category, else the marketplace. */
        String market() { return in(1282) ? "privilege" : in(1283) ? "wow" : "bzbs"; }
    }

    /** One redemption of a campaign by a user. */
    public static final class Redemption {
        public final String key, userId, serial;
        public final int campaignId;
        public final long redeemDate;
        public Long usedDate;
        public boolean installed, shipped;
        public String parcelNo = "", address = "", zipcode = "", firstName = "", lastName = "", input = "";

        Redemption(String key, String userId, int campaignId, String serial, long redeemDate) {
            this.key = key; this.userId = userId; this.campaignId = campaignId; this.serial = serial; this.redeemDate = redeemDate;
        }

        public boolean isUsed() { return usedDate != null; }
    }

    /** A review of a campaign, or a comment on a review (parent is then the review's key). */
    static final class Buzz {
        String key, rowKey, parent, userId, name, message, sticker, placeId;
        int campaignId;
        boolean photo, deleted;
        long created;
        final Set<String> likes = new LinkedHashSet<>();

        boolean isReview() { return parent.startsWith("campaign_"); }
    }

    static final class Noti {
        String key, userId, type, buzzKey;
        int campaignId;
        JsonObject object;
        long created;
        boolean read;
    }

    final JsonObject settings = read("settings.json").getAsJsonObject();
    final JsonObject version = settings.getAsJsonObject("version");
    final JsonObject content = read("content.json").getAsJsonObject();
    final JsonArray postcodes = read("postcodes.json").getAsJsonArray();
    final JsonArray places = read("places.json").getAsJsonArray();
    final JsonArray stickers = read("stickers.json").getAsJsonArray();
    final JsonArray manual = read("manual.json").getAsJsonArray();
    final byte[] picture;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> signIns = new HashMap<>();
    final Map<Integer, Campaign> campaigns = new LinkedHashMap<>();
    final List<Redemption> redemptions = new ArrayList<>();
    final Map<String, Buzz> buzz = new LinkedHashMap<>();
    final List<Noti> notis = new ArrayList<>();
    private long seq = 1000;

    State() throws IOException {
        picture = Files.readAllBytes(DATA.resolve("picture.png"));
        long now = now();
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "UserId");
            u.profile = o.getAsJsonObject("Profile");
            u.points = num(o, "Points");
            u.smile = num(o, "SmilePoints");
            u.rank = str(o, "Rank");
            u.locked = bool(o, "Locked");
            users.put(u.id, u);
            for (JsonElement t : o.getAsJsonArray("SignIn")) signIns.put(t.getAsString(), u.id);
            for (JsonElement t : o.getAsJsonArray("Sessions")) sessions.put(t.getAsString(), u.id);
        }
        for (JsonElement e : read("campaigns.json").getAsJsonArray()) {
            Campaign c = new Campaign();
            c.base = e.getAsJsonObject();
            c.id = (int) num(c.base, "ID");
            c.stock = (int) num(c.base, "Stock");
            c.sold = (int) Math.max(0, num(c.base, "Quantity") - c.stock);
            c.expires = now + num(c.base, "ExpireDays") * DAY;
            campaigns.put(c.id, c);
        }
        for (JsonElement e : read("redemptions.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Redemption r = redeem(users.get(str(o, "UserId")), campaigns.get((int) num(o, "Campaign")), now - num(o, "AgoDays") * DAY);
            if (o.has("UsedAgoDays")) r.usedDate = now - num(o, "UsedAgoDays") * DAY;
            r.shipped = bool(o, "Shipped");
            r.parcelNo = str(o, "ParcelNo");
        }
        for (JsonElement e : read("reviews.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            int cid = (int) num(o, "Campaign");
            Buzz b = post(users.get(str(o, "UserId")), "campaign_" + cid, cid, o, now);
            if (o.has("Comments")) for (JsonElement c : o.getAsJsonArray("Comments")) post(users.get(str(c.getAsJsonObject(), "UserId")), b.key, cid, c.getAsJsonObject(), now);
        }
        for (JsonElement e : read("notifications.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Noti n = new Noti();
            n.key = str(o, "RowKey");
            n.userId = str(o, "UserId");
            n.type = str(o, "ObjectType");
            n.campaignId = (int) num(o, "Campaign");
            n.object = o.getAsJsonObject("Object");
            n.created = now - num(o, "AgoMinutes") * 60;
            n.read = bool(o, "Read");
            notis.add(n);
        }
    }

    private Buzz post(User u, String parent, int campaignId, JsonObject seed, long now) {
        Buzz b = addBuzz(u, parent, campaignId, str(seed, "Message"), str(seed, "Sticker"), bool(seed, "Photo"), str(seed, "PlaceId"));
        if (seed.has("BuzzKey")) {
            buzz.remove(b.key);
            b.key = str(seed, "BuzzKey");
            buzz.put(b.key, b);
        }
        b.created = now - num(seed, "AgoMinutes") * 60;
        if (seed.has("Likes")) for (JsonElement l : seed.getAsJsonArray("Likes")) b.likes.add(l.getAsString());
        return b;
    }

    // ---- entities -----------------------------------------------------------------------------

    long next() { return ++seq; }

    String newToken() { return "s" + Long.toHexString(Double.doubleToLongBits(Math.random())) + next(); }

    /** A new member for an unknown sign-in token: a Smile Club member when the insurer signed them in. */
    User newUser(String signIn, boolean insurer) {
        User u = new User();
        u.id = "U" + next();
        u.rank = "Member";
        u.profile = new JsonObject();
        for (String k : Arrays.asList("FirstName", "LastName", "ShippingFirstName", "ShippingLastName", "Email", "Contact_Number", "Address", "Zipcode", "Interests", "BirthDate", "Gender"))
            u.profile.addProperty(k, "");
        u.profile.addProperty("Locale", "1033");
        u.profile.addProperty("NotificationEnable", true);
        u.profile.addProperty("UserType", insurer ? "1" : "3");
        u.profile.addProperty("UserTypeName", insurer ? "Smile Club" : "Member");
        users.put(u.id, u);
        signIns.put(signIn, u.id);
        return u;
    }

    Redemption redeem(User u, Campaign c, long when) {
        long n = next();
        Redemption r = new Redemption("rd" + n, u.id, c.id, String.format("MT%d-%06d", c.id, n), when);
        redemptions.add(r);
        return r;
    }

    Buzz addBuzz(User u, String parent, int campaignId, String message, String sticker, boolean photo, String placeId) {
        Buzz b = new Buzz();
        long n = next();
        b.key = "bz" + n;
        b.rowKey = String.format("%012d", n);
        b.parent = parent;
        b.campaignId = campaignId;
        b.userId = u.id;
        b.name = u.name();
        b.message = message;
        b.sticker = sticker;
        b.photo = photo;
        b.placeId = placeId;
        b.created = now();
        buzz.put(b.key, b);
        return b;
    }

    List<Redemption> redemptionsOf(User u, Campaign c) {
        return redemptions.stream().filter(r -> u != null && r.userId.equals(u.id) && (c == null || r.campaignId == c.id)).collect(Collectors.toList());
    }

    List<Buzz> children(String parent) {
        return buzz.values().stream().filter(b -> !b.deleted && b.parent.equals(parent)).collect(Collectors.toList());
    }

    /** Adds points to the social balance once per user and action key; the block the app reads. */
    JsonObject reward(User u, String action, String key) {
        int pts = settings.getAsJsonObject("rewards").get(action).getAsInt();
        if (!u.rewarded.add(action + ":" + key)) pts = 0;
        u.points += pts;
        JsonObject b = new JsonObject();
        b.addProperty("points", pts);
        b.addProperty("description", msg("reward"));
        b.add("badges", new JsonArray());
        JsonObject rank = new JsonObject();
        rank.addProperty("rank", u.rank);
        b.add("new_user_rank", rank);
        return b;
    }

    String msg(String key) { return str(settings.getAsJsonObject("messages"), key); }

    // ---- JSON shapes --------------------------------------------------------------------------

    static JsonObject points(long p) {
        JsonObject o = new JsonObject();
        o.addProperty("points", p);
        o.addProperty("time", now());
        return o;
    }

    JsonObject profile(User u, String token) {
        JsonObject o = copy(u.profile);
        o.addProperty("UserId", u.id);
        o.addProperty("Token", token);
        o.addProperty("Name", u.name());
        o.addProperty("DisplayName", u.name());
        o.add("updated_points", points(u.points));
        o.add("updated_points_other", points(u.smile));
        return o;
    }

    JsonObject campaign(Campaign c, User u) {
        JsonObject o = copy(c.base);
        for (String k : SERVER_KEYS) o.remove(k);
        long now = now();
        o.addProperty("AgencyId", num(c.base, "AgencyID"));
        o.addProperty("CategoryId", num(c.base, "CategoryID"));
        o.addProperty("ParentCategoryId", num(c.base, "ParentCategoryID"));
        o.addProperty("Qty", c.stock);
        o.addProperty("ItemCountSold", c.sold);
        o.addProperty("PeopleLike", c.likes.size());
        o.addProperty("IsLike", u != null && c.likes.contains(u.id));
        o.addProperty("Buzz", children("campaign_" + c.id).size());
        o.addProperty("ExpireDate", c.expires);
        o.addProperty("DayRemain", Math.max(0, (c.expires - now + DAY - 1) / DAY));
        o.addProperty("CurrentDate", now);
        o.addProperty("FullImageUrl", "{server}api/campaign/" + c.id + "/picture?type=large");
        List<Redemption> mine = redemptionsOf(u, c);
        long limit = num(c.base, "RedeemMostPerPerson");
        boolean pass = limit == 0 || mine.size() < limit;
        o.addProperty("RedeemCount", mine.size());
        o.addProperty("UseCount", mine.stream().filter(Redemption::isUsed).count());
        o.addProperty("IsConditionPass", pass);
        o.addProperty("ConditionAlert", pass ? "" : msg("limit"));
        if (!mine.isEmpty()) {
            Redemption last = mine.get(mine.size() - 1);
            o.addProperty("RedeemDate", last.redeemDate);
            o.addProperty("VoucherExpireDate", c.expires);
            o.addProperty("IsUsed", last.isUsed());
        }
        if (c.type() == 0) {
            o.addProperty("HasWinner", bool(c.base, "DrawDone"));
            o.addProperty("IsWinner", bool(c.base, "DrawDone") && !mine.isEmpty() && contains(c.base.getAsJsonArray("Winners"), u.id));
        }
        JsonArray pictures = new JsonArray();
        JsonArray captions = c.base.getAsJsonArray("Captions");
        for (int i = 0; captions != null && i < captions.size(); i++) {
            JsonObject p = new JsonObject();
            String url = "{server}api/campaign/" + c.id + "/picture?type=large&n=" + i;
            p.addProperty("ID", c.id * 10 + i);
            p.addProperty("CampaignID", c.id);
            p.addProperty("Caption", captions.get(i).getAsString());
            p.addProperty("ImageUrl", url);
            p.addProperty("FullImageUrl", url);
            pictures.add(p);
        }
        o.add("Pictures", pictures);
        return o;
    }

    /** A row of the redemption history: the campaign with this redemption's own fields; ExpireIn is the seconds its code stays valid. */
    JsonObject redemption(Redemption r, User u) {
        Campaign c = campaigns.get(r.campaignId);
        JsonObject o = campaign(c, u);
        long now = now(), minutes = num(c.base, "MinutesValidAfterUsed");
        o.addProperty("RedeemKey", r.key);
        o.addProperty("Serial", r.serial);
        o.addProperty("RedeemDate", r.redeemDate);
        o.addProperty("IsUsed", r.isUsed());
        o.addProperty("UsedDate", r.isUsed() ? r.usedDate : 0);
        o.addProperty("ExpireIn", r.isUsed() && minutes > 0 ? r.usedDate + minutes * 60 - now : c.expires - now);
        o.addProperty("IsShipped", r.shipped);
        o.addProperty("ParcelNo", r.parcelNo);
        o.addProperty("ShippingDate", r.shipped ? r.redeemDate + DAY : 0);
        o.addProperty("IsInstalledApp", r.installed);
        o.addProperty("ShippingAddress", r.address);
        o.addProperty("ShippingZipcode", r.zipcode);
        o.addProperty("ShippingFirstName", r.firstName);
        o.addProperty("ShippingLastName", r.lastName);
        if (c.type() == 0) o.addProperty("IsWinner", bool(c.base, "DrawDone") && contains(c.base.getAsJsonArray("Winners"), r.userId));
        return o;
    }

    JsonObject buzz(Buzz b, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("PartitionKey", b.parent);
        o.addProperty("RowKey", b.rowKey);
        o.addProperty("BuzzKey", b.key);
        o.addProperty("Timestamp", b.created);
        o.addProperty("CreatedTime", b.created);
        o.addProperty("UserId", b.userId);
        o.addProperty("Name", b.name);
        o.addProperty("Message", b.message);
        o.addProperty("Rating", "");
        o.addProperty("PlaceId", b.placeId);
        o.addProperty("PlaceName", placeName(b.placeId));
        o.addProperty("ImageUrl", b.photo ? "{server}api/buzz/" + b.key + "/picture" : "");
        o.addProperty("Width", b.photo ? 640 : 0);
        o.addProperty("Height", b.photo ? 480 : 0);
        o.addProperty("Likes", b.likes.size());
        o.addProperty("IsLiked", u != null && b.likes.contains(u.id));
        o.addProperty("CommentCount", children(b.key).size());
        o.addProperty("Sticker", b.sticker);
        return o;
    }

    JsonObject noti(Noti n, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("PartitionKey", n.userId);
        o.addProperty("RowKey", n.key);
        o.addProperty("Timestamp", String.valueOf(n.created));
        o.addProperty("CreateTime", String.valueOf(n.created));
        o.addProperty("ObjectType", n.type);
        o.addProperty("IsRead", n.read);
        o.add("Object", n.campaignId > 0 ? campaign(campaigns.get(n.campaignId), u) : n.object);
        return o;
    }

    String placeName(String id) {
        for (JsonElement p : places) if (str(p.getAsJsonObject(), "id").equals(id)) return str(p.getAsJsonObject(), "name");
        return "";
    }

    // ---- helpers ------------------------------------------------------------------------------

    static long now() { return System.currentTimeMillis() / 1000; }

    static JsonElement read(String file) {
        try (Reader r = Files.newBufferedReader(DATA.resolve(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        } catch (IOException e) {
            throw new IllegalStateException("seed data " + file, e);
        }
    }

    static JsonObject copy(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) c.add(e.getKey(), e.getValue());
        return c;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        try {
            return Long.parseLong(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) { return str(o, k).equals("true"); }

    static boolean contains(JsonArray a, String s) {
        if (a != null) for (JsonElement e : a) if (e.getAsString().equals(s)) return true;
        return false;
    }
}
