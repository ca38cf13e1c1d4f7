/*
 * Opens a coach's and an organisation's public home page as a freshly created account and checks
 * what the page offers. The checks cover the profile text, the follow toggle, the call dialog, the
 * map link, and the course and intro tabs. Profile values come from the account that each helper
 * creates. Tests that need more data add rows to the store before opening the page. Actions that
 * leave the page are checked through the intent they start rather than through the next screen.
 */
package com.velreren.yangmei.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velreren.yangmei.AppCode.AMap.ShowLocationActivity;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.CourseDetailActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.AppCode.Center.TechMemberDetailActivity;
import com.velreren.yangmei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A coach's and an organisation's home page as another user opens it. */
public class HomePageTest extends CenterTestBase {

    /**
     * Creates a coach with one course of 10 lessons at 100 each and returns the coach's user id.
     */
    private static String coachWithCourse() {
        String uid = newCoach().myid;
        insert("courses", "user_id", uid, "name", "篮球提高班", "type_id", "1", "class_one_time", "60", "class_one_num", "10",
                "class_one_price", "100", "student_num", "5", "class_time", "周日 10:00", "info", "", "create_time", "5");
        return uid;
    }

    @Test
    public void coachHomeShowsProfile() {
        CoachHomeActivity a = coachHome(coachWithCourse());
        assertEquals("赵教练", text(a, R.id.top_tv_title));
        // Age, height, weight and years of teaching are joined into one line, with two spaces
        // before 教龄.
        assertEquals("30岁/180cm/75kg  教龄: 5年", text(a, R.id.coach_tv_info));
        // Each sport tag is followed by a space, so the text ends in one.
        assertEquals("篮球 足球 ", text(a, R.id.techs_tv_tag2));
        assertEquals("西湖区 ", text(a, R.id.coach_tv_area));
        assertEquals("杭州市西湖区文三路8号", text(a, R.id.coach_tv_address));
        // A new account has no collection row for this coach, so the follow icon starts
        // unselected.
        assertFalse(a.findViewById(R.id.top_iv_collect).isSelected());
    }

    @Test
    public void followCoachTogglesAndIsStored() {
        String uid = newCoach().myid;
        CoachHomeActivity a = coachHome(uid);
        a.findViewById(R.id.top_iv_collect).performClick();
        toast("关注成功!");
        assertTrue(a.findViewById(R.id.top_iv_collect).isSelected());
        // A followed coach is stored with collection type 7; followOrgIsStored shows that
        // organisations use 6.
        assertEquals("7", rows("collections", "obj_id", uid).get(0).get("type").getAsString());
        a.findViewById(R.id.top_iv_collect).performClick();
        toast("取消关注成功!");
        assertFalse(a.findViewById(R.id.top_iv_collect).isSelected());
        // The second click deletes the row instead of adding another.
        assertTrue(rows("collections", "obj_id", uid).isEmpty());
    }

