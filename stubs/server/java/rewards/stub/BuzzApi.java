// Stand-in for the rewards API server, used by tests and the start: reviews ("buzz") of a
// campaign, their comments, likes (once per user) and likers, sticker sets, and the points for a
// share to Facebook.
package rewards.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import rewards.stub.RewardsServer.Fail;
import rewards.stub.RewardsServer.Req;
import rewards.stub.State.Buzz;
import rewards.stub.State.Noti;
import rewards.stub.State.User;

final class BuzzApi {
    static void routes(RewardsServer s, State st) {
        s.on("GET", "api/campaign/(\\d+)/buzz", r -> {
            // Newest first; lastRowKey asks for the page after that review.
            List<Buzz> all = st.children("campaign_" + CampaignApi.campaign(st, r).id);
            JsonArray a = new JsonArray();
            User u = r.guest();
            for (int i = all.size() - 1, n = 0; i >= 0 && n < r.num("$top", CampaignApi.PAGE); i--)
                if (r.q("lastRowKey").isEmpty() || all.get(i).rowKey.compareTo(r.q("lastRowKey")) < 0) {
                    a.add(st.buzz(all.get(i), u));
                    n++;
                }
            return a;
        });
        s.on("POST", "api/campaign/(\\d+)/buzz", r -> {
            int id = CampaignApi.campaign(st, r).id;
            return post(st, r, "campaign_" + id, id, "review");
        });
        s.on("DELETE", "api/campaign/(\\d+)/buzz", r -> {
            User u = r.user();
            String parent = "campaign_" + CampaignApi.campaign(st, r).id;
            return delete(st, u, st.children(parent).stream().filter(b -> b.rowKey.equals(r.q("RowKey"))).findFirst().orElse(null));
        });
        s.on("GET", "api/buzz/([^/]+)", r -> st.buzz(buzz(st, r), r.guest()));
        s.on("DELETE", "api/buzz/([^/]+)", r -> delete(st, r.user(), buzz(st, r)));
        s.on("GET", "api/buzz/([^/]+)/comments", r -> {
            // Oldest first: the $top newest, or with lastRowKey the ones just before that comment.
            List<Buzz> all = st.children(buzz(st, r).key);
            int end = all.size();
            for (int i = 0; i < all.size(); i++) if (all.get(i).rowKey.equals(r.q("lastRowKey"))) end = i;
            JsonArray a = new JsonArray();
            User u = r.guest();
            for (Buzz b : all.subList(Math.max(0, end - r.num("$top", CampaignApi.PAGE)), end)) a.add(st.buzz(b, u));
            return a;
        });
        s.on("POST", "api/buzz/([^/]+)/comments", r -> {
            Buzz parent = buzz(st, r);
            JsonObject o = post(st, r, parent.key, parent.campaignId, "comment");
            if (!parent.userId.equals(r.user().id)) {
                Noti n = new Noti();
                n.key = "n" + st.next();
                n.userId = parent.userId;
                n.type = "comment";
                n.created = State.now();
                n.object = new JsonObject();
                n.object.addProperty("PartitionKey", parent.parent);
                n.object.addProperty("BuzzKey", parent.key);
                n.object.addProperty("Type", parent.isReview() ? "campaign" : "buzz");
                n.object.addProperty("UserId", r.user().id);
                n.object.addProperty("Message", o.get("Message").getAsString());
                st.notis.add(n);
            }
            return o;
        });
        s.on("POST", "api/buzz/([^/]+)/like", r -> {
            User u = r.user();
            Buzz b = buzz(st, r);
            JsonObject o = new JsonObject();
            if (r.q("method").equals("delete")) b.likes.remove(u.id);
            else if (b.likes.add(u.id)) o.add("buzzebees", st.reward(u, "like", b.key));
            o.addProperty("Likes", b.likes.size());
            return o;
        });
        s.on("GET", "api/buzz/([^/]+)/likes", r -> {
            Buzz b = buzz(st, r);
            JsonArray a = new JsonArray();
            for (String id : b.likes) {
                User liker = st.users.get(id);
                if (!liker.name().toLowerCase().contains(r.q("q").trim().toLowerCase())) continue;
                JsonObject o = new JsonObject();
                o.addProperty("UserId", id);
                o.addProperty("BuzzId", b.key);
                o.addProperty("RowKey", id);
                o.addProperty("Name", liker.name());
                a.add(o);
            }
            return a;
        });
        s.on("GET", "api/stickerset", r -> st.stickers);
        s.on("POST", "api/facebook/dialog/feed", r -> {
            JsonObject o = new JsonObject();
            o.add("buzzebees", st.reward(r.user(), "share", r.q("post_id")));
            return o;
        });
    }

    private static Buzz buzz(State st, Req r) {
        Buzz b = st.buzz.get(r.p(1));
        if (b == null || b.deleted) throw new Fail(404, 404, st.msg("not_found"));
        return b;
    }

    /** A review or comment: message required, sticker, place and photo (multipart "source") optional. */
    private static JsonObject post(State st, Req r, String parent, int campaignId, String action) {
        User u = r.user();
        String message = r.q("message").trim();
        if (message.isEmpty()) throw new Fail(400, 2008, st.msg("no_text"));
        Buzz b = st.addBuzz(u, parent, campaignId, message, r.q("sticker"), r.files.contains("source"), r.q("place_id"));
        JsonObject o = st.buzz(b, u);
        o.add("buzzebees", st.reward(u, action, b.key));
        return o;
    }

    private static Object delete(State st, User u, Buzz b) {
        if (b == null) throw new Fail(404, 404, st.msg("not_found"));
        if (!b.userId.equals(u.id)) throw new Fail(403, 403, st.msg("not_owner"));
        b.deleted = true;
        st.children(b.key).forEach(c -> c.deleted = true);
        return RewardsServer.ok();
    }
}
