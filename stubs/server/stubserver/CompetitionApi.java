package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Competitions: match detail, follow, sign-up (a web form), announcements, news, broadcasts with
 * their comments, result books, big multi-sport events and "my competitions", plus the web pages
 * these screens load. Seed: competition.json (competitions with parent_id for a big event's
 * matches, comp_notices, comp_news, comp_broads, broad_comments, comp_results, big_banners,
 * medal_board). Written here: comp_focus, comp_enrolls, broad_comments.
 */
public class CompetitionApi implements BackendServer.Area {
    static final String WEB = "http://www.sportsclub.example/ymtyappZs/competition/";

    @Override
    public void register(BackendServer s) {
        s.api("competition/getCompOne_v3", r -> {
            JsonObject c = r.store.get("competitions", r.p("id"));
            return c == null ? Reply.fail("未查到该赛事!") : Reply.ok(StartApi.compe(r.store, c, r.meOrNull()));
        });
        s.api("competition/likecomp", CompetitionApi::focus);
        s.api("competition/getEnrollUrl", CompetitionApi::enrollUrl);
        s.api("competition/getnoticelist", CompetitionApi::notices);
        s.api("competition/getinfomation", CompetitionApi::news);
        s.api("competition/getbroadtime", CompetitionApi::broadTimes);
        s.api("competition/getbroadlist", CompetitionApi::broadList);
        s.api("competition/getBobaoComment", CompetitionApi::comments);
        s.api("competition/submitReview", CompetitionApi::submitReview);
        s.api("competition/scoreBookList_v2", CompetitionApi::results);
        s.api("competition/getBigMatchInfo", CompetitionApi::bigMatch);
        s.api("competition/getmycomplist_v2", CompetitionApi::myList);
        // uploadOtherImg (http://api.imgupload.example/api/public): the "photo" part, its stored path
        s.api("public", r -> {
            Req.Upload f = r.files.get("photo");
            return f == null || f.data.length == 0 ? Reply.fail("上传文件为空!")
                    : Reply.ok("上传成功", FileApi.keep(r.store, "enroll", f));
        });
        s.page("/ymtyappZs/competition/H5DetailPage/", CompetitionApi::detailPage);
        s.page("/ymtyappZs/competition/H5DetailPageZx/", r -> {
            JsonObject n = r.store.get("comp_news", last(r.path));
            return n == null ? Reply.notFound() : page(s(n, "title"), s(n, "content"));
        });
        s.page("/ymtyappZs/competition/enroll/", CompetitionApi::enrollPage);
        s.page("/ymtyappZs/competition/enrollSubmit", CompetitionApi::enrollSubmit);
        s.page("/ymtyappZs/competition/medalDetail/", CompetitionApi::medalPage);
        s.page("/ymtyappZs/competition/bigQuery/", CompetitionApi::bigQueryPage);
    }

    // follow, or unfollow when followed (code 0: the app then shows the icon unselected)
    static Reply focus(Req r) {
        JsonObject me = r.me();
        if (r.store.get("competitions", r.p("cid")) == null) {
            return Reply.fail("未查到该赛事!");
        }
        for (JsonObject f : r.store.where("comp_focus", "comp_id", r.p("cid"))) {
            if (s(f, "user_id").equals(s(me, "id"))) {
                r.store.table("comp_focus").remove(f);
                return Reply.fail("已取消关注");
            }
        }
        r.store.insert("comp_focus", obj("user_id", s(me, "id"), "comp_id", r.p("cid"), "time", r.store.now()));
        return Reply.ok("关注成功", "");
    }

    // the sign-up page's address, while sign-up is open
    static Reply enrollUrl(Req r) {
        r.me();
        JsonObject c = r.store.get("competitions", r.p("id"));
        if (c == null) {
            return Reply.fail("未查到该赛事!");
        }
        if (!"1".equals(s(StartApi.compe(r.store, c, null), "enroll"))) {
            return Reply.fail("当前不在报名时间内");
        }
        return Reply.ok(WEB + "enroll/id/" + r.p("id") + "?session=" + r.p("session"));
    }

    private static JsonObject enrolment(Store store, String compId, String userId) {
        for (JsonObject e : store.where("comp_enrolls", "comp_id", compId)) {
            if (s(e, "user_id").equals(userId)) {
                return e;
            }
        }
        return null;
    }

