/*
 * Checks the drawer's my-competitions screen for a newly signed-in user. The user follows match 3
 * through the API and signs up for match 1 with an enrollment form. The drawer entry in
 * MainActivity must then start SaiShiActivity, whose list shows both matches but not a third one.
 * Clicking a row must start a screen carrying that match's compId.
 */
package com.velreren.yangmei.competition;

import android.content.Intent;
import android.view.View;

import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.SaiShi.SaiShiActivity;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My competitions from the drawer. */
public class SaiShiTest extends CompTestBase {

    // a followed match and a signed-up match show; a row opens the match
    @Test
    public void followedAndSignedUpMatchesShow() throws Exception {
        signInNewUser();
        // Code 1 is the success code of the API reply; following first makes match 3 count as
        // followed before the screen loads its list.
        assertEquals(1, call(APIClient.create().focusSaishi(SPManager.getSession(), "3")).code);
        assertTrue(submitEnrollForm("1", new byte[]{1, 2, 3}).contains("报名成功"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_pll_competition).performClick();
        Intent intent = started();
        assertEquals(SaiShiActivity.class.getName(), intent.getComponent().getClassName());
        SaiShiActivity mine = open(intent);
        View list = mine.findViewById(R.id.competition_info_recycler);
        waitForText(list, "杭州市青少年篮球联赛");
        assertTrue(shownTexts(list).contains("上海市民游泳比赛"));
        assertFalse(shownTexts(list).contains("北京城市足球邀请赛"));

        clickRow(list, "上海市民游泳比赛");
        assertEquals("3", started().getStringExtra("compId"));
    }
}