    @Test
    public void callCoachAsksThenDials() {
        CoachHomeActivity a = coachHome(newCoach().myid);
        // The expected number comes from the users row of the coach whose id is in the page's
        // intent.
        String tel = row("users", "id", a.getIntent().getStringExtra("user_id")).get("tel").getAsString();
        a.findViewById(R.id.coach_tv_tel).performClick();
        assertEquals("确认拨打:" + tel + "?", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent dial = started();
        // ACTION_DIAL only puts the tel: URI into the dialer; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + tel, dial.getDataString());
    }

    @Test
    public void coachAddressOpensMap() {
        CoachHomeActivity a = coachHome(newCoach().myid);
        ShowLocationActivity map = clickOpen(a, R.id.coach_iv_address);
        assertEquals("杭州市西湖区文三路8号", map.getIntent().getStringExtra("address"));
        // Coordinates are passed as strings with four decimals.
        assertEquals("30.2740", map.getIntent().getStringExtra("lat"));
        assertEquals("120.1250", map.getIntent().getStringExtra("lng"));
    }

    @Test
    public void courseTabListsCoursesAndOpensDetail() {
        CoachHomeActivity a = coachHome(coachWithCourse());
        waitUntil("the course", () -> count(a, R.id.tech_course_recycler) == 1);
        View row = row(a, R.id.tech_course_recycler, 0);
        assertEquals("篮球提高班", ((android.widget.TextView) row.findViewById(R.id.course_tv_class_title)).getText().toString());
        // The price is lesson count times lesson price, 10 × 100 = 1000, followed by the count.
        assertEquals("¥1000/10课时", ((android.widget.TextView) row.findViewById(R.id.course_tv_class_price)).getText().toString());
        row.findViewById(R.id.tech_pll_layout).performClick();
        Intent i = started();
        assertEquals(CourseDetailActivity.class.getName(), i.getComponent().getClassName());
        // With a course present the pager stays on tab 0, unlike in
        // introTabShowsInfoAndStarsAndOpensWhenNoCourse.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.tech_detail_vp)).getCurrentItem());
    }

    @Test
    public void introTabShowsInfoAndStarsAndOpensWhenNoCourse() {
        String uid = newCoach().myid;
        // The intro is written straight into the stored coach row before the page loads it.
        store().find("coaches", "user_id", uid).addProperty("info", "十年执教经验");
        insert("stars", "user_id", uid, "name", "小周", "sex", "1", "head", "/Uploads/star/1.png", "info", "全国冠军");
        CoachHomeActivity a = coachHome(uid);
        // With no course the page moves itself to tab 1, the intro.
        waitUntil("the intro tab", () -> ((ViewPager) a.findViewById(R.id.tech_detail_vp)).getCurrentItem() == 1);
        waitUntil("the intro", () -> text(a, R.id.tech_info_tv_detail).equals("十年执教经验"));
        assertEquals("教练经历", text(a, R.id.tech_info_tv_info_label));
        // On a coach page the honour block is hidden, while the member block shows the one
        // inserted star.
        assertEquals(View.GONE, a.findViewById(R.id.tech_info_pll_honor).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tech_info_pll_member).getVisibility());
        assertEquals(1, count(a, R.id.tech_info_recycler_member));
    }

    @Test
    public void starDetailShowsIntro() {
        String uid = newCoach().myid;
        insert("stars", "user_id", uid, "name", "小周", "sex", "1", "head", "/Uploads/star/1.png", "info", "全国冠军");
        CoachHomeActivity a = coachHome(uid);
        waitUntil("the stars", () -> count(a, R.id.tech_info_recycler_member) == 1);
        row(a, R.id.tech_info_recycler_member, 0).performClick();
        TechMemberDetailActivity d = open(started());
        assertEquals("小周", text(d, R.id.top_tv_name));
        // The name is shown at once, but the intro appears only after it loads, hence the wait.
        waitUntil("the intro", () -> text(d, R.id.member_tv_info).equals("全国冠军"));
    }

    @Test
    public void orgHomeShowsProfile() {
        String uid = newOrg().myid;
        OrganHomeActivity a = orgHome(uid);
        assertEquals("钱塘游泳馆", text(a, R.id.top_tv_title));
        assertEquals("08:00-20:00", text(a, R.id.tech_detail_tv_time));
        assertEquals("停车场 ", text(a, R.id.tech_detail_tv_serve));
        assertEquals("游泳 ", text(a, R.id.techs_tv_tag2));
        // techs_iv_tag1 stays hidden for this organisation; licenceIsUploadedForReview shows it
        // becomes visible once ident is 1.
        assertEquals(View.GONE, a.findViewById(R.id.techs_iv_tag1).getVisibility());
    }

    @Test
    public void followOrgIsStored() {
        String uid = newOrg().myid;
        OrganHomeActivity a = orgHome(uid);
        a.findViewById(R.id.top_iv_collect).performClick();
        toast("关注成功!");
        assertTrue(a.findViewById(R.id.top_iv_collect).isSelected());
        assertEquals("6", rows("collections", "obj_id", uid).get(0).get("type").getAsString());
    }

    @Test
    public void callOrgDials() {
        String uid = newOrg().myid;
        OrganHomeActivity a = orgHome(uid);
        a.findViewById(R.id.tech_detail_iv_tel).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The confirm dialog is accepted without checking its text, and the started intent's tel:
        // URI must match the orgs row.
        assertEquals("tel:" + row("orgs", "user_id", uid).get("tel").getAsString(), started().getDataString());
    }

    @Test
    public void orgAddressOpensMap() {
        OrganHomeActivity a = orgHome(newOrg().myid);
        ShowLocationActivity map = clickOpen(a, R.id.coach_iv_address);
        assertEquals("杭州市西湖区文体路9号", map.getIntent().getStringExtra("address"));
        assertEquals("30.2770", map.getIntent().getStringExtra("lat"));
    }
}
