/*
 * Checks the competition tab of the main screen: the list of matches with their states, the
 * banner's link, the sport popup, and the area chosen in the second level screen. Setup builds
 * MainActivity and waits for a known match before each test. Filters are checked by waiting for a
 * match outside the filter to disappear, then reading the tab's label.
 */
package com.velreren.yangmei.competition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Competition.LevelSelectActivity2;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.CustomView.Banner.CompetitionBanner;
import com.velreren.yangmei.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The competition tab of the main screen. */
public class CompetitionTabTest extends CompTestBase {
    private MainActivity main;
    private View list;

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.competition_recycler);
        waitForText(list, "杭州市青少年篮球联赛");
    }

    // every match with its state, the banner opens its match; the item popup narrows the list to one sport
    @Test
    public void listShowsMatchesAndItemFilterNarrowsThem() {
        assertTrue(shownTexts(list).containsAll(Arrays.asList("宁波市全民运动会", "北京城市足球邀请赛", "广州羽毛球公开赛",
                "报名中", "进行中", "已结束", "未开始")));
        assertFalse("a big event's own matches stay inside it", shownTexts(list).contains("全民运动会篮球比赛"));
        CompetitionBanner banner = main.findViewById(R.id.competition_banner);
        // Clicking the banner's first page must start a screen with compId 1.
        banner.getViewPager().getChildAt(0).performClick();
        assertEquals("1", started().getStringExtra("compId"));

        main.findViewById(R.id.competition_prl_item).performClick();
        // The sport choices show in a popup window, read through the application's shadow.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        waitForText(popup.getContentView(), "足球");
        clickText(popup.getContentView(), "足球");

        waitUntil("the football list", () -> !shownTexts(list).contains("杭州市青少年篮球联赛"));
        assertTrue(shownTexts(list).contains("北京城市足球邀请赛"));
        assertEquals("足球", ((TextView) main.findViewById(R.id.competition_tv_item)).getText().toString());
        // Picking an item also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    // a city picked in the level screen comes back to the tab and filters the list
    @Test
    public void cityPickedInLevelScreenFiltersTheList() throws Exception {
        main.findViewById(R.id.competition_prl_area).performClick();
        Intent request = started();
        // Keeps the request so the returned result can be delivered back to the main screen
        // against it.
        LevelSelectActivity2 level = open(request);
        View provinces = level.findViewById(R.id.level_recycler_prov);
        waitForText(provinces, "全国");
        // Clicks one province and then another, so the city list must follow the last click: 北京市
        // must not remain once 浙江省 is chosen.
        clickText(provinces, "北京市");
        clickText(provinces, "浙江省");
        View cities = level.findViewById(R.id.level_recycler_city);
        waitForText(cities, "宁波市");
        assertFalse(shownTexts(cities).contains("北京市"));
        clickText(cities, "宁波市");
        level.findViewById(R.id.level_tv_confirm).performClick();

        // Confirming finishes the level screen with a result holding the city id and type 2.
        assertTrue(level.isFinishing());
        Intent result = shadowOf(level).getResultIntent();
        assertEquals("330200", result.getStringExtra("id"));
        assertEquals("2", result.getStringExtra("type"));
        // Delivers the result to the main screen by hand with RESULT_OK.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);

        waitUntil("the Ningbo list", () -> !shownTexts(list).contains("杭州市青少年篮球联赛"));
        assertTrue(shownTexts(list).contains("宁波市全民运动会"));
        assertEquals("宁波市", ((TextView) main.findViewById(R.id.competition_tv_area)).getText().toString());
    }
}
