package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Coach and organisation applications. Table applications (user_id, type "0" coach / "1"
 * organisation, status "0" under review / "1" passed / "2" refused, remark, name, sex, tel,
 * org_name, real_name, type_ids "3-7-", province, city, img "p0-p1-", create_time). Staff review
 * them outside the app.
 */
public class ApplyApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("apply/getExamineResult", ApplyApi::result);
        s.api("Course/setCoach", r -> apply(r, "0"));
        s.api("Course/setOrg", r -> apply(r, "1"));
    }

    // the user's newest application as ApplyBody; code 0 when there is none
    static Reply result(Req r) {
        JsonObject a = newest(r.store, r.me());
        if (a == null) {
            return Reply.fail("您还没有提交申请");
        }
        return Reply.ok(obj("type", s(a, "type"), "status", s(a, "status"), "remark", s(a, "remark")));
    }

    private static JsonObject newest(Store store, JsonObject me) {
        List<JsonObject> mine = Json.sortDesc(store.where("applications", "user_id", s(me, "id")), "id");
        return mine.isEmpty() ? null : mine.get(0);
    }

    // type "0" coach (name, sex, tel, type_id, province, city, img: two uploaded pictures),
    // "1" organisation (org_name, real_name, tel, type_id, province, city)
    static Reply apply(Req r, String type) {
        JsonObject me = r.me();
        if (!s(me, "type").equals("1")) {
            return Reply.fail("您已经是教练或机构了!");
        }
        JsonObject last = newest(r.store, me);
        if (last != null && s(last, "status").equals("0")) {
            return Reply.fail("您的申请正在审核中,请耐心等待!");
        }
        String[] names = type.equals("0") ? new String[]{"name", "tel", "province", "city"}
                : new String[]{"org_name", "real_name", "tel", "province", "city"};
        JsonObject a = obj("user_id", s(me, "id"), "type", type, "status", "0", "remark", "",
                "create_time", r.store.now());
        for (String f : names) {
            if (r.p(f).trim().isEmpty()) {
                return Reply.fail("申请信息不完整!");
            }
            a.addProperty(f, r.p(f).trim());
        }
        if (!LoginApi.isPhone(r.p("tel").trim())) {
            return Reply.fail("手机号码格式不正确!");
        }
        if (r.store.get("regions", r.p("city")) == null) {
            return Reply.fail("请选择所在地区!");
        }
        for (String item : Json.ids(r.p("type_id"))) {
            if (r.store.get("items", item) == null) {
                return Reply.fail("请选择项目!");
            }
        }
        if (Json.ids(r.p("type_id")).isEmpty()) {
            return Reply.fail("请选择项目!");
        }
        a.addProperty("type_ids", r.p("type_id"));
        if (type.equals("0")) {
            List<String> imgs = Json.ids(r.p("img"));
            if (imgs.size() != 2 || !r.store.files.containsKey(imgs.get(0)) || !r.store.files.containsKey(imgs.get(1))) {
                return Reply.fail("请上传身份证正反面照片!");
            }
            a.addProperty("sex", r.p("sex").equals("2") ? "2" : "1");
            a.addProperty("img", r.p("img"));
        }
        r.store.insert("applications", a);
        return Reply.ok("提交成功", s(a, "id"));
    }
}
