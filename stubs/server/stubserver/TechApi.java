package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Training: the sport items by group, coaches and venues of an item (distance from the request's
 * position), and the needs students publish. Tables: coaches, orgs, courses, serves (tech.json),
 * needs (user_id, type_id, title, tel, class_time, class_address, class_one_time, class_one_num,
 * class_one_price, info, area_pay, student_num, coach_level, coach_sex, coach_age, province, city,
 * county, create_time: the fields of publishNeed).
 */
public class TechApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("whoami/gettechlist", r -> Reply.ok(StartApi.itemGroups(r.store)));
        s.api("Course/getTrainList", TechApi::trainList);
        s.api("Course/getNeedList", TechApi::needList);
        s.api("Course/setNeed", TechApi::publishNeed);
    }

    // coaches and venues teaching item id (CoachApi.train: TrainBean with the distance from lat/lng):
    // type "3" coaches, "2" venues, else both; key in the name or address; sort "2" by price (cheapest
    // first, none last), else newest first
    static Reply trainList(Req r) {
        String id = r.p("id"), type = r.p("type"), key = r.p("key").trim();
        List<JsonObject> all = new ArrayList<JsonObject>();
        if (!type.equals("2")) {
            all.addAll(r.store.table("coaches"));
        }
        if (!type.equals("3")) {
            all.addAll(r.store.table("orgs"));
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject p : Json.sortDesc(all, "create_time")) {
            if (Json.ids(s(p, "type_ids")).contains(id) && matches(key, s(p, "name") + s(p, "org_name"), s(p, "address"))) {
                rows.add(CoachApi.train(r.store, p, number(r.p("lat")), number(r.p("lng"))));
            }
        }
        if (r.p("sort").equals("2")) {
            Collections.sort(rows, Comparator.comparingDouble(t -> Json.n(t, "price") > 0 ? Json.n(t, "price") : Double.MAX_VALUE));
        }
        return Reply.ok(Json.page(rows, r.page()));
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean matches(String key, String... texts) {
        for (String t : texts) {
            if (t.contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static final String[] LEVELS = {"不限", "初级", "中级", "高级", "国家级"};

    // needs of item id: level "1".."4" (else any), sex "2"/"3" (else any), age "2".."5" (else any),
    // province/city/county when given, key in the title, address or remark; sort "2" total price
    // high to low, "3" low to high, else newest first
    static Reply needList(Req r) {
        String level = r.p("level"), sex = r.p("sex"), age = r.p("age"), key = r.p("key").trim();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject n : r.store.where("needs", "type_id", r.p("id"))) {
            if ((!level.matches("[1-4]") || s(n, "coach_level").equals(level))
                    && (!sex.matches("[23]") || s(n, "coach_sex").equals(sex))
                    && (!age.matches("[2-5]") || s(n, "coach_age").equals(age))
                    && (r.p("province").isEmpty() || s(n, "province").equals(r.p("province")))
                    && (r.p("city").isEmpty() || s(n, "city").equals(r.p("city")))
                    && (r.p("county").isEmpty() || s(n, "county").equals(r.p("county")))
                    && matches(key, s(n, "title"), s(n, "class_address"), s(n, "info"))
                    && OrderApi.paidOrder(r.store, s(n, "id")) == null) { // a need with a paid coach is taken
                rows.add(n);
            }
        }
        rows = Json.sortDesc(rows, "id"); // ids grow with time: newest first
        if (r.p("sort").matches("[23]")) {
            Collections.sort(rows, Comparator.comparingDouble(TechApi::total));
            if (r.p("sort").equals("2")) {
                Collections.reverse(rows);
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject n : Json.page(rows, r.page())) {
            int lv = (int) Json.n(n, "coach_level");
            out.add(obj("id", s(n, "id"), "title", s(n, "title"), "class_time", s(n, "class_time"),
                    "class_address", s(n, "class_address"),
                    "class_price", total(n) % 1 == 0 ? String.valueOf((long) total(n)) : String.format("%.2f", total(n)),
                    "class_one_num", s(n, "class_one_num"), "class_one_time", s(n, "class_one_time"),
                    "createtime", day.format(new Date((long) Json.n(n, "create_time") * 1000)),
                    "coach_level", LEVELS[lv >= 1 && lv <= 4 ? lv : 0],
                    // collect: setCollection takes coaches and organisations only
                    "head", s(r.store.get("users", s(n, "user_id")), "avatar"), "collect", "0"));
        }
        return Reply.ok(out);
    }

    private static double total(JsonObject n) {
        return Json.n(n, "class_one_price") * Json.n(n, "class_one_num");
    }

    private static final String[] NEED_FIELDS = {"type_id", "title", "tel", "class_time", "class_address",
            "class_one_time", "class_one_num", "class_one_price", "info", "area_pay", "student_num",
            "coach_level", "coach_sex", "coach_age", "province", "city", "county"};

    // a need of the signed-in user; the item must exist and the numbers be numbers
    static Reply publishNeed(Req r) {
        JsonObject me = r.me();
        if (r.store.get("items", r.p("type_id")) == null) {
            return Reply.fail("请选择项目!");
        }
        for (String f : new String[]{"title", "tel", "class_time", "class_address", "province", "city"}) {
            if (r.p(f).trim().isEmpty()) {
                return Reply.fail("需求信息不完整!");
            }
        }
        for (String f : new String[]{"class_one_time", "class_one_num", "class_one_price", "student_num"}) {
            if (!r.p(f).trim().matches("\\d+(\\.\\d+)?")) {
                return Reply.fail("请输入正确的数字!");
            }
        }
        JsonObject need = obj("user_id", s(me, "id"), "create_time", r.store.now());
        for (String f : NEED_FIELDS) {
            need.addProperty(f, r.p(f).trim());
        }
        r.store.insert("needs", need);
        return Reply.ok("发布成功", s(need, "id"));
    }
}
