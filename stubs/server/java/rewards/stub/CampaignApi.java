// Stand-in for the rewards API server, used by tests and the start: campaigns and their lists,
// likes, redeem (points and stock taken, a serial recorded), use, the draw's winner check, the
// app-install check, the redemption history and the branches near a place.
package rewards.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import rewards.stub.RewardsServer.Fail;
import rewards.stub.RewardsServer.Req;
import rewards.stub.State.Campaign;
import rewards.stub.State.Redemption;
import rewards.stub.State.User;

final class CampaignApi {
    static final int PAGE = 25;

    static void routes(RewardsServer s, State st) {
        s.on("GET", "api/campaign", r -> {
            JsonArray a = new JsonArray();
            User u = r.guest();
            for (Campaign c : page(filter(st, r.q("config"), r.q("mode"), r.q("cat"), r.q("q")), r))
                a.add(st.campaign(c, u));
            return a;
        });
        s.on("GET", "api/campaign/(\\d+)", r -> st.campaign(campaign(st, r), r.guest()));
        s.on("GET", "api/campaign/(\\d+)/gallery", r -> st.campaign(campaign(st, r), null).get("Pictures"));
        s.on("POST", "api/campaign/(\\d+)/likes", r -> like(st, r, true));
        s.on("DELETE", "api/campaign/(\\d+)/likes", r -> like(st, r, false));
        s.on("POST", "api/campaign/(\\d+)/redeem", r -> redeem(st, r));
        s.on("POST", "api/campaign/(\\d+)/use", r -> {
            User u = r.user();
            // The newest unused redemption; when all are used, the newest one is shown again.
            List<Redemption> mine = st.redemptionsOf(u, campaign(st, r));
            Redemption rd = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            for (Redemption x : mine) if (!x.isUsed()) rd = x;
            return use(st, u, rd);
        });
        s.on("POST", "api/redeem/([^/]+)/use", r -> {
            User u = r.user();
            return use(st, u, st.redemptionsOf(u, null).stream().filter(x -> x.key.equals(r.p(1))).findFirst().orElse(null));
        });
        s.on("POST", "api/campaign/(\\d+)/winner", r -> winner(st, r));
        s.on("POST", "api/campaign/(\\d+)/verify", r -> {
            User u = r.user();
            Campaign c = campaign(st, r);
            Redemption rd = st.redemptionsOf(u, c).stream().findFirst().orElseThrow(() -> new Fail(404, 2004, st.msg("nothing_to_use")));
            if (rd.installed) throw new Fail(409, 2006, st.msg("verified"));
            rd.installed = true;
            u.points += State.num(c.base, "RewardPoints");
            JsonObject b = new JsonObject();
            b.addProperty("points", State.num(c.base, "RewardPoints"));
            JsonObject o = new JsonObject();
            o.add("buzzebees", b);
            return o;
        });
        s.on("GET", "api/redeem", r -> {
            User u = r.user();
            String market = r.q("config").replaceFirst("^purchase_?", "");
            List<Redemption> rows = new ArrayList<>();
            for (Redemption rd : st.redemptionsOf(u, null)) {
                Campaign c = st.campaigns.get(rd.campaignId);
                if ((market.isEmpty() || c.market().equals(market)) && matches(c, "", r.q("cat"), r.q("q"))) rows.add(rd);
            }
            rows.sort(Comparator.comparingLong(rd -> rd.redeemDate));
            Collections.reverse(rows);
            JsonArray a = new JsonArray();
            for (Redemption rd : page(rows, r)) a.add(st.redemption(rd, u));
            return a;
        });
        s.on("GET", "api/place", r -> places(st, r));
    }

    static Campaign campaign(State st, Req r) {
        return campaign(st, r.p(1));
    }

    static Campaign campaign(State st, String id) {
        Campaign c = id.matches("\\d{1,9}") ? st.campaigns.get(Integer.parseInt(id)) : null;
        if (c == null) throw new Fail(404, 404, st.msg("not_found"));
        return c;
    }

    static <T> List<T> page(List<T> all, Req r) {
        int skip = Math.max(0, r.num("$skip", 0)), top = r.num("$top", PAGE);
        return all.subList(Math.min(skip, all.size()), Math.min(all.size(), skip + top));
    }

    /**
     * A list config names a market (campaign_privilege, campaign_wow, campaign_bzbs) or the
     * special list (campaign_special); mode draw is the lucky draws, deal the deals and gifts,
     * draw_free_ads the free ones; cat matches the category or its parent; q the name.
     */
    static List<Campaign> filter(State st, String config, String mode, String cat, String q) {
        String list = config.replaceFirst("^campaign_", "");
        return st.campaigns.values().stream()
                .filter(c -> list.isEmpty() || (list.equals("special") ? State.bool(c.base, "Special") : c.market().equals(list)))
                .filter(c -> matches(c, mode, cat, q))
                .collect(Collectors.toList());
    }

