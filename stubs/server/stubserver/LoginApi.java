package stubserver;

import com.google.gson.JsonObject;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Accounts: SMS codes, registration, password login, own profile. Tables: users (id, tel, pwd,
 * nick, avatar, sex, age, birthday, type 1 user / 2 coach / 3 organisation, tag_ids "3-7-",
 * prov_id, city_id, ym_count, jifen, money, alipay, realname, username, jpush_id, create_time),
 * sessions (session, user_id), sms (tel, code, time), user_tags (id, title), user_follows
 * (user_id follows follow_id). Seed: login.json.
 */
public class LoginApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("login/sms", LoginApi::sms);
        s.api("login/register", LoginApi::register);
        s.api("login/login_v2", LoginApi::login);
        s.api("user/getinfo_v2", r -> Reply.ok(userBody(r.store, r.me(), null)));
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
        JsonObject u = r.store.insert("users", obj("tel", tel, "pwd", pwd,
                "nick", tel.substring(0, 3) + "****" + tel.substring(7), "avatar", "", "sex", "1", "age", "0",
                "birthday", "", "type", "1", "tag_ids", "", "prov_id", "", "city_id", "", "ym_count", "0",
                "jifen", "0", "money", "0.00", "alipay", "", "realname", "", "jpush_id", r.p("jpush_id"),
                "create_time", r.store.now()));
        r.store.where("sms", "tel", tel).forEach(row -> r.store.table("sms").remove(row));
        return Reply.ok("注册成功", r.store.newSession(s(u, "id")));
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
