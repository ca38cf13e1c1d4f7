/*
 * Exercises one broadcast's detail screen for a freshly signed-in user. It covers the web page,
 * the comment count and list, sending a comment with an emoji from the panel, replying to a
 * comment, keeping one emoji panel after the screen is recreated, and refusing a blank comment.
 * Setup opens broadcast 3 and waits for a known comment. The helpers compare the screen's counter
 * with the server's top-level comments for that broadcast, and read the user's own stored
 * comments.
 */
package com.velreren.yangmei.competition;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Competition.MatchCastDetailActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A broadcast with its comments. */
public class MatchCastDetailTest extends CompTestBase {
    private UserBody me;
    private MatchCastDetailActivity cast;
    private View list;
    private EditText input;

    @Before
    public void openBroadcast() throws Exception {
        me = signInNewUser();
        MatchCastDetailActivity.goMatchCastDetail(host(), "3", "朝阳队点球大战晋级决赛");
        cast = open(started());
        list = cast.findViewById(R.id.case_detail_recycler);
        input = cast.findViewById(R.id.community_detail_et_input);
        waitForText(list, "门将太稳了！");
    }

    /**
     * Text of the comment counter, in the form 评论(n).
     */
    private String count() {
        return ((TextView) cast.findViewById(R.id.case_detail_tv_alls)).getText().toString();
    }

    // comments (not replies) the stand-in keeps for the broadcast
    private static long topComments() {
        // Counts only rows whose reply_id is 0, so replies do not add to the expected count.
        return rows("broad_comments", "broad_id", "3").stream().filter(c -> c.get("reply_id").getAsString().equals("0")).count();
    }

    private List<JsonObject> mine() {
        // The signed-in user's stored comments, empty until something is sent; each test sends at
        // most one.
        return rows("broad_comments", "user_id", me.myid);
    }

    // the broadcast page and its comments; a comment with an emoji from the panel shows under it
    @Test
    public void commentWithEmojiShowsUnderBroadcast() throws Exception {
        String url = shadowOf((WebView) cast.findViewById(R.id.match_cast_wv)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/competition/H5DetailPage/id/3/type/2"));
        assertTrue(fetch(url).contains("朝阳队门将扑出两个点球。"));
        // Before anything is sent, the counter must match the server's count of top-level
        // comments.
        assertEquals("评论(" + topComments() + ")", count());
        assertTrue(shownTexts(list).contains("张教练回复: 决赛见分晓"));

        input.setText("好球");
        // Puts the cursor after the two characters so the emoji is inserted at the end, which the
        // startsWith check relies on.
        input.setSelection(2);
        cast.findViewById(R.id.detail_emoji_show).performClick();
        // Runs the main looper 100 ms forward before the panel's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View panel = cast.findViewById(R.id.detail_emojicon);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Uses the first grid that has children, so there is an item to click.
        GridView grid = firstFilledGrid(panel);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        String typed = input.getText().toString();
        // Only the prefix and a longer length are checked, since the emoji's characters are not
        // pinned down.
        assertTrue(typed, typed.startsWith("好球") && typed.length() > 2);

        cast.findViewById(R.id.community_detail_tv_send).performClick();
        waitUntil("the comment", () -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        waitForText(list, typed);
        // After sending, the counter still equals the server's top-level count, which now includes
        // the new comment.
        assertEquals("评论(" + topComments() + ")", count());
        assertEquals(typed, mine().get(0).get("content").getAsString());
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
    }

    // a reply is kept under the comment it answers
    @Test
    public void replyShowsUnderItsComment() {
        // The comment text's parent is its row, which holds the reply button.
        View row = (View) withText(list, "门将太稳了！").getParent();
        row.findViewById(R.id.near_tv_replay).performClick();
        // Tapping reply prefills the input with @, the commenter's name and a space.
        assertEquals("@李教练 ", input.getText().toString());
        input.append("同意");
        cast.findViewById(R.id.community_detail_tv_send).performClick();
        waitForText(list, me.nick + "回复: 同意");
        JsonObject reply = mine().get(0);
        // The reply is stored with reply_id 1, under the comment it answers, so topComments leaves
        // it out.
        assertEquals("1", reply.get("reply_id").getAsString());
        assertEquals("同意", reply.get("content").getAsString());
    }

    // turned (the screen is made again), it keeps one emoji panel
    @Test
    public void recreatedScreenKeepsOneEmojiPanel() {
        // Recreating runs the screen's setup again; the emoji container must still hold one child,
        // not a second panel added on top.
        MatchCastDetailActivity turned = controller(cast).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.detail_emojicon)).getChildCount());
    }

    // the code's own check: nothing typed, nothing sent
    @Test
    public void emptyCommentIsNotSent() {
        // Only spaces count as nothing typed: the screen shows a toast and stores nothing.
        input.setText("   ");
        cast.findViewById(R.id.community_detail_tv_send).performClick();
        assertEquals("还没有输入文字!", ShadowToast.getTextOfLatestToast());
        assertTrue(mine().isEmpty());
    }

    private static GridView firstFilledGrid(View v) {
        // Depth-first search: a grid with children is returned at once, otherwise each child is
        // searched in order and the first hit wins; null when none is found.
        if (v instanceof GridView && ((GridView) v).getChildCount() > 0) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = firstFilledGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
