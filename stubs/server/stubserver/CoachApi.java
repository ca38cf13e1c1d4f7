package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Coach center and home pages, courses and cards, star students, follows of coaches and
 * organisations. Tables: coaches and orgs (each with user_id; tech.json), courses and cards
 * (user_id = the coach's or organisation's user), stars (user_id, name, info, head, sex),
 * collections (user_id follows obj_id, a user id; type "7" coach, "6" organisation).
 * Picture lists (imgs, honor_img) are kept as the app sends them: "a-b-".
 */
public class CoachApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("Course/getCoachInfo", CoachApi::coachInfo);
        s.api("Course/getCoachInfo_edit", CoachApi::coachEdit);
        s.api("Course/setCoachInfo", CoachApi::setCoachInfo);
        s.api("Course/getCourseList", CoachApi::courseList);
        s.api("Course/setCourse", r -> saveCourse(r, null));
        s.api("Course/setCourse_edit", r -> saveCourse(r, r.p("id")));
        s.api("Course/deleteCourse", CoachApi::delete);
        s.api("Course/getStarList", r -> Reply.ok(stars(r.store, s(r.me(), "id"), r.page())));
        s.api("Course/getStarInfo", r -> {
            JsonObject star = r.store.get("stars", r.p("id"));
            return star == null ? Reply.fail("该学员不存在!") : Reply.ok(star(star));
        });
        s.api("Course/setStar", r -> saveStar(r, null));
        s.api("Course/setStar_edit", r -> saveStar(r, r.p("id")));
        s.api("Course/setCollection", CoachApi::collect);
        s.api("Course/getCollectList", CoachApi::collectList);
    }

    /** The coach or organisation row of a user, or null. */
    public static JsonObject provider(Store store, String userId) {
        JsonObject c = store.find("coaches", "user_id", userId);
        return c != null ? c : store.find("orgs", "user_id", userId);
    }

    /** "a-b-" as [a, b]; a "-" inside a URL stays. */
    public static List<String> pics(String joined) {
        List<String> out = new ArrayList<String>();
        for (String p : joined.split("-(?=https?://|/|$)")) {
            if (!p.isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }

    /** Names of the ids "3-7-" of a table (title or name), or of regions. */
    static List<String> names(Store store, String table, String ids) {
        List<String> out = new ArrayList<String>();
        for (String id : Json.ids(ids)) {
            JsonObject row = store.get(table, id);
            if (row != null) {
                out.add(row.has("title") ? s(row, "title") : row.has("serve_name") ? s(row, "serve_name") : s(row, "name"));
            }
        }
        return out;
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean collected(Store store, JsonObject me, String type, String id) {
        return me != null && findCollect(store, s(me, "id"), type, id) != null;
    }

    private static JsonObject findCollect(Store store, String me, String type, String id) {
        for (JsonObject c : store.where("collections", "user_id", me)) {
            if (s(c, "type").equals(type) && s(c, "obj_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The parts of a home page (CoachBody2) both kinds share: banner, info, stars, collect. */
    static JsonObject homeBody(Store store, JsonObject row, JsonObject me, String type) {
        List<JsonObject> banner = new ArrayList<JsonObject>();
        for (String p : pics(s(row, "imgs"))) {
            banner.add(obj("path", p));
        }
        String uid = s(row, "user_id");
        return obj("banner", banner, "info", obj("info", s(row, "info"), "honor_text", s(row, "honor_text"),
                "honor_img", pics(s(row, "honor_img"))), "star", stars(store, uid, -1),
                "collect", collected(store, me, type, uid) ? "1" : "0");
    }

    // a coach's home page by user id (CoachBody2 with coach)
    static Reply coachInfo(Req r) {
        JsonObject c = r.store.find("coaches", "user_id", r.p("id"));
        if (c == null) {
            return Reply.fail("该教练不存在!");
        }
        JsonObject body = homeBody(r.store, c, r.meOrNull(), "7");
        body.add("coach", obj("user_id", s(c, "user_id"), "coach_id", s(c, "id"),
                "user_head", s(r.store.get("users", s(c, "user_id")), "avatar"), "user_name", s(c, "name"),
                "user_sex", s(c, "sex"), "user_tag", names(r.store, "items", s(c, "type_ids")), "user_tel", s(c, "tel"),
                "user_address", s(c, "address"), "user_area", names(r.store, "regions", s(c, "area_ids")),
                "user_lat", s(c, "lat"), "user_lng", s(c, "lng"), "user_age", s(c, "age"), "user_height", s(c, "height"),
                "user_weight", s(c, "weight"), "user_coach_age", s(c, "coach_age")));
        return Reply.ok(body);
    }

    // the signed-in coach's profile form (CoachEditBody)
    static Reply coachEdit(Req r) {
        JsonObject c = r.store.find("coaches", "user_id", s(r.me(), "id"));
        if (c == null) {
            return Reply.fail("您还不是教练!");
        }
        List<String> items = names(r.store, "items", s(c, "type_ids"));
        return Reply.ok(obj("name", s(c, "name"), "age", s(c, "age"), "sex", s(c, "sex"), "height", s(c, "height"),
                "weight", s(c, "weight"), "coach_age", s(c, "coach_age"), "type_id", Json.ids(s(c, "type_ids")),
                "type_array", items, "type_name", String.join(" ", items), "area", Json.ids(s(c, "area_ids")),
                "area_array", names(r.store, "regions", s(c, "area_ids")), "city", s(c, "city_id"),
                "address", s(c, "address"), "tablet", s(c, "tablet"), "info", s(c, "info"),
                "honor_text", s(c, "honor_text"), "honor_img", pics(s(c, "honor_img")),
                "lng", Json.n(c, "lng"), "lat", Json.n(c, "lat")));
    }

    static Reply setCoachInfo(Req r) {
        JsonObject c = r.store.find("coaches", "user_id", s(r.me(), "id"));
        if (c == null) {
            return Reply.fail("您还不是教练!");
        }
        if (r.p("address").trim().isEmpty() || Json.ids(r.p("area")).isEmpty()) {
            return Reply.fail("地址和服务区域不能为空!");
        }
        for (String k : new String[]{"age", "height", "weight", "coach_age", "address", "tablet", "info",
                "honor_text", "honor_img", "lng", "lat"}) {
            c.addProperty(k, r.p(k));
        }
        c.addProperty("area_ids", r.p("area"));
        return Reply.ok("更新成功", "");
    }

    /**
     * A "courses" row as CourseInfo type "1" (class_price is the total, class_time the minutes);
     * buy_num counts its paid orders (OrderApi's "orders": order_type "1", obj_id, status not "0").
     */
    static JsonObject course(Store store, JsonObject c) {
        String id = s(c, "id");
        int bought = 0;
        for (JsonObject o : store.where("orders", "obj_id", id)) {
            bought += s(o, "order_type").equals("1") && !s(o, "status").equals("0") ? 1 : 0;
        }
        return obj("type", "1", "id", id, "name", s(c, "name"), "time", s(c, "class_time"),
                "class_price", String.valueOf((long) (Json.n(c, "class_one_price") * Json.n(c, "class_one_num"))),
                "calss_num", s(c, "class_one_num"), "class_time", s(c, "class_one_time"),
                "buy_num", String.valueOf(bought), "student_num", s(c, "student_num"),
                "info", s(c, "info"), "address", s(c, "class_address"), "area_pay", s(c, "area_pay"),
                "type_id", s(c, "type_id"), "type_name", s(store.get("items", s(c, "type_id")), "title"),
                "link_tel", s(provider(store, s(c, "user_id")), "tel"));
    }

    /** A "cards" row as CourseInfo type "2". */
    static JsonObject card(Store store, JsonObject c) {
        return obj("type", "2", "card_id", s(c, "id"), "card_name", s(c, "name"), "card_price", s(c, "price"),
                "card_info", s(c, "info"), "type_id", s(c, "type_id"),
                "type_name", s(store.get("items", s(c, "type_id")), "title"),
                "link_tel", s(provider(store, s(c, "user_id")), "tel"));
    }

    // the courses and cards of a user id, newest first
    static Reply courseList(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>(r.store.where("courses", "user_id", r.p("id")));
        rows.addAll(r.store.where("cards", "user_id", r.p("id")));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : Json.sortDesc(rows, "create_time")) {
            out.add(c.has("price") ? card(r.store, c) : course(r.store, c));
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    // setCourse (id null) or setCourse_edit of one of the coach's or organisation's own courses
    static Reply saveCourse(Req r, String id) {
        String uid = s(r.me(), "id");
        if (provider(r.store, uid) == null) {
            return Reply.fail("您还不是教练或机构!");
        }
        JsonObject c = id == null ? obj("user_id", uid, "create_time", r.store.now()) : r.store.get("courses", id);
        if (c == null || !s(c, "user_id").equals(uid)) {
            return Reply.fail("该课程不存在!");
        }
        if (r.p("name").trim().isEmpty() || num(r.p("class_one_num")) <= 0) {
            return Reply.fail("课程信息不完整!");
        }
        for (String k : new String[]{"name", "type_id", "class_one_time", "class_one_num", "class_one_price",
                "student_num", "class_time", "info", "class_address", "area_pay"}) {
            c.addProperty(k, r.p(k));
        }
        if (id == null) {
            r.store.insert("courses", c);
        }
        return Reply.ok(id == null ? "发布成功" : "修改成功", s(c, "id"));
    }

    // type "1" course, "2" card, "3" star student; only one's own
    static Reply delete(Req r) {
        String table = "1".equals(r.p("type")) ? "courses" : "2".equals(r.p("type")) ? "cards" : "3".equals(r.p("type")) ? "stars" : "";
        JsonObject row = table.isEmpty() ? null : r.store.get(table, r.p("id"));
        if (row == null || !s(row, "user_id").equals(s(r.me(), "id"))) {
            return Reply.fail("删除的内容不存在!");
        }
        r.store.delete(table, r.p("id"));
        return Reply.ok("删除成功", "");
    }

    static JsonObject star(JsonObject s) {
        return obj("star_id", s(s, "id"), "star_name", s(s, "name"), "star_sex", s(s, "sex"),
                "star_head", s(s, "head"), "info", s(s, "info"), "star_type", "0");
    }

    /** A user's star students, newest first: one page, or all when page < 0. */
    static List<JsonObject> stars(Store store, String userId, int page) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : Json.sortDesc(store.where("stars", "user_id", userId), "id")) {
            out.add(star(s));
        }
        return page < 0 ? out : Json.page(out, page);
    }

    static Reply saveStar(Req r, String id) {
        String uid = s(r.me(), "id");
        JsonObject s = id == null ? obj("user_id", uid) : r.store.get("stars", id);
        if (s == null || !s(s, "user_id").equals(uid)) {
            return Reply.fail("该学员不存在!");
        }
        if (r.p("name").trim().isEmpty() || r.p("head").isEmpty()) {
            return Reply.fail("学员信息不完整!");
        }
        for (String k : new String[]{"name", "info", "head", "sex"}) {
            s.addProperty(k, r.p(k));
        }
        if (id == null) {
            r.store.insert("stars", s);
        }
        return Reply.ok("保存成功", s(s, "id"));
    }

    // toggles a follow: code 1 followed, code 3 no longer followed
    static Reply collect(Req r) {
        String me = s(r.me(), "id"), type = r.p("type"), id = r.p("id");
        JsonObject target = "7".equals(type) ? r.store.find("coaches", "user_id", id)
                : "6".equals(type) ? r.store.find("orgs", "user_id", id) : null;
        if (target == null) {
            return Reply.fail("关注的对象不存在!");
        }
        JsonObject c = findCollect(r.store, me, type, id);
        if (c != null) {
            r.store.table("collections").remove(c);
            return Reply.code(3, "取消关注成功", "");
        }
        r.store.insert("collections", obj("user_id", me, "type", type, "obj_id", id, "create_time", r.store.now()));
        return Reply.ok("关注成功", "");
    }

    // the coaches and organisations I follow, newest follow first, with their distance from lat/lng
    static Reply collectList(Req r) {
        double lat = num(r.p("lat")), lng = num(r.p("lng"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : Json.sortDesc(r.store.where("collections", "user_id", s(r.me(), "id")), "id")) {
            JsonObject p = provider(r.store, s(c, "obj_id"));
            if (p != null) {
                out.add(train(r.store, p, lat, lng));
            }
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    /** A coach or organisation row as TrainBean; price is its cheapest lesson ("0" when none). */
    public static JsonObject train(Store store, JsonObject p, double lat, double lng) {
        String uid = s(p, "user_id");
        boolean coach = !p.has("org_name");
        double price = 0;
        for (JsonObject c : store.where("courses", "user_id", uid)) {
            price = price == 0 ? Json.n(c, "class_one_price") : Math.min(price, Json.n(c, "class_one_price"));
        }
        double dLat = Math.toRadians(Json.n(p, "lat") - lat), dLng = Math.toRadians(Json.n(p, "lng") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(Json.n(p, "lat"))) * Math.pow(Math.sin(dLng / 2), 2);
        double m = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return obj("name", coach ? s(p, "name") : s(p, "org_name"), "user_id", uid, "user_type", coach ? "2" : "3",
                "head", s(store.get("users", uid), "avatar"), "teach_age", s(p, "coach_age"),
                "price", price == Math.floor(price) ? String.valueOf((long) price) : String.valueOf(price),
                "serve_time", s(p, "time"), "address", s(p, "address"), "distance", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000),
                "ident_status", s(p, "ident"), "serve", names(store, "serves", s(p, "serve_ids")),
                "area", names(store, "regions", s(p, "area_ids")), "sex", s(p, "sex"));
    }
}
