/*
 * Tests a post's detail screen, reached the way a user reaches it. post() opens the circle page,
 * taps the post's row and waits until the comment counter text appears. shown() finds the first
 * visible view of a type by depth-first search, used for the emoji grid and the reward dialog's
 * input. Tests comment, reply and reward through the UI, then check both the screen and the rows
 * the server stored.
 */
package com.velreren.yangmei.community;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Community.CommunityDetailActivity;
import com.velreren.yangmei.AppCode.Message.MessageActivity;
import com.velreren.yangmei.AppCode.Message.MsgCircleFragment;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A post and its comments, commenting with emoji and replying to a comment, 打赏. */
public class CommunityDetailTest extends CommTestBase {

    // the post with this text, opened from its circle's page as a user does
    static CommunityDetailActivity post(String qid, String text) {
        // The circle page is opened first because the detail screen receives its post from that
        // page's row tap.
        View list = CommunityCenterTest.circle(qid).findViewById(R.id.community_detail_recycler);
        drain();
        inRow(list, text, R.id.recycler_dongtai_prl_layout).performClick();
        CommunityDetailActivity a = open(started());
        // "评论(" appears only once the comment count has loaded, so later reads see the full
        // screen.
        until("the comments", () -> texts(a).contains("评论("));
        return a;
    }

    // the first shown view of this type under v, or null
    static <T extends View> T shown(View v, Class<T> type) {
        // v itself is tested before its children, and isShown is false if v or any ancestor is not
        // visible.
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        // The instanceof check is in the loop condition, so a leaf that does not match falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = shown(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void postShowsItsComments() {
        CommunityDetailActivity a = post("4", "本周六下午三点，文三路球场，差两人。");
        String shown = texts(a);
        assertTrue(shown, shown.contains("评论(1)") && shown.contains("算我一个！") && shown.contains("李教练"));
    }

    @Test
    public void picturesInDatedFoldersShowWhole() {
        signInNewUser();
        String qid = newCircle("游泳打卡");
        // Two paths separated by "-" with a trailing "-"; the adapter must count 2, not 3 from an
        // empty last piece.
        newPost(qid, "两张照片", "/Uploads/img/2026-12-01/1.png-/Uploads/img/2026-12-01/2.png-", "");
        CommunityDetailActivity a = post(qid, "两张照片");
        RecyclerView pics = a.findViewById(R.id.community_detail_recycler_pic);
        assertEquals(2, pics.getAdapter().getItemCount());
    }

    @Test
    public void commentWithAnEmoji() {
        signInNewUser();
        String qid = newCircle("游泳打卡");
        String postId = newPost(qid, "第一次游完一千米", "", "");
        CommunityDetailActivity a = post(qid, "第一次游完一千米");
        a.findViewById(R.id.detail_emoji_show).performClick();
        View frame = a.findViewById(R.id.emoji_frame);
        // The panel is filled after the click, so the grid is polled for instead of read at once.
        until("the emoji panel", () -> shown(frame, GridView.class) != null);
        GridView g = shown(frame, GridView.class);
        // Tapping the first emoji must put its text into the input, which is then checked not to
        // be empty.
        g.performItemClick(g.getChildAt(0), 0, 0);
        EditText input = a.findViewById(R.id.community_detail_et_input);
        String emoji = input.getText().toString();
        assertTrue(emoji, !emoji.isEmpty());
        input.performClick(); // back to typing: the panel closes
        input.append("真棒");
        a.findViewById(R.id.community_detail_tv_send).performClick();
        untilToast("评论成功!");
        until("the new comment", () -> texts(a).contains("评论(1)") && texts(a).contains(emoji + "真棒"));
        // The stored comment keeps the emoji and the typed text together, in that order.
        assertEquals(emoji + "真棒", row("post_comments", "post_id", postId).get("msgtext").getAsString());
    }

