package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Chat and messages: the referee room's invite code, circle notifications and the official /
 * competition notices. Circle notifications are CommunityApi's post_likes, post_comments and
 * post_rewards.
 * Seed: chat.json (chat_pwds: comp_id, pwd; hx_history: user_id
 * "0" for everyone, type "1" official team / "2" competition secretary, push_type, push_info,
 * push_pid, push_time; push_msgs: the pages of push_type 9, see MiscApi).
 */
public class ChatApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("competition/checkChatPwd", ChatApi::checkChatPwd);
        s.api("qzone/getQMessage", ChatApi::qMessages);
        s.api("qzone/readQmessage", ChatApi::readQMessage);
        s.api("user/hx_history", ChatApi::history);
    }

    // the referee room's invite code of a competition (id = compid)
    static Reply checkChatPwd(Req r) {
        JsonObject comp = r.store.get("competitions", r.p("id"));
        if (comp == null) {
            return Reply.fail("赛事不存在");
        }
        if (s(comp, "tech_chat_room_id").isEmpty()) {
            return Reply.fail("该裁判圈聊天已关闭");
        }
        for (JsonObject p : r.store.where("chat_pwds", "comp_id", s(comp, "id"))) {
            if (s(p, "pwd").equals(r.p("pwd"))) {
                return Reply.ok("验证成功", "");
            }
        }
        return Reply.fail("邀请码错误,请重新输入!");
    }

    // likes (msg_type_id "1", table post_likes), comments ("4", post_comments) and rewards ("2",
    // post_rewards) others made on the session's posts or to the session's user, newest first
    // (QZoneMsgBody); "read" marks them read
    static Reply qMessages(Req r) {
        JsonObject me = r.me();
        String id = s(me, "id");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String type : new String[]{"1", "4", "2"}) {
            for (JsonObject m : r.store.table(table(type))) {
                JsonObject post = r.store.get("posts", s(m, "post_id"));
                if (post != null && !s(m, "user_id").equals(id)
                        && (s(post, "user_id").equals(id) || s(m, "to_user_id").equals(id))) {
                    out.add(qMessage(r.store, m, type, post, me));
                }
            }
        }
        return Reply.ok(Json.page(Json.sortDesc(out, "create_time"), r.page()));
    }

    private static JsonObject qMessage(Store store, JsonObject m, String type, JsonObject post, JsonObject me) {
        JsonObject from = store.get("users", s(m, "user_id"));
        JsonObject circle = store.get("circles", s(post, "qid"));
        JsonObject author = store.get("users", s(post, "user_id"));
        JsonObject dt = obj("commentid", s(post, "id"), "uid", s(author, "id"), "avatar", s(author, "avatar"),
                "nick", s(author, "nick"), "utype", "1", "time", (long) Json.n(post, "time"),
                "islike", CommunityApi.liked(store, s(post, "id"), s(me, "id")) ? "1" : "0",
                "content", CommunityApi.content(post));
        return obj("id", s(m, "id"), "msg_type_id", type, "msg_content", s(m, "msgtext"),
                "is_read", s(m, "read").equals("1") ? "1" : "0", "receive_user_id", s(me, "id"),
                "send_user_id", s(from, "id"), "create_time", (long) Json.n(m, "time"), "pid", s(post, "id"),
                "who", obj("user_id", s(from, "id"), "user_nickname", s(from, "nick"),
                        "user_headpic_path", s(from, "avatar"), "user_type", "1"),
                "pinfo", obj("qid", s(circle, "id"), "title", s(circle, "title"), "q_pic", s(circle, "pic"),
                        "nickname", s(author, "nick")),
                "dt", dt);
    }

    private static String table(String msgType) {
        return msgType.equals("1") ? "post_likes" : msgType.equals("4") ? "post_comments"
                : msgType.equals("2") ? "post_rewards" : null;
    }

    static Reply readQMessage(Req r) {
        String type = r.p("msg_type_id");
        JsonObject m = table(type) == null ? null : r.store.get(table(type), r.p("id"));
        if (m == null) {
            return Reply.fail("消息不存在");
        }
        m.addProperty("read", "1");
        return Reply.ok("");
    }

    // notices of one kind for everyone ("0") and for the session's user, newest first (TeamBody)
    static Reply history(Req r) {
        String me = s(r.me(), "id");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject h : Json.sortDesc(r.store.where("hx_history", "type", r.p("type")), "push_time")) {
            if (s(h, "user_id").equals("0") || s(h, "user_id").equals(me)) {
                out.add(obj("push_type", s(h, "push_type"), "push_info", s(h, "push_info"),
                        "push_pid", s(h, "push_pid"), "push_time", (long) Json.n(h, "push_time")));
            }
        }
        return Reply.ok(Json.page(out, r.page()));
    }
}
