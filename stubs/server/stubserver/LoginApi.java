package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Accounts: SMS codes, registration, password and third-party login, binding a phone, password and
 * phone changes, own profile and tags, the agreement pages. Tables: users (id, tel, pwd,
 * nick, avatar, sex, age, birthday, type 1 user / 2 coach / 3 organisation, tag_ids "3-7-",
 * prov_id, city_id, ym_count, jifen, money, alipay, realname, username (old merchant account),
 * open_id (QQ / Weibo / WeChat), jpush_id, create_time), sessions (session, user_id), sms (tel,
 * code, time, checked), user_tags (id, title), user_follows (user_id follows follow_id).
 * Seed: login.json.
 */
public class LoginApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("login/sms", LoginApi::sms);
        s.api("login/register", LoginApi::register);
        s.api("login/login_v2", LoginApi::login);
        s.api("user/getinfo_v2", r -> Reply.ok(userBody(r.store, r.me(), null)));
        s.api("login/sms2", LoginApi::sms);
        s.api("login/checktel", LoginApi::checkTel);
        s.api("login/third_login", LoginApi::thirdLogin);
        s.api("login/third_register", LoginApi::thirdRegister);
        s.api("login/setTel", LoginApi::merchantSetTel);
        s.api("login/setpsw", LoginApi::setPsw);
        s.api("user/edittel", LoginApi::editTel);
        s.api("user/editpwd", LoginApi::editPwd);
        s.api("user/setinfo", LoginApi::setInfo);
        s.api("user/getusertags", r -> Reply.ok(r.store.table("user_tags")));
        s.page("/ymtyappZs/index/protocol/type/", LoginApi::protocol);
    }

    /** Makes a 6-digit code for the phone, keeps it in "sms" and writes it to the log. */
    static Reply sms(Req r) {
        String tel = r.p("tel").trim();
        if (!isPhone(tel)) {
            return Reply.fail("手机号码格式不正确!");
        }
        String code = r.store.digits(6);
        r.store.insert("sms", obj("tel", tel, "code", code, "time", r.store.now()));
        r.server.log("SMS to " + tel + ": code " + code);
        return Reply.ok("验证码发送成功", "");
    }

    public static boolean isPhone(String tel) {
        return tel.matches("1\\d{10}");
    }

    /** True when code is the newest code sent to tel within 10 minutes. */
    public static boolean codeMatches(Store store, String tel, String code) {
        JsonObject last = null;
        for (JsonObject row : store.where("sms", "tel", tel)) {
            last = row;
        }
        return last != null && !code.isEmpty() && s(last, "code").equals(code)
                && Json.n(last, "time") + 600 >= Double.parseDouble(store.now());
    }

    // checks the code without using it up (the next step sends it again); marks the phone as verified
    static Reply checkTel(Req r) {
        String tel = r.p("tel").trim();
        if (!codeMatches(r.store, tel, r.p("code").trim())) {
            return Reply.fail("验证码错误或已过期!");
        }
        List<JsonObject> sent = r.store.where("sms", "tel", tel);
        sent.get(sent.size() - 1).addProperty("checked", "1");
        return Reply.ok("验证成功", "");
    }

    // the newest code for tel matches and is used up
    private static boolean useCode(Store store, String tel, String code) {
        if (!codeMatches(store, tel, code.trim())) {
            return false;
        }
        store.table("sms").removeAll(store.where("sms", "tel", tel));
        return true;
    }

    // code 1 with a session when open_id is bound to an account, code 0 when it is new
    static Reply thirdLogin(Req r) {
        String openId = r.p("open_id");
        if (openId.isEmpty()) {
            return Reply.code(2, "缺少第三方账号", "");
        }
        JsonObject u = r.store.find("users", "open_id", openId);
        if (u == null) {
            return Reply.fail("请先绑定手机号");
        }
        u.addProperty("jpush_id", r.p("jpush_id"));
        return Reply.ok("登录成功", r.store.newSession(s(u, "id")));
    }

    // after checktel verified tel: binds open_id to the phone's account, or makes one with the tags
    static Reply thirdRegister(Req r) {
        String tel = r.p("tel").trim(), openId = r.p("open_id");
        List<JsonObject> sent = r.store.where("sms", "tel", tel);
        if (sent.isEmpty() || !s(sent.get(sent.size() - 1), "checked").equals("1")
                || Json.n(sent.get(sent.size() - 1), "time") + 600 < Double.parseDouble(r.store.now())) {
            return Reply.fail("请先验证手机号!");
        }
        if (openId.isEmpty() || r.store.find("users", "open_id", openId) != null) {
            return Reply.fail("该第三方账号已绑定!");
        }
        JsonObject u = r.store.find("users", "tel", tel);
        if (u == null) {
            u = newUser(r.store, tel, "", r.p("jpush_id"));
            u.addProperty("nick", r.p("nickname").isEmpty() ? s(u, "nick") : r.p("nickname"));
            u.addProperty("avatar", r.p("head_pic"));
            u.addProperty("tag_ids", knownTags(r.store, r.p("tags")));
        }
        u.addProperty("open_id", openId);
        r.store.table("sms").removeAll(sent);
        return Reply.ok("注册成功", r.store.newSession(s(u, "id")));
    }

    // an old merchant account (username, no phone) gets the verified phone and signs in
    static Reply merchantSetTel(Req r) {
        String tel = r.p("tel").trim();
        JsonObject u = r.store.find("users", "username", r.p("username").trim());
        if (u == null || !s(u, "tel").isEmpty()) {
            return Reply.fail("该商家账号不存在或已绑定手机号!");
        }
        if (r.store.find("users", "tel", tel) != null) {
            return Reply.fail("该手机号已注册!");
        }
        if (!useCode(r.store, tel, r.p("code"))) {
            return Reply.fail("验证码错误或已过期!");
        }
        u.addProperty("tel", tel);
        return Reply.ok("绑定成功", r.store.newSession(s(u, "id")));
    }

    // forgotten password: the phone's code sets a new one
    static Reply setPsw(Req r) {
        String tel = r.p("tel").trim();
        JsonObject u = r.store.find("users", "tel", tel);
        if (u == null) {
            return Reply.fail("该账号不存在!");
        }
        if (r.p("pwd").isEmpty()) {
            return Reply.fail("密码不能为空!");
        }
        if (!useCode(r.store, tel, r.p("code"))) {
            return Reply.fail("验证码错误或已过期!");
        }
        u.addProperty("pwd", r.p("pwd"));
        return Reply.ok("密码设置成功", "");
    }

    static Reply editTel(Req r) {
        JsonObject me = r.me();
        String tel = r.p("newtel").trim();
        JsonObject owner = r.store.find("users", "tel", tel);
        if (owner != null && owner != me) {
            return Reply.fail("该手机号已注册!");
        }
        if (!useCode(r.store, tel, r.p("code"))) {
            return Reply.fail("验证码错误或已过期!");
        }
        me.addProperty("tel", tel);
        return Reply.ok("修改成功", "");
    }

    static Reply editPwd(Req r) {
        JsonObject me = r.me();
        if (!s(me, "pwd").equals(r.p("oldpwd"))) {
            return Reply.fail("原密码错误!");
        }
        if (r.p("newpwd").isEmpty()) {
            return Reply.fail("密码不能为空!");
        }
        me.addProperty("pwd", r.p("newpwd"));
        return Reply.ok("修改成功", "");
    }

    // the profile of register step 3/4 and of the settings; tags "3-7-" keep the known ids
    static Reply setInfo(Req r) {
        JsonObject me = r.me();
        if (r.p("nick").trim().isEmpty()) {
            return Reply.fail("昵称不能为空!");
        }
        me.addProperty("nick", r.p("nick").trim());
        me.addProperty("birthday", r.p("birthday"));
        me.addProperty("age", r.p("age"));
        me.addProperty("sex", r.p("sex").equals("2") ? "2" : "1");
        me.addProperty("prov_id", r.store.get("regions", r.p("prov_id")) == null ? "" : r.p("prov_id"));
        me.addProperty("city_id", r.store.get("regions", r.p("city_id")) == null ? "" : r.p("city_id"));
        me.addProperty("avatar", r.p("avater"));
        me.addProperty("tag_ids", knownTags(r.store, r.p("tags")));
        return Reply.ok("保存成功", "");
    }

    private static String knownTags(Store store, String tags) {
        StringBuilder sb = new StringBuilder();
        for (String id : Json.ids(tags)) {
            if (store.get("user_tags", id) != null) {
                sb.append(id).append('-');
            }
        }
        return sb.toString();
    }

    // /ymtyappZs/index/protocol/type/<1 user agreement | 2 settling-in agreement>
    static Reply protocol(Req r) {
        String type = r.path.substring(r.path.lastIndexOf('/') + 1);
        String title = type.equals("1") ? "用户协议" : type.equals("2") ? "入驻协议" : null;
        if (title == null) {
            return Reply.notFound();
        }
        String who = type.equals("1") ? "用户" : "教练及机构";
        return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + who + "使用本平台服务前，请阅读并同意本协议。</p></body></html>");
    }

    static Reply register(Req r) {
        String tel = r.p("tel").trim(), pwd = r.p("pwd");
        if (!isPhone(tel)) {
            return Reply.fail("手机号码格式不正确!");
        }
        if (pwd.isEmpty()) {
            return Reply.fail("密码不能为空!");
        }
        if (!codeMatches(r.store, tel, r.p("code"))) {
            return Reply.fail("验证码错误或已过期!");
        }
        if (r.store.find("users", "tel", tel) != null) {
            return Reply.fail("该手机号已注册!");
        }
        JsonObject u = newUser(r.store, tel, pwd, r.p("jpush_id"));
        r.store.where("sms", "tel", tel).forEach(row -> r.store.table("sms").remove(row));
        return Reply.ok("注册成功", r.store.newSession(s(u, "id")));
    }

    static JsonObject newUser(Store store, String tel, String pwd, String jpushId) {
        return store.insert("users", obj("tel", tel, "pwd", pwd,
                "nick", tel.substring(0, 3) + "****" + tel.substring(7), "avatar", "", "sex", "1", "age", "0",
                "birthday", "", "type", "1", "tag_ids", "", "prov_id", "", "city_id", "", "ym_count", "0",
                "jifen", "0", "money", "0.00", "alipay", "", "realname", "", "jpush_id", jpushId,
                "create_time", store.now()));
    }

    // by phone; an old merchant account (username, no phone) answers code 4
    static Reply login(Req r) {
        String tel = r.p("tel").trim();
        JsonObject u = tel.isEmpty() ? null : r.store.find("users", "tel", tel);
        if (u == null) {
            JsonObject merchant = tel.isEmpty() ? null : r.store.find("users", "username", tel);
            if (merchant != null && s(merchant, "tel").isEmpty() && s(merchant, "pwd").equals(r.p("psw"))) {
                return Reply.code(4, "该商家账号暂未绑定手机号", "");
            }
            return Reply.fail("该账号不存在!");
        }
        if (!s(u, "pwd").equals(r.p("psw"))) {
            return Reply.fail("密码错误!");
        }
        u.addProperty("jpush_id", r.p("jpush_id"));
        return Reply.ok("登录成功", r.store.newSession(s(u, "id")));
    }

    /**
     * A "users" row as UserBody. tags: names of tag_ids ("user_tags") each followed by a space;
     * area: province and city names; focus / befocus count "user_follows"; isfocus: whether the
     * viewer (null for none) follows this user.
     */
    public static JsonObject userBody(Store store, JsonObject u, JsonObject viewer) {
        String id = s(u, "id");
        String tags = store.names("user_tags", s(u, "tag_ids"));
        String isFocus = "0";
        if (viewer != null) {
            for (JsonObject f : store.where("user_follows", "user_id", s(viewer, "id"))) {
                if (s(f, "follow_id").equals(id)) {
                    isFocus = "1";
                }
            }
        }
        return obj("myid", id, "age", s(u, "age").isEmpty() ? "0" : s(u, "age"), "avatar", s(u, "avatar"),
                "type", s(u, "type"), "nick", s(u, "nick"), "realname", s(u, "realname"), "tel", s(u, "tel"),
                "prov_id", s(u, "prov_id"), "city_id", s(u, "city_id"),
                "area", (store.regionName(s(u, "prov_id")) + " " + store.regionName(s(u, "city_id"))).trim(),
                "ym_count", s(u, "ym_count").isEmpty() ? "0" : s(u, "ym_count"),
                "jifen", s(u, "jifen").isEmpty() ? "0" : s(u, "jifen"),
                "focus", String.valueOf(store.count("user_follows", "user_id", id)),
                "befocus", String.valueOf(store.count("user_follows", "follow_id", id)),
                "tags", tags.isEmpty() ? "" : tags + " ", "tagsId", s(u, "tag_ids"),
                "sex", s(u, "sex").isEmpty() ? "1" : s(u, "sex"), "isfocus", isFocus, "birthday", s(u, "birthday"));
    }
}
