/*
 * Tests of the coach profile editor, each starting from a new signed-in coach created by newCoach,
 * whose coaches row CenterTestBase removes after the test. coachInfo opens the editor from the
 * center screen and waits until the loaded name shows. Each test then edits fields, confirms, and
 * checks the toast, the stored coaches row and what the coach's home page or the editor displays.
 */
package com.velreren.yangmei.center;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Center.CoachCenter.AreaSelActivity;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachInfoActivity;
import com.velreren.yangmei.AppCode.Center.MyCenterActivity;
import com.velreren.yangmei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coach edits the profile (MyCenterActivity 教练信息 → CoachInfoActivity). */
public class CoachInfoTest extends CenterTestBase {

    private static CoachInfoActivity coachInfo() {
        CoachInfoActivity a = clickOpen(open(MyCenterActivity.class), R.id.nav_pll_info);
        // 赵教练 is the name newCoach stores, so seeing it means the profile reply has been applied.
        waitUntil("the profile", () -> text(a, R.id.teacher_tv_name).equals("赵教练"));
        return a;
    }

    @Test
    public void savedProfileShowsOnHomePage() throws Exception {
        String uid = newCoach().myid;
        CoachInfoActivity a = coachInfo();
        // pickPlace sets the location, opens the map picker and confirms the first nearby place,
        // whose address then fills the position row.
        pickPlace(a, R.id.teacher_pll_position, 0);
        assertEquals("杭州市西湖区文体路1号", text(a, R.id.teacher_tv_position));
        a.findViewById(R.id.my_info_pll_age).performClick();
        // The sixth age entry is stored as 25, as the row check below shows.
        pick(5);
        type(a, R.id.teacher_et_experience, "十年执教经验");
        pickPicture();
        a.findViewById(R.id.teacher_tv_confirm).performClick();
        toast("更新成功!");
        JsonObject c = row("coaches", "user_id", uid);
        assertEquals("25", c.get("age").getAsString());
        // The latitude is stored as 30.274, without the trailing zero of 30.2740.
        assertEquals("30.274", c.get("lat").getAsString());
        assertTrue(c.get("honor_img").getAsString().matches("http://www.app.example/uploads/Uploads/2/\\d+\\.png-"));

        CoachHomeActivity home = coachHome(uid);
        assertEquals("杭州市西湖区文体路1号", text(home, R.id.coach_tv_address));
        assertTrue(text(home, R.id.coach_tv_info).startsWith("25岁/"));
        waitUntil("the intro", () -> text(home, R.id.tech_info_tv_detail).equals("十年执教经验"));
    }

    @Test
    public void retryAfterFailedSaveUploadsThePictureNotThePlaceholder() throws Exception {
        String uid = newCoach().myid;
        CoachInfoActivity a = coachInfo();
        pickPicture();
        // The row object is found before it is removed, so that exact object can be put back
        // afterwards.
        JsonObject c = store().find("coaches", "user_id", uid);
        synchronized (store()) {
            store().table("coaches").remove(c); // the coach status is withdrawn meanwhile
        }
        a.findViewById(R.id.teacher_tv_confirm).performClick();
        // The save fails because the coach row is gone; the second confirm, made after the row is
        // restored, must succeed.
        toast("您还不是教练!");
        synchronized (store()) {
            store().table("coaches").add(c);
        }
        a.findViewById(R.id.teacher_tv_confirm).performClick();
        toast("更新成功!");
        // The pattern allows no '-' before .png-, so the field must hold exactly one uploaded http
        // picture path.
        assertTrue(row("coaches", "user_id", uid).get("honor_img").getAsString().matches("http[^-]*\\.png-"));
    }

    @Test
    public void serviceDistrictsArePickedFromTheCoachsCity() {
        newCoach();
        // Loads the area data that the district picker reads.
        installAreas(); // as MainActivity does at start
        CoachInfoActivity a = coachInfo();
        a.findViewById(R.id.teacher_pll_zone).performClick();
        Intent i = started();
        // The district picker is given the coach's city code, 330100 from newCoach's row.
        assertEquals("330100", i.getStringExtra("cityId"));
        AreaSelActivity s = open(i);
        s.findViewById(R.id.top_tv_confirm).performClick();
        // Confirming with nothing picked shows a toast.
        assertEquals("您还没有选择区县!", toast());
        row(s, R.id.area_recycler, 0).findViewById(R.id.area_item_tv).performClick();
        // Rows 0 and 2 are 上城区 and 滨江区, which have the codes 330102 and 330108.
        row(s, R.id.area_recycler, 2).findViewById(R.id.area_item_tv).performClick();
        s.findViewById(R.id.top_tv_confirm).performClick();
        // The picker's result intent is handed to the editor by hand through receiveResult.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("上城区,滨江区,", text(a, R.id.teacher_tv_zone));
        // The row shows the names each followed by a comma, and its tag keeps the codes each
        // followed by '-'.
        assertEquals("330102-330108-", a.findViewById(R.id.teacher_tv_zone).getTag());
    }
}
