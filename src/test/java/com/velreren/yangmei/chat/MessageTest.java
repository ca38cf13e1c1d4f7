/*
 * Drives the message-center screens under Robolectric against the test server. Each test signs in
 * fresh users and seeds data through the app's API calls, chat sends or direct history inserts. It
 * then opens MessageActivity or a detail screen and checks the rows, the dots, and the intents
 * that taps start. Rows are looked up by their shown text through the ScreenTestBase helpers, and
 * waitUntil polls because the lists fill from replies. The user whose session is current when a
 * screen opens decides what it lists, so tests sign the right user back in before opening.
 */
package com.velreren.yangmei.chat;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.velreren.yangmei.AppCode.Chat.ChatActivity;
import com.velreren.yangmei.AppCode.Common.PushActivity;
import com.velreren.yangmei.AppCode.Community.CommunityDetailActivity;
import com.velreren.yangmei.AppCode.Message.MessageActivity;
import com.velreren.yangmei.AppCode.Message.MsgCircleFragment;
import com.velreren.yangmei.AppCode.Message.MsgDetailActivity;
import com.velreren.yangmei.AppCode.Message.MsgMsgFragment;
import com.velreren.yangmei.AppCode.Order.Normal.NormalOrderActivity;
import com.velreren.yangmei.BeanBody.Body.DongTaiBody;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MS1 message center, MS2 circle notifications, MS3 conversations, MS4 notices, MS5 push page. */
public class MessageTest extends ScreenTestBase {

    /**
     * Uses the activity's own static launcher so the intent under test is the one the app builds,
     * then takes the screen that launch started through openNext.
     */
    private MessageActivity openMessages() {
        MessageActivity.launchMessage(app());
        return openNext(MessageActivity.class);
    }

    /**
     * Whole seconds since the epoch as a decimal string, the form given to push_time in the
     * inserted history rows; for example 5_999 ms becomes "5".
     */
    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Test
    public void centerOpensOnPrivateTabAndDotsItWhenAwayFromIt() {
        UserBody me = signInNewUser();
        startChat();
        // Sets the flag first so the assertion after opening shows that opening the center clears
        // it.
        SPManager.saveNewMsg(true);
        MessageActivity a = openMessages();
        assertFalse(SPManager.getNewMsg());
        ViewPager pager = a.findViewById(R.id.message_vp);
        // Page index 1 is the page the test name calls the private tab; the center must open
        // there, not on page 0.
        assertEquals(1, pager.getCurrentItem());

        // Moves to page 0 so the incoming message arrives while the private tab is not shown,
        // which is the only case in which its dot is expected.
        pager.setCurrentItem(0);
        sendAs(hx("999002"), hx(me.myid), "在吗", "路人乙", false);
        View dot = a.findViewById(R.id.message_per_point);
        waitUntil("the dot on 私信", () -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void circleNotificationOpensThePostAndIsMarkedRead() {
        UserBody me = signInNewUser();
        // Posts as me in circle "1"; the body is the new post's id, matched later against the
        // tapped row's extra and the stored comment.
        String post = call(APIClient.create().updateQZone(SPManager.getSession(), "3", "1", "今天投篮100个", "", "", "")).body;
        // Signing in another user makes fan's session current, so the following replyComment is
        // made by fan on me's post.
        UserBody fan = signInNewUser();
        call(APIClient.create().replyComment(SPManager.getSession(), "4", "1", "厉害!", me.myid, post));
        // Back to me: the circle list shows notifications addressed to the signed-in user.
        signIn(me.tel, "123456");
        MessageActivity a = openMessages();
        View list = list(a, MsgCircleFragment.class);
        waitUntil("the notification", () -> rows(list, R.id.msg_tv_todo).size() == 1);

        View row = row(list, R.id.msg_tv_name, fan.nick);
        assertEquals("评论了我", text(row, R.id.msg_tv_todo));
        // The content view shows the name of circle "1", not the comment's text.
        assertEquals("篮球官方圈", text(row, R.id.msg_tv_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_view_new).getVisibility());

        row.findViewById(R.id.recycler_dongtai_prl_layout).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("qid"));
        assertEquals(post, ((DongTaiBody) next.getSerializableExtra("dongtai")).commentid);
        // The read flag is checked in the server's post_comments row and polled, because marking
        // read happens after the tap returns.
        waitUntil("marked read", () -> "1".equals(stubserver.Json.s(row("post_comments", "post_id", post), "read")));
    }

    @Test
    public void conversationsShowPeerLastMessageUnreadAndOpen() {
        // peer is signed in first so that me is the current user when chat starts and messages are
        // sent to me.
        UserBody peer = signInNewUser();
        UserBody me = signInNewUser();
        startChat();
        sendAs(hx(peer.myid), hx(me.myid), "明天见", peer.nick, false);
        // A sender with no nick; its conversation is listed under its own title and opens the
        // notice screen rather than a chat.
        sendAs("admin_competition", hx(me.myid), "您关注的赛事开始报名", null, false);
        MessageActivity a = openMessages();
        View list = list(a, MsgMsgFragment.class);
        waitUntil("two conversations", () -> rows(list, R.id.msg_tv_name).size() == 2);

        View chat = row(list, R.id.msg_tv_name, peer.nick);
        assertEquals("明天见", text(chat, R.id.msg_tv_last));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.msg_view_new).getVisibility());
        chat.findViewById(R.id.msg_prl_layout).performClick();
        assertEquals(hx(peer.myid), openNext(ChatActivity.class).getIntent().getStringExtra("hx_id"));

