/*
 * Drives SearchActivity: the helpers type a keyword and press confirm, switch the category through
 * the popup that the category button opens, and read the class and one extra of the next started
 * activity. The first test searches each category in turn on one screen. Each time it waits for
 * that category's list to be visible and filled, then checks the rows and the screen a row opens.
 * The second test searches once, then reopens the screen to check that DBManager kept the keyword,
 * that tapping it refills the box and that the footer clears both the store and the list.
 */
package com.velreren.yangmei.misc;

import android.content.Intent;
import android.view.View;

import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Common.SearchActivity;
import com.velreren.yangmei.AppCode.Community.OfficialCenterActivity;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.R;
import com.velreren.yangmei.chat.ScreenTestBase;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SE1 search competitions, circles or users; SE2 the search history. */
public class SearchTest extends ScreenTestBase {

    private SearchActivity open() {
        return open(SearchActivity.class, new Intent(app(), SearchActivity.class));
    }

    /**
     * Fills the keyword box before pressing confirm, so the search runs on the new text; which
     * result list shows depends on the category chosen beforehand.
     */
    private static void search(SearchActivity a, String key) {
        type(a, R.id.search_et_keyword, key);
        a.findViewById(R.id.search_tv_confirm).performClick();
    }

    /**
     * The category button must be clicked first: the item is looked up in the latest popup window,
     * which that click is expected to show.
     */
    private static void choose(SearchActivity a, int category) {
        a.findViewById(R.id.search_class).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(category).performClick();
    }

    /**
     * Takes the next started intent off Robolectric's queue and joins its class name and one
     * string extra with a space, e.g. CenterActivity's name plus " 1"; an activity must have been
     * started.
     */
    private static String nextStarted(String extra) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra(extra);
    }

    @Test
    public void searchesCompetitionsCirclesAndUsers() {
        signInNewUser();
        SearchActivity a = open();
        search(a, "篮球"); // no category yet: competitions
        View compe = a.findViewById(R.id.search_recycler_compe);
        // Results arrive asynchronously, so the wait needs both a visible list and at least one
        // row before any row is read.
        waitUntil("the competitions", () -> compe.getVisibility() == View.VISIBLE && !rows(compe, R.id.xiangmu_tv_title).isEmpty());
        assertEquals("搜索结果", text(a, R.id.search_head));
        row(compe, R.id.xiangmu_tv_title, "杭州市青少年篮球联赛");
        // Every returned competition title must contain the keyword, not just the expected one.
        for (View r : rows(compe, R.id.xiangmu_tv_title)) {
            assertTrue(text(r, R.id.xiangmu_tv_title).contains("篮球"));
        }

        choose(a, R.id.search_class_community);
        assertEquals("圈子", text(a, R.id.search_class));
        search(a, "篮球");
        View circles = a.findViewById(R.id.search_recycler_circle);
        waitUntil("the circles", () -> circles.getVisibility() == View.VISIBLE && !rows(circles, R.id.official_tv_name).isEmpty());
        row(circles, R.id.official_tv_name, "篮球官方圈").findViewById(R.id.official_prl_layout).performClick();
        // Only the class is checked; startsWith ignores whatever circle id follows it.
        assertTrue(nextStarted("id").startsWith(OfficialCenterActivity.class.getName()));

        choose(a, R.id.search_class_users);
        search(a, "李教练");
        View users = a.findViewById(R.id.search_recycler_user);
        waitUntil("the users", () -> users.getVisibility() == View.VISIBLE && !rows(users, R.id.follow_tv_name).isEmpty());
        row(users, R.id.follow_tv_name, "李教练").findViewById(R.id.recycler_follow_prl).performClick();
        // The seeded user 李教练 is expected to have uid 1.
        assertEquals(CenterActivity.class.getName() + " 1", nextStarted("uid"));
    }

    @Test
    public void historyIsKeptFillsTheBoxAndIsCleared() {
        SearchActivity first = open();
        search(first, "游泳");
        // A single search stores exactly one history entry.
        assertEquals(Collections.singletonList("游泳"), DBManager.getHistorys());

        SearchActivity a = open();
        View history = a.findViewById(R.id.search_recycler_history);
        // The footer is reached through the history list's rows and is visible while there is
        // history.
        View footer = rows(history, R.id.search_ll_footer).get(0).findViewById(R.id.search_ll_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        row(history, R.id.history_tv_name, "游泳").findViewById(R.id.history_tv_name).performClick();
        assertEquals("游泳", text(a, R.id.search_et_keyword));

        // Clearing must empty the store and the list and hide the footer.
        footer.performClick();
        assertTrue(DBManager.getHistorys().isEmpty());
        assertTrue(rows(history, R.id.history_tv_name).isEmpty());
        assertEquals(View.GONE, footer.getVisibility());
    }
}
