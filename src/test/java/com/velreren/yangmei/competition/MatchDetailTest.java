/*
 * Covers a match's detail screen and the screens it starts. It checks opening from the tab's row,
 * following and unfollowing, the login screen for a logged-out user, signing up through the web
 * page and its file chooser, result books guarded by a password, broadcasts by time slot, and
 * announcements. The match helper opens a match by id and waits for its title. Tests then check
 * started intents, toasts, and the rows the server keeps. The button under the header reads 立即报名
 * for match 1 and 查看成绩 for match 4, and opens sign-up or results accordingly.
 */
package com.velreren.yangmei.competition;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Competition.EnrollActivity;
import com.velreren.yangmei.AppCode.Competition.MatchCastDetailActivity;
import com.velreren.yangmei.AppCode.Competition.MatchDetailActivity;
import com.velreren.yangmei.AppCode.Competition.ResultActivity;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.FileHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A match's detail screen and what it opens. */
public class MatchDetailTest extends CompTestBase {

    // opens the match as a competition row does and waits for its header
    private MatchDetailActivity match(String id, String title) throws Exception {
        // Starts the detail screen from the host, then opens the intent that was started.
        MatchDetailActivity.GoMatchDetail(host(), id);
        MatchDetailActivity a = open(started());
        waitForText(a.findViewById(R.id.match_detail_mq_name), title);
        return a;
    }

    // a row of the tab opens the match with its header filled in
    @Test
    public void rowOpensMatchDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = main.findViewById(R.id.competition_recycler);
        waitForText(list, "杭州市青少年篮球联赛");
        clickRow(list, "杭州市青少年篮球联赛");
        Intent intent = started();
        assertEquals(MatchDetailActivity.class.getName(), intent.getComponent().getClassName());
        MatchDetailActivity a = open(intent);
        waitForText(a.findViewById(R.id.match_detail_mq_name), "杭州市青少年篮球联赛");

