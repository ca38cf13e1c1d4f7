package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Personal pages: another user's profile, following users, follow and fan lists. Table:
 * user_follows (user_id follows follow_id, time). Own profile (user/getinfo_v2) is in LoginApi.
 */
public class PersonApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("user/gettainfo", r -> {
            JsonObject me = r.me(), u = r.store.get("users", r.p("taid"));
            return u == null ? Reply.fail("该用户不存在!") : Reply.ok(LoginApi.userBody(r.store, u, me));
        });
        s.api("user/focusUser", PersonApi::focusUser);
        s.api("user/getfollows_v2", PersonApi::follows);
    }

    // follows the user, or stops following them; both answer code 1 (the label flips)
    static Reply focusUser(Req r) {
        JsonObject me = r.me();
        String uid = r.p("uid");
        if (r.store.get("users", uid) == null) {
            return Reply.fail("该用户不存在!");
        }
        if (uid.equals(s(me, "id"))) {
            return Reply.fail("不能关注自己!");
        }
        for (JsonObject f : r.store.where("user_follows", "user_id", s(me, "id"))) {
            if (s(f, "follow_id").equals(uid)) {
                r.store.table("user_follows").remove(f);
                return Reply.ok("已取消关注", "");
            }
        }
        r.store.insert("user_follows", obj("user_id", s(me, "id"), "follow_id", uid, "time", r.store.now()));
        return Reply.ok("关注成功", "");
    }

    // ftype 0: whom userid follows, 1: who follows userid; newest first, as NearBody
    static Reply follows(Req r) {
        r.me();
        boolean fans = r.p("ftype").equals("1");
        List<JsonObject> out = new ArrayList<JsonObject>();
        List<JsonObject> rows = Json.sortDesc(r.store.where("user_follows", fans ? "follow_id" : "user_id", r.p("userid")), "id");
        for (JsonObject f : Json.page(rows, r.page())) {
            JsonObject u = r.store.get("users", s(f, fans ? "user_id" : "follow_id"));
            if (u != null) {
                out.add(obj("id", s(u, "id"), "name", s(u, "nick"), "avater", s(u, "avatar"), "sex", s(u, "sex"),
                        "type", s(u, "type"), "tags", r.store.names("user_tags", s(u, "tag_ids")),
                        "longitude", "", "latitude", "", "distance", "", "trapeze", ""));
            }
        }
        return Reply.ok(out);
    }
}
