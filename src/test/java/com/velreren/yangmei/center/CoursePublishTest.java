/*
 * Drives the course and card publishing screens end to end. Each test creates a coach or
 * organisation account, reaches the publish form through the hub, fills it and sends it. It then
 * checks the toast, the row left in the store and, in some tests, the course management list that
 * reads that row back. The edit tests start from a row inserted straight into the store, so the
 * form has to load it, keep the fields that were not touched, and let the list reload after
 * saving.
 */
package com.velreren.yangmei.center;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoursePublishActivity;
import com.velreren.yangmei.AppCode.Center.CourseManaActivity;
import com.velreren.yangmei.AppCode.Center.MyCenterActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.CardEditActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.CardPublishFragment;
import com.velreren.yangmei.AppCode.Center.OrgCenter.ClassPublishActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.CoursePublishFragment;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Publishing and editing courses and cards, from the centers and the home page's edit entries. */
public class CoursePublishTest extends CenterTestBase {

    /** The hub (which saves the course limits), then its 发布课程 entry. */
    private static <T extends FragmentActivity> T publishScreen() {
        // The hub is opened first and the test waits until it has saved the course limits, so the
        // publish entry is never clicked before those limits exist. The generic return type lets
        // the caller receive the coach's CoursePublishActivity or the organisation's
        // ClassPublishActivity.
        MyCenterActivity m = open(MyCenterActivity.class);
        waitUntil("course limits", () -> !SPManager.getCourseIdLimit().isEmpty());
        return clickOpen(m, R.id.nav_pll_kc);
    }

