/*
 * Tests the main screen's community tab: launches MainActivity through its own launcher, switches
 * to the tab, then taps a circle card and checks the started intent's class and circle id extra.
 */
package com.velreren.yangmei.community;

import android.content.Intent;
import android.view.View;

import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Community.CommunityCenterActivity;
import com.velreren.yangmei.AppCode.Community.OfficialCenterActivity;
import com.velreren.yangmei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The main screen's community tab: official circles and hot sport circles. */
public class CommunityTabTest extends CommTestBase {

    /**
     * The tab click switches the main screen's content; lists are then awaited with view() because
     * they appear after it.
     */
    private MainActivity community() {
        MainActivity main = open(MainActivity::launchMain);
        main.findViewById(R.id.main_tab_community).performClick();
        return main;
    }

    @Test
    public void officialCircleCardOpensTheOfficialCircle() {
        MainActivity main = community();
        View list = view(main, R.id.hot_recycler);
        // Drains earlier started intents so started() returns the one from the card tap.
        drain();
        inRow(list, "篮球官方圈", R.id.official_prl_layout).performClick();
        Intent next = started();
        assertEquals(OfficialCenterActivity.class.getName(), next.getComponent().getClassName());
        // An official circle card passes its id under "qid".
        assertEquals("1", next.getStringExtra("qid"));
    }

    @Test
    public void sportPageOpensAUserCircle() {
        MainActivity main = community();
        view(main, R.id.top_prl_sport).performClick();
        View list = view(main, R.id.sport_recycler);
        drain();
        inRow(list, "周末篮球约战", R.id.official_prl_layout).performClick();
        Intent next = started();
        assertEquals(CommunityCenterActivity.class.getName(), next.getComponent().getClassName());
        // A user circle card passes its id under "id" instead, and opens CommunityCenterActivity.
        assertEquals("4", next.getStringExtra("id"));
    }
}
