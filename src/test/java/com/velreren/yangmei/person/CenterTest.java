/*
 * Tests the personal page CenterActivity and the follow and fans lists it leads to, on top of the
 * community test helpers. center opens a page the way the app does and waits for the profile name.
 * otherUser registers a second account and idOf maps its phone to the users-table id, so a test
 * can switch between two accounts with signIn. Follows and circles are created through the API or
 * the UI, then checked in the pages and in the user_follows table on the server.
 */
package com.velreren.yangmei.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Center.PersonCenter.FansActivity;
import com.velreren.yangmei.AppCode.Center.PersonCenter.FollowActivity;
import com.velreren.yangmei.AppCode.Chat.ChatActivity;
import com.velreren.yangmei.AppCode.Community.CommunityCenterActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.Constant.QConstant;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.community.CommTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Personal pages: mine, another user's, their circles, follow, chat, follows and fans. */
public class CenterTest extends CommTestBase {

    // a user's page as the app opens it (drawer 主页, an avatar, a list row), once its profile has come
    static CenterActivity center(String uid) {
        // launchCenter does the starting; the name is filled only when the profile reply arrives,
        // so callers can read the page as soon as this returns.
        CenterActivity a = open(c -> CenterActivity.launchCenter(c, uid));
        until("the profile", () -> texts(a.findViewById(R.id.center_tv_name)).length() > 0);
        return a;
    }

    // another account (password 123456); its phone
    static String otherUser() {
        // Callers sign in to this account with signIn(tel, "123456") when they need it.
        String tel = newPhone();
        register(tel, "123456");
        return tel;
    }

    static String idOf(String tel) {
        // Reads the id from the users row with this phone; such a row must exist.
        return row("users", "tel", tel).get("id").getAsString();
    }

    @Test
    public void myOwnPage() {
        UserBody me = signInNewUser();
        newCircle("我的网球圈");
        CenterActivity a = center(me.myid);
        String shown = texts(a);
        // Counts are shown with two spaces, and on one's own page the circle headings use 我的.
        assertTrue(shown, shown.contains(me.nick) && shown.contains("关注  0") && shown.contains("粉丝  0")
                && shown.contains("我的圈子") && shown.contains("我关注的圈子"));
        // The bottom bar is gone on one's own page.
        assertEquals(View.GONE, a.findViewById(R.id.center_pll_bottom).getVisibility());
        // The circle list fills after the profile, so it is waited for separately.
        until("my circle", () -> texts(a).contains("我的网球圈"));
    }

    @Test
    public void anotherUsersPage() {
        signInNewUser();
        // On another user's page the headings use TA and the follow label starts at 关注.
        CenterActivity a = center("1");
        String shown = texts(a);
        assertTrue(shown, shown.contains("李教练") && shown.contains("TA的圈子") && shown.contains("TA关注的圈子"));
        assertEquals("关注", ((TextView) a.findViewById(R.id.center_tv_guanzhu)).getText().toString());
    }

    @Test
    public void pageWithoutAUserCloses() {
        signInNewUser();
        Activity a = open(c -> CenterActivity.launchCenter(c, null));
        // A null uid gets the no-such-user toast, and the page finishes itself.
        untilToast("该用户已不存在!");
        assertTrue(a.isFinishing());
    }

    @Test
    public void theirCirclesAndTheCirclesTheyFollow() {
        String tel = otherUser();
        signIn(tel, "123456");
        String qid = newCircle("夜跑团");
        // The other account also follows circle "4" through the API, so the followed-circles tab
        // has an entry.
        call(APIClient.create().focusQZone(SPManager.getSession(), "4"));
        // Signing in as a fresh user makes the page below another user's page.
        signInNewUser();
        CenterActivity a = center(idOf(tel));
        ((View) withText(a.findViewById(R.id.center_tab), "TA关注的圈子").getParent()).performClick();
        // Tabs are found by their text, and the click goes to the text's parent; each tab fills
        // after its own request.
        until("the circles they follow", () -> texts(a).contains("周末篮球约战"));
        ((View) withText(a.findViewById(R.id.center_tab), "TA的圈子").getParent()).performClick();
        // drain lets the own-circles tab load before its row is looked up.
        drain();
        inRow(a.findViewById(R.id.center_vp), "夜跑团", R.id.official_prl_layout).performClick();
        Intent next = started();
        assertEquals(CommunityCenterActivity.class.getName(), next.getComponent().getClassName());
        // The community screen receives the id of the circle created above.
        assertEquals(qid, next.getStringExtra("id"));
    }

    @Test
    public void followThenUnfollowAUser() {
        String other = idOf(otherUser());
        UserBody me = signInNewUser();
        CenterActivity a = center(other);
        TextView label = a.findViewById(R.id.center_tv_guanzhu);
        a.findViewById(R.id.center_pll_guanzu).performClick();
        // The first click follows: the label flips once the request returns, and user_follows
        // gains a row from me to the other user.
        until("已关注", () -> label.getText().toString().equals("已关注"));
        assertEquals(other, row("user_follows", "user_id", me.myid).get("follow_id").getAsString());
        a.findViewById(R.id.center_pll_guanzu).performClick();
        until("关注", () -> label.getText().toString().equals("关注"));
        // The second click removes that row again.
        assertNull(row("user_follows", "user_id", me.myid));
    }

    @Test
    public void chatWithAUser() {
        signInNewUser();
        CenterActivity a = center("1");
        // drain lets the page's pending requests finish before the chat button is used.
        drain();
        a.findViewById(R.id.center_pll_chat).performClick();
        Intent next = started();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat id is QConstant.BASE_HX_UID with the uid appended, here "1".
        assertEquals(QConstant.BASE_HX_UID + "1", next.getStringExtra("hx_id"));
    }

    @Test
    public void aFollowShowsInMyFollowsAndInTheirFans() {
        String tel = otherUser();
        String nick = row("users", "tel", tel).get("nick").getAsString();
        UserBody me = signInNewUser();
        // The follow is made through the API and must answer code 1.
        assertEquals(1, call(APIClient.create().focusUser(SPManager.getSession(), idOf(tel))).code);
        CenterActivity mine = center(me.myid);
        assertTrue(texts(mine).contains("关注  1"));
        // open returns the activity that the click starts; 普通用户 is the role shown in the follow
        // row.
        FollowActivity follows = open(c -> mine.findViewById(R.id.center_tv_follow).performClick());
        until("my follows", () -> texts(follows).contains(nick) && texts(follows).contains("普通用户"));
        // Switching to the followed account shows its fan count and fans list.
        signIn(tel, "123456");
        CenterActivity theirs = center(idOf(tel));
        assertTrue(texts(theirs).contains("粉丝  1"));
        FansActivity fans = open(c -> theirs.findViewById(R.id.center_tv_fans).performClick());
        until("their fans", () -> texts(fans).contains(me.nick));
    }
}
