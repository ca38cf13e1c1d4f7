/*
 * Checks the hub that a coach or organisation account opens, along with its labels, its order
 * switch, the album screen and the course management list. Each test first waits, either for the
 * hub to store the course limits or for a list to reach its expected size, because both arrive
 * after the screen opens. It then acts and checks what was stored.
 */
package com.velreren.yangmei.center;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Center.CourseManaActivity;
import com.velreren.yangmei.AppCode.Center.CoverManaActivity;
import com.velreren.yangmei.AppCode.Center.MyCenterActivity;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The hub of a coach or organisation account (drawer 申请 → MyCenterActivity). */
public class MyCenterTest extends CenterTestBase {

    @Test
    public void coachHubShowsCoachEntriesSwitchAndCourseLimits() {
        newCoach();
        MyCenterActivity a = open(MyCenterActivity.class);
        // The hub stores the limits after it opens, so they are awaited before anything is read.
        waitUntil("course limits", () -> !SPManager.getCourseIdLimit().isEmpty());
        assertEquals("我的主页", text(a, R.id.mycenter_tv_homepage));
        assertEquals("教练信息", text(a, R.id.mycenter_tv_info));
        // The switch starts checked for the coach, while the organisation in
        // acceptOrdersSwitchIsStored starts unchecked.
        assertEquals(true, ((SwitchCompat) a.findViewById(R.id.mycenter_sc)).isChecked());
        // These are the sport names allowed for this coach, in stored order.
        assertEquals("[篮球, 足球]", SPManager.getCourseStrLimit().toString());
    }

    @Test
    public void acceptOrdersSwitchIsStored() {
        String uid = newOrg().myid;
        // The row is changed while holding the store's lock, the same lock held around the other
        // direct edits of the store.
        synchronized (server.store) {
            server.store.find("orgs", "user_id", uid).addProperty("imgs", ""); // no album picture: grey
        }
        MyCenterActivity a = open(MyCenterActivity.class);
        waitUntil("course limits", () -> !SPManager.getCourseIdLimit().isEmpty());
        // With imgs blanked, the background is a plain colour drawable rather than a picture.
        assertTrue(((ImageView) a.findViewById(R.id.teacher_page_iv_bg)).getDrawable() instanceof ColorDrawable);
        assertEquals("机构信息", text(a, R.id.mycenter_tv_info));
        SwitchCompat sc = a.findViewById(R.id.mycenter_sc);
        assertFalse(sc.isChecked());
        sc.performClick();
        // The stored flag changes after the click returns, so the test polls until is_order is 1.
        waitUntil("the switch stored", () -> row("orgs", "user_id", uid).get("is_order").getAsString().equals("1"));
    }

    @Test
    public void albumAddsAnUploadedPicture() throws Exception {
        String uid = newCoach().myid;
        CoverManaActivity a = clickOpen(open(MyCenterActivity.class), R.id.center_tv_pics);
        // The album starts with two entries, and picking one picture raises the count to three.
        waitUntil("the album", () -> count(a, R.id.cover_recycler) == 2);
        pickPicture();
        assertEquals(3, count(a, R.id.cover_recycler));
        a.findViewById(R.id.top_tv_confirm).performClick();
        toast("提交成功!");
        assertTrue(a.isFinishing());
        // The new upload comes first and the existing coach picture second, each URL followed by a
        // dash.
        assertTrue(row("coaches", "user_id", uid).get("imgs").getAsString().matches(
                "http://www.files.example/uploads/Uploads/2/\\d+\\.png-http://www.sports-app.example/api/Uploads/coach/1.png-"));
    }

    @Test
    public void emptyAlbumIsRefused() {
        newCoach();
        CoverManaActivity a = clickOpen(open(MyCenterActivity.class), R.id.center_tv_pics);
        waitUntil("the album", () -> count(a, R.id.cover_recycler) == 2);
        // Clicking the first entry's image leaves no picture selected, so the submit is refused.
        row(a, R.id.cover_recycler, 0).findViewById(R.id.teacher_info_image).performClick();
        a.findViewById(R.id.top_tv_confirm).performClick();
        assertEquals("您还没有选择图片!", toast());
    }

    @Test
    public void courseManagementListsCoursesAndCardsAndDeletes() {
        String uid = newCoach().myid;
        String course = insert("courses", "user_id", uid, "name", "篮球提高班", "type_id", "1", "class_one_time", "60",
                "class_one_num", "10", "class_one_price", "100", "student_num", "5", "class_time", "周日 10:00", "create_time", "5");
        insert("cards", "user_id", uid, "name", "篮球10次卡", "price", "500", "type_id", "1", "info", "", "create_time", "6");
        CourseManaActivity a = clickOpen(open(MyCenterActivity.class), R.id.tpager_pll_kc);
        waitUntil("the list", () -> count(a, R.id.list_recycler) == 2);
        // Cards are listed before courses: row 0 is the card and row 1 is the course.
        assertEquals("篮球10次卡", ((TextView) row(a, R.id.list_recycler, 0).findViewById(R.id.course_tv_card_name)).getText().toString());
        View r = row(a, R.id.list_recycler, 1);
        assertEquals("篮球提高班", ((TextView) r.findViewById(R.id.course_tv_name)).getText().toString());
        // No purchases exist yet, so the buyer count is 0.
        assertEquals("0人购", ((TextView) r.findViewById(R.id.course_pll_buy)).getText().toString());
        r.findViewById(R.id.course_pll_del).performClick();
        assertEquals("确定删除该课程?", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        toast("删除成功!");
        // The deleted course leaves the list straight after the toast, with no wait.
        assertEquals(1, count(a, R.id.list_recycler));
        assertNull(row("courses", "id", course));
    }
}
