/*
 * Tests a user circle's page, opened through CommunityCenterActivity's own launcher via
 * CommTestBase.open. circle() waits for the header title before any test continues, because the
 * page fills it from a server reply. Tests tap follow, delete, like and delete-post controls, wait
 * for the toast, then check the server's store with row(table, column, value), where null means no
 * such row. Circle "4" and its posts are seeded data; other circles and posts are created by
 * newCircle and newPost as the signed-in user.
 */
package com.velreren.yangmei.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.velreren.yangmei.AppCode.Community.CommunityCenterActivity;
import com.velreren.yangmei.AppCode.Community.CommunityDetailActivity;
import com.velreren.yangmei.BeanBody.Body.DongTaiBody;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A user circle's page: its header and posts, follow, delete, like, delete a post. */
public class CommunityCenterTest extends CommTestBase {

    /**
     * Shared with CommunityDetailTest, which opens posts from this page.
     */
    static CommunityCenterActivity circle(String id) {
        CommunityCenterActivity a = open(c -> CommunityCenterActivity.launchCommunity(c, id));
        until("the circle's header", () -> texts(a.findViewById(R.id.community_detail_tv_title)).length() > 0);
        return a;
    }

    @Test
    public void circleShowsHeaderAndPostsAndOpensAPost() {
        CommunityCenterActivity a = circle("4");
        String shown = texts(a);
        assertTrue(shown, shown.contains("周末篮球约战") && shown.contains("篮球") && shown.contains("约球"));
        View list = a.findViewById(R.id.community_detail_recycler);
        // Drains earlier started intents so started() returns the one started by the tap below.
        drain();
        inRow(list, "本周六下午三点，文三路球场，差两人。", R.id.recycler_dongtai_prl_layout).performClick();
        Intent next = started();
        assertEquals(CommunityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("李教练", ((DongTaiBody) next.getSerializableExtra("dongtai")).nick);
    }

    @Test
    public void followThenUnfollowACircle() {
        UserBody me = signInNewUser();
        CommunityCenterActivity a = circle("4");
        View follow = a.findViewById(R.id.community_detail_iv_collect);
        follow.performClick();
        untilToast("关注成功");
        assertTrue(follow.isSelected());
        // Following stores one circle_focus row for the user with the circle's id.
        assertEquals("4", row("circle_focus", "user_id", me.myid).get("qid").getAsString());
        // A second tap on the same control unfollows and removes that row.
        follow.performClick();
        untilToast("已取消关注");
        assertFalse(follow.isSelected());
        assertNull(row("circle_focus", "user_id", me.myid));
    }

    @Test
    public void ownerDeletesTheCircle() {
        signInNewUser();
        String id = newCircle("我的羽毛球圈");
        CommunityCenterActivity a = circle(id);
        // The owner gets no follow control, only the delete one.
        assertEquals(View.GONE, a.findViewById(R.id.community_detail_iv_collect).getVisibility());
        a.findViewById(R.id.community_detail_iv_del).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        untilToast("删除成功!");
        // After a successful delete the page closes itself and the circle row is gone from the
        // store.
        assertTrue(a.isFinishing());
        assertNull(row("circles", "id", id));
    }

    @Test
    public void likeAPost() {
        UserBody me = signInNewUser();
        CommunityCenterActivity a = circle("4");
        View zan = inRow(a.findViewById(R.id.community_detail_recycler), "上周的比赛打得真痛快！", R.id.recycler_dongtai_pll_zan);
        zan.performClick();
        untilToast("点赞成功");
        assertTrue(zan.isSelected());
        // The liked post is stored by its id; "3" is the seeded post that shows this text.
        assertEquals("3", row("post_likes", "user_id", me.myid).get("post_id").getAsString());
    }

    @Test
    public void authorDeletesAPost() {
        signInNewUser();
        String qid = newCircle("晨跑小组");
        String post = newPost(qid, "今天跑了十公里", "", "");
        Activity a = circle(qid);
        View list = a.findViewById(R.id.community_detail_recycler);
        // The delete control is looked up within the author's own post row.
        inRow(list, "今天跑了十公里", R.id.dongtai_iv_del).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        untilToast("删除成功!");
        until("the post to leave the list", () -> !texts(list).contains("今天跑了十公里"));
        assertNull(row("posts", "id", post));
    }
}