    static boolean matches(Campaign c, String mode, String cat, String q) {
        if (mode.equals("draw") && c.type() != 0) return false;
        if (mode.equals("deal") && c.type() != 1 && c.type() != 2) return false;
        if (mode.equals("draw_free_ads") && c.price() != 0) return false;
        if (cat.matches("\\d+") && !c.in(Long.parseLong(cat))) return false;
        return State.str(c.base, "Name").toLowerCase().contains(q.trim().toLowerCase());
    }

    private static Object like(State st, Req r, boolean like) {
        User u = r.user();
        Campaign c = campaign(st, r);
        JsonObject o = new JsonObject();
        if (like) c.likes.add(u.id);
        else c.likes.remove(u.id);
        o.addProperty("Like", c.likes.size());
        if (like) o.add("buzzebees", st.reward(u, "like", "campaign_" + c.id));
        return o;
    }

    private static Object redeem(State st, Req r) {
        User u = r.user();
        Campaign c = campaign(st, r);
        long limit = State.num(c.base, "RedeemMostPerPerson"), price = c.price();
        if (limit > 0 && st.redemptionsOf(u, c).size() >= limit) throw new Fail(409, 2003, st.msg("limit"));
        if (c.stock <= 0) throw new Fail(409, 2001, st.msg("out_of_stock"));
        if ((c.split() ? u.smile : u.points) < price) throw new Fail(409, 2002, st.msg("no_points"));
        if (c.split()) u.smile -= price;
        else u.points -= price;
        c.stock--;
        c.sold++;
        Redemption rd = st.redeem(u, c, State.now());
        rd.address = r.q("address");
        rd.zipcode = r.q("zipcode");
        rd.firstName = r.q("shippingFirstName");
        rd.lastName = r.q("shippingLastName");
        rd.input = r.params.entrySet().stream().filter(e -> !e.getKey().equals("token")).map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        return st.redemption(rd, u);
    }

    private static Object use(State st, User u, Redemption rd) {
        if (rd == null) throw new Fail(404, 2004, st.msg("nothing_to_use"));
        if (!rd.isUsed()) rd.usedDate = State.now();
        return st.redemption(rd, u);
    }

    private static Object winner(State st, Req r) {
        User u = r.user();
        Campaign c = campaign(st, r);
        List<Redemption> mine = st.redemptionsOf(u, c);
        if (mine.isEmpty()) throw new Fail(404, 2007, st.msg("not_joined"));
        boolean drawn = State.bool(c.base, "DrawDone"), won = drawn && State.contains(c.base.getAsJsonArray("Winners"), u.id);
        JsonObject o = new JsonObject();
        o.addProperty("HasWinner", drawn);
        o.addProperty("IsWinner", won);
        o.addProperty("Serial", mine.get(mine.size() - 1).serial);
        o.addProperty("WinnerMessage", st.msg(!drawn ? "no_winner" : won ? "winner" : "loser"));
        return o;
    }

    /** Branches (of a campaign) by distance in metres from center=lat,lon, ranked, paged after lastRank. */
    private static Object places(State st, Req r) {
        String[] center = r.q("center").split(",");
        double lat = center.length == 2 ? Double.parseDouble(center[0]) : 0, lon = center.length == 2 ? Double.parseDouble(center[1]) : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.places) {
            JsonObject p = State.copy(e.getAsJsonObject());
            JsonArray campaigns = p.getAsJsonArray("Campaigns");
            p.remove("Campaigns");
            if (!r.q("campaignId").isEmpty() && !State.contains(campaigns, r.q("campaignId"))) continue;
            if (!State.str(p, "name").toLowerCase().contains(r.q("q").trim().toLowerCase())) continue;
            JsonObject loc = p.getAsJsonObject("location");
            p.addProperty("distance", Math.round(metres(lat, lon, loc.get("latitude").getAsDouble(), loc.get("longitude").getAsDouble())));
            p.addProperty("buzz", st.buzz.values().stream().filter(b -> !b.deleted && b.placeId != null && b.placeId.equals(State.str(p, "id"))).count());
            rows.add(p);
        }
        rows.sort(Comparator.comparingLong(p -> p.get("distance").getAsLong()));
        JsonArray a = new JsonArray();
        int after = r.num("lastRank", 0);
        for (int i = after; i < Math.min(rows.size(), after + PAGE); i++) {
            rows.get(i).addProperty("rank", i + 1);
            a.add(rows.get(i));
        }
        return a;
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