        row(list, R.id.msg_tv_name, "杨梅小秘书").findViewById(R.id.msg_prl_layout).performClick();
        // The system conversation opens MsgDetailActivity with type "2" instead of ChatActivity.
        assertEquals("2", openNext(MsgDetailActivity.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void officialNoticesAreLabelledAndOpenTheirScreens() {
        UserBody other = signInNewUser();
        UserBody me = signInNewUser();
        insert("hx_history", "user_id", me.myid, "type", "1", "push_type", "4", "push_info", "您的订单已确认", "push_pid", "", "push_time", now());
        // A notice of the same kind for another user; the loop below proves the list holds only
        // the signed-in user's notices.
        insert("hx_history", "user_id", other.myid, "type", "1", "push_type", "4", "push_info", "别人的订单", "push_pid", "", "push_time", now());
        // push_type "7" is labelled like "4" and opens the same order screen, as the checks below
        // show.
        insert("hx_history", "user_id", me.myid, "type", "1", "push_type", "7", "push_info", "您的订单已退款", "push_pid", "", "push_time", now());
        startChat();
        // The message from this sender makes its conversation appear, which is the way into the
        // notice list.
        sendAs("admin_team", hx(me.myid), "官方团队给您发来新消息", null, false);
        View chats = list(openMessages(), MsgMsgFragment.class);
        waitUntil("the team's conversation", () -> rows(chats, R.id.msg_tv_name).size() == 1);
        row(chats, R.id.msg_tv_name, "官方团队").findViewById(R.id.msg_prl_layout).performClick();
        MsgDetailActivity a = openNext(MsgDetailActivity.class);
        assertEquals("官方团队", text(a, R.id.list_title));
        View list = a.findViewById(R.id.list_recycler);
        waitUntil("the notices", () -> !rows(list, R.id.team_tv_name).isEmpty());
        for (View r : rows(list, R.id.team_tv_content)) {
            assertFalse(text(r, R.id.team_tv_content).equals("别人的订单"));
        }

        View order = row(list, R.id.team_tv_content, "您的订单已确认");
        assertEquals("订单消息", text(order, R.id.team_tv_name));
        order.findViewById(R.id.team_prl_item).performClick();
        assertEquals(NormalOrderActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        View refund = row(list, R.id.team_tv_content, "您的订单已退款");
        assertEquals("订单消息", text(refund, R.id.team_tv_name));
        refund.findViewById(R.id.team_prl_item).performClick();
        assertEquals(NormalOrderActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // This notice is not inserted by the test, so it comes from the server's seeded data;
        // tapping it starts PushActivity with id "1".
        View official = row(list, R.id.team_tv_content, "杨梅体育新版上线啦");
        assertEquals("官方消息", text(official, R.id.team_tv_name));
        official.findViewById(R.id.team_prl_item).performClick();
        Intent push = shadowOf(app()).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("1", push.getStringExtra("id"));
    }

    @Test
    public void pushPageShowsTheMessage() throws Exception {
        signInNewUser();
        // as a notice of push_type 9 opens it (above)
        PushActivity a = open(PushActivity.class, new Intent(app(), PushActivity.class).putExtra("id", "1"));
        assertEquals("消息详情", text(a, R.id.common_tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.common_iv_share).getVisibility());
        // The shadowed WebView records the last URL it was asked to load, so no page is rendered
        // here.
        String url = shadowOf((WebView) a.findViewById(R.id.common_wv)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/competition/tsDetailPage/id/1"));
        // fetch returns the status code, a space, then the body, so a "200" prefix means the page
        // was served.
        String page = fetch(url);
        assertTrue(page, page.startsWith("200") && page.contains("新版支持附近的人与场馆"));
    }
}
