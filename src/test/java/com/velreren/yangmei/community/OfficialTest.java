/*
 * Tests official circle "1": official() opens its page through the activity's launcher and waits
 * until a known article title is listed. Tests tap that article, check the intent's serialized
 * article, then read it in OfficialDetailActivity and comment, checking the screen and the stored
 * comment.
 */
package com.velreren.yangmei.community;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.velreren.yangmei.AppCode.Community.OfficialCenterActivity;
import com.velreren.yangmei.AppCode.Community.OfficialDetailActivity;
import com.velreren.yangmei.BeanBody.Inner.OfficialDongTai;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An official circle and its articles, reading and commenting on an article. */
public class OfficialTest extends CommTestBase {

    /**
     * Shared setup: the page is ready once the seeded article title appears.
     */
    static OfficialCenterActivity official() {
        OfficialCenterActivity a = open(c -> OfficialCenterActivity.launchOfficial(c, "1"));
        until("the articles", () -> texts(a).contains("春季篮球联赛报名开始"));
        return a;
    }

    @Test
    public void officialCircleListsItsArticles() {
        OfficialCenterActivity a = official();
        assertTrue(texts(a), texts(a).contains("篮球官方圈") && texts(a).contains("各区球队即日起可报名参赛。"));
        drain();
        inRow(a.findViewById(R.id.community_detail_recycler), "春季篮球联赛报名开始", R.id.official_prl_layout).performClick();
        Intent next = started();
        assertEquals(OfficialDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row passes the whole article as a serializable extra; its id is "1".
        assertEquals("1", ((OfficialDongTai) next.getSerializableExtra("dongtai")).id);
    }

    @Test
    public void readAndCommentOnAnArticle() {
        signInNewUser();
        OfficialCenterActivity center = official();
        drain();
        inRow(center.findViewById(R.id.community_detail_recycler), "春季篮球联赛报名开始", R.id.official_prl_layout).performClick();
        OfficialDetailActivity a = open(started());
        // The article body is loaded into the WebView from a server path ending with the article
        // id.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.match_cast_wv)).getLastLoadedUrl().endsWith("/ymtyappZs/qzone/gfqzdt/id/1"));
        until("the comment count", () -> texts(a).contains("评论("));
        ((EditText) a.findViewById(R.id.community_detail_et_input)).setText("我们队报名了");
        a.findViewById(R.id.community_detail_tv_send).performClick();
        untilToast("评论成功!");
        until("the new comment", () -> texts(a).contains("我们队报名了"));
        // The stored comment's post_id is the article id "1", so article comments share the
        // post_comments table.
        assertEquals("1", row("post_comments", "user_id", SPManager.getUserId()).get("post_id").getAsString());
    }
}
