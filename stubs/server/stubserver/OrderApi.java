package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;
import static stubserver.WalletApi.money;
import static stubserver.WalletApi.time;

/**
 * Orders: buying a course or card, a coach's booking (预约) of a student's need, choosing and paying
 * a coach, confirming, refunds and deletion. Tables: orders (id = order number, user_id buyer,
 * seller_id, order_type "1" course / "2" card / "3" need, obj_id, appointment_id, name, price,
 * the course's class_* fields, status "0" unpaid / "1" paid / "2" confirmed / "3" refund asked,
 * del_buyer, del_seller, create_time, pay_time), appointments (need_id, user_id coach, status
 * "0" applied / "1" refused / "2" chosen, del_coach, createtime); needs are TechApi's rows.
 * A need is listed by its id (cors_ord_id); its paid order is found by obj_id.
 */
public class OrderApi implements BackendServer.Area {

    private static final String[] LEVELS = {"不限", "初级", "中级", "高级", "国家级"};
    private static final String[] AGES = {"不限", "不限", "25岁以下", "25—35岁", "36—45岁", "45岁以上"};

    @Override
    public void register(BackendServer s) {
        s.api("Course/buy", OrderApi::buy);
        s.api("newpay/getOrder", OrderApi::getOrder);
        s.api("Newpay/alipayorder1", r -> pay(r, false));
        s.api("Newpay/wxpayOrder1", r -> pay(r, true));
        s.api("Course/getOrderList_course", OrderApi::courseOrders);
        s.api("Course/getOrderList_need", OrderApi::needOrders);
        s.api("Course/getOrderList_back", OrderApi::refundOrders);
        s.api("Course/deleteOrder_v2", OrderApi::delete);
        s.api("Course/confirmOrder", r -> change(r, "2"));
        s.api("Course/refund", r -> change(r, "3"));
        s.api("Course/editNeed", OrderApi::editNeed);
        s.api("Course/getAppointmentList", OrderApi::appointments);
        s.api("Course/setAppointmentStatus", OrderApi::setAppointment);
        s.api("Course/makeAppointment", OrderApi::makeAppointment);
        s.page("/ymtyappZs/course/needInfo_share/id/", r -> page(r, "needs"));
        s.page("/ymtyappZs/course/courseInfo_share/id/", r -> page(r, "courses"));
        s.page("/ymtyappZs/course/payCard_share/id/", r -> page(r, "cards"));
    }

    // an unpaid order of a course (type "1") or a card (other types); its data is kept in the order
    static Reply buy(Req r) {
        JsonObject me = r.me();
        boolean course = r.p("type").equals("1");
        JsonObject c = r.store.get(course ? "courses" : "cards", r.p("id"));
        if (c == null) {
            return Reply.fail("该课程已下架!");
        }
        if (s(c, "user_id").equals(s(me, "id"))) {
            return Reply.fail("不能购买自己的课程!");
        }
        JsonObject seller = CoachApi.provider(r.store, s(c, "user_id"));
        JsonObject o = obj("id", WalletApi.orderNo(r.store), "user_id", s(me, "id"), "seller_id", s(c, "user_id"),
                "order_type", course ? "1" : "2", "obj_id", s(c, "id"), "name", s(c, "name"), "status", "0",
                "create_time", r.store.now(), "info", s(c, "info"));
        if (course) {
            o.addProperty("price", money(total(c)));
            for (String k : new String[]{"class_time", "class_address", "class_one_num", "class_one_time", "class_one_price", "student_num"}) {
                o.addProperty(k, s(c, k));
            }
        } else {
            o.addProperty("price", money(num(s(c, "price"))));
            o.addProperty("class_address", s(seller, "address"));
            o.addProperty("student_num", "1");
        }
        r.store.insert("orders", o);
        return Reply.ok(s(o, "id"));
    }

