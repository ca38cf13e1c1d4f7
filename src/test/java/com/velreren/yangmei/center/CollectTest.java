/*
 * Tests the follow list: a new user follows a coach and an organisation created through
 * CenterTestBase, calling the API directly, then opens CollectActivity at the coach's coordinates.
 * The test checks the title, the order and text of the rows, and that tapping the coach's row
 * starts the coach's home page with that user id.
 */
package com.velreren.yangmei.center;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Common.CollectActivity;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** My follows of coaches and organisations (drawer 关注 → CollectActivity). */
public class CollectTest extends CenterTestBase {

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.techs_tv_name)).getText().toString();
    }

    @Test
    public void followedCoachesAndOrganisationsAreListedNearestInfo() {
        String coach = newCoach().myid, org = newOrg().myid;
        signInNewUser();
        // "7" is sent with the coach's id and "6" with the organisation's; code 1 confirms that
        // each follow was stored.
        assertEquals(1, call(APIClient.create().setCollection(SPManager.getSession(), "7", coach)).code);
        assertEquals(1, call(APIClient.create().setCollection(SPManager.getSession(), "6", org)).code);
        // These are the coach's own coordinates, so the coach's row must show a distance of 0m.
        locateAt(30.2740, 120.1250);
        CollectActivity a = open(CollectActivity.class);
        assertEquals("我的关注", text(a, R.id.list_title));
        waitUntil("the follows", () -> count(a, R.id.list_recycler) == 2);
        // The organisation is expected in the first row and the coach in the second.
        View first = row(a, R.id.list_recycler, 0), second = row(a, R.id.list_recycler, 1);
        assertEquals("钱塘游泳馆", name(first));
        assertEquals("营业时间:08:00-20:00", ((TextView) first.findViewById(R.id.techs_tv_time)).getText().toString());
        assertEquals("赵教练", name(second));
        assertEquals("0m", ((TextView) second.findViewById(R.id.techs_tv_distance)).getText().toString());
        second.findViewById(R.id.need_prl_layout).performClick();
        Intent i = started();
        assertEquals(CoachHomeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(coach, i.getStringExtra("user_id"));
    }
}