    // the sign-up form: name, phone and an ID photo (the page's file chooser), posted to enrollSubmit
    static Reply enrollPage(Req r) {
        JsonObject me = r.meOrNull();
        JsonObject c = r.store.get("competitions", last(r.path));
        if (c == null || me == null) {
            return page("报名", c == null ? "未查到该赛事!" : "请先登录");
        }
        if (enrolment(r.store, s(c, "id"), s(me, "id")) != null) {
            return page(s(c, "title"), "您已报名该赛事");
        }
        return page(s(c, "title"), "<form method='post' enctype='multipart/form-data' action='/ymtyappZs/competition/enrollSubmit'>"
                + "<input type='hidden' name='id' value='" + s(c, "id") + "'>"
                + "<input type='hidden' name='session' value='" + r.p("session") + "'>"
                + "<p>姓名 <input name='name'></p><p>手机 <input name='tel'></p>"
                + "<p>身份证照片 <input type='file' name='photo' accept='image/*'></p>"
                + "<button type='submit'>提交报名</button></form>");
    }

    static Reply enrollSubmit(Req r) {
        JsonObject me = r.meOrNull();
        JsonObject c = r.store.get("competitions", r.p("id"));
        Req.Upload photo = r.files.get("photo");
        String error = me == null ? "请先登录" : c == null ? "未查到该赛事!"
                : !"1".equals(s(StartApi.compe(r.store, c, null), "enroll")) ? "当前不在报名时间内"
                : enrolment(r.store, r.p("id"), s(me, "id")) != null ? "您已报名该赛事"
                : r.p("name").trim().isEmpty() ? "请填写姓名"
                : !LoginApi.isPhone(r.p("tel").trim()) ? "请填写正确的手机号"
                : photo == null || photo.data.length == 0 ? "请上传身份证照片" : null;
        if (error != null) {
            return page("报名失败", error);
        }
        r.store.insert("comp_enrolls", obj("comp_id", r.p("id"), "user_id", s(me, "id"), "name", r.p("name").trim(),
                "tel", r.p("tel").trim(), "photo", FileApi.keep(r.store, "enroll", photo), "time", r.store.now()));
        return page("报名成功", "您已成功报名" + s(c, "title"));
    }

