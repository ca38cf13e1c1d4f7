/*
 * Checks FeedbackActivity, opened from MainActivity's drawer, with three kinds of content. Normal
 * text is stored in the feedbacks table under the signed-in user, and the screen closes.
 * Whitespace passes the screen's check but is refused by the server, so nothing is stored and the
 * screen stays open. Empty text is refused on the screen before any request.
 */
package com.velreren.yangmei.misc;

import android.content.Intent;

import com.velreren.yangmei.AppCode.Common.FeedbackActivity;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.R;
import com.velreren.yangmei.chat.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Send feedback (FeedbackActivity from the drawer). */
public class FeedbackTest extends ScreenTestBase {

    private FeedbackActivity open() {
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.nav_pll_feedback).performClick();
        return openNext(FeedbackActivity.class);
    }

    private static void send(FeedbackActivity a, String content) {
        type(a, R.id.feed_et_content, content);
        a.findViewById(R.id.feed_tv_confirm).performClick();
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() {
        UserBody me = signInNewUser();
        FeedbackActivity a = open();
        send(a, "希望增加夜间场馆信息");
        // Success is known only from the reply's toast, so it is polled rather than checked at
        // once.
        waitUntil("the reply", () -> "提交成功!".equals(toast()));
        assertTrue(a.isFinishing());
        assertEquals(me.myid, row("feedbacks", "content", "希望增加夜间场馆信息").get("user_id").getAsString());
    }

    @Test
    public void refusedFeedbackIsNotReportedAsSent() {
        signInNewUser();
        FeedbackActivity a = open();
        send(a, "   "); // not blank to the screen, blank to the server
        waitUntil("the reply", () -> "反馈内容不能为空".equals(toast()));
        assertFalse(a.isFinishing());
        assertNull(row("feedbacks", "content", "   "));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        signInNewUser();
        FeedbackActivity a = open();
        send(a, "");
        // No wait here, because the empty check happens during the click itself.
        assertEquals("请输入反馈内容!", toast());
        assertFalse(a.isFinishing());
    }
}
