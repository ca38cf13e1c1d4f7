/*
 * Covers a coach's star students: adding one with a head picture, editing the intro, and deleting.
 * Each step is checked against the stars rows and the management list, which reloads after every
 * change. Saving is refused until a head picture is chosen.
 */
package com.velreren.yangmei.center;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Center.CoachCenter.StudentAddActivity;
import com.velreren.yangmei.AppCode.Center.CoachCenter.StudentManaActivity;
import com.velreren.yangmei.AppCode.Center.MyCenterActivity;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Star students (MyCenterActivity 学员管理 → StudentManaActivity → StudentAddActivity). */
public class StudentTest extends CenterTestBase {

    /**
     * Opens student management from the hub and returns once the list holds exactly the given
     * number of rows.
     */
    private static StudentManaActivity students(int rows) {
        StudentManaActivity m = clickOpen(open(MyCenterActivity.class), R.id.tpager_pll_student);
        waitUntil("the students", () -> count(m, R.id.list_recycler) == rows);
        return m;
    }

    @Test
    public void coachAddsStudentWithHead() throws Exception {
        String uid = newCoach().myid;
        StudentManaActivity m = students(0);
        StudentAddActivity a = clickOpen(m, R.id.list_add);
        a.findViewById(R.id.top_tv_confirm).performClick();
        // With no picture chosen and nothing typed, the head picture is the first thing the save
        // asks for.
        assertEquals("您还没有选择头像!", toast());
        pickPicture();
        type(a, R.id.student_et_name, "小林");
        type(a, R.id.student_et_info, "市运会100米冠军");
        a.findViewById(R.id.student_radio_women).performClick();
        a.findViewById(R.id.top_tv_confirm).performClick();
        toast("保存成功!");
        JsonObject s = row("stars", "user_id", uid);
        // The women radio button is stored as sex 2.
        assertEquals("2", s.get("sex").getAsString());
        // head names a file the store received, so the picture was uploaded.
        assertTrue(store().files.containsKey(s.get("head").getAsString()));
        waitUntil("the list reloaded", () -> count(m, R.id.list_recycler) == 1);
        assertEquals("小林", ((TextView) row(m, R.id.list_recycler, 0).findViewById(R.id.follow_tv_name)).getText().toString());
    }

    @Test
    public void coachEditsAndDeletesStudent() {
        String uid = newCoach().myid;
        String id = insert("stars", "user_id", uid, "name", "小周", "sex", "1", "head", "/Uploads/star/1.png", "info", "全国冠军");
        StudentManaActivity m = students(1);
        row(m, R.id.list_recycler, 0).findViewById(R.id.student_pll_edit).performClick();
        StudentAddActivity a = open(started());
        assertEquals("全国冠军", text(a, R.id.student_et_info));
        type(a, R.id.student_et_info, "全国青少年锦标赛冠军");
        a.findViewById(R.id.top_tv_confirm).performClick();
        toast("保存成功!");
        // Waiting for the refresh to end keeps the checks below from reading a list that is still
        // loading.
        waitUntil("the list reloaded", () -> !((RefreshLayout) m.findViewById(R.id.list_refresh)).isRefreshing());
        // No new picture was picked, so the stored head path stays as inserted.
        assertEquals("/Uploads/star/1.png", row("stars", "id", id).get("head").getAsString());
        assertEquals("全国青少年锦标赛冠军", row("stars", "id", id).get("info").getAsString());

        View r = row(m, R.id.list_recycler, 0);
        r.findViewById(R.id.student_pll_del).performClick();
        assertEquals("确定删除该学员?", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        toast("删除成功!");
        assertNull(row("stars", "id", id));
        // The row leaves the list straight after the delete, with no extra wait.
        assertEquals(0, count(m, R.id.list_recycler));
    }
}
