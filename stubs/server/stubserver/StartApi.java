package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * The start path: splash image, update check, wallet balance, and the first lists of the three
 * tabs (competitions, training, circles). Seed: start.json (start_images, versions, item_groups,
 * items), competition.json, tech.json, community.json.
 */
public class StartApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("Index/getStartImg", StartApi::startImg);
        s.api("index/checkUpdate", StartApi::checkUpdate);
        s.api("Course/myPack", StartApi::myPack);
        s.api("competition/index_v2", StartApi::competitionIndex);
        s.api("competition/getcomparrselect_v3", StartApi::competitionList);
        s.api("Course/getBanner", r -> Reply.ok(techBanners(r.store)));
        s.api("Course/getZpxList_index", r -> Reply.ok(itemPics(r.store, null)));
        s.api("Course/getFxqList", r -> Reply.ok(obj("hot", itemPics(r.store, true),
                "other", Json.page(itemPics(r.store, false), r.page(), 12))));
        s.api("qzone/newIndex", StartApi::officialIndex);
        s.api("qzone/getHotCircle", StartApi::hotCircles);
    }

    // the start image whose begin..end holds now, the newest first
    static Reply startImg(Req r) {
        long now = Long.parseLong(r.store.now());
        for (JsonObject img : Json.sortDesc(r.store.table("start_images"), "id")) {
            if (Json.n(img, "begin") <= now && now <= Json.n(img, "end")) {
                return Reply.ok(s(img, "path"));
            }
        }
        return Reply.fail("暂无启动图");
    }

    // code 1 with the newest Android version only when it is newer than the one sent
    static Reply checkUpdate(Req r) {
        List<JsonObject> versions = r.store.where("versions", "name", "Android");
        if (versions.isEmpty()) {
            return Reply.fail("已经是最新版本!");
        }
        JsonObject newest = versions.get(0);
        for (JsonObject v : versions) {
            if (compareVersions(s(v, "version"), s(newest, "version")) > 0) {
                newest = v;
            }
        }
        if (compareVersions(s(newest, "version"), r.p("version")) <= 0) {
            return Reply.fail("已经是最新版本!");
        }
        return Reply.ok("发现新版本", obj("id", s(newest, "id"), "name", s(newest, "name"),
                "version", s(newest, "version"), "url", s(newest, "url")));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        try {
            return i < p.length ? Integer.parseInt(p[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // wallet: the user's balance ("money") and bound Alipay account ("" when none)
    static Reply myPack(Req r) {
        JsonObject me = r.me();
        return Reply.ok(obj("alipay", s(me, "alipay"), "money", String.format("%.2f", Json.n(me, "money"))));
    }

    static Reply competitionIndex(Req r) {
        JsonObject me = r.meOrNull();
        JsonArray slides = new JsonArray();
        for (JsonObject sl : r.store.table("comp_slides")) {
            JsonObject comp = r.store.get("competitions", s(sl, "comp_id"));
            slides.add(obj("id", s(sl, "id"), "title", s(sl, "title"), "path", s(sl, "path"),
                    "url", comp == null ? null : compe(r.store, comp, me)));
        }
        return Reply.ok(obj("slide", slides, "typelist", itemGroups(r.store)));
    }

    /** The sport items by group: [{name, list: [{id, title}]}] (CompeTypeInner). */
    public static JsonArray itemGroups(Store store) {
        JsonArray groups = new JsonArray();
        for (JsonObject g : store.table("item_groups")) {
            JsonArray list = new JsonArray();
            for (JsonObject item : store.where("items", "group_id", s(g, "id"))) {
                list.add(obj("id", s(item, "id"), "title", s(item, "title")));
            }
            groups.add(obj("name", s(g, "name"), "list", list));
        }
        return groups;
    }

    // filtered by item ("0" all) and region (area_type 1 province, 2 city, 3 district; "0" all);
    // a big event's own matches (parent_id) show only inside it
    static Reply competitionList(Req r) {
        JsonObject me = r.meOrNull();
        String item = r.p("itemid"), area = r.p("areaid"), type = r.p("area_type");
        String field = "2".equals(type) ? "city_id" : "3".equals(type) ? "area_id" : "prov_id";
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : Json.sortDesc(r.store.table("competitions"), "starttime")) {
            if (s(c, "parent_id").isEmpty() && (item.isEmpty() || item.equals("0") || item.equals(s(c, "item_id")))
                    && (area.isEmpty() || area.equals("0") || area.equals(s(c, field)))) {
                rows.add(compe(r.store, c, me));
            }
        }
        return Reply.ok(Json.page(rows, r.page()));
    }

    /**
     * A "competitions" row as CompeInner. state and enroll come from the times: before sign-up
     * 1/"2", sign-up 2/"1", sign-up over 5/"0", running 3/"0", ended 4/"0". focus counts the
     * "comp_focus" rows (user_id, comp_id); is_focus is the viewer's.
     */
    public static JsonObject compe(Store store, JsonObject c, JsonObject me) {
        double now = Double.parseDouble(store.now());
        String state, enroll;
        if (now < Json.n(c, "signstarttime")) {
            state = "1";
            enroll = "2";
        } else if (now <= Json.n(c, "signendtime")) {
            state = "2";
            enroll = "1";
        } else if (now < Json.n(c, "starttime")) {
            state = "5";
            enroll = "0";
        } else if (now <= Json.n(c, "endtime")) {
            state = "3";
            enroll = "0";
        } else {
            state = "4";
            enroll = "0";
        }
        String id = s(c, "id");
        boolean mine = false;
        if (me != null) {
            for (JsonObject f : store.where("comp_focus", "comp_id", id)) {
                mine |= s(f, "user_id").equals(s(me, "id"));
            }
        }
        return obj("compid", id, "path", s(c, "path"), "title", s(c, "title"),
                "starttime", s(c, "starttime"), "endtime", s(c, "endtime"),
                "signstarttime", s(c, "signstarttime"), "signendtime", s(c, "signendtime"),
                "button_text", s(c, "button_text"), "enroll", enroll, "position", s(c, "position"),
                "focus", String.valueOf(store.count("comp_focus", "comp_id", id)), "state", state,
                "is_focus", mine ? "1" : "0", "is_big_match", s(c, "is_big_match").isEmpty() ? "0" : s(c, "is_big_match"),
                "match_password", s(c, "match_password"), "match_chat_room_id", s(c, "match_chat_room_id"),
                "tech_chat_room_id", s(c, "tech_chat_room_id"));
    }

    // training banners (TechBanner), in the order the staff entered them: model_id 3 organisation,
    // 4 coach (obj_id = user id), else need
    static JsonArray techBanners(Store store) {
        JsonArray out = new JsonArray();
        for (JsonObject b : store.table("tech_banners")) {
            out.add(obj("path", s(b, "path"), "obj_id", s(b, "obj_id"), "model_id", s(b, "model_id")));
        }
        return out;
    }

    /** Sport items with a picture as TechPics (cors_finc_type_id = item id): hot, not hot, or all (null). */
    public static List<JsonObject> itemPics(Store store, Boolean hot) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject item : store.table("items")) {
            if (!s(item, "pic").isEmpty() && (hot == null || hot == s(item, "is_hot").equals("1"))) {
                out.add(obj("id", s(item, "id"), "title", s(item, "title"), "path", s(item, "pic"),
                        "cors_finc_type_id", s(item, "id"), "createtime", s(item, "createtime"),
                        "sort", s(item, "sort"), "module", s(item, "group_id"),
                        "is_hot", s(item, "is_hot").isEmpty() ? "0" : s(item, "is_hot")));
            }
        }
        return out;
    }

    // community tab: slides (SlideInner with url1), official circles (user_id "0") paged, hot user circles
    static Reply officialIndex(Req r) {
        JsonObject me = r.meOrNull();
        JsonArray slides = new JsonArray();
        for (JsonObject sl : r.store.table("circle_slides")) {
            JsonObject c = r.store.get("circles", s(sl, "qid"));
            slides.add(obj("id", s(sl, "id"), "title", s(sl, "title"), "path", s(sl, "path"),
                    "url1", c == null ? null : circle(r.store, c, me)));
        }
        List<JsonObject> official = new ArrayList<JsonObject>(), hot = new ArrayList<JsonObject>();
        for (JsonObject c : circlesByFollowers(r.store)) {
            if (s(c, "user_id").equals("0")) {
                official.add(circle(r.store, c, me));
            } else if (hot.size() < 4) {
                hot.add(circle(r.store, c, me));
            }
        }
        return Reply.ok(obj("slide", slides, "official", Json.page(official, r.page()), "hot", hot));
    }

    // every circle, most followed first
    static Reply hotCircles(Req r) {
        JsonObject me = r.meOrNull();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : circlesByFollowers(r.store)) {
            out.add(circle(r.store, c, me));
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    private static List<JsonObject> circlesByFollowers(final Store store) {
        List<JsonObject> rows = Json.sortDesc(store.table("circles"), "id");
        Collections.sort(rows, (a, b) -> store.count("circle_focus", "qid", s(b, "id"))
                - store.count("circle_focus", "qid", s(a, "id")));
        return rows;
    }

    /**
     * A "circles" row as CircleInner: tag = names of its item ids (tag_ids "3-7-") and its diy_tag;
     * focus counts "circle_focus" rows (user_id, qid); comment_num counts "posts" rows (qid).
     */
    public static JsonObject circle(Store store, JsonObject c, JsonObject me) {
        String id = s(c, "id");
        String tag = (store.names("items", s(c, "tag_ids")) + " " + s(c, "diy_tag")).trim();
        String isFocus = "0";
        if (me != null) {
            for (JsonObject f : store.where("circle_focus", "qid", id)) {
                if (s(f, "user_id").equals(s(me, "id"))) {
                    isFocus = "1";
                }
            }
        }
        return obj("qid", id, "title", s(c, "title"), "user_id", s(c, "user_id"),
                "create_time", s(c, "create_time"), "focus", String.valueOf(store.count("circle_focus", "qid", id)),
                "tag", tag, "pic", s(c, "pic"), "is_focus", isFocus,
                "comment_num", String.valueOf(store.count("posts", "qid", id)),
                "click_count", s(c, "click_count").isEmpty() ? "0" : s(c, "click_count"));
    }
}
