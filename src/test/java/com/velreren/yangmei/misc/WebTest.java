/*
 * Checks the app's web screens against the test server. Pages are loaded into a YmWebView, their
 * URLs are read back from Robolectric's shadow, and the same URLs are fetched so the reply, which
 * starts with its status code, can be checked. The first test covers the title and progress bar of
 * CommonWebActivity. The second walks every detail-page type of loadYmUrl against the database row
 * it shows. The third calls the view's WebViewClient directly to check which links start which
 * activity and how an attachment is downloaded and opened.
 */
package com.velreren.yangmei.misc;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Common.CommonWebActivity;
import com.velreren.yangmei.AppCode.Common.PushActivity;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.FileHelper;
import com.velreren.yangmei.chat.ScreenTestBase;
import com.belmeria.extra.ImgPreview.PhotoActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WEB1 the generic web page (CommonWebActivity), WEB2 the detail pages of YmWebView and their links. */
public class WebTest extends ScreenTestBase {
    /**
     * Every URL the views load is expected to start with this host.
     */
    private static final String SITE = "http://www.sportsclub.example";

    @Test
    public void genericPageShowsItsTitleAndUrlAndHidesTheBarWhenLoaded() throws Exception {
        String url = SITE + "/ymtyappZs/competition/tsDetailPage/id/1";
        CommonWebActivity a = open(CommonWebActivity.class,
                new Intent(app(), CommonWebActivity.class).putExtra("http", url).putExtra("title", "查询"));
        assertEquals("查询", text(a, R.id.common_tv_title));
        YmWebView wv = a.findViewById(R.id.common_wv);
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        assertTrue(fetch(url).startsWith("200"));

        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        View bar = a.findViewById(R.id.common_web_progress);
        // The progress callback is invoked by hand; the bar stays visible below 100 and is hidden
        // at 100.
        chrome.onProgressChanged(wv, 60);
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(wv, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void detailPageOfEachTypeIsServed() throws Exception {
        PushActivity a = open(PushActivity.class, new Intent(app(), PushActivity.class).putExtra("id", "1"));
        YmWebView wv = a.findViewById(R.id.common_wv);
        // Entry type-1 holds, for loadYmUrl types 1 to 8, the table whose row the page shows and
        // the path after /ymtyappZs; e.g. type 3 gives comp_news and
        // SITE/ymtyappZs/competition/H5DetailPageZx/id/1.
        String[][] pages = {{"comp_broads", "/competition/H5DetailPage/id/1/type/2"},
                {"comp_notices", "/competition/H5DetailPage/id/1/type/1"}, {"comp_news", "/competition/H5DetailPageZx/id/1"},
                {"posts", "/qzone/gfqzdt/id/1"}, {"push_msgs", "/competition/tsDetailPage/id/1"},
                {"needs", "/course/needInfo_share/id/1"}, {"courses", "/course/courseInfo_share/id/1"},
                {"cards", "/course/payCard_share/id/1"}};
        for (int type = 1; type <= 8; type++) {
            wv.loadYmUrl(type, "1");
            String url = shadowOf(wv).getLastLoadedUrl();
            assertEquals(SITE + "/ymtyappZs" + pages[type - 1][1], url);
            assertEquals(url, wv.getWebUrl());
            // When the table has no row with id 1, only the URL is checked.
            JsonObject row = row(pages[type - 1][0], "id", "1");
            if (row != null) {
                // The expected text joins the row's title, name and msgtext values as Json.s
                // returns them.
                String title = Json.s(row, "title") + Json.s(row, "name") + Json.s(row, "msgtext");
                String page = fetch(url);
                assertTrue(url + " " + page, page.startsWith("200") && page.contains(title));
            }
        }
    }

    @Test
    public void linksOpenUsersImagesAndDownloadedFiles() throws Exception {
        signInNewUser();
        PushActivity a = open(PushActivity.class, new Intent(app(), PushActivity.class).putExtra("id", "1"));
        YmWebView wv = a.findViewById(R.id.common_wv);
        WebViewClient links = shadowOf(wv).getWebViewClient();

        // A user link is handled inside the app: it returns true and starts CenterActivity with
        // uid 1.
        assertTrue(links.shouldOverrideUrlLoading(wv, SITE + "/ymtyappZs/user/index/userId/1"));
        Intent user = started();
        assertEquals(CenterActivity.class.getName() + " 1", user.getComponent().getClassName() + " " + user.getStringExtra("uid"));
        assertTrue(links.shouldOverrideUrlLoading(wv, SITE + "/Uploads/UEditor/1.png"));
        assertEquals(PhotoActivity.class.getName(), started().getComponent().getClassName());
        // This link is consumed as well but starts nothing.
        assertTrue(links.shouldOverrideUrlLoading(wv, SITE + "/ymtyappZs/index/about"));
        assertNull(started());

        // the push page's attachment (/Public/doc/guide.txt): downloaded to ymty/doc/, then opened
        assertTrue(fetch(SITE + "/ymtyappZs/competition/tsDetailPage/id/1").contains("href=\"/Public/doc/guide.txt\""));
        File doc = new File(FileHelper.getSomePath("ymty/doc/guide.txt"));
        // Deleting first makes the later read prove that the file was downloaded during this test.
        doc.delete();
        links.shouldOverrideUrlLoading(wv, SITE + "/Public/doc/guide.txt");
        // The download is asynchronous; the toast marks that it has finished and the file is being
        // opened.
        waitUntil("the download", () -> "正在打开中".equals(toast()));
        assertEquals("杨梅体育使用说明", new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
    }
}