    @Test
    public void replyToAComment() {
        signInNewUser();
        String qid = newCircle("骑行俱乐部");
        String postId = newPost(qid, "周日环湖骑行", "", "");
        String nick = SPManager.getUserNick();
        // A comment on the user's own post, made through the app's API; code 1 means it was
        // accepted.
        assertEquals(1, call(APIClient.create().replyComment(SPManager.getSession(), "4", qid, "我报名", SPManager.getUserId(), postId)).code);
        CommunityDetailActivity a = post(qid, "周日环湖骑行");
        inRow(a.findViewById(R.id.community_detail_recycler), "我报名", R.id.near_tv_replay).performClick();
        EditText input = a.findViewById(R.id.community_detail_et_input);
        // Tapping reply on a comment prefills "@", the commenter's nick and a space.
        assertEquals("@" + nick + " ", input.getText().toString());
        input.append("几点出发？");
        a.findViewById(R.id.community_detail_tv_send).performClick();
        // Both names are the same user, who wrote the comment and the reply.
        until("the reply under the comment", () -> texts(a).contains(nick + "回复" + nick + ": 几点出发？"));
        List<JsonObject> stored = rows("post_comments", "post_id", postId);
        assertEquals("几点出发？", stored.get(1).get("msgtext").getAsString());
        // Index 0 is the first comment and index 1 the reply, whose parent field holds the first
        // comment's id.
        assertEquals(stored.get(0).get("id"), stored.get(1).get("parent"));
    }

    // 打赏 moves 羊美 from the reader to the post's author, who is told in 圈子 messages
    @Test
    public void rewardThePostsAuthor() {
        UserBody author = signInNewUser();
        String postId = newPost(newCircle("夜跑团"), "十公里打卡", "", "");
        UserBody fan = signInNewUser();
        // fan starts with 10; giving 3 must leave 7 for fan and credit 3 to the author.
        setYm(fan, "10");
        // The circle id is read from the stored post, since newCircle's result was not kept.
        give(post(row("posts", "id", postId).get("qid").getAsString(), "十公里打卡"), "3");
        untilToast("打赏成功");
        assertEquals("7", SPManager.getUserYm());
        assertEquals("3", row("users", "id", author.myid).get("ym_count").getAsString());

        // The author must be signed in to see the reward notice in the circle messages.
        signIn(author.tel, "123456");
        MessageActivity.launchMessage(app());
        View list = list(openNext(MessageActivity.class), MsgCircleFragment.class);
        until("the reward notice", () -> withText(list, "打赏了我") != null);
        assertTrue(texts(list), texts(list).contains(fan.nick));
    }

    @Test
    public void rewardIsRefusedWhenTooFew() {
        UserBody fan = signInNewUser();
        // With 2 and an attempt to give 5, the reward is refused and the stored count stays at 2.
        setYm(fan, "2");
        String qid = newCircle("徒步群");
        newPost(qid, "周末爬山", "", "");
        give(post(qid, "周末爬山"), "5");
        untilToast("您的羊美不足!");
        assertEquals("2", row("users", "id", fan.myid).get("ym_count").getAsString());
    }

    private static void setYm(UserBody user, String count) {
        // Changes the balance directly in the server's store while holding the store's monitor.
        synchronized (server.store) {
            server.store.get("users", user.myid).addProperty("ym_count", count);
        }
    }

    // taps 打赏 and gives this many 羊美 in its dialog
    private static void give(CommunityDetailActivity a, String count) {
        a.findViewById(R.id.community_detail_pll_dashang).performClick();
        // The amount goes into the first shown EditText of the newest dialog, then the positive
        // button confirms.
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(count);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void emptyCommentIsRefused() {
        signInNewUser();
        CommunityDetailActivity a = post("4", "上周的比赛打得真痛快！");
        ((EditText) a.findViewById(R.id.community_detail_et_input)).setText("   ");
        // Input of spaces only is treated as empty and refused with a toast.
        a.findViewById(R.id.community_detail_tv_send).performClick();
        untilToast("还没有输入文字!");
    }
}
