/*
 * Checks the list of coaches and venues for one item, with the device's position set through
 * locateAt before the screen opens. Each test starts from its own coach and venue, inserted
 * straight into the stub server's store. Their names carry a per-run tag, so their rows can be
 * told apart from other tests' data. The list is then checked for distance, price, sort, filter
 * and keyword search, and for the retry it offers when no position is found.
 */
package com.velreren.yangmei.tech;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.karumi.dexter.DexterActivity;
import com.velreren.yangmei.AppCode.Tech.TechListActivity;
import com.velreren.yangmei.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static stubserver.Json.obj;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coaches and venues of an item, from the device's position. */
public class TechListTest extends TechTestBase {

    private TechListActivity openList(String item, double lat, double lng) {
        // The position is set before the screen is created, so the first lookup already sees it.
        locateAt(lat, lng);
        TechListActivity a = open(TechListActivity.class,
                new Intent(app(), TechListActivity.class).putExtra("need_type", item));
        // Opening the list goes through DexterActivity, so the helper steps through it before
        // handing back the list screen.
        openNext(DexterActivity.class);
        return a;
    }

    private String coach, venue;

    // a coach and a venue of swimming (item 5) of their own, as staff enter them
    @Before
    public void addProviders() {
        // For example, a nanoTime ending in ...4213 gives the tag T4213, so this test's coach
        // reads T4213教练.
        String tag = "T" + System.nanoTime() % 100000;
        coach = tag + "教练";
        venue = tag + "游泳馆";
        String coachId = userId(), venueId = userId();
        // All four inserts are made while holding the store's monitor, so no other code
        // synchronising on it sees a provider without its course.
        synchronized (server.store) {
            // The dash-separated area_ids 310104 and 310115 are the ones the list shows as 徐汇区
            // 浦东新区.
            server.store.insert("coaches", obj("user_id", coachId, "name", coach, "sex", "2", "type_ids", "5-",
                    "area_ids", "310104-310115-", "address", tag + "路1号", "lat", "31.19", "lng", "121.44",
                    "coach_age", "4", "create_time", server.store.now()));
            server.store.insert("courses", obj("user_id", coachId, "type_id", "5", "class_one_price", "200"));
            server.store.insert("orgs", obj("user_id", venueId, "org_name", venue, "type_ids", "5-6-",
                    "address", tag + "路2号", "lat", "30.27", "lng", "120.14", "time", "09:00-21:00",
                    "serve_ids", "1,2,", "ident", "3", "create_time", String.valueOf(Long.parseLong(server.store.now()) - 1)));
            server.store.insert("courses", obj("user_id", venueId, "type_id", "5", "class_one_price", "150"));
        }
    }

    /**
     * Registers a fresh phone number and reads back the id the users table gave it, so each
     * provider belongs to its own user.
     */
    private static String userId() {
        String tel = newPhone();
        register(tel, "123456");
        return row("users", "tel", tel).get("id").getAsString();
    }

    @Test
    public void listsCoachesAndVenuesOfAnItemWithDistanceSortFilterAndSearch() {
        // The device is placed exactly at the venue's coordinates.
        TechListActivity a = openList("5", 30.2700, 120.1400);
        RecyclerView list = a.findViewById(R.id.need_recycler);
        waitUntil("the list", () -> names(list, R.id.techs_tv_name).containsAll(Arrays.asList(coach, venue)));
        // newest first
        assertEquals(Arrays.asList(coach, venue), names(list, R.id.techs_tv_name).subList(0, 2));
        View v = rowOf(list, R.id.techs_tv_name, venue);
        // The venue sits at the device's own position, so its distance reads 0m.
        assertEquals("0m ¥150 营业时间:09:00-21:00", text(v, R.id.techs_tv_distance) + " " + text(v, R.id.techs_tv_price)
                + " " + text(v, R.id.techs_tv_time));
        View c = rowOf(list, R.id.techs_tv_name, coach);
        // The coach is at 31.19, 121.44, about 160.9km from the device at 30.27, 120.14.
        assertEquals("160.9km ¥200 教学区域: 徐汇区 浦东新区  教龄: 4年", text(c, R.id.techs_tv_distance) + " "
                + text(c, R.id.techs_tv_price) + " " + text(c, R.id.techs_tv_time) + " " + text(c, R.id.techs_tv_serve_1));

        // 价格: cheapest first
        a.findViewById(R.id.need_prl_price).performClick();
        // Sorted by price, the venue (150) now comes before the coach (200).
        waitUntil("sorted by price", () -> names(list, R.id.techs_tv_name).indexOf(venue) < names(list, R.id.techs_tv_name).indexOf(coach));
        // filter 教练: coaches only
        a.findViewById(R.id.need_prl_filter).performClick();
        PopupWindow filter = shadowOf(app()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.pop_tech_prl_teacher).performClick();
        waitUntil("coaches only", () -> !names(list, R.id.techs_tv_name).contains(venue));
        assertTrue(names(list, R.id.techs_tv_name).contains(coach));
        assertTrue(a.findViewById(R.id.need_prl_filter).isSelected());
        // back to 不限, then a keyword from the keyboard's search key
        a.findViewById(R.id.need_prl_filter).performClick();
        // Choosing 不限 lifts the coaches-only filter, so the venue comes back.
        filter.getContentView().findViewById(R.id.pop_tech_prl_limit).performClick();
        waitUntil("all again", () -> names(list, R.id.techs_tv_name).contains(venue));
        a.findViewById(R.id.top_iv_search).performClick();
        EditText key = a.findViewById(R.id.search_et_keyword);
        key.setText(venue);
        // The search runs from the keyboard's search action, with no button tap.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the venue found", () -> names(list, R.id.techs_tv_name).equals(Arrays.asList(venue)));
    }

    @Test
    public void withoutAFixOffersARetryThatLoadsTheList() {
        // A NaN latitude stands for a failed fix, which brings up the failure dialog.
        TechListActivity a = openList("5", Double.NaN, 0);
        waitUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("定位失败,检查定位权限或重试", text(d.getWindow().getDecorView(), android.R.id.message));
        // A position is given before retrying, so the retry finds one and loads the list.
        locateAt(31.1900, 121.4400);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = a.findViewById(R.id.need_recycler);
        waitUntil("the list", () -> rowOf(list, R.id.techs_tv_name, coach) != null);
        // The retry's position is the coach's own, so the coach reads 0m.
        assertEquals("0m", text(rowOf(list, R.id.techs_tv_name, coach), R.id.techs_tv_distance));
    }
}
