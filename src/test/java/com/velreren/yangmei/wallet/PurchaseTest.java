/*
 * Drives the course and need detail screens under Robolectric and checks the orders and bookings
 * they leave on the server. Each test builds its data with server calls, opens the screen from
 * host(), clicks through it, then reads the new row back by table and key. When a buy or book
 * click comes while signed out, only LoginActivity is expected to open. The test then signs in and
 * clicks the same screen instance again, so the screen must notice the new sign-in without being
 * reopened.
 */
package com.velreren.yangmei.wallet;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Center.OrgCenter.CourseDetailActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Order.PayActivity;
import com.velreren.yangmei.AppCode.Tech.NeedDetailActivity;
import com.velreren.yangmei.BeanBody.Inner.CourseInfo;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What makes the orders: a course or card bought, a need booked. */
public class PurchaseTest extends WalletTestBase {

    /**
     * Opens the detail through the screen's own launcher rather than a hand-built intent, so the
     * extras that the launcher writes are the ones under test.
     */
    private CourseDetailActivity detail(CourseInfo c) {
        CourseDetailActivity.launchDetail(host(), c, true);
        return openStarted(CourseDetailActivity.class);
    }

    /** Buys from the screen and gives the order the pay screen was opened with. */
    private static JsonObject buy(CourseDetailActivity d) {
        click(d, R.id.course_detail_tv_buy);
        Intent pay = started(PayActivity.class);
        // This path hands the pay screen an empty user_id, and the buyer is then checked on the
        // order row instead.
        assertEquals("", pay.getStringExtra("user_id"));
        return row("orders", "id", pay.getStringExtra("order_id"));
    }

    @Test
    public void courseDetailAsksSignInThenBuysAndOpensPayment() {
        CourseInfo c = new CourseInfo();
        // Type "1" is the course branch: it expects the 电话 label, visible tips and a
        // courseInfo_share page, where type "2" expects 联系, hidden tips and payCard_share.
        c.type = "1";
        c.name = unique("课");
        c.id = course(c.name);
        c.link_tel = "13900000001";
        CourseDetailActivity d = detail(c);
        assertEquals("电话:\t13900000001", text(d, R.id.course_detail_tv_tel));
        assertEquals(View.VISIBLE, d.findViewById(R.id.course_detail_tv_tips).getVisibility());
        assertTrue(((YmWebView) d.findViewById(R.id.course_detail_web)).getWebUrl().endsWith("/courseInfo_share/id/" + c.id));
        // Signed out, the buy click is expected to open only LoginActivity.
        click(d, R.id.course_detail_tv_buy);
        started(LoginActivity.class);
        signInNewUser();
        JsonObject o = buy(d);
        // The fields are joined into one string so a failure shows all of them. 200.00 is the
        // course helper's total of 4 lessons at 50, and the row is expected to have status 0 and
        // order_type 1.
        assertEquals(c.name + " 200.00 0 1 " + SPManager.getUserId(), o.get("name").getAsString() + " " + o.get("price").getAsString()
                + " " + o.get("status").getAsString() + " " + o.get("order_type").getAsString() + " " + o.get("user_id").getAsString());
    }

    @Test
    public void cardDetailBuysTheCardByItsId() {
        // Signing in before the screen opens lets the first buy click go straight to payment.
        signInNewUser();
        CourseInfo c = new CourseInfo();
        c.type = "2";
        c.card_name = unique("卡");
        // The org account creates the card at price 600, and the id in the response is what the
        // order's obj_id must match.
        c.card_id = call(APIClient.create().setPayCard(login(ORG_TEL, ORG_PWD), c.card_name, "600", "5", "一年内有效")).body;
        c.link_tel = "西湖游泳馆前台";
        CourseDetailActivity d = detail(c);
        assertEquals("联系:\t西湖游泳馆前台", text(d, R.id.course_detail_tv_tel));
        assertEquals(View.GONE, d.findViewById(R.id.course_detail_tv_tips).getVisibility());
        assertTrue(((YmWebView) d.findViewById(R.id.course_detail_web)).getWebUrl().endsWith("/payCard_share/id/" + c.card_id));
        JsonObject o = buy(d);
        assertEquals(c.card_name + " 600.00 2 " + c.card_id, o.get("name").getAsString() + " " + o.get("price").getAsString()
                + " " + o.get("order_type").getAsString() + " " + o.get("obj_id").getAsString());
    }

    @Test
    public void coachBooksANeedOnce() {
        // A freshly registered user publishes the need, so the coach who books it is a different
        // account.
        String id = need(register(newPhone(), "123456"), unique("需"));
        NeedDetailActivity.launchDetail(host(), id);
        NeedDetailActivity d = openStarted(NeedDetailActivity.class);
        click(d, R.id.need_detail_btn_study);
        started(LoginActivity.class);
        signIn(COACH_TEL, COACH_PWD);
        // The same screen is clicked again after the coach signs in, and the booking goes through
        // only once the dialog is confirmed.
        click(d, R.id.need_detail_btn_study);
        confirm("确认预约该学员?");
        toast("预约成功!");
        JsonObject a = row("appointments", "need_id", id);
        assertEquals("1 0", a.get("user_id").getAsString() + " " + a.get("status").getAsString());
        // A second booking of the same need still asks for confirmation, but it is answered with
        // the already-booked toast.
        click(d, R.id.need_detail_btn_study);
        confirm("确认预约该学员?");
        toast("您已预约过该需求!");
    }
}