        assertEquals("杭州市西湖区体育馆", text(a, R.id.match_detail_mq_location));
        // The sign-up period shows a full start date, then the end month, day and time.
        assertTrue(text(a, R.id.match_detail_tv_regTime).matches("\\d{4}/\\d\\d/\\d\\d -- \\d\\d/\\d\\d \\d\\d:\\d\\d"));
        assertEquals("立即报名", text(a, R.id.match_detail_btn_reg));
        assertTrue("sign-up is open", a.findViewById(R.id.match_detail_btn_reg).isEnabled());
        // Nothing is followed yet, so the collect view starts unselected.
        assertFalse(a.findViewById(R.id.match_info_iv_collect).isSelected());
    }

    // follow, then unfollow, kept by the stand-in
    @Test
    public void followAndUnfollowMatch() throws Exception {
        UserBody me = signInNewUser();
        MatchDetailActivity a = match("3", "上海市民游泳比赛");
        View collect = a.findViewById(R.id.match_info_iv_collect);
        collect.performClick();
        // Selection follows the server's answer, so it is waited for.
        waitUntil("followed", collect::isSelected);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // After following, the server holds a row for this user and match 3; after unfollowing it
        // holds none.
        assertTrue(rows("comp_focus", "comp_id", "3").stream().anyMatch(r -> r.get("user_id").getAsString().equals(me.myid)));

        collect.performClick();
        waitUntil("unfollowed", () -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collect.isSelected());
        assertTrue(rows("comp_focus", "comp_id", "3").stream().noneMatch(r -> r.get("user_id").getAsString().equals(me.myid)));
    }

    // following and signing up need an account: logged out, both open the login screen
    @Test
    public void loggedOutFollowAndSignUpOpenLogin() throws Exception {
        MatchDetailActivity a = match("1", "杭州市青少年篮球联赛");
        // With no one signed in, both the follow and sign-up buttons start LoginActivity instead
        // of acting.
        a.findViewById(R.id.match_info_iv_collect).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        a.findViewById(R.id.match_detail_btn_reg).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    // the sign-up page opens, its file chooser goes through SelectActivity, the form is kept
    @Test
    public void signUpThroughEnrollPage() throws Exception {
        UserBody me = signInNewUser();
        MatchDetailActivity a = match("1", "杭州市青少年篮球联赛");
        a.findViewById(R.id.match_detail_btn_reg).performClick();
        // A one-element array lets the lambda store the intent it finds, since locals captured by
        // a lambda must be effectively final.
        Intent[] started = new Intent[1];
        waitUntil("the sign-up page", () -> (started[0] = started()) != null);
        EnrollActivity enroll = open(started[0]);
        WebView web = enroll.findViewById(R.id.common_wv);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/competition/enroll/id/1"));
        assertTrue(fetch(url).contains("type='file' name='photo'"));

        // the page's file input asks for a file
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        // Calls the web view's chrome client as the page's file input would; it must accept the
        // callback and start SelectActivity.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        assertEquals("com.velreren.yangmei.Base.SelectPhoto.SelectActivity", started().getComponent().getClassName());
        File photo = new File(app().getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A few bytes that begin with the PNG signature are enough for the chooser and the
            // upload.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        picked(photo.getPath());
        // The chosen path reaches the page callback as a file URI built from it.
        assertEquals(Uri.parse("file:///" + photo.getPath()), picked[0][0]);

        // the web view submits the form with the chosen file
        String answer = submitEnrollForm("1", Files.readAllBytes(new File(picked[0][0].getPath()).toPath()));
        assertTrue(answer, answer.contains("报名成功"));
        JsonObject row = rows("comp_enrolls", "user_id", me.myid).get(0);
        assertEquals("1", row.get("comp_id").getAsString());
        assertEquals("王小明", row.get("name").getAsString());
        // After enrolling, the same page shows the already-enrolled notice.
        assertTrue(fetch(url).contains("您已报名该赛事"));
    }

    // result books: a wrong password is refused, the right one downloads under ymty/doc
    @Test
    public void resultBooksDownloadWithPassword() throws Exception {
        MatchDetailActivity a = match("4", "广州羽毛球公开赛");
        assertEquals("查看成绩", text(a, R.id.match_detail_btn_reg));
        a.findViewById(R.id.match_detail_btn_reg).performClick();
        ResultActivity result = open(started());
        RecyclerView list = result.findViewById(R.id.list_recycler);
        waitForText(list, "男子单打成绩册.pdf");
        assertFalse("the spinner stops", ((RefreshLayout) result.findViewById(R.id.list_refresh)).isRefreshing());
        assertTrue(shownTexts(list).contains("女子单打成绩册.xls"));
        assertTrue(shownTexts(list).stream().anyMatch(t -> t.matches("浏览量: \\d+")));
        // The book's download target; it must not exist yet, so the later read proves the download
        // wrote it.
        File book = new File(FileHelper.getSomePath("ymty/doc/4_men.pdf"));
        assertFalse(book.exists());

        // The first row's download button is used for both attempts.
        View down = list.getChildAt(0).findViewById(R.id.file_tv_down);
        assertEquals("下载", ((TextView) down).getText().toString());
        down.performClick();
        typePassword("1111");
        // A wrong password gives this toast and writes no file.
        assertEquals("密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(book.exists());

        down.performClick();
        typePassword("2468");
        // After a good download, the row's button reads 打开.
        waitForText(list, "打开");
        assertTrue(new String(Files.readAllBytes(book.toPath()), "UTF-8").contains("男子单打成绩册"));
        withText(list, "打开").performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening starts a view intent with the PDF type for this book.
        assertEquals("application/pdf", view.getType());
    }

    private static void typePassword(String pwd) {
        // Reads the latest dialog, so this must follow the click that showed the password prompt.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.view_et_pwd)).setText(pwd);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work, so the password is handled before the caller checks the
        // toast or the file.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // a running match shows its latest broadcasts; another slot shows its own; a row opens the broadcast
    @Test
    public void broadcastsBySlot() throws Exception {
        signInNewUser();
        MatchDetailActivity a = match("2", "北京城市足球邀请赛");
        View list = a.findViewById(R.id.match_detail_castInfo_recycler);
        waitForText(list, "朝阳队点球大战晋级决赛");
        // At first only the latest slot's broadcasts show, so the group-stage report is absent.
        assertFalse(shownTexts(list).contains("小组赛首日：东城队2比1胜西城队"));

        RecyclerView days = a.findViewById(R.id.match_detail_castDate_recycler);
        TextView first = days.getChildAt(0).findViewById(R.id.recycler_cast_header_date);
        // Slot headers read as month, day and a part of the day.
        assertTrue(first.getText().toString().matches("\\d\\d月\\d\\d日[上下晚]"));
        first.performClick();
        waitForText(list, "小组赛首日：东城队2比1胜西城队");
        // The tapped slot becomes selected and its broadcasts fill the list.
        assertTrue(first.isSelected());

        clickRow(list, "小组赛首日：东城队2比1胜西城队");
        Intent cast = started();
        assertEquals(MatchCastDetailActivity.class.getName(), cast.getComponent().getClassName());
        // The row's broadcast id goes out as the id extra.
        assertEquals("1", cast.getStringExtra("id"));
    }

    // a match that is not running opens on its announcements; one opens its page
    @Test
    public void announcementOpensItsPage() throws Exception {
        MatchDetailActivity a = match("1", "杭州市青少年篮球联赛");
        // A match that is not running opens on pager page 1, the announcements.
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.match_detail_vp)).getCurrentItem());
        View list = a.findViewById(R.id.match_announcement_recycler);
        waitForText(list, "报名须知");
        // 赛程安排 is listed above 报名须知, and 开幕式通知 is not listed at all.
        assertTrue(shownTexts(list).indexOf("赛程安排") < shownTexts(list).indexOf("报名须知"));
        assertNull(withText(list, "开幕式通知"));

        clickRow(list, "报名须知");
        Activity page = open(started());
        assertEquals("公告详情", text(page, R.id.common_tv_title));
        String url = shadowOf((WebView) page.findViewById(R.id.common_wv)).getLastLoadedUrl();
        // The announcement page is requested with type 1; the broadcast page in
        // MatchCastDetailTest uses type 2.
        assertTrue(url, url.endsWith("/competition/H5DetailPage/id/1/type/1"));
        assertTrue(fetch(url).contains("参赛队员须年满12周岁"));
    }
}
