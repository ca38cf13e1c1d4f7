/*
 * Tests NearActivity, reached from the drawer, with a signed-in user whose position is set by
 * locateAt. openNear gets past the permission step, and pickItem drives the item filter popup.
 * names reads the venue rows in order. The tests check that the filter shows on the venue tab
 * only, that people and venues come nearest first with their distances and open their pages, and
 * that a failed location shows a dialog whose retry loads the list.
 */
package com.velreren.yangmei.misc;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;

import com.velreren.yangmei.AppCode.AMap.ShowLocationActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Near.NearActivity;
import com.velreren.yangmei.AppCode.Near.PeopleFragment;
import com.velreren.yangmei.AppCode.Near.VenueFragment;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.chat.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby hub, nearby people, nearby venues. */
public class NearTest extends ScreenTestBase {

    /** The drawer's 附近, through Dexter's permission check. */
    private NearActivity openNear() {
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.nav_pll_near).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        // If the first started screen is not NearActivity, it is opened so that it can go on to
        // start NearActivity, which is then the next started intent.
        if (!NearActivity.class.getName().equals(next.getComponent().getClassName())) {
            open(next); // Dexter's own screen, which checks and reports
            next = shadowOf(app()).getNextStartedActivity();
        }
        return open(NearActivity.class, next);
    }

    private static List<String> names(View list) {
        List<String> out = new ArrayList<>();
        // Only rows with a venue name view count, in list order, so the result keeps the distance
        // order the venue test checks.
        for (View r : rows(list, R.id.venue_tv_name)) {
            out.add(text(r, R.id.venue_tv_name));
        }
        return out;
    }

    private static void pickItem(String title) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View all = popup.getContentView();
        // A null title clicks the popup's all entry, after which the hub test expects the label
        // back at 筛选.
        if (title == null) {
            all.findViewById(R.id.popup_item_all).performClick();
            return;
        }
        // Each row of the popup list holds up to four child views; every id is tried across all
        // rows, and the first child whose text equals the title is clicked.
        for (int id : new int[]{R.id.elv_child_1, R.id.elv_child_2, R.id.elv_child_3, R.id.elv_child_4}) {
            for (View row : rows(all.findViewById(R.id.popup_item_list), id)) {
                if (title.equals(text(row, id))) {
                    row.findViewById(id).performClick();
                    return;
                }
            }
        }
        // Fails the test when no child carries the title.
        throw new AssertionError("no item " + title);
    }

    @Test
    public void hubShowsTheItemFilterOnTheVenueTabOnly() {
        signInNewUser();
        // The position is set before the screen opens so that it can locate without the failure
        // dialog.
        locateAt(30.2750, 120.1350);
        NearActivity a = openNear();
        View filter = a.findViewById(R.id.list_tv_filter);
        // The people tab shows first, and the filter is hidden there.
        assertEquals(View.GONE, filter.getVisibility());
        a.findViewById(R.id.top_prl_venue).performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());

        filter.performClick();
        waitUntil("the items", () -> {
            View l = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_item_list);
            return !rows(l, R.id.elv_child_1).isEmpty();
        });
        pickItem("游泳");
        assertEquals("游泳", text(a, R.id.list_tv_filter));
        filter.performClick();
        pickItem(null);
        assertEquals("筛选", text(a, R.id.list_tv_filter));
    }

    @Test
    public void peopleNearestFirstWithTheirDistance() {
        UserBody near = signInNewUser();
        // The first user reports a position through the API, longitude first and then latitude, so
        // that a second user can find them nearby.
        assertEquals(1, call(APIClient.create().getNearPeople(SPManager.getSession(), 121.4400, 31.2010, 0)).code);
        signInNewUser();
        // The second user stands 0.001 degrees of latitude south of the first at the same
        // longitude; since one degree of latitude is about 111 km, that gives the 111.0m checked
        // for the nearest row.
        locateAt(31.2000, 121.4400);
        NearActivity a = openNear();
        View list = list(a, PeopleFragment.class);
        waitUntil("the people", () -> rows(list, R.id.near_tv_name).size() > 1);

        List<View> people = rows(list, R.id.near_tv_name);
        assertEquals(near.nick, text(people.get(0), R.id.near_tv_name));
        assertEquals("111.0m", text(people.get(0), R.id.near_tv_dis));
        assertEquals("普通用户", text(people.get(0), R.id.near_tv_type));
        View coach = row(list, R.id.near_tv_name, "张教练");
        assertEquals("1.11km", text(coach, R.id.near_tv_dis));
        assertEquals("教练用户", text(coach, R.id.near_tv_type));

        people.get(0).findViewById(R.id.near_prl_layout).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(CenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(near.myid, next.getStringExtra("uid"));
    }

    @Test
    public void withoutAFixTheDialogRetries() {
        signInNewUser();
        // Permission is granted but no position is set, so locating fails for another reason than
        // permission.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NearActivity a = openNear();
        waitUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("定位失败,检查定位权限或重试", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Setting a position before the retry lets the second attempt succeed and load the people
        // list.
        locateAt(30.2750, 120.1350);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View list = list(a, PeopleFragment.class);
        waitUntil("the people", () -> !rows(list, R.id.near_tv_name).isEmpty());
    }

    @Test
    public void venuesNearestFirstFilteredByItemAndOpened() {
        signInNewUser();
        locateAt(30.2750, 120.1350);
        NearActivity a = openNear();
        a.findViewById(R.id.top_prl_venue).performClick();
        View list = list(a, VenueFragment.class);
        waitUntil("the venues", () -> rows(list, R.id.venue_tv_name).size() > 2);

        List<String> names = names(list);
        // The index order of the three names shows the venues sorted by distance from the set
        // position.
        assertTrue(names.toString(), names.indexOf("西湖游泳馆") < names.indexOf("黄龙体育中心篮球馆")
                && names.indexOf("黄龙体育中心篮球馆") < names.indexOf("西溪体操训练馆"));
        View org = row(list, R.id.venue_tv_name, "西湖游泳馆");
        // This venue's address line shows its items joined by a space, while the basketball venue
        // shows an address with the 地址: prefix.
        assertEquals("游泳 跳水", text(org, R.id.venue_tv_addr));
        assertEquals("735.0m", text(org, R.id.venue_tv_dis));
        assertEquals("地址:杭州市西湖区黄龙路1号", text(row(list, R.id.venue_tv_name, "黄龙体育中心篮球馆"), R.id.venue_tv_addr));
        org.findViewById(R.id.venue_prl_layout).performClick();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(OrganHomeActivity.class.getName(), home.getComponent().getClassName());
        // The swimming venue belongs to user 2, so its row opens OrganHomeActivity, while the
        // basketball venue below opens a map.
        assertEquals("2", home.getStringExtra("user_id"));

        a.findViewById(R.id.list_tv_filter).performClick();
        waitUntil("the items", () -> {
            View l = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_item_list);
            return !rows(l, R.id.elv_child_1).isEmpty();
        });
        pickItem("篮球");
        // Filtering reloads the list, so the wait lasts until the swimming venue is gone and the
        // basketball one remains.
        waitUntil("the basketball venues", () -> !names(list).contains("西湖游泳馆") && names(list).contains("黄龙体育中心篮球馆"));
        View venue = row(list, R.id.venue_tv_name, "黄龙体育中心篮球馆");
        venue.findViewById(R.id.venue_prl_layout).performClick();
        Intent map = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("黄龙体育中心篮球馆", map.getStringExtra("name"));
        // The map screen gets its coordinates as strings, the latitude with four decimals.
        assertEquals("30.2680", map.getStringExtra("lat"));
        assertFalse(map.getStringExtra("address").isEmpty());
    }
}