    // GongGaoBody list of the match, newest first
    static Reply notices(Req r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject n : Json.sortDesc(r.store.where("comp_notices", "comp_id", r.p("compid")), "time")) {
            out.add(obj("id", s(n, "id"), "pic", s(n, "pic"), "time", s(n, "time"), "title", s(n, "title"), "info", s(n, "info")));
        }
        return Reply.ok(out);
    }

    // ZiXunBody pages: type = item id, searchitem = province or city id ("0" all)
    static Reply news(Req r) {
        String item = r.p("type"), place = r.p("searchitem");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject n : Json.sortDesc(r.store.table("comp_news"), "time")) {
            if ((item.isEmpty() || item.equals("0") || item.equals(s(n, "item_id")))
                    && (place.isEmpty() || place.equals("0") || place.equals(s(n, "prov_id")) || place.equals(s(n, "city_id")))) {
                out.add(obj("title", s(n, "title"), "infoid", s(n, "id"), "time", s(n, "time")));
            }
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    // a broadcast's slot: its day's midnight and the part of day (1 morning, 2 afternoon, 3 evening)
    static long[] slot(JsonObject broad) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis((long) Json.n(broad, "time") * 1000);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return new long[]{cal.getTimeInMillis() / 1000, hour < 12 ? 1 : hour < 18 ? 2 : 3};
    }

    // BroadTimeBody: the slots that have broadcasts, in time order
    static Reply broadTimes(Req r) {
        Set<String> seen = new LinkedHashSet<String>();
        List<JsonObject> broads = Json.sortDesc(r.store.where("comp_broads", "comp_id", r.p("id")), "time");
        Collections.reverse(broads);
        JsonArray out = new JsonArray();
        for (JsonObject b : broads) {
            long[] t = slot(b);
            if (seen.add(t[0] + "-" + t[1])) {
                out.add(obj("time_frame_id", String.valueOf(seen.size()), "match_finc_id", r.p("id"),
                        "report_date", t[0], "am_pm", String.valueOf(t[1])));
            }
        }
        return Reply.ok(out);
    }

    // BroadBody list of one slot, in time order
    static Reply broadList(Req r) {
        List<JsonObject> broads = Json.sortDesc(r.store.where("comp_broads", "comp_id", r.p("compid")), "time");
        Collections.reverse(broads);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : broads) {
            long[] t = slot(b);
            if (String.valueOf(t[0]).equals(r.p("timestamp")) && String.valueOf(t[1]).equals(r.p("time_part"))) {
                out.add(obj("id", s(b, "id"), "title", s(b, "title"), "time", (long) Json.n(b, "time")));
            }
        }
        return Reply.ok(out);
    }

    // BroadCommentBody: count of comments, a page of them (newest first) with their replies (oldest first)
    static Reply comments(Req r) {
        List<JsonObject> top = new ArrayList<JsonObject>();
        for (JsonObject c : Json.sortDesc(r.store.where("broad_comments", "broad_id", r.p("id")), "id")) {
            if (s(c, "reply_id").equals("0")) {
                top.add(c);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : Json.page(top, r.page())) {
            JsonObject u = r.store.get("users", s(c, "user_id"));
            JsonArray child = new JsonArray();
            for (JsonObject reply : r.store.where("broad_comments", "reply_id", s(c, "id"))) {
                child.add(obj("content", s(reply, "content"), "time", (long) Json.n(reply, "time"),
                        "nickname", s(r.store.get("users", s(reply, "user_id")), "nick")));
            }
            list.add(obj("id", s(c, "id"), "user_id", s(c, "user_id"), "nickname", s(u, "nick"), "reply_id", "0",
                    "type", "0", "content", s(c, "content"), "header_pic", s(u, "avatar"), "child", child,
                    "user_type", s(u, "type"), "time", (long) Json.n(c, "time")));
        }
        return Reply.ok(obj("count", String.valueOf(top.size()), "ceng_list", list));
    }

    // type 1: a comment on broadcast id; type 2: a reply to comment floor_id of that broadcast
    static Reply submitReview(Req r) {
        JsonObject me = r.me();
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        if (r.store.get("comp_broads", r.p("id")) == null) {
            return Reply.fail("播报不存在");
        }
        String floor = "0";
        if (r.p("type").equals("2")) {
            JsonObject c = r.store.get("broad_comments", r.p("floor_id"));
            if (c == null || !s(c, "broad_id").equals(r.p("id")) || !s(c, "reply_id").equals("0")) {
                return Reply.fail("评论不存在");
            }
            floor = s(c, "id");
        }
        JsonObject row = r.store.insert("broad_comments", obj("broad_id", r.p("id"), "user_id", s(me, "id"),
                "reply_id", floor, "content", r.p("content").trim(), "time", r.store.now()));
        return Reply.ok("评论成功", s(row, "id"));
    }

    // ResultBody: the match's result books; each look counts a view
    static Reply results(Req r) {
        JsonObject c = r.store.get("competitions", r.p("compid"));
        if (c == null) {
            return Reply.fail("未查到该赛事!");
        }
        c.addProperty("result_views", String.valueOf((long) Json.n(c, "result_views") + 1));
        List<JsonObject> files = new ArrayList<JsonObject>();
        for (JsonObject f : r.store.where("comp_results", "comp_id", s(c, "id"))) {
            files.add(obj("file_id", s(f, "id"), "file_name", s(f, "file_name"), "file_path", s(f, "file_path")));
        }
        return Reply.ok(obj("click_count", s(c, "result_views"), "file", files));
    }

    // SportMatchBody: the event, its banners, its matches (parent_id) and the medal boards
    static Reply bigMatch(Req r) {
        JsonObject c = r.store.get("competitions", r.p("id"));
        if (c == null || !s(c, "is_big_match").equals("1")) {
            return Reply.fail("未查到该赛事!");
        }
        JsonArray banners = new JsonArray(), items = new JsonArray();
        for (JsonObject b : r.store.where("big_banners", "match_id", s(c, "id"))) {
            banners.add(obj("banner_path", s(b, "path"), "banner_stencil_id", s(b, "comp_id")));
        }
        for (JsonObject m : r.store.where("competitions", "parent_id", s(c, "id"))) {
            items.add(obj("compid", s(m, "id"), "title", r.store.names("items", s(m, "item_id"))));
        }
        List<JsonObject> rows = r.store.where("medal_board", "match_id", s(c, "id"));
        JsonObject match = obj("match_finc_id", s(c, "id"), "match_name", s(c, "title"), "big_match_info", s(c, "info"),
                "match_enroll_url", s(c, "enroll_url"), "match_password", s(c, "match_password"),
                "match_finc_begin_time", s(c, "starttime"), "match_finc_end_time", s(c, "endtime"),
                "match_finc_ads", s(c, "position"));
        return Reply.ok(obj("match", match, "banner", banners, "list", items, "board",
                obj("gold", board(rows, "jp", "yp", "tp"), "medal", board(rows, "total", "jp", "yp"), "score", board(rows, "zf", "jp", "total"))));
    }

    // ScoreBean rows ranked by the keys in turn ("total" = all medals)
    static List<JsonObject> board(List<JsonObject> rows, final String... keys) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.sort(sorted, (a, b) -> {
            for (String k : keys) {
                int d = Long.compare(medal(b, k), medal(a, k));
                if (d != 0) {
                    return d;
                }
            }
            return 0;
        });
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : sorted) {
            out.add(obj("rank", String.valueOf(out.size() + 1), "name", s(m, "name"), "jp", s(m, "jp"), "yp", s(m, "yp"),
                    "tp", s(m, "tp"), "total", String.valueOf(medal(m, "total")), "zf", s(m, "zf"),
                    "url", WEB + "medalDetail/id/" + s(m, "id")));
        }
        return out;
    }

    private static long medal(JsonObject m, String key) {
        return key.equals("total") ? medal(m, "jp") + medal(m, "yp") + medal(m, "tp") : (long) Json.n(m, key);
    }

    // followed and signed-up matches (CompeInner), latest start first
    static Reply myList(Req r) {
        JsonObject me = r.me();
        Set<String> ids = new LinkedHashSet<String>();
        for (JsonObject f : r.store.where("comp_focus", "user_id", s(me, "id"))) {
            ids.add(s(f, "comp_id"));
        }
        for (JsonObject e : r.store.where("comp_enrolls", "user_id", s(me, "id"))) {
            ids.add(s(e, "comp_id"));
        }
        List<JsonObject> comps = new ArrayList<JsonObject>();
        for (String id : ids) {
            JsonObject c = r.store.get("competitions", id);
            if (c != null) {
                comps.add(c);
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : Json.sortDesc(comps, "starttime")) {
            out.add(StartApi.compe(r.store, c, me));
        }
        return Reply.ok(Json.page(out, r.page()));
    }

    // H5DetailPage/id/<id>/type/<1 announcement | 2 broadcast>
    static Reply detailPage(Req r) {
        String[] p = r.path.split("/");
        boolean notice = last(r.path).equals("1");
        JsonObject row = r.store.get(notice ? "comp_notices" : "comp_broads", p.length > 5 ? p[5] : "");
        if (row == null) {
            return Reply.notFound();
        }
        return page(s(row, "title"), "<p>" + day(row, "time") + "</p><p>" + s(row, "content") + "</p>");
    }

    static Reply medalPage(Req r) {
        JsonObject m = r.store.get("medal_board", last(r.path));
        if (m == null) {
            return Reply.notFound();
        }
        return page(s(m, "name"), "金牌 " + s(m, "jp") + "，银牌 " + s(m, "yp") + "，铜牌 " + s(m, "tp")
                + "，总分 " + s(m, "zf"));
    }

    // the big event's matches with their dates and sign-up state
    static Reply bigQueryPage(Req r) {
        JsonObject c = r.store.get("competitions", last(r.path));
        if (c == null) {
            return Reply.notFound();
        }
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonObject m : r.store.where("competitions", "parent_id", s(c, "id"))) {
            sb.append("<li>").append(s(m, "title")).append(" ").append(day(m, "starttime")).append(" ")
                    .append(r.store.count("comp_enrolls", "comp_id", s(m, "id"))).append("人报名</li>");
        }
        return page(s(c, "title"), sb.append("</ul>").toString());
    }

    static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String day(JsonObject row, String key) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) Json.n(row, key) * 1000));
    }

    static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>");
    }
}
