/*
 * Opens the competition news screen from the main screen's floating button and checks its list:
 * the order shown, the sport filter chosen in a popup, the area filter returned by the level
 * screen, and a row opening its detail page. The shared setup waits for the competition list
 * before pressing the button. It then waits for a known headline, so each test starts from a
 * loaded news list.
 */
package com.velreren.yangmei.competition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Competition.CompetitionInfoActivity;
import com.velreren.yangmei.AppCode.Competition.LevelSelectActivity;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Competition news from the tab's button. */
public class CompetitionNewsTest extends CompTestBase {
    private CompetitionInfoActivity news;
    private View list;

    @Before
    public void openNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main.findViewById(R.id.competition_recycler), "杭州市青少年篮球联赛");
        main.findViewById(R.id.fab).performClick();
        news = open(started());
        list = news.findViewById(R.id.competition_info_recycler);
        waitForText(list, "杭州篮球联赛新赛季启动");
    }

    // all news, newest first; the item popup keeps one sport's
    @Test
    public void newsListFilteredByItem() {
        // Newest first means the football report sits above the basketball headline; this compares
        // their positions in the shown text order.
        assertTrue(shownTexts(list).indexOf("北京足球邀请赛首轮战报") < shownTexts(list).indexOf("杭州篮球联赛新赛季启动"));
        news.findViewById(R.id.competition_info_pll_item).performClick();
        // The item filter is a popup window, not a dialog, so it is read as the app's latest
        // popup.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        waitForText(popup.getContentView(), "篮球");
        clickText(popup.getContentView(), "篮球");

        // Waits for the football report to leave the list, since the filtered list arrives after
        // the click returns.
        waitUntil("basketball news only", () -> !shownTexts(list).contains("北京足球邀请赛首轮战报"));
        assertTrue(shownTexts(list).containsAll(java.util.Arrays.asList("杭州篮球联赛新赛季启动", "广州篮球训练营开营")));
        assertEquals("篮球", ((TextView) news.findViewById(R.id.competition_info_tv_item)).getText().toString());
    }

    // a province picked in the level screen filters the news
    @Test
    public void provincePickedInLevelScreenFiltersNews() throws Exception {
        news.findViewById(R.id.competition_info_pll_area).performClick();
        // The request intent is kept so the level screen's result can be fed back against it
        // below.
        Intent request = started();
        LevelSelectActivity level = open(request);
        View cities = level.findViewById(R.id.level_recycler_city);
        waitForText(cities, "杭州市");
        // Choosing a province reloads the city list, so 杭州市 gives way to 深圳市.
        clickText(level.findViewById(R.id.level_recycler_prov), "广东省");
        waitForText(cities, "深圳市");
        assertFalse(shownTexts(cities).contains("杭州市"));
        level.findViewById(R.id.level_tv_confirm).performClick();

        Intent result = shadowOf(level).getResultIntent();
        assertEquals("440000", result.getStringExtra("id"));
        // Type is 1 here, where a province was confirmed without picking a city; the tab test's
        // city pick returns type 2.
        assertEquals("1", result.getStringExtra("type"));
        // Hands the result to the news screen by hand with RESULT_OK, since the test drives each
        // activity directly.
        shadowOf(news).receiveResult(request, Activity.RESULT_OK, result);

        waitUntil("Guangdong news only", () -> !shownTexts(list).contains("杭州篮球联赛新赛季启动"));
        assertTrue(shownTexts(list).containsAll(java.util.Arrays.asList("广州篮球训练营开营", "羽毛球公开赛成绩公布")));
        assertEquals("广东省", ((TextView) news.findViewById(R.id.competition_info_tv_area)).getText().toString());
    }

    // a news row opens its page, which the stand-in serves
    @Test
    public void newsRowOpensItsPage() throws Exception {
        clickRow(list, "上海游泳比赛报名指南");
        Activity detail = open(started());
        assertEquals("资讯详情", ((TextView) detail.findViewById(R.id.common_tv_title)).getText().toString());
        String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.common_wv)).getLastLoadedUrl();
        // The page is addressed by news id 3. Its body is fetched to show that the server serves
        // that article's text at that address.
        assertTrue(url, url.endsWith("/competition/H5DetailPageZx/id/3"));
        assertTrue(fetch(url).contains("报名需提供游泳等级证明。"));
    }
}
