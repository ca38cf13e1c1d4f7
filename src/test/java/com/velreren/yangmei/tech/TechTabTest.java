/*
 * Opens the main screen on its training tab and checks both pages: the item page with its banner,
 * and the needs page with its hot items. Each tap is checked through the intent it starts, read
 * with started(), instead of by running the next screen. page() waits because the pager builds a
 * page's views only after the tab is shown.
 */
package com.velreren.yangmei.tech;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Tech.AllTechsActivity;
import com.velreren.yangmei.AppCode.Tech.NeedListActivity;
import com.velreren.yangmei.AppCode.Tech.NeedPublishActivity;
import com.velreren.yangmei.AppCode.Tech.TechListActivity;
import com.velreren.yangmei.CustomView.Banner.TechBannerView;
import com.velreren.yangmei.R;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The training tab of the main screen. */
public class TechTabTest extends TechTestBase {
    private MainActivity main;
    private ViewPager pages;

    @Before
    public void openTab() {
        main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        // The training tab is selected before the pager is read, since its views belong to that
        // tab.
        main.findViewById(R.id.main_tab_tech).performClick();
        pages = main.findViewById(R.id.tech_vp);
    }

    // a view of the tab's pages, once the pager has made them
    private <V extends View> V page(int id) {
        // findViewById on the pager searches every page it has built so far, so one helper serves
        // both pages.
        waitUntil("the page", () -> pages.findViewById(id) != null);
        return pages.findViewById(id);
    }

    // the banner opens a coach's and a venue's page; 发需求 shows the publish button
    @Test
    public void bannerOpensHomePagesAndNeedTabShowsPublishButton() {
        ViewPager banner = ((TechBannerView) main.findViewById(R.id.tech_banner)).getViewPager();
        // The banner holds two pages once its data has arrived.
        waitUntil("the banner", () -> banner.getChildCount() == 2);
        banner.getChildAt(0).performClick();
        Intent coach = started();
        assertEquals(CoachHomeActivity.class.getName(), coach.getComponent().getClassName());
        // The first banner page opens the coach home of user 1, and the second opens the venue
        // home of user 2.
        assertEquals("1", coach.getStringExtra("user_id"));
        banner.getChildAt(1).performClick();
        Intent org = started();
        assertEquals(OrganHomeActivity.class.getName(), org.getComponent().getClassName());
        assertEquals("2", org.getStringExtra("user_id"));

        View publish = main.findViewById(R.id.need_iv_publish);
        // On the first page the publish button is hidden, and moving to the needs page shows it.
        assertEquals(View.GONE, publish.getVisibility());
        pages.setCurrentItem(1);
        assertEquals(View.VISIBLE, publish.getVisibility());
        // A user is signed in before the tap, so the publish form itself is what opens.
        signInNewUser();
        publish.performClick();
        assertEquals(NeedPublishActivity.class.getName(), started().getComponent().getClassName());
    }

    // the item pictures; a title opens its coaches and venues, 全部 the whole list
    @Test
    public void itemTitleOpensItsTrainingList() {
        RecyclerView list = page(R.id.list_recycler);
        waitUntil("the items", () -> withText(list, "游泳") != null);
        assertTrue(names(list, R.id.tech_tv_name).containsAll(Arrays.asList("篮球", "足球", "羽毛球", "跆拳道")));
        withText(list, "游泳").performClick();
        Intent i = started();
        assertEquals(TechListActivity.class.getName(), i.getComponent().getClassName());
        // Tapping 游泳 passes the item id "5" as need_type.
        assertEquals("5", i.getStringExtra("need_type"));
    }

    // all items by group; a tag opens its list and closes the screen
    @Test
    public void allItemsByGroupOpenTheTagsList() {
        RecyclerView list = page(R.id.list_recycler);
        waitUntil("the header", () -> list.findViewById(R.id.tech_tv_all) != null);
        // 全部 lives in the list's header, so the test waits for the header row before tapping it.
        list.findViewById(R.id.tech_tv_all).performClick();
        AllTechsActivity all = openNext(AllTechsActivity.class);
        View groups = all.findViewById(R.id.item_list);
        waitUntil("the groups", () -> withText(groups, "跆拳道") != null);
        assertTrue(withText(groups, "水上") != null && withText(groups, "体操与武术") != null);
        withText(groups, "跳水").performClick();
        Intent i = started();
        assertEquals(TechListActivity.class.getName(), i.getComponent().getClassName());
        // 跳水 opens its list with id "6", and picking it also finishes the all-items screen.
        assertEquals("6", i.getStringExtra("need_type"));
        assertTrue(all.isFinishing());
    }

    // hot items in two columns, the others in four; a title opens that item's needs
    @Test
    public void needTabShowsHotAndOtherItems() {
        pages.setCurrentItem(1);
        RecyclerView list = page(R.id.need_recycler);
        RecyclerView hot = list.findViewById(R.id.need_recycler_hot);
        // The hot grid is waited for until it has built all four items.
        waitUntil("the items", () -> hot != null && names(hot, R.id.tech_tv_name).size() == 4);
        assertEquals(Arrays.asList("篮球", "足球", "游泳", "跆拳道"), names(hot, R.id.tech_tv_name));
        // the list's first row is the header that holds the hot grid
        assertEquals(Arrays.asList("篮球", "羽毛球", "乒乓球", "跳水", "体操"), names(list, R.id.tech_tv_name));
        withText(list, "跳水").performClick();
        Intent i = started();
        assertEquals(NeedListActivity.class.getName(), i.getComponent().getClassName());
        // On the needs page a title opens that item's needs, not its trainers, again with id "6"
        // for 跳水.
        assertEquals("6", i.getStringExtra("need_type"));
    }
}
