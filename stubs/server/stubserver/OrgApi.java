package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Organisation home page and center, and the center hub both coaches and organisations use
 * (background picture, accept-orders switch, album, consumption cards). Tables: orgs, coaches,
 * cards (user_id, name, price, type_id, info), serves (id, serve_name); tech.json.
 */
public class OrgApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("Course/imgAndOrderTake", OrgApi::centerState);
        s.api("whoami/setIsOrder", OrgApi::toggleOrder);
        s.api("Course/getImgList", OrgApi::imgList);
        s.api("Course/setImgList", OrgApi::setImgList);
        s.api("Course/getOrgInfo", OrgApi::orgInfo);
        s.api("Course/getOrgInfo_eidt", OrgApi::orgEdit);
        s.api("Course/setOrgInfo", OrgApi::setOrgInfo);
        s.api("Course/getServeList", r -> Reply.ok(r.store.table("serves")));
        s.api("Course/setOrgIdent", OrgApi::setIdent);
        s.api("Course/setPayCard", r -> saveCard(r, null));
        s.api("Course/setPayCard_edit", r -> saveCard(r, r.p("id")));
    }

    // the hub: first album picture, accept-orders switch, the items one may publish courses in
    static Reply centerState(Req r) {
        JsonObject p = CoachApi.provider(r.store, s(r.me(), "id"));
        if (p == null) {
            return Reply.fail("您还不是教练或机构!");
        }
        List<String> pics = CoachApi.pics(s(p, "imgs"));
        StringBuilder names = new StringBuilder();
        for (String n : CoachApi.names(r.store, "items", s(p, "type_ids"))) {
            names.append(n).append("-");
        }
        return Reply.ok(obj("is_order", s(p, "is_order").equals("1") ? "1" : "0", "img", pics.isEmpty() ? "" : pics.get(0),
                "type_limit", s(p, "type_ids"), "type_limit_str", names.toString()));
    }

    static Reply toggleOrder(Req r) {
        JsonObject p = CoachApi.provider(r.store, s(r.me(), "id"));
        if (p == null) {
            return Reply.fail("您还不是教练或机构!");
        }
        p.addProperty("is_order", s(p, "is_order").equals("1") ? "0" : "1");
        return Reply.ok("设置成功", s(p, "is_order"));
    }

    // the album as CoverBody, each path a full URL (the app uploads any other path as a local file)
    static Reply imgList(Req r) {
        JsonObject p = CoachApi.provider(r.store, s(r.me(), "id"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String path : CoachApi.pics(s(p, "imgs"))) {
            out.add(obj("id", String.valueOf(out.size() + 1),
                    "path", path.startsWith("http") ? path : "http://www.sports-app.example/api" + path));
        }
        return p == null ? Reply.fail("您还不是教练或机构!") : Reply.ok(out);
    }

    static Reply setImgList(Req r) {
        JsonObject p = CoachApi.provider(r.store, s(r.me(), "id"));
        if (p == null) {
            return Reply.fail("您还不是教练或机构!");
        }
        if (CoachApi.pics(r.p("img")).isEmpty()) {
            return Reply.fail("您还没有选择图片!");
        }
        p.addProperty("imgs", r.p("img"));
        return Reply.ok("提交成功", "");
    }

    // an organisation's home page by user id (CoachBody2 with org)
    static Reply orgInfo(Req r) {
        JsonObject o = r.store.find("orgs", "user_id", r.p("id"));
        if (o == null) {
            return Reply.fail("该机构不存在!");
        }
        JsonObject body = CoachApi.homeBody(r.store, o, r.meOrNull(), "6");
        body.add("org", obj("user_id", s(o, "user_id"), "org_id", s(o, "id"), "org_lat", s(o, "lat"),
                "org_lng", s(o, "lng"), "org_name", s(o, "org_name"), "org_time", s(o, "time"),
                "org_serve", CoachApi.names(r.store, "serves", s(o, "serve_ids")),
                "org_tag", CoachApi.names(r.store, "items", s(o, "type_ids")), "org_address", s(o, "address"),
                "org_tel", s(o, "tel"), "org_ident", s(o, "ident").isEmpty() ? "0" : s(o, "ident")));
        return Reply.ok(body);
    }

    // the signed-in organisation's profile form (OrgBody)
    static Reply orgEdit(Req r) {
        JsonObject o = r.store.find("orgs", "user_id", s(r.me(), "id"));
        if (o == null) {
            return Reply.fail("您还不是机构!");
        }
        return Reply.ok(obj("name", s(o, "org_name"), "time", s(o, "time"), "tel", s(o, "tel"),
                "ident_img", s(o, "ident_img"), "address", s(o, "address"), "tablet", s(o, "tablet"),
                "lng", Json.n(o, "lng"), "lat", Json.n(o, "lat"), "info", s(o, "info"), "honor_text", s(o, "honor_text"),
                "honor_img", CoachApi.pics(s(o, "honor_img")),
                "type_name", String.join(" ", CoachApi.names(r.store, "items", s(o, "type_ids"))),
                "serve_id", Json.ids(s(o, "serve_ids")), "serve_array", CoachApi.names(r.store, "serves", s(o, "serve_ids"))));
    }

    static Reply setOrgInfo(Req r) {
        JsonObject o = r.store.find("orgs", "user_id", s(r.me(), "id"));
        if (o == null) {
            return Reply.fail("您还不是机构!");
        }
        if (r.p("time").trim().isEmpty() || !LoginApi.isPhone(r.p("tel").trim()) || r.p("address").trim().isEmpty()) {
            return Reply.fail("营业时间、联系电话和地址不能为空!");
        }
        for (String k : new String[]{"time", "tel", "address", "tablet", "info", "honor_text", "honor_img", "lng", "lat"}) {
            o.addProperty(k, r.p(k));
        }
        o.addProperty("serve_ids", r.p("serve_id"));
        return Reply.ok("更新成功", "");
    }

    // the licence picture; the organisation waits for review (ident "1")
    static Reply setIdent(Req r) {
        JsonObject o = r.store.find("orgs", "user_id", s(r.me(), "id"));
        if (o == null) {
            return Reply.fail("您还不是机构!");
        }
        if (r.p("img").isEmpty() || !r.store.files.containsKey(r.p("img"))) {
            return Reply.fail("营业执照图片不存在!");
        }
        o.addProperty("ident_img", r.p("img"));
        o.addProperty("ident", "1");
        return Reply.ok("提交成功", "");
    }

    // setPayCard (id null) or setPayCard_edit of one's own card
    static Reply saveCard(Req r, String id) {
        String uid = s(r.me(), "id");
        if (CoachApi.provider(r.store, uid) == null) {
            return Reply.fail("您还不是教练或机构!");
        }
        JsonObject c = id == null ? obj("user_id", uid, "create_time", r.store.now()) : r.store.get("cards", id);
        if (c == null || !s(c, "user_id").equals(uid)) {
            return Reply.fail("该消费卡不存在!");
        }
        if (r.p("name").trim().isEmpty() || CoachApi.num(r.p("price")) <= 0) {
            return Reply.fail("消费卡信息不完整!");
        }
        for (String k : new String[]{"name", "price", "type_id", "info"}) {
            c.addProperty(k, r.p(k));
        }
        if (id == null) {
            r.store.insert("cards", c);
        }
        return Reply.ok(id == null ? "发布成功" : "修改成功", s(c, "id"));
    }
}