    // name and price of an unpaid order of mine, or of my need (PayActivity after choosing a coach)
    static Reply getOrder(Req r) {
        String me = s(r.me(), "id");
        JsonObject o = r.store.get("orders", r.p("id"));
        JsonObject n = r.store.get("needs", r.p("id"));
        if (o != null && s(o, "user_id").equals(me)) {
            return s(o, "status").equals("0") ? Reply.ok(obj("name", s(o, "name"), "price", s(o, "price"))) : Reply.fail("订单已支付!");
        }
        if (n != null && s(n, "user_id").equals(me)) {
            return paidOrder(r.store, s(n, "id")) != null ? Reply.fail("订单已支付!")
                    : Reply.ok(obj("name", s(n, "title"), "price", money(total(n))));
        }
        return Reply.fail("订单不存在!");
    }

    // the payment parameters of an order; with an appointment, id is the need and the order is made here
    static Reply pay(Req r, boolean wx) {
        String id = r.p("id"), ap = r.p("appointment");
        JsonObject o;
        if (ap.isEmpty()) {
            o = r.store.get("orders", id);
        } else {
            JsonObject n = r.store.get("needs", id), a = r.store.get("appointments", ap);
            if (n == null || a == null || !s(a, "need_id").equals(id) || !s(a, "status").equals("0")) {
                return Reply.fail("该教练已不可选择!");
            }
            if (paidOrder(r.store, id) != null) {
                return Reply.fail("订单已支付!");
            }
            o = null;
            for (JsonObject x : r.store.where("orders", "appointment_id", ap)) {
                o = x;
            }
            if (o == null) {
                o = r.store.insert("orders", obj("id", WalletApi.orderNo(r.store), "user_id", s(n, "user_id"),
                        "seller_id", s(a, "user_id"), "order_type", "3", "obj_id", id, "appointment_id", ap,
                        "name", s(n, "title"), "price", money(total(n)), "status", "0", "create_time", r.store.now()));
            }
        }
        if (o == null) {
            return Reply.fail("订单不存在!");
        }
        if (!s(o, "status").equals("0")) {
            return Reply.fail("订单已支付!");
        }
        return Reply.ok(wx ? WalletApi.wxOrder(o) : WalletApi.aliOrder(o, s(o, "name")));
    }

    /** Called when Alipay reports the order paid: a need's chosen coach wins, the others are refused. */
    static void paid(Store store, JsonObject o) {
        String type = s(o, "order_type");
        if (type.equals("1")) {
            o.addProperty("course_id", s(o, "obj_id"));
        } else if (type.equals("2")) {
            o.addProperty("card_id", s(o, "obj_id"));
        } else {
            for (JsonObject a : store.where("appointments", "need_id", s(o, "obj_id"))) {
                if (s(a, "status").equals("0")) {
                    a.addProperty("status", s(a, "id").equals(s(o, "appointment_id")) ? "2" : "1");
                }
            }
        }
    }

