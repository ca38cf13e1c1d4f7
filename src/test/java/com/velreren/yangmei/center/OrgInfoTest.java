/*
 * Exercises the organisation's profile editing. This covers loading the profile, saving time,
 * place, intro and a picture, picking services on a separate screen, and uploading the licence.
 * Each test checks the stored orgs row and, where the change is public, the organisation's home
 * page afterwards. One test removes the orgs row between two saves to show that a refused save
 * keeps the picked picture for the retry.
 */
package com.velreren.yangmei.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Center.MyCenterActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrgIdentActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrgInfoActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrgServeActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The organisation edits its profile (MyCenterActivity 机构信息 → OrgInfoActivity). */
public class OrgInfoTest extends CenterTestBase {

    /**
     * Returns only after the stored name is shown, so the form has loaded before a test edits it.
     */
    private static OrgInfoActivity orgInfo() {
        OrgInfoActivity a = clickOpen(open(MyCenterActivity.class), R.id.nav_pll_info);
        waitUntil("the profile", () -> text(a, R.id.org_tv_name).equals("钱塘游泳馆"));
        return a;
    }

    @Test
    public void savedProfileShowsOnHomePage() throws Exception {
        String uid = newOrg().myid;
        OrgInfoActivity a = orgInfo();
        type(a, R.id.org_et_time, "06:30-22:00");
        // The first place offered becomes the address 杭州市西湖区文体路1号.
        pickPlace(a, R.id.org_pll_position, 0);
        type(a, R.id.org_et_intro, "50米标准泳池");
        pickPicture();
        a.findViewById(R.id.org_tv_confirm).performClick();
        toast("更新成功!");
        JsonObject o = row("orgs", "user_id", uid);
        assertEquals("杭州市西湖区文体路1号", o.get("address").getAsString());
        // honor_img holds the uploaded picture's URL followed by a dash.
        assertTrue(o.get("honor_img").getAsString().matches("http://www.image-host.example/appZs/Uploads/2/\\d+\\.png-"));

        OrganHomeActivity home = orgHome(uid);
        assertEquals("06:30-22:00", text(home, R.id.tech_detail_tv_time));
        assertEquals("杭州市西湖区文体路1号", text(home, R.id.tech_detail_tv_address));
        waitUntil("the intro", () -> text(home, R.id.tech_info_tv_detail).equals("50米标准泳池"));
        // The one uploaded picture is the only entry in the home page's picture list.
        assertEquals(1, count(home, R.id.tech_info_recycler_pics));
    }

    @Test
    public void retryAfterFailedSaveUploadsThePictureNotThePlaceholder() throws Exception {
        String uid = newOrg().myid;
        OrgInfoActivity a = orgInfo();
        pickPicture();
        JsonObject o = store().find("orgs", "user_id", uid);
        synchronized (store()) {
            // Without the orgs row the save is refused with 您还不是机构!, as checked next; the lock
            // matches the one held around the other direct store edits.
            store().table("orgs").remove(o); // the organisation status is withdrawn meanwhile
        }
        a.findViewById(R.id.org_tv_confirm).performClick();
        toast("您还不是机构!");
        synchronized (store()) {
            store().table("orgs").add(o);
        }
        a.findViewById(R.id.org_tv_confirm).performClick();
        toast("更新成功!");
        // The whole value must be one URL on the image host ending in a single dash, so the retry
        // stored exactly one uploaded picture.
        assertTrue(row("orgs", "user_id", uid).get("honor_img").getAsString().matches("http://www.image-host.example/appZs/[^-]*-"));
    }

    @Test
    public void servicesArePickedAndSaved() {
        String uid = newOrg().myid;
        OrgInfoActivity a = orgInfo();
        a.findViewById(R.id.org_pll_serve).performClick();
        Intent i = started();
        OrgServeActivity s = open(i);
        // Four services are offered, and the rows picked below, 1 and 3, turn out to have ids 2
        // and 4.
        waitUntil("the services", () -> count(s, R.id.serve_recycler) == 4);
        s.findViewById(R.id.serve_btn_submit).performClick();
        assertEquals("您还没有选择服务!", toast());
        row(s, R.id.serve_recycler, 1).findViewById(R.id.area_item_tv).performClick();
        row(s, R.id.serve_recycler, 3).findViewById(R.id.area_item_tv).performClick();
        s.findViewById(R.id.serve_btn_submit).performClick();
        // Robolectric does not pass a finished activity's result back on its own, so s's result
        // intent is handed to a here.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("淋浴 无线网络 ", text(a, R.id.org_tv_serve));
        a.findViewById(R.id.org_tv_confirm).performClick();
        toast("更新成功!");
        // Service ids are stored each followed by a comma.
        assertEquals("2,4,", row("orgs", "user_id", uid).get("serve_ids").getAsString());
    }

    @Test
    public void licenceIsUploadedForReview() throws Exception {
        String uid = newOrg().myid;
        OrgIdentActivity a = clickOpen(orgInfo(), R.id.org_pll_rz);
        a.findViewById(R.id.org_btn_submit).performClick();
        assertEquals("您还没有选择营业执照!", toast());
        pickPicture();
        a.findViewById(R.id.org_btn_submit).performClick();
        toast("提交成功,请耐心等待!");
        assertTrue(a.isFinishing());
        JsonObject o = row("orgs", "user_id", uid);
        assertEquals("1", o.get("ident").getAsString());
        // ident_img must name a file the store received, so the licence really was uploaded.
        assertTrue(store().files.containsKey(o.get("ident_img").getAsString()));
        // With ident now 1, the home page shows the tag that was hidden before.
        assertEquals(View.VISIBLE, orgHome(uid).findViewById(R.id.techs_iv_tag1).getVisibility());
    }
}
