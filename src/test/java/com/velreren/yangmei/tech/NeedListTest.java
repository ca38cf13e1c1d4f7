/*
 * Publishes three needs of item 7 through the API with different prices, levels and regions, then
 * drives NeedListActivity over them: reload, keyword search, both price orders, the level filter
 * and the region pickers in the filter popup. A random tag in every title makes the search return
 * just these three needs. Each later list can then be compared as an exact ordered list of titles.
 * Each control sends a new request, so every check waits until the titles match. settle waits a
 * fixed half second where no visible change can be waited on.
 */
package com.velreren.yangmei.tech;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belmeria.extra.PickerView.PickerView;
import com.velreren.yangmei.AppCode.Tech.NeedDetailActivity;
import com.velreren.yangmei.AppCode.Tech.NeedListActivity;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The needs of an item, sorted, filtered and searched. */
public class NeedListTest extends TechTestBase {

    // a need of item 7 (体操) published by the signed-in user
    private static void publish(String title, String price, String level, String prov, String city, String county) {
        // The fixed arguments give the phone, the time, the venue (title plus 馆), 60-minute
        // lessons and 10 lessons; only title, price, level and the three region codes vary.
        Answer<String> a = call(APIClient.create().publishNeed(SPManager.getSession(), "7", title, "13812345678",
                "周日下午", title + "馆", "60", "10", price, "", "1", "2", level, "1", "1", prov, city, county));
        // A code other than 1 fails with the server's message.
        assertEquals(a.msg, 1, a.code);
    }

    @Test
    public void listsNeedsSortedFilteredBySearchLevelAndRegion() {
        signInNewUser();
        // nanoTime modulo 100000 gives a tag from T0 to T99999, keeping these titles apart from
        // needs left by other runs.
        String tag = "T" + System.nanoTime() % 100000;
        publish(tag + "杭州", "100", "2", "330000", "330100", "330106");
        publish(tag + "宁波", "20", "1", "330000", "330200", "");
        publish(tag + "北京", "300", "3", "110000", "110100", "");
        NeedListActivity a = open(NeedListActivity.class,
                new Intent(app(), NeedListActivity.class).putExtra("need_type", "7"));
        RecyclerView list = a.findViewById(R.id.need_recycler);
        // opening loads the first page once: the same page loaded again by 最新 shows as many rows
        settle();
        int opened = list.getAdapter().getItemCount();
        a.findViewById(R.id.need_prl_new).performClick();
        settle();
        assertEquals(list.getAdapter().getItemCount(), opened);
        a.findViewById(R.id.top_iv_search).performClick();
        EditText key = a.findViewById(R.id.search_et_keyword);
        key.setText(tag);
        // The search is fired from the keyboard's search action, not from a button.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the three needs", () -> names(list, R.id.need_tv_title).size() == 3);
        // newest first
        assertEquals(Arrays.asList(tag + "北京", tag + "宁波", tag + "杭州"), names(list, R.id.need_tv_title));
        View row = rowOf(list, R.id.need_tv_title, tag + "杭州");
        // The row joins venue, time and level; level "2" shows as 中级.
        assertEquals(tag + "杭州馆 周日下午 中级", text(row, R.id.need_tv_address) + " " + text(row, R.id.need_tv_time)
                + " " + text(row, R.id.need_tv_level));
        // The total 1000 is the price 100 times the 10 lessons.
        assertEquals("总额:\t¥1000/10课时", text(row, R.id.need_tv_price));
        assertEquals("课时时长: 60分钟", text(row, R.id.need_tv_duration));
        // The creation date is today, the day the need was published.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.need_tv_create));

        // 价格: high to low, then low to high
        a.findViewById(R.id.need_prl_price).performClick();
        // Prices 300, 100 and 20 give the order 北京, 杭州, 宁波; the second click reverses it.
        waitUntil("dearest first", () -> names(list, R.id.need_tv_title).equals(Arrays.asList(tag + "北京", tag + "杭州", tag + "宁波")));
        a.findViewById(R.id.need_prl_price).performClick();
        waitUntil("cheapest first", () -> names(list, R.id.need_tv_title).equals(Arrays.asList(tag + "宁波", tag + "杭州", tag + "北京")));

        // level 中级, then back to 不限
        a.findViewById(R.id.need_prl_filter).performClick();
        PopupWindow filter = shadowOf(app()).getLatestPopupWindow();
        View pop = filter.getContentView();
        pop.findViewById(R.id.pop_need_tv_tech_2).performClick();
        // The filter is applied when the popup is dismissed, so each check waits after dismiss.
        filter.dismiss();
        waitUntil("level 中级 only", () -> names(list, R.id.need_tv_title).equals(Arrays.asList(tag + "杭州")));
        // An active filter leaves the filter button selected.
        assertTrue(a.findViewById(R.id.need_prl_filter).isSelected());
        a.findViewById(R.id.need_prl_filter).performClick();
        pop.findViewById(R.id.pop_need_tv_tech_5).performClick();
        // region: 浙江省, then 杭州市, then the city back to 不限
        turn((PickerView) pop.findViewById(R.id.pop_need_pv_province), 3);
        filter.dismiss();
        waitUntil("浙江 only", () -> names(list, R.id.need_tv_title).equals(Arrays.asList(tag + "宁波", tag + "杭州")));
        a.findViewById(R.id.need_prl_filter).performClick();
        turn((PickerView) pop.findViewById(R.id.pop_need_pv_city), 1);
        filter.dismiss();
        waitUntil("杭州 only", () -> names(list, R.id.need_tv_title).equals(Arrays.asList(tag + "杭州")));
        a.findViewById(R.id.need_prl_filter).performClick();
        // City steps are relative: +1 and then -1 returns to the starting entry, which restores
        // both 浙江 needs.
        turn((PickerView) pop.findViewById(R.id.pop_need_pv_city), -1);
        filter.dismiss();
        waitUntil("浙江 again", () -> names(list, R.id.need_tv_title).equals(Arrays.asList(tag + "宁波", tag + "杭州")));

        row = rowOf(list, R.id.need_tv_title, tag + "宁波");
        row.findViewById(R.id.need_prl_layout).performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(NeedDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    // lets the replies of the requests sent so far arrive (the stand-in answers within milliseconds)
    private static void settle() {
        // The condition turns true only after 500 ms of wall-clock time, so waitUntil keeps
        // polling for at least that long.
        long until = System.currentTimeMillis() + 500;
        waitUntil("the replies", () -> System.currentTimeMillis() > until);
    }
}
