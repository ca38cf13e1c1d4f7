/*
 * Tests the match chat rooms and one-to-one chat, which run over the Hyphenate chat client. Each
 * test signs users in, starts chat and opens the screen the way a user reaches it. It then injects
 * messages with sendAs and waits for the list to show them. room reports which conversation the
 * chat fragment is bound to, and rows lays the list out by hand so that its child views can be
 * read.
 */
package com.velreren.yangmei.chat;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.Fragment.ChatFragment;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Chat.ChatActivity;
import com.velreren.yangmei.AppCode.Chat.MatchChatActivity;
import com.velreren.yangmei.AppCode.Competition.MatchDetailActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** CH1 match chat rooms (MatchChatActivity), CH2 one-to-one chat (ChatActivity). */
public class ChatTest extends ScreenTestBase {

    /** The match page's community icon, for the seeded competition 1 (rooms comp_1, tech_1). */
    private MatchChatActivity openMatchChat() {
        // Chat is started after sign-in, and the match page must finish loading, shown by its
        // register button becoming enabled, before the community icon is clicked.
        signInNewUser();
        startChat();
        MatchDetailActivity match = open(MatchDetailActivity.class, new Intent(app(), MatchDetailActivity.class).putExtra("compId", "1"));
        waitUntil("the match", () -> match.findViewById(R.id.match_detail_btn_reg).isEnabled());
        match.findViewById(R.id.match_iv_community).performClick();
        return openNext(MatchChatActivity.class);
    }

    private static String room(MatchChatActivity a) {
        // Runs pending transactions so that the ChatFragment is attached to match_chat_frame
        // before it is looked up.
        a.getSupportFragmentManager().executePendingTransactions();
        ChatFragment f = (ChatFragment) a.getSupportFragmentManager().findFragmentById(R.id.match_chat_frame);
        // The toChatUsername argument names the room the fragment chats in: comp_1 or tech_1 for
        // competition 1.
        return f.getArguments().getString("toChatUsername");
    }

    private static RecyclerView rows(android.app.Activity a) {
        RecyclerView list = a.findViewById(R.id.chat_recycler);
        // Measures and lays out the list at a fixed 1080 × 1800 so that it creates child views;
        // without a layout, getChildAt has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        return list;
    }

    private static void toggleRight(MatchChatActivity a) {
        View toggle = a.findViewById(R.id.match_chat_toggle);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at three quarters of the width and half the height lands on the
        // toggle's right half, which brings up the invite code panel.
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, toggle.getWidth() * 0.75f, toggle.getHeight() / 2f, 0));
    }

    @Test
    public void matchRoomThenRefereeRoomAfterTheInviteCode() {
        MatchChatActivity a = openMatchChat();
        assertEquals("comp_1", room(a));
        // a message another member sends to the match room shows in it
        sendAs(hx("999001"), "comp_1", "比赛几点开始?", "球迷甲", true);
        // The injected message arrives asynchronously, so the item count is polled.
        waitUntil("the room message", () -> rows(a).getAdapter().getItemCount() == 1);

        toggleRight(a);
        View panel = a.findViewById(R.id.match_chat_prl_code);
        assertEquals(View.VISIBLE, panel.getVisibility());
        type(a, R.id.match_chat_et_code, "000000");
        a.findViewById(R.id.match_tv_confirm).performClick();
        // A wrong code is refused by toast and leaves both the panel and the room unchanged.
        waitUntil("the refusal", () -> "邀请码错误,请重新输入!".equals(toast()));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("comp_1", room(a));

        type(a, R.id.match_chat_et_code, "yq2024");
        a.findViewById(R.id.match_tv_confirm).performClick();
        waitUntil("the referee room", () -> panel.getVisibility() == View.GONE);
        assertEquals("tech_1", room(a));
        // The accepted code is saved under the room it opened, tech_1.
        assertEquals("yq2024", SPManager.getTechPwd("tech_1"));
    }

    @Test
    public void emptyInviteCodeIsNotSent() {
        MatchChatActivity a = openMatchChat();
        toggleRight(a);
        a.findViewById(R.id.match_tv_confirm).performClick();
        assertEquals("请输入邀请码!", toast());
        assertEquals("comp_1", room(a));
    }

    @Test
    public void oneToOneChatSendsAndReceives() {
        UserBody peer = signInNewUser();
        // The user signed in last, me, is the one the screens run as, so peer's messages are sent
        // to me.
        UserBody me = signInNewUser();
        startChat();
        // from the peer's page, as a user starts it
        CenterActivity center = open(CenterActivity.class, new Intent(app(), CenterActivity.class).putExtra("uid", peer.myid));
        waitUntil("the peer's page", () -> peer.nick.equals(text(center, R.id.center_tv_name)));
        center.findViewById(R.id.center_pll_chat).performClick();
        ChatActivity a = openNext(ChatActivity.class);
        assertEquals(peer.nick, text(a, R.id.chat_title));

        type(a, R.id.chat_et_content, "你好,周末一起打球吗");
        a.findViewById(R.id.chat_btn_send).performClick();
        RecyclerView list = rows(a);
        // A sent message appears at once, without a wait.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("你好,周末一起打球吗", text(list.getChildAt(0), R.id.chat_tv_content));

        sendAs(hx(peer.myid), hx(me.myid), "好的,周六上午", peer.nick, false);
        waitUntil("the peer's reply", () -> rows(a).getAdapter().getItemCount() == 2);
        View reply = rows(a).getChildAt(1);
        assertEquals("好的,周六上午", text(reply, R.id.chat_tv_content));
        assertEquals(peer.nick, text(reply, R.id.chat_tv_name));
        // read while shown
        EMConversation c = EMClient.getInstance().chatManager().getConversation(hx(peer.myid));
        assertEquals(0, c.getUnreadMsgCount());
    }

    @Test
    public void replyInALongChatIsScrolledTo() {
        UserBody peer = signInNewUser();
        UserBody me = signInNewUser();
        // Forty messages are stored before chat starts, so the screen opens on a long history.
        for (int i = 0; i < 40; i++) {
            sendAs(hx(peer.myid), hx(me.myid), "第" + i + "条", peer.nick, false);
        }
        startChat();
        CenterActivity center = open(CenterActivity.class, new Intent(app(), CenterActivity.class).putExtra("uid", peer.myid));
        waitUntil("the peer's page", () -> peer.nick.equals(text(center, R.id.center_tv_name)));
        center.findViewById(R.id.center_pll_chat).performClick();
        ChatActivity a = openNext(ChatActivity.class);
        LinearLayoutManager lm = (LinearLayoutManager) rows(a).getLayoutManager();
        // The list opens scrolled to the last of the 40 messages, index 39.
        assertEquals(39, lm.findLastVisibleItemPosition());

        // the SDK tells of the reply on its own thread
        sendAs(hx(peer.myid), hx(me.myid), "好的,周六上午", peer.nick, false);
        waitUntil("the peer's reply", () -> rows(a).getAdapter().getItemCount() == 41);
        // lm belongs to the list that rows lays out again on each poll, so once the 41st item
        // arrives the last visible position moves to 40.
        assertEquals(40, lm.findLastVisibleItemPosition());
    }
}
