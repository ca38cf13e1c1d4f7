package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Circles and their posts, likes and comments. Tables: circles (user_id "0" = official),
 * circle_focus (user_id, qid), posts (qid, user_id, msgtext, msgpics "a-b-", msgvideo, msgintro,
 * msgcontent, time; an official circle's posts are its articles), post_likes (post_id, user_id),
 * post_comments (post_id, user_id, to_user_id, parent "" or the top comment's id, msgtext, time).
 * A comment's messageid is "r" + its id, so a reply's qiid tells a comment from a post.
 * post_rewards: 羊美 given to a post's author (user/giveYm_v2).
 * The tab lists (qzone/newIndex, qzone/getHotCircle) are in StartApi. Seed: community.json.
 */
public class CommunityApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("qzone/getQuanziById", CommunityApi::circleById);
        s.api("qzone/getcomments", CommunityApi::posts);
        s.api("qzone/getallreply", CommunityApi::replies);
        s.api("qzone/getGfqzById", CommunityApi::officialCircle);
        s.api("qzone/focusQZone", CommunityApi::focusCircle);
        s.api("qzone/delQz", CommunityApi::deleteCircle);
        s.api("qzone/getlist", CommunityApi::circleList);
        s.api("qzone/setqzone", CommunityApi::newCircle);
        s.api("qzone/updateQZone", CommunityApi::update);
        s.api("qzone/delQzDt", CommunityApi::deletePost);
        s.api("user/giveYm_v2", CommunityApi::giveYm);
        // an official article as a web page (YmWebView type 4)
        s.page("/ymtyappZs/qzone/gfqzdt/", r -> {
            JsonObject p = r.store.get("posts", r.path.substring(r.path.lastIndexOf('/') + 1));
            return p == null ? Reply.notFound() : Reply.html("<html><body><h3>" + s(p, "msgtext")
                    + "</h3>" + s(p, "msgcontent") + "</body></html>");
        });
    }

    // a viewed circle counts one more click
    static JsonObject viewCircle(Req r, String id) {
        JsonObject c = r.store.get("circles", id);
        if (c != null) {
            c.addProperty("click_count", String.valueOf((long) Json.n(c, "click_count") + 1));
        }
        return c;
    }

    static Reply circleById(Req r) {
        JsonObject c = viewCircle(r, r.p("id"));
        return c == null ? Reply.fail("该圈子不存在!") : Reply.ok(StartApi.circle(r.store, c, r.meOrNull()));
    }

    // the circle's posts, newest first, as DongTaiBody
    static Reply posts(Req r) {
        if (r.store.get("circles", r.p("qid")) == null) {
            return Reply.fail("该圈子不存在!");
        }
        JsonObject me = r.meOrNull();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : Json.page(Json.sortDesc(r.store.where("posts", "qid", r.p("qid")), "id"), r.page())) {
            JsonObject u = r.store.get("users", s(p, "user_id"));
            out.add(obj("commentid", s(p, "id"), "uid", u == null ? "" : s(u, "id"), "avatar", s(u, "avatar"),
                    "nick", s(u, "nick"), "utype", u == null ? "0" : "1", "time", (long) Json.n(p, "time"),
                    "islike", me != null && liked(r.store, s(p, "id"), s(me, "id")) ? "1" : "0",
                    "content", content(p)));
        }
        return Reply.ok(out);
    }

    static boolean liked(Store store, String postId, String userId) {
        for (JsonObject l : store.where("post_likes", "post_id", postId)) {
            if (s(l, "user_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    // the video as a whole URL: the app hands it to the player as it comes (pictures get the host in the app)
    static JsonObject content(JsonObject p) {
        String video = s(p, "msgvideo");
        if (!video.isEmpty() && !video.startsWith("http")) {
            video = "http://www.sports-app.example/api" + video;
        }
        return obj("msgtext", s(p, "msgtext"), "msgpics", s(p, "msgpics"), "msgvideo", video,
                "msgintro", s(p, "msgintro"), "msgcontent", s(p, "msgcontent"));
    }

    // a post's comments, newest first, each with its replies (oldest first); reply_num counts all
    static Reply replies(Req r) {
        String post = r.p("qcid");
        if (r.store.get("posts", post) == null) {
            return Reply.fail("该动态不存在!");
        }
        List<JsonObject> all = r.store.where("post_comments", "post_id", post), top = new ArrayList<JsonObject>();
        for (JsonObject c : Json.sortDesc(all, "id")) {
            if (s(c, "parent").isEmpty()) {
                top.add(c);
            }
        }
        JsonArray comments = new JsonArray();
        for (JsonObject c : Json.page(top, r.page())) {
            JsonObject reply = reply(r.store, c);
            JsonArray children = new JsonArray();
            for (JsonObject child : r.store.where("post_comments", "parent", s(c, "id"))) {
                children.add(reply(r.store, child));
            }
            reply.add("childreplys", children);
            comments.add(reply);
        }
        return Reply.ok(obj("reply_num", all.size(), "comments", comments));
    }

    static JsonObject reply(Store store, JsonObject c) {
        JsonObject from = store.get("users", s(c, "user_id")), to = store.get("users", s(c, "to_user_id"));
        return obj("messageid", "r" + s(c, "id"), "fromuserid", s(from, "id"), "fromname", s(from, "nick"),
                "fromavatar", s(from, "avatar"), "fromutype", from == null ? "0" : "1",
                "touserid", s(to, "id"), "toname", s(to, "nick"), "time", (long) Json.n(c, "time"),
                "content", obj("msgtext", s(c, "msgtext")));
    }

    // an official circle: its detail and its articles (OfficialBody)
    static Reply officialCircle(Req r) {
        JsonObject c = r.page() == 0 ? viewCircle(r, r.p("id")) : r.store.get("circles", r.p("id"));
        if (c == null) {
            return Reply.fail("该圈子不存在!");
        }
        JsonObject ci = StartApi.circle(r.store, c, r.meOrNull());
        JsonArray list = new JsonArray();
        for (JsonObject p : Json.page(Json.sortDesc(r.store.where("posts", "qid", s(c, "id")), "id"), r.page())) {
            list.add(obj("id", s(p, "id"), "time", s(p, "time"), "content", content(p)));
        }
        return Reply.ok(obj("detail", obj("qid", s(ci, "qid"), "tag", s(ci, "tag"), "title", s(ci, "title"),
                "pic", s(ci, "pic"), "prov_id", s(c, "province"), "city_id", s(c, "city"),
                "focus", s(ci, "focus"), "is_focus", s(ci, "is_focus")), "list", list));
    }

    // follows the circle (code 1), or stops following it (code 2, so the icon clears)
    static Reply focusCircle(Req r) {
        JsonObject me = r.me();
        if (r.store.get("circles", r.p("qid")) == null) {
            return Reply.fail("该圈子不存在!");
        }
        for (JsonObject f : r.store.where("circle_focus", "qid", r.p("qid"))) {
            if (s(f, "user_id").equals(s(me, "id"))) {
                r.store.table("circle_focus").remove(f);
                return Reply.code(2, "已取消关注", "");
            }
        }
        r.store.insert("circle_focus", obj("user_id", s(me, "id"), "qid", r.p("qid"), "time", r.store.now()));
        return Reply.ok("关注成功", "");
    }

    static Reply deleteCircle(Req r) {
        JsonObject me = r.me(), c = r.store.get("circles", r.p("id"));
        if (c == null) {
            return Reply.fail("该圈子不存在!");
        }
        if (!s(c, "user_id").equals(s(me, "id"))) {
            return Reply.fail("只能删除自己的圈子!");
        }
        r.store.table("circles").remove(c);
        r.store.table("circle_focus").removeAll(r.store.where("circle_focus", "qid", s(c, "id")));
        for (JsonObject p : r.store.where("posts", "qid", s(c, "id"))) {
            removePost(r.store, p);
        }
        return Reply.ok("删除成功", "");
    }

    static void removePost(Store store, JsonObject p) {
        store.table("posts").remove(p);
        store.table("post_comments").removeAll(store.where("post_comments", "post_id", s(p, "id")));
        store.table("post_likes").removeAll(store.where("post_likes", "post_id", s(p, "id")));
    }

    // 打赏: ym_number 羊美 (ym_count) from the session's user to uid for the post qiid, kept in
    // post_rewards (post_id, user_id, to_user_id, msgtext, time); answers the giver's count left
    static Reply giveYm(Req r) {
        JsonObject me = r.me(), to = r.store.get("users", r.p("uid"));
        if (to == null || r.store.get("posts", r.p("qiid")) == null) {
            return Reply.fail("该动态不存在!");
        }
        long number;
        try {
            number = Long.parseLong(r.p("ym_number").trim());
        } catch (NumberFormatException e) {
            number = 0;
        }
        if (number <= 0) {
            return Reply.fail("请输入打赏的羊美数量!");
        }
        long left = (long) Json.n(me, "ym_count") - number;
        if (left < 0) {
            return Reply.fail("您的羊美不足!");
        }
        me.addProperty("ym_count", String.valueOf(left));
        to.addProperty("ym_count", String.valueOf((long) Json.n(to, "ym_count") + number));
        r.store.insert("post_rewards", obj("post_id", r.p("qiid"), "user_id", s(me, "id"), "to_user_id",
                s(to, "id"), "msgtext", "打赏了" + number + "羊美", "time", r.store.now()));
        return Reply.ok("打赏成功", String.valueOf(left));
    }

    // a user's circles: type 3 / 6 the ones tid made, 2 / 5 the ones tid follows; newest first
    static Reply circleList(Req r) {
        JsonObject me = r.meOrNull();
        String type = r.p("type"), tid = r.p("tid");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if (type.equals("3") || type.equals("6")) {
            rows = Json.sortDesc(r.store.where("circles", "user_id", tid), "id");
        } else if (type.equals("2") || type.equals("5")) {
            for (JsonObject f : Json.sortDesc(r.store.where("circle_focus", "user_id", tid), "id")) {
                JsonObject c = r.store.get("circles", s(f, "qid"));
                if (c != null) {
                    rows.add(c);
                }
            }
        } else {
            return Reply.fail("未知的圈子类型!");
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : Json.page(rows, r.page())) {
            out.add(StartApi.circle(r.store, c, me));
        }
        return Reply.ok(out);
    }

    // a new circle of the session's user; answers its id
    static Reply newCircle(Req r) {
        JsonObject me = r.me();
        if (r.p("name").trim().isEmpty()) {
            return Reply.fail("圈子名称不能为空!");
        }
        if (r.p("pic").isEmpty()) {
            return Reply.fail("圈子封面不能为空!");
        }
        JsonObject c = r.store.insert("circles", obj("title", r.p("name").trim(), "user_id", s(me, "id"),
                "tag_ids", r.p("tag"), "diy_tag", r.p("diy_tag").trim(), "pic", r.p("pic"),
                "hobbytype", r.p("hobbytype"), "province", r.p("province"), "city", r.p("city"),
                "click_count", "0", "create_time", r.store.now()));
        return Reply.ok("发布成功", s(c, "id"));
    }

    // msgtype 1: like / unlike the post qiid; 3: a post into circle qid; 4: a comment on the post
    // qiid, or a reply to the comment qiid ("r" + id)
    static Reply update(Req r) {
        JsonObject me = r.me();
        String type = r.p("msgtype"), qiid = r.p("qiid"), text = r.p("msgtext").trim();
        if (type.equals("3")) {
            if (r.store.get("circles", r.p("qid")) == null) {
                return Reply.fail("该圈子不存在!");
            }
            if (text.isEmpty()) {
                return Reply.fail("动态内容不能为空!");
            }
            JsonObject p = r.store.insert("posts", obj("qid", r.p("qid"), "user_id", s(me, "id"), "msgtext", text,
                    "msgpics", r.p("pic"), "msgvideo", r.p("video"), "time", r.store.now()));
            return Reply.ok("发布成功", s(p, "id"));
        }
        if (type.equals("1")) {
            if (r.store.get("posts", qiid) == null) {
                return Reply.fail("该动态不存在!");
            }
            for (JsonObject l : r.store.where("post_likes", "post_id", qiid)) {
                if (s(l, "user_id").equals(s(me, "id"))) {
                    r.store.table("post_likes").remove(l);
                    return Reply.ok("已取消点赞", "");
                }
            }
            r.store.insert("post_likes", obj("post_id", qiid, "user_id", s(me, "id"), "time", r.store.now()));
            return Reply.ok("点赞成功", "");
        }
        if (type.equals("4")) {
            if (text.isEmpty()) {
                return Reply.fail("评论内容不能为空!");
            }
            String post = qiid, parent = "";
            if (qiid.startsWith("r")) {
                JsonObject c = r.store.get("post_comments", qiid.substring(1));
                if (c == null) {
                    return Reply.fail("该评论不存在!");
                }
                post = s(c, "post_id");
                parent = s(c, "parent").isEmpty() ? s(c, "id") : s(c, "parent");
            }
            if (r.store.get("posts", post) == null) {
                return Reply.fail("该动态不存在!");
            }
            r.store.insert("post_comments", obj("post_id", post, "user_id", s(me, "id"), "to_user_id", r.p("ruserid"),
                    "parent", parent, "msgtext", text, "time", r.store.now()));
            return Reply.ok("评论成功", "");
        }
        return Reply.fail("未知的消息类型!");
    }

    static Reply deletePost(Req r) {
        JsonObject me = r.me(), p = r.store.get("posts", r.p("id"));
        if (p == null) {
            return Reply.fail("该动态不存在!");
        }
        if (!s(p, "user_id").equals(s(me, "id"))) {
            return Reply.fail("只能删除自己的动态!");
        }
        removePost(r.store, p);
        return Reply.ok("删除成功", "");
    }
}
