// Stand-in for the rewards API server, used by tests and the start: dashboards and welcome cards,
// category menus, postcodes, the cart count, the user manual (blob JSON), pictures (one
// placeholder PNG) and the small web pages: cart and buy-point (billing, always unpaid here),
// parcel status, custom input.
package rewards.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rewards.stub.RewardsServer.Fail;
import rewards.stub.RewardsServer.Res;
import rewards.stub.State.Campaign;
import rewards.stub.State.Redemption;
import rewards.stub.State.User;

final class PageApi {
    static void routes(RewardsServer s, State st) {
        s.on("GET", "api/(main|dashboard)/(dashboard|muangthai_privilege_\\w+)", r -> {
            JsonElement d = st.content.getAsJsonObject("dashboards").get(r.p(1).equals("main") ? "main" : r.p(2));
            if (d == null) throw new Fail(404, 404, st.msg("not_found"));
            return d;
        });
        s.on("GET", "api/campaigncat/(menu|full_menu_ads)", r -> {
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonElement> menu : st.content.getAsJsonObject("menus").entrySet())
                if (r.p(1).equals("full_menu_ads") || menu.getKey().equals(r.q("config")))
                    for (JsonElement row : menu.getValue().getAsJsonArray()) a.add(counted(st, row.getAsJsonObject(), null));
            return a;
        });
        s.on("GET", "api/main/postcode", r -> {
            JsonArray a = new JsonArray();
            zip(st, r.q("zip_code")).forEach(a::add);
            return a;
        });
        s.on("GET", "api/cart/count", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("cart_count", r.user().cart.stream().mapToInt(i -> i[1]).sum());
            return o;
        });
        s.on("GET", "blob/buzzebees/MUP/manual", r -> st.manual);
        // content/*.jpg: the blob host's own paths, for a test that routes that host here
        s.on("GET", "(api/.+/picture.*|blob/.+\\.(png|jpg)|blob/campaigns/\\d+|content/.+\\.jpg)", r -> new Res(200, "image/png", st.picture));
        s.on("GET", "cart/add", r -> {
            User u = r.user();
            Campaign c = CampaignApi.campaign(st, r.q("campaign"));
            u.cart.add(new int[]{c.id, Math.max(1, r.num("qty", 1))});
            return cart(st, u);
        });
        s.on("GET", "(cart/Cart\\.aspx|cart/payment/ShoppingCart\\.aspx|payment/ShoppingCart\\.aspx)", r -> cart(st, r.user()));
        s.on("GET", "payment/buypoint\\.aspx", r -> {
            User u = r.user();
            Campaign c = st.campaigns.get(r.num("campaignId", 0));
            long due = c == null ? 0 : Math.max(0, c.price() - u.points);
            u.buyPointsDue += due;
            return Res.html("Buy points", "<p>Points to buy: " + u.buyPointsDue + "</p><p>Status: unpaid</p>");
        });
        s.on("GET", "misc/logistic/status\\.html", r -> {
            for (Redemption rd : st.redemptions)
                if (!rd.parcelNo.isEmpty() && rd.parcelNo.equals(r.q("code")))
                    return Res.html("Parcel " + rd.parcelNo, "<p>" + State.str(st.campaigns.get(rd.campaignId).base, "Name") + "</p><p>Status: " + (rd.shipped ? "shipped" : "preparing") + "</p>");
            return Res.html("Parcel " + r.q("code"), "<p>Status: not found</p>");
        });
        s.on("GET", "misc/custominput", r -> {
            Campaign c = CampaignApi.campaign(st, r.q("campaign_id"));
            return Res.html(State.str(c.base, "Name"), "<form action=\"" + r.q("return_url") + "\"><p>" + State.str(c.base, "CustomCaption")
                    + " <input name=\"input\"></p><input type=\"submit\"></form><p><a href=\"" + r.q("cancel_url") + "\">Cancel</a></p>");
        });
    }

    /** A menu row with the number of campaigns it lists; sub-rows ("subcats", "subitems") likewise. */
    private static JsonObject counted(State st, JsonObject row, String config) {
        JsonObject o = State.copy(row);
        String list = config != null ? config : State.str(row, "list_config");
        String cat = State.str(row, "cat").isEmpty() ? State.str(row, "id") : State.str(row, "cat");
        o.addProperty("count", CampaignApi.filter(st, list, State.str(row, "mode"), cat, "").size());
        for (String sub : new String[]{"subcats", "subitems"}) {
            if (!row.has(sub)) continue;
            JsonArray a = new JsonArray();
            for (JsonElement e : row.getAsJsonArray(sub)) a.add(counted(st, e.getAsJsonObject(), list));
            o.add(sub, a);
        }
        return o;
    }

    static List<JsonObject> zip(State st, String zip) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.postcodes) if (State.str(e.getAsJsonObject(), "ZipCode").equals(zip.trim())) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** The cart page: what is in the user's cart; billing is not rebuilt, so it stays unpaid. */
    private static Res cart(State st, User u) {
        StringBuilder rows = new StringBuilder();
        long total = 0;
        for (int[] item : u.cart) {
            Campaign c = st.campaigns.get(item[0]);
            long price = item[1] * State.num(c.base, "PricePerUnit");
            total += price;
            rows.append("<li>").append(State.str(c.base, "Name")).append(" x ").append(item[1]).append(": ").append(price).append(" THB</li>");
        }
        return Res.html("Cart", "<ul>" + rows + "</ul><p>Total: " + total + " THB</p><p>Status: unpaid</p>");
    }
}