    // type "2": what I bought; "1": what was bought from me (paid, not in refund, not deleted by me)
    static Reply courseOrders(Req r) {
        String me = s(r.me(), "id");
        boolean seller = r.p("type").equals("1");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : newest(r.store.table("orders"), "pay_time")) {
            if (s(o, seller ? "seller_id" : "user_id").equals(me) && s(o, "order_type").matches("[12]")
                    && s(o, "status").matches("[12]") && s(o, seller ? "del_seller" : "del_buyer").isEmpty()) {
                JsonObject p = party(r.store, s(o, seller ? "user_id" : "seller_id"));
                out.add(obj("id", s(o, "id"), "type", s(o, "order_type"), "order_name", s(o, "name"),
                        "order_status", s(o, "status"), "order_time", time(s(o, "pay_time")), "name", s(p, "name"),
                        "head", s(p, "head"), "class_time", s(o, "class_time"), "class_address", s(o, "class_address"),
                        "price", s(o, "price"), "class_one_num", s(o, "class_one_num"), "class_one_time", s(o, "class_one_time"),
                        "student_num", s(o, "student_num"), "info", s(o, "info"), "tel", s(p, "tel"),
                        "user_id", s(p, "id"), "user_type", s(p, "type")));
            }
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    // type "2": the needs I published; "1": the needs I (a coach) booked
    static Reply needOrders(Req r) {
        String me = s(r.me(), "id");
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (r.p("type").equals("1")) {
            for (JsonObject a : newest(r.store.where("appointments", "user_id", me), "createtime")) {
                JsonObject n = r.store.get("needs", s(a, "need_id")), o = paidOrder(r.store, s(a, "need_id"));
                boolean mine = o != null && s(o, "appointment_id").equals(s(a, "id"));
                String status = s(a, "status").equals("1") ? "已拒绝" : !mine ? "申请中"
                        : s(o, "status").equals("1") ? "未验证" : s(o, "status").equals("2") ? "已验证" : "";
                if (n != null && !status.isEmpty() && s(a, "del_coach").isEmpty()) {
                    JsonObject b = needBody(r.store, n, mine ? o : null, party(r.store, s(n, "user_id")));
                    b.addProperty("follow_id", s(a, "id"));
                    b.addProperty("createtime", time(s(a, "createtime")));
                    b.addProperty("status", status);
                    out.add(b);
                }
            }
        } else {
            for (JsonObject n : newest(r.store.where("needs", "user_id", me), "create_time")) {
                JsonObject o = paidOrder(r.store, s(n, "id"));
                String ost = s(o, "status");
                if (!s(n, "del_owner").isEmpty() || ost.equals("3")) {
                    continue;
                }
                String last = "";
                for (JsonObject a : r.store.where("appointments", "need_id", s(n, "id"))) {
                    last = s(a, "status").equals("0") ? s(a, "createtime") : last;
                }
                JsonObject b = needBody(r.store, n, o, o == null ? null : party(r.store, s(o, "seller_id")));
                b.addProperty("status", ost.equals("1") ? "未验证" : ost.equals("2") ? "已验证" : last.isEmpty() ? "没有申请" : "收到申请");
                b.addProperty("ap_taketime", time(o == null ? last : s(o, "pay_time")));
                out.add(b);
            }
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    // a need as NeedOrderBody; user_* is the other side (p), absent before a coach is paid for
    private static JsonObject needBody(Store store, JsonObject n, JsonObject o, JsonObject p) {
        JsonObject b = obj("cors_ord_id", s(n, "id"), "fb_user", s(n, "user_id"), "ord_state", o == null ? "0" : s(o, "status"),
                "create_time", time(s(n, "create_time")), "createtime", time(s(n, "create_time")),
                "address_str", region(store, n), "type_str", s(store.get("items", s(n, "type_id")), "title"),
                "ap_type", s(n, "type_id"), "ap_province", s(n, "province"), "ap_city", s(n, "city"), "ap_county", s(n, "county"));
        for (String k : new String[]{"title", "tel", "class_time", "class_address", "class_one_time", "class_one_num",
                "class_one_price", "coach_level", "student_num", "area_pay", "coach_sex", "coach_age", "info"}) {
            b.addProperty("ap_" + k, s(n, k));
        }
        if (p != null) {
            b.add("user_name", p.get("name"));
            b.add("user_head", p.get("head"));
            b.add("user_tel", p.get("tel"));
            b.add("user_id", p.get("id"));
            b.add("user_type", p.get("type"));
        }
        return b;
    }

    // type "1": refunds I asked for; else: refunds asked of me
    static Reply refundOrders(Req r) {
        String me = s(r.me(), "id");
        boolean buyer = r.p("type").equals("1");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : newest(r.store.where("orders", "status", "3"), "refund_time")) {
            if (!s(o, buyer ? "user_id" : "seller_id").equals(me) || !s(o, buyer ? "del_buyer" : "del_seller").isEmpty()) {
                continue;
            }
            JsonObject p = party(r.store, s(o, buyer ? "seller_id" : "user_id"));
            JsonObject n = s(o, "order_type").equals("3") ? r.store.get("needs", s(o, "obj_id")) : null;
            JsonObject b = obj("cors_ord_id", s(o, "id"), "order_type", s(o, "order_type"), "status", "退款中",
                    "total_price", s(o, "price"), "pay_time", time(s(o, "pay_time")), "user_name", s(p, "name"),
                    "user_head", s(p, "head"), "user_type", s(p, "type"), "user_id", s(p, "id"), "tel", s(p, "tel"));
            JsonObject x = n != null ? n : o;
            b.addProperty("name", s(x, n != null ? "title" : "name"));
            for (String k : new String[]{"info", "student_num"}) {
                b.addProperty(k, s(x, k));
            }
            for (String k : new String[]{"num", "time", "price"}) {
                b.addProperty("one_" + k, s(x, "class_one_" + k));
            }
            b.addProperty("address", n != null ? region(r.store, n) + "," + s(n, "class_address") : s(o, "class_address"));
            b.addProperty("time", s(o, "order_type").equals("2") ? "自由安排" : s(x, "class_time"));
            if (n != null) {
                int lv = (int) num(s(n, "coach_level")), age = (int) num(s(n, "coach_age"));
                b.addProperty("link", s(n, "tel"));
                b.addProperty("coach_level", LEVELS[lv >= 1 && lv <= 4 ? lv : 0]);
                b.addProperty("area_pay", s(n, "area_pay").equals("2") ? "学员承担" : "教练承担");
                b.addProperty("coach_sex", s(n, "coach_sex").equals("2") ? "男" : s(n, "coach_sex").equals("3") ? "女" : "不限");
                b.addProperty("coach_age", AGES[age >= 2 && age <= 5 ? age : 0]);
            }
            out.add(b);
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    // type "1": the buyer's side (an order, or my need: unanswered needs go, others are hidden);
    // else the seller's side (an order sold, or a need I booked); running orders stay
    static Reply delete(Req r) {
        String me = s(r.me(), "id"), id = r.p("id");
        boolean buyer = r.p("type").equals("1");
        JsonObject o = r.store.get("orders", id);
        if (o != null && s(o, buyer ? "user_id" : "seller_id").equals(me)) {
            return hide(o, buyer ? "del_buyer" : "del_seller");
        }
        JsonObject n = r.store.get("needs", id);
        if (n != null && buyer && s(n, "user_id").equals(me)) {
            JsonObject po = paidOrder(r.store, id);
            if (po == null) {
                r.store.table("needs").remove(n);
                r.store.table("appointments").removeAll(r.store.where("appointments", "need_id", id));
                return Reply.ok("删除成功", "");
            }
            Reply rep = hide(po, "del_buyer");
            n.addProperty("del_owner", s(po, "del_buyer"));
            return rep;
        }
        for (JsonObject a : r.store.where("appointments", "need_id", id)) {
            if (n != null && !buyer && s(a, "user_id").equals(me)) {
                JsonObject po = paidOrder(r.store, id);
                if (s(a, "status").equals("0") || (s(a, "status").equals("2") && po != null && s(po, "status").equals("1"))) {
                    return Reply.fail("订单进行中,不能删除!");
                }
                a.addProperty("del_coach", "1");
                return Reply.ok("删除成功", "");
            }
        }
        return Reply.fail("订单不存在!");
    }

    private static Reply hide(JsonObject o, String side) {
        if (s(o, "status").equals("1")) {
            return Reply.fail("订单进行中,不能删除!");
        }
        o.addProperty(side, "1");
        return Reply.ok("删除成功", "");
    }

    // confirm (status "2": the seller is paid into the wallet) or ask a refund ("3") of a paid order
    // of mine, given by its number or by my need's id
    static Reply change(Req r, String to) {
        String me = s(r.me(), "id"), id = r.p("id");
        JsonObject o = r.store.get("orders", id);
        JsonObject n = r.store.get("needs", id);
        if (o == null && n != null && s(n, "user_id").equals(me)) {
            o = paidOrder(r.store, id);
        }
        if (o == null || !s(o, "user_id").equals(me)) {
            return Reply.fail("订单不存在!");
        }
        if (!s(o, "status").equals("1")) {
            return Reply.fail("订单状态已变化!");
        }
        o.addProperty("status", to);
        o.addProperty(to.equals("2") ? "confirm_time" : "refund_time", r.store.now());
        if (to.equals("2")) {
            WalletApi.change(r.store, r.store.get("users", s(o, "seller_id")), Json.n(o, "price"), "订单收入:" + s(o, "name"));
        }
        return Reply.ok(to.equals("2") ? "确认成功" : "提交成功", "");
    }

    // the publisher edits a need no coach has been paid for; the same fields as publishNeed
    static Reply editNeed(Req r) {
        String me = s(r.me(), "id");
        JsonObject n = r.store.get("needs", r.p("id"));
        if (n == null || !s(n, "user_id").equals(me) || paidOrder(r.store, s(n, "id")) != null) {
            return Reply.fail("该需求不可修改!");
        }
        if (r.store.get("items", r.p("type_id")) == null || r.p("title").trim().isEmpty()) {
            return Reply.fail("需求信息不完整!");
        }
        for (String f : new String[]{"class_one_time", "class_one_num", "class_one_price", "student_num"}) {
            if (!r.p(f).trim().matches("\\d+(\\.\\d+)?")) {
                return Reply.fail("请输入正确的数字!");
            }
        }
        for (String f : new String[]{"type_id", "title", "tel", "class_time", "class_address", "class_one_time",
                "class_one_num", "class_one_price", "info", "area_pay", "student_num", "coach_level", "coach_sex",
                "coach_age", "province", "city", "county"}) {
            n.addProperty(f, r.p(f).trim());
        }
        return Reply.ok("修改成功", "");
    }

    // the coaches waiting on my need, newest first
    static Reply appointments(Req r) {
        JsonObject n = r.store.get("needs", r.p("id"));
        if (n == null || !s(n, "user_id").equals(s(r.me(), "id"))) {
            return Reply.fail("该需求不存在!");
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : newest(r.store.where("appointments", "need_id", s(n, "id")), "createtime")) {
            JsonObject c = r.store.find("coaches", "user_id", s(a, "user_id"));
            if (s(a, "status").equals("0") && c != null) {
                out.add(obj("id", s(a, "id"), "ap_id", s(n, "id"), "user_id", s(a, "user_id"), "coach_user_id", s(a, "user_id"),
                        "createtime", time(s(a, "createtime")), "status", "0",
                        "coach_head", s(r.store.get("users", s(a, "user_id")), "avatar"), "coach_sex", s(c, "sex"),
                        "coach_name", s(c, "name"), "coach_type", CoachApi.names(r.store, "items", s(c, "type_ids")),
                        "coach_age", s(c, "age"), "coach_weight", s(c, "weight"), "coach_height", s(c, "height"),
                        "coach_teach_age", s(c, "coach_age"), "coach_info", s(c, "info"), "coach_honor_text", s(c, "honor_text"),
                        "coach_honor_img", CoachApi.pics(s(c, "honor_img")), "coach_tel", s(c, "tel")));
            }
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    // the publisher refuses (type "1") a coach's booking
    static Reply setAppointment(Req r) {
        JsonObject a = r.store.get("appointments", r.p("id"));
        JsonObject n = a == null ? null : r.store.get("needs", s(a, "need_id"));
        if (n == null || !s(n, "user_id").equals(s(r.me(), "id"))) {
            return Reply.fail("该申请不存在!");
        }
        if (!r.p("type").equals("1") || !s(a, "status").equals("0")) {
            return Reply.fail("该申请已处理!");
        }
        a.addProperty("status", "1");
        return Reply.ok("操作成功", "");
    }

    // a coach books a need that has no paid coach yet, once
    static Reply makeAppointment(Req r) {
        JsonObject me = r.me();
        JsonObject n = r.store.get("needs", r.p("id"));
        if (n == null) {
            return Reply.fail("该需求不存在!");
        }
        if (r.store.find("coaches", "user_id", s(me, "id")) == null) {
            return Reply.fail("认证教练后才能预约!");
        }
        if (s(n, "user_id").equals(s(me, "id"))) {
            return Reply.fail("不能预约自己的需求!");
        }
        if (paidOrder(r.store, s(n, "id")) != null) {
            return Reply.fail("该需求已有教练!");
        }
        for (JsonObject a : r.store.where("appointments", "need_id", s(n, "id"))) {
            if (s(a, "user_id").equals(s(me, "id"))) {
                return Reply.fail("您已预约过该需求!");
            }
        }
        r.store.insert("appointments", obj("need_id", s(n, "id"), "user_id", s(me, "id"), "status", "0",
                "createtime", r.store.now()));
        return Reply.ok("预约成功", "");
    }

    // the web page of a need, course or card (YmWebView types 6, 7, 8)
    static Reply page(Req r, String table) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject x = r.store.get(table, id);
        if (x == null) {
            return Reply.html("<html><body><p>内容不存在</p></body></html>");
        }
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(table.equals("needs") ? s(x, "title") : s(x, "name")).append("</h3>");
        String[] rows = table.equals("cards") ? new String[]{"价格", s(x, "price") + "元", "简介", s(x, "info")}
                : new String[]{"上课时间", s(x, "class_time"), "上课地址", s(x, "class_address"),
                "课时", s(x, "class_one_num") + "课时 × " + s(x, "class_one_time") + "分钟", "课时单价", s(x, "class_one_price") + "元",
                "人数", s(x, "student_num") + "人", "简介", s(x, "info")};
        for (int i = 0; i < rows.length; i += 2) {
            sb.append("<p>").append(rows[i]).append(": ").append(rows[i + 1].replace("<", "&lt;")).append("</p>");
        }
        return Reply.html(sb.append("</body></html>").toString());
    }

    /** Rows newest first by the time field, the later made first within one second. */
    private static List<JsonObject> newest(List<JsonObject> rows, String key) {
        return Json.sortDesc(Json.sortDesc(rows, "id"), key);
    }

    /** The paid (status 1..3) order of a need, or null. */
    static JsonObject paidOrder(Store store, String needId) {
        for (JsonObject o : store.where("orders", "obj_id", needId)) {
            if (s(o, "order_type").equals("3") && !s(o, "status").equals("0")) {
                return o;
            }
        }
        return null;
    }

    /** A user as the other side of an order: id, name (coach or venue name first), head, tel, type. */
    static JsonObject party(Store store, String userId) {
        JsonObject u = store.get("users", userId);
        JsonObject c = store.find("coaches", "user_id", userId), g = store.find("orgs", "user_id", userId);
        String name = c != null ? s(c, "name") : g != null ? s(g, "org_name") : s(u, "nick");
        String tel = c != null ? s(c, "tel") : g != null ? s(g, "tel") : s(u, "tel");
        return obj("id", userId, "name", name, "head", s(u, "avatar"), "tel", tel, "type", s(u, "type"));
    }

    private static String region(Store store, JsonObject n) {
        return (store.regionName(s(n, "province")) + " " + store.regionName(s(n, "city")) + " "
                + store.regionName(s(n, "county"))).trim();
    }

    private static double total(JsonObject c) {
        return Json.n(c, "class_one_price") * Json.n(c, "class_one_num");
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