    private static View fragment(FragmentActivity a, Class<? extends Fragment> c) {
        // Returns the view of the first attached fragment of the wanted class. If none is
        // attached, an AssertionError names the class, so the caller never gets a null view.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    /**
     * Sets the text directly on the field without key events, so only the final value reaches the
     * form.
     */
    private static void type(View v, int id, String s) {
        ((TextView) v.findViewById(id)).setText(s);
    }

    /**
     * Fills every course field that the send needs, then opens the sport picker and takes its
     * first entry. The assertions show that this entry is 篮球 (type 1) for the coach and type 5 for
     * the organisation.
     */
    private static void fillCourse(View v) {
        type(v, R.id.publish_kc_et_name, "游泳入门班");
        type(v, R.id.publish_kc_et_duration, "45");
        type(v, R.id.publish_kc_et_kcnumber, "8");
        type(v, R.id.publish_kc_et_price, "150");
        type(v, R.id.publish_kc_et_amount, "6");
        type(v, R.id.publish_kc_et_time, "每周六 09:00");
        v.findViewById(R.id.publish_pll_xm).performClick();
        pick(0);
    }

    /**
     * Returns only once the list holds exactly the given number of rows.
     */
    private static CourseManaActivity courseMana(int rows) {
        CourseManaActivity m = open(CourseManaActivity.class);
        waitUntil("the courses", () -> count(m, R.id.list_recycler) == rows);
        return m;
    }

    @Test
    public void coachPublishesCourseShownInCourseManagement() {
        String uid = newCoach().myid;
        CoursePublishActivity a = publishScreen();
        View v = a.getWindow().getDecorView();
        fillCourse(v);
        // The total is lessons times price: 8 × 150 = 1200, shown while the fields are filled.
        assertEquals("1200", text(a, R.id.publish_kc_tv_money));
        assertEquals("篮球", text(a, R.id.publish_kc_tv_xm));
        type(a, R.id.publish_kc_et_address, "西湖区文三路8号");
        // Fee picker entry 1 is stored as area_pay 2, as checked below.
        a.findViewById(R.id.publish_pll_fee).performClick();
        pick(1);
        a.findViewById(R.id.publish_tv_send).performClick();
        toast("发布成功!");
        JsonObject c = row("courses", "user_id", uid);
        assertEquals("1", c.get("type_id").getAsString());
        assertEquals("2", c.get("area_pay").getAsString());
        assertEquals("150", c.get("class_one_price").getAsString());
        // The new course must come back through course management, which reads the same store.
        CourseManaActivity m = courseMana(1);
        assertEquals("游泳入门班", ((TextView) row(m, R.id.list_recycler, 0).findViewById(R.id.course_tv_name)).getText().toString());
    }

    @Test
    public void missingCourseNameIsRefused() {
        newCoach();
        CoursePublishActivity a = publishScreen();
        a.findViewById(R.id.publish_tv_send).performClick();
        assertEquals("您还没有输入课程名称!", toast());
    }

    @Test
    public void courseEditedFromCourseManagement() {
        String uid = newCoach().myid;
        String id = insert("courses", "user_id", uid, "name", "篮球提高班", "type_id", "1", "class_one_time", "60",
                "class_one_num", "10", "class_one_price", "100", "student_num", "5", "class_time", "周日 10:00",
                "class_address", "文三路8号", "area_pay", "1", "create_time", "5");
        CourseManaActivity m = courseMana(1);
        row(m, R.id.list_recycler, 0).findViewById(R.id.course_pll_edit).performClick();
        CoursePublishActivity a = open(started());
        assertEquals("编辑课程", text(a, R.id.top_tv_title));
        assertEquals("100", text(a, R.id.publish_kc_et_price));
        assertEquals("60", text(a, R.id.publish_kc_et_duration));
        // The inserted area_pay of 1 is shown as 教练承担.
        assertEquals("教练承担", text(a, R.id.publish_kc_tv_fee));
        type(a, R.id.publish_kc_et_name, "篮球精英班");
        a.findViewById(R.id.publish_tv_send).performClick();
        toast("修改成功!");
        assertEquals("篮球精英班", row("courses", "id", id).get("name").getAsString());
        // Only the name was changed, so area_pay must keep the value loaded into the form.
        assertEquals("1", row("courses", "id", id).get("area_pay").getAsString());
        // The management list opened earlier has to show the new name after it reloads, which can
        // finish after the toast.
        waitUntil("the list reloaded", () -> ((TextView) row(m, R.id.list_recycler, 0)
                .findViewById(R.id.course_tv_name)).getText().toString().equals("篮球精英班"));
    }

    @Test
    public void organisationPublishesCourse() {
        String uid = newOrg().myid;
        ClassPublishActivity a = publishScreen();
        fillCourse(fragment(a, CoursePublishFragment.class));
        a.findViewById(R.id.publish_tv_send).performClick();
        toast("发布成功!");
        // The organisation's publish screen closes after a successful send.
        assertTrue(a.isFinishing());
        JsonObject c = row("courses", "user_id", uid);
        assertEquals("5", c.get("type_id").getAsString());
        // No address is typed for the organisation, so the stored class_address is empty.
        assertEquals("", c.get("class_address").getAsString());
    }

    @Test
    public void organisationPublishesCard() {
        String uid = newOrg().myid;
        ClassPublishActivity a = publishScreen();
        // Switches to the card tab so that CardPublishFragment is attached before its view is
        // looked up.
        a.findViewById(R.id.top_prl_card).performClick();
        View v = fragment(a, CardPublishFragment.class);
        type(v, R.id.publish_kc_et_name, "游泳20次卡");
        // The card form's publish_kc_et_duration field carries the price, so the 600 typed here
        // becomes cards.price 600.
        type(v, R.id.publish_kc_et_duration, "600");
        v.findViewById(R.id.publish_pll_xm).performClick();
        pick(0);
        a.findViewById(R.id.publish_tv_send).performClick();
        toast("发布成功!");
        assertEquals("600", row("cards", "user_id", uid).get("price").getAsString());
    }

    @Test
    public void cardEditedFromCourseManagement() {
        String uid = newOrg().myid;
        // A type_id of 5 is shown as 游泳 on the edit screen.
        String id = insert("cards", "user_id", uid, "name", "游泳20次卡", "price", "600", "type_id", "5", "info", "", "create_time", "6");
        CourseManaActivity m = courseMana(1);
        row(m, R.id.list_recycler, 0).findViewById(R.id.course_pll_edit).performClick();
        CardEditActivity a = open(started());
        assertEquals("游泳20次卡", text(a, R.id.publish_kc_et_name));
        assertEquals("游泳", text(a, R.id.publish_kc_tv_xm));
        // As when publishing, the duration field carries the card price, so 550 replaces 600.
        type(a, R.id.publish_kc_et_duration, "550");
        a.findViewById(R.id.top_tv_save).performClick();
        toast("修改成功!");
        assertEquals("550", row("cards", "id", id).get("price").getAsString());
        // The list prints a card price as "¥ " followed by the amount.
        waitUntil("the list reloaded", () -> ((TextView) row(m, R.id.list_recycler, 0)
                .findViewById(R.id.course_tv_card_price)).getText().toString().equals("¥ 550"));
    }
}
