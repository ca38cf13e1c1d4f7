package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Nearby people and venues, search, feedback, and the push message page (push_msgs of chat.json,
 * whose attachments under /Public/ are seeded files). Seed: misc.json (user_positions: user_id,
 * lat, lng, kept from each nearby-people request; venues: title, address, lat, lng, item_ids
 * "1-2-", type "0" indoor / "1" outdoor). Organisations ("orgs" of tech.json) are venues too,
 * isorg = their user id. Tables written: user_positions, feedbacks.
 */
public class MiscApi implements BackendServer.Area {
    private static final Pattern ID = Pattern.compile("/id/([^/&]+)");

    @Override
    public void register(BackendServer s) {
        s.api("index/getpeople_v2", MiscApi::nearPeople);
        s.api("index/getvlist_v2", MiscApi::venues);
        s.api("user/searchInfo_v3", MiscApi::searchCompe);
        s.api("user/searchInfo_v2", MiscApi::searchCircleOrUser);
        s.api("user/feedback", MiscApi::feedback);
        // YmWebView type 5, a push message; its other pages are served by CompetitionApi (types 1-3),
        // CommunityApi (4) and OrderApi (6-8)
        s.page("/ymtyappZs/competition/tsDetailPage/", MiscApi::pushPage);
    }

    /** Metres between two points (haversine). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String distance(Req r, JsonObject row, String lat, String lng) {
        return String.valueOf(Math.round(metres(Json.n(row, lat), Json.n(row, lng), num(r.p("lat")), num(r.p("long")))));
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JsonObject> nearestFirst(List<JsonObject> rows) {
        Collections.sort(rows, (a, b) -> Double.compare(Json.n(a, "distance"), Json.n(b, "distance")));
        return rows;
    }

    // keeps the session's position, then lists the other users with one, nearest first (NearBody)
    static Reply nearPeople(Req r) {
        JsonObject me = r.me();
        if (r.p("lat").isEmpty() || r.p("long").isEmpty()) {
            return Reply.fail("没有定位信息");
        }
        JsonObject mine = r.store.find("user_positions", "user_id", s(me, "id"));
        if (mine == null) {
            mine = r.store.insert("user_positions", obj("user_id", s(me, "id")));
        }
        mine.addProperty("lat", r.p("lat"));
        mine.addProperty("lng", r.p("long"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : r.store.table("user_positions")) {
            JsonObject u = r.store.get("users", s(p, "user_id"));
            if (u != null && !s(u, "id").equals(s(me, "id"))) {
                JsonObject n = user(r.store, u);
                n.addProperty("latitude", s(p, "lat"));
                n.addProperty("longitude", s(p, "lng"));
                n.addProperty("distance", distance(r, p, "lat", "lng"));
                out.add(n);
            }
        }
        return Reply.ok(Json.page(nearestFirst(out), r.page()));
    }

    /** A "users" row as NearBody (without position). */
    static JsonObject user(Store store, JsonObject u) {
        return obj("id", s(u, "id"), "name", s(u, "nick"), "avater", s(u, "avatar"), "sex", s(u, "sex"),
                "type", s(u, "type"), "tags", store.names("user_tags", s(u, "tag_ids")), "trapeze", "", "distance", "0");
    }

    // venues and organisations teaching the item (type_id, "0" all), nearest first (VenueBody)
    static Reply venues(Req r) {
        String item = r.p("type_id");
        boolean all = item.isEmpty() || item.equals("0");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject v : r.store.table("venues")) {
            if (all || Json.ids(s(v, "item_ids")).contains(item)) {
                out.add(obj("id", s(v, "id"), "title", s(v, "title"), "type", s(v, "type"), "address", s(v, "address"),
                        "isorg", "0", "latitude", s(v, "lat"), "longitude", s(v, "lng"), "avater", s(v, "pic"),
                        "trapeze", s(v, "pics"), "tel", s(v, "tel"), "distance", distance(r, v, "lat", "lng")));
            }
        }
        for (JsonObject o : r.store.table("orgs")) {
            if (all || Json.ids(s(o, "type_ids")).contains(item)) {
                JsonObject u = r.store.get("users", s(o, "user_id"));
                out.add(obj("id", "org" + s(o, "id"), "title", s(o, "org_name"), "type", r.store.names("items", s(o, "type_ids")),
                        "address", s(o, "address"), "isorg", s(o, "user_id"), "latitude", s(o, "lat"), "longitude", s(o, "lng"),
                        "avater", s(u, "avatar"), "trapeze", s(o, "imgs"), "tel", s(o, "tel"), "distance", distance(r, o, "lat", "lng")));
            }
        }
        return Reply.ok(Json.page(nearestFirst(out), r.page()));
    }

    private static boolean has(JsonObject row, String field, String text) {
        return s(row, field).toLowerCase().contains(text.toLowerCase());
    }

    // type "1": competitions whose title holds the text (CompeInner)
    static Reply searchCompe(Req r) {
        String text = r.p("text").trim();
        if (text.isEmpty()) {
            return Reply.fail("请输入关键字");
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : Json.sortDesc(r.store.table("competitions"), "starttime")) {
            if (has(c, "title", text) || has(c, "position", text)) {
                out.add(StartApi.compe(r.store, c, r.meOrNull()));
            }
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    // type "2": circles by title or tag (CircleInner); type "3": users by nick (NearBody)
    static Reply searchCircleOrUser(Req r) {
        String text = r.p("text").trim();
        if (text.isEmpty()) {
            return Reply.fail("请输入关键字");
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (r.p("type").equals("2")) {
            for (JsonObject c : Json.sortDesc(r.store.table("circles"), "id")) {
                if (has(c, "title", text) || has(c, "diy_tag", text)) {
                    out.add(StartApi.circle(r.store, c, r.meOrNull()));
                }
            }
        } else if (r.p("type").equals("3")) {
            for (JsonObject u : r.store.table("users")) {
                if (has(u, "nick", text)) {
                    out.add(user(r.store, u));
                }
            }
        } else {
            return Reply.fail("搜索类型错误");
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    static Reply feedback(Req r) {
        JsonObject me = r.me();
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail("反馈内容不能为空");
        }
        r.store.insert("feedbacks", obj("user_id", s(me, "id"), "content", r.p("content"), "time", r.store.now()));
        return Reply.ok("提交成功", "");
    }

    // a "push_msgs" row: its title, text and attachment ("/Public/...", a link YmWebView downloads)
    static Reply pushPage(Req r) {
        Matcher m = ID.matcher(r.path);
        JsonObject row = m.find() ? r.store.get("push_msgs", m.group(1)) : null;
        if (row == null) {
            return Reply.notFound();
        }
        String link = s(row, "attachment").isEmpty() ? "" : "<p><a href=\"" + s(row, "attachment") + "\">附件</a></p>";
        return Reply.html("<html><head><meta charset=\"utf-8\"></head><body><h3>" + s(row, "title")
                + "</h3><p>" + s(row, "content") + "</p>" + link + "</body></html>");
    }
}
