/*
 * Walks the order, need and refund screens as buyer, coach and venue. Setup is done through API
 * calls against the stub server: buying, publishing needs, coach bookings and choosing a coach.
 * Results are then checked both on screen and in the store's rows. Most tests sign in a new buyer
 * and name their items with unique(), so rows left by other tests don't match. The private helpers
 * open a screen and return its list, rows are found through item() by title or name, and each
 * action passes its confirm() dialog and toast() before the store is checked.
 */
package com.velreren.yangmei.wallet;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Order.Normal.ApplyDetailActivity;
import com.velreren.yangmei.AppCode.Order.Normal.BuyOrderDetailActivity;
import com.velreren.yangmei.AppCode.Order.Normal.NeedApplyActivity;
import com.velreren.yangmei.AppCode.Order.Normal.NeedEditActivity;
import com.velreren.yangmei.AppCode.Order.Normal.NeedInfoActivity;
import com.velreren.yangmei.AppCode.Order.Normal.NeedOrderDetailActivity;
import com.velreren.yangmei.AppCode.Order.Normal.NormalOrderActivity;
import com.velreren.yangmei.AppCode.Order.Normal.NormalOrderBuyFragment;
import com.velreren.yangmei.AppCode.Order.Normal.NormalOrderNeedFragment;
import com.velreren.yangmei.AppCode.Order.Organ.OrgOrderActivity;
import com.velreren.yangmei.AppCode.Order.PayActivity;
import com.velreren.yangmei.AppCode.Order.RefundActivity;
import com.velreren.yangmei.AppCode.Order.RefundDetailActivity;
import com.velreren.yangmei.AppCode.Order.RefundNeedDetailActivity;
import com.velreren.yangmei.AppCode.Order.Tech.TechOrderActivity;
import com.velreren.yangmei.AppCode.Order.Tech.TechOrderBuyFragment;
import com.velreren.yangmei.AppCode.Order.Tech.TechOrderNeedFragment;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders, needs and refunds. */
public class OrderTest extends WalletTestBase {
    /**
     * A second coach, so one need can get two applicants. This coach's applications show as 张教练
     * with the phone 13900000003.
     */
    private static final String COACH3_TEL = "13900000003", COACH3_PWD = "coach456";

    private RecyclerView bought() {
        // The buyer's order screen opens on its first tab, the bought trainings.
        return list(open(NormalOrderActivity.class), NormalOrderBuyFragment.class);
    }

    /** The screen's second tab, as a tap on it shows it. */
    private static <T extends android.support.v4.app.FragmentActivity> T second(T a) {
        ((TabLayout) a.findViewById(R.id.order_tab)).getTabAt(1).select();
        // The same activity is returned so the call can sit inside list(...).
        return a;
    }

    private RecyclerView needs() {
        // The published needs are on the buyer's second tab.
        return list(second(open(NormalOrderActivity.class)), NormalOrderNeedFragment.class);
    }

    private RecyclerView refunds(String type) {
        // The type decides whose refunds are shown: "1" comes from the buyer's screen, "2" from
        // the coach's and "3" from the venue's.
        Intent i = new Intent(app(), RefundActivity.class);
        i.putExtra("type", type);
        return open(RefundActivity.class, i).findViewById(R.id.list_recycler);
    }

    /**
     * The row is handed back, so a row can be tapped and used again in one expression.
     */
    private static View tap(View row, int id) {
        row.findViewById(id).performClick();
        return row;
    }

    private static void dialed(String tel) {
        // The dialler intent is started after the confirm dialog, so the test waits for it before
        // taking it off the queue.
        waitUntil("the dialler", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:" + tel, i.getDataString());
    }

    private static String status(String table, String id) {
        // Statuses are stored as strings. For orders, "2" means used and "3" means a refund was
        // asked.
        return row(table, "id", id).get("status").getAsString();
    }

    /** A card of the organisation 13900000002 at 600; gives its id. */
    private static String card(String name) {
        // The call's body is the new card's id, which bought() takes with kind "2"; courses go in
        // with kind "1".
        return call(APIClient.create().setPayCard(login(ORG_TEL, ORG_PWD), name, "600", "5", "一年内有效")).body;
    }

    @Test
    public void ordersNeedSignInAndShowBothTabsAndRefunds() {
        // Without a sign-in, opening the orders goes to LoginActivity instead.
        NormalOrderActivity.launchOrder(host());
        started(LoginActivity.class);
        signInNewUser();
        NormalOrderActivity a = open(NormalOrderActivity.class);
        TabLayout tabs = a.findViewById(R.id.order_tab);
        assertEquals("购买的培训", tabs.getTabAt(0).getText().toString());
        assertEquals("发布的需求", tabs.getTabAt(1).getText().toString());
        click(a, R.id.order_tv_refund);
        assertEquals("1", started(RefundActivity.class).getStringExtra("type"));
    }

    @Test
    public void boughtListConfirmsDeletesAndRefunds() {
        signInNewUser();
        String course = unique("课"), card = unique("卡");
        // Bought on the buyer's own session: a course with kind "1" and a card with kind "2".
        String courseNo = bought(session(), course(course), "1"), cardNo = bought(session(), card(card), "2");
        RecyclerView rv = bought();
        View c = item(rv, R.id.order_need_tv_title, card);
        // A card has no class time, so it shows 自由安排.
        assertEquals("自由安排", text(c, R.id.order_need_tv_time));
        assertEquals("未上课", text(c, R.id.order_need_tv_status));
        tap(c, R.id.order_need_btn_confirm);
        confirm("确定后，视为已使用，无法退款!");
        toast("确认成功!");
        // Confirming a use sets the order's status to "2".
        assertEquals("2", status("orders", cardNo));
        c = item(rv, R.id.order_need_tv_title, card);
        assertEquals("已上课", text(c, R.id.order_need_tv_status));
        tap(c, R.id.order_need_btn_del);
        confirm("确认删除该订单?");
        toast("删除成功!");
        // Deleting keeps the order row and only sets del_buyer to "1".
        assertEquals("1", row("orders", "id", cardNo).get("del_buyer").getAsString());
        View k = item(rv, R.id.order_need_tv_title, course);
        assertEquals("周六 09:00", text(k, R.id.order_need_tv_time));
        assertEquals("李教练", text(k, R.id.order_buy_tv_name));
        tap(k, R.id.order_need_btn_refuse);
        confirm("确认申请退款?");
        toast("提交成功,请耐心等待!");
        // Asking for a refund moves the course order to status "3".
        assertEquals("3", status("orders", courseNo));
    }

    @Test
    public void boughtCourseDetailConfirmsTheClassAndPaysTheCoach() {
        signInNewUser();
        String name = unique("课");
        String no = bought(session(), course(name), "1");
        tap(item(bought(), R.id.order_need_tv_title, name), R.id.order_need_pll_layout);
        BuyOrderDetailActivity d = openStarted(BuyOrderDetailActivity.class);
        assertEquals("订单号: " + no, text(d, R.id.normal_order_tv_id));
        assertEquals("李教练", text(d, R.id.need_tv_title));
        assertEquals("电话:13900000001", text(d, R.id.buy_order_tv_tel));
        // For a course the price is shown per four class hours, as ¥200.00/4课时.
        assertTrue(text(d, R.id.order_need_tv_price).contains("¥200.00/4课时"));
        click(d, R.id.order_need_btn_confirm);
        confirm("确定后，视为已上课，无法退款!");
        toast("确认成功!");
        assertEquals("已上课", text(d, R.id.normal_order_tv_status));
        assertEquals(View.GONE, d.findViewById(R.id.order_need_btn_confirm).getVisibility());
        assertEquals("2", status("orders", no));
        // Confirming the class credits the coach: a money record for user 1, with the course name
        // in its info, adds +200.00.
        JsonObject income = row("money_records", "info", "订单收入:" + name);
        assertEquals("1", income.get("user_id").getAsString());
        assertEquals("+200.00", income.get("money").getAsString());
    }

    @Test
    public void publishedNeedsShowTheirStateAndActions() {
        signInNewUser();
        String open = unique("需"), asked = unique("需"), paid = unique("需");
        // One need is left open, one gets an application, and one is booked and then has its coach
        // chosen.
        String openId = need(session(), open), askedId = need(session(), asked), paidId = need(session(), paid);
        book(COACH_TEL, COACH_PWD, askedId);
        chosen(paidId, book(COACH_TEL, COACH_PWD, paidId));
        // the public list still offers the booked need to coaches, not the paid one
        assertEquals(1, call(APIClient.create().getNeedList(session(), "1", "1", "", "", "", "", "", "", asked, 0)).body.size());
        assertEquals(0, call(APIClient.create().getNeedList(session(), "1", "1", "", "", "", "", "", "", paid, 0)).body.size());
        RecyclerView rv = needs();
        View k = item(rv, R.id.order_need_tv_title, asked);
        assertEquals("收到申请", text(k, R.id.order_need_tv_status));
        tap(k, R.id.order_need_pll_layout);
        assertEquals(askedId, started(NeedApplyActivity.class).getStringExtra("oid"));
        View p = item(rv, R.id.order_need_tv_title, paid);
        // A need whose coach was chosen reads 未验证 until the buyer confirms, then 已验证.
        assertEquals("未验证", text(p, R.id.order_need_tv_status));
        tap(p, R.id.order_need_btn_confirm);
        confirm("确定后，视为已上课，无法退款!");
        toast("确认成功!");
        assertEquals("已验证", text(item(rv, R.id.order_need_tv_title, paid), R.id.order_need_tv_status));
        View o = item(rv, R.id.order_need_tv_title, open);
        assertEquals("没有申请", text(o, R.id.order_need_tv_status));
        tap(o, R.id.order_need_pll_del);
        confirm("确认删除该需求?");
        toast("删除成功!");
        // Unlike orders, a deleted need leaves no row at all.
        assertNull(row("needs", "id", openId));
    }

    /** Opens the edit screen from my need's row (the area database in place, as the app's start puts it). */
    private NeedEditActivity edit(RecyclerView rv, String title) {
        // The area database is installed first because the edit screen shows the stored region
        // through it.
        installAreas();
        tap(item(rv, R.id.order_need_tv_title, title), R.id.order_need_pll_edit);
        return openStarted(NeedEditActivity.class);
    }

    @Test
    public void editingANeedKeepsItsCoachTerms() {
        signInNewUser();
        String title = unique("需");
        String id = need(session(), title);
        RecyclerView rv = needs();
        NeedEditActivity e = edit(rv, title);
        assertEquals("中级", text(e, R.id.need_tv_tech));
        assertEquals("女", text(e, R.id.need_tv_sex));
        type(e, R.id.need_et_name, title + "改");
        click(e, R.id.top_tv_publish);
        toast("修改成功!");
        assertTrue(e.isFinishing());
        JsonObject n = row("needs", "id", id);
        assertEquals(title + "改", n.get("title").getAsString());
        // Only the title was changed, and the coach terms read back unchanged as level 2, sex 3,
        // age 4, pay 2 and county 330106.
        assertEquals("2 3 4 2 330106", n.get("coach_level").getAsString() + " " + n.get("coach_sex").getAsString() + " "
                + n.get("coach_age").getAsString() + " " + n.get("area_pay").getAsString() + " " + n.get("county").getAsString());
        // The list is refreshed, so the row is found again under its new title.
        item(rv, R.id.order_need_tv_title, title + "改");
    }

    @Test
    public void editingWithoutTitleSaysSo() {
        signInNewUser();
        String title = unique("需");
        String id = need(session(), title);
        NeedEditActivity e = edit(needs(), title);
        // A single space counts as no title, so the form refuses it the same way as an empty one.
        type(e, R.id.need_et_name, " ");
        click(e, R.id.top_tv_publish);
        assertEquals("您还没有输入需求标题!", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        // The refused edit leaves the stored title as it was.
        assertEquals(title, row("needs", "id", id).get("title").getAsString());
    }

    @Test
    public void needWithoutApplicantsShowsItsPage() throws Exception {
        signInNewUser();
        String title = unique("需");
        String id = need(session(), title);
        tap(item(needs(), R.id.order_need_tv_title, title), R.id.order_need_pll_layout);
        NeedInfoActivity a = openStarted(NeedInfoActivity.class);
        String url = ((YmWebView) a.findViewById(R.id.need_detail_web)).getWebUrl();
        // The page is a web view of the need's share address, which ends in its id.
        assertTrue(url.endsWith("/ymtyappZs/course/needInfo_share/id/" + id));
        // The owner's own need page hides both the share button and the bottom bar.
        assertEquals(View.GONE, a.findViewById(R.id.top_iv_share).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.need_detail_prl_bottom).getVisibility());
        try (InputStream in = new URL(url).openStream()) {
            // The \\A delimiter makes next() read the whole page, which must contain the title.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(title));
        }
    }

    /** Opens the applicants of my need from its row. */
    private RecyclerView applicants(String title) {
        tap(item(needs(), R.id.order_need_tv_title, title), R.id.order_need_pll_layout);
        return openStarted(NeedApplyActivity.class).findViewById(R.id.list_recycler);
    }

    @Test
    public void applicantsListShowsEachCoachWithTheirSex() {
        signInNewUser();
        String title = unique("需");
        String id = need(session(), title);
        book(COACH_TEL, COACH_PWD, id);
        book(COACH3_TEL, COACH3_PWD, id);
        RecyclerView rv = applicants(title);
        // Rows are found by the coaches' names: 张教练 booked with the second login, 李教练 with the
        // first.
        View woman = item(rv, R.id.coach_tv_name, "张教练"), man = item(rv, R.id.coach_tv_name, "李教练");
        // The sex tag is selected for the woman and not for the man.
        assertTrue(woman.findViewById(R.id.techs_iv_tag1).isSelected());
        assertFalse(man.findViewById(R.id.techs_iv_tag1).isSelected());
        assertTrue(text(man, R.id.coach_tv_time).startsWith("申请时间: 20"));
        // 张教练 applied second yet is the first row.
        assertEquals(rv.getChildAt(0), woman);
    }

    @Test
    public void applicantIsRefusedOrChosenForPayment() {
        signInNewUser();
        String title = unique("需");
        String id = need(session(), title);
        String li = book(COACH_TEL, COACH_PWD, id), zhang = book(COACH3_TEL, COACH3_PWD, id);
        RecyclerView rv = applicants(title);
        tap(item(rv, R.id.coach_tv_name, "张教练"), R.id.apply_user_btn_sel);
        ApplyDetailActivity d = openStarted(ApplyDetailActivity.class);
        assertEquals("13900000003", text(d, R.id.apply_detail_tv_tel));
        assertTrue(d.findViewById(R.id.techs_iv_tag1).isSelected());
        click(d, R.id.apply_detail_tv_refund);
        confirm("确认拒绝该教练?");
        toast("操作成功!");
        assertTrue(d.isFinishing());
        // Refusing marks that coach's appointment with status "1" and closes the detail screen.
        assertEquals("1", status("appointments", zhang));
        tap(item(rv, R.id.coach_tv_name, "李教练"), R.id.apply_user_prl_layout);
        click(openStarted(ApplyDetailActivity.class), R.id.apply_detail_tv_confirm);
        confirm("确认选择该教练?");
        Intent pay = started(PayActivity.class);
        // Choosing a coach opens payment for the need, with the need's id as order_id and the
        // chosen appointment's id as user_id.
        assertEquals(id + " " + li, pay.getStringExtra("order_id") + " " + pay.getStringExtra("user_id"));
        PayActivity p = open(PayActivity.class, pay);
        // The amount is waited for because the pay screen fills it in only after it has opened.
        waitUntil("the need's price", () -> text(p, R.id.pay_tv_money).equals("订单金额:\t400.00"));
        assertEquals("订单名称:\t" + title, text(p, R.id.pay_tv_name));
    }

    @Test
    public void needOrderDetailShowsTheCoachAndCallsThem() {
        signInNewUser();
        String title = unique("需");
        String id = need(session(), title);
        chosen(id, book(COACH_TEL, COACH_PWD, id));
        tap(item(needs(), R.id.order_need_tv_title, title), R.id.order_need_pll_layout);
        NeedOrderDetailActivity d = openStarted(NeedOrderDetailActivity.class);
        // A need's order number is the need's own id.
        assertEquals("订单号: " + id, text(d, R.id.normal_order_tv_id));
        assertEquals("未验证", text(d, R.id.normal_order_tv_status));
        assertEquals("李教练", text(d, R.id.need_tv_title));
        // The coach terms show here as words: 中级, 学员承担, 女, 36—45岁.
        assertEquals("中级 学员承担 女 36—45岁", text(d, R.id.normal_order_tv_level) + " " + text(d, R.id.normal_order_tv_fee)
                + " " + text(d, R.id.normal_order_tv_sex) + " " + text(d, R.id.normal_order_tv_age));
        assertEquals("浙江省 杭州市 西湖区,西湖体育馆", text(d, R.id.normal_order_tv_address));
        click(d, R.id.buy_order_tv_tel);
        confirm("是否拨打:13900000001?");
        dialed("13900000001");
    }

    @Test
    public void refundListShowsAskedRefundsAndDeletesThem() {
        signInNewUser();
        String course = unique("课"), title = unique("需");
        // One bought course and one need with a chosen coach, and a refund is asked for both
        // through the API.
        String no = bought(session(), course(course), "1"), id = need(session(), title);
        chosen(id, book(COACH_TEL, COACH_PWD, id));
        call(APIClient.create().courseRefund(session(), no));
        call(APIClient.create().courseRefund(session(), id));
        RecyclerView rv = refunds("1");
        View n = item(rv, R.id.order_need_tv_title, title);
        // A need's refund row shows its payment time, labelled 付款时间:.
        assertEquals("付款时间:", text(n, R.id.order_need_tv_apply_label));
        View c = item(rv, R.id.order_need_tv_title, course);
        assertEquals("退款中", text(c, R.id.order_need_tv_status));
        tap(c, R.id.order_need_btn_del);
        confirm("确认删除该订单?");
        toast("删除成功!");
        // As with bought orders, deleting a refund only sets del_buyer on the order.
        assertEquals("1", row("orders", "id", no).get("del_buyer").getAsString());
    }

    @Test
    public void cardRefundDetailShowsThePriceNotTheDuration() {
        signInNewUser();
        String name = unique("卡");
        call(APIClient.create().courseRefund(session(), bought(session(), card(name), "2")));
        tap(item(refunds("1"), R.id.order_need_tv_title, name), R.id.order_need_pll_layout);
        RefundDetailActivity d = openStarted(RefundDetailActivity.class);
        // A card refund shows its price, ¥600.00, and hides the duration that a course would show.
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_need_tv_price).getVisibility());
        assertTrue(text(d, R.id.order_need_tv_price).contains("¥600.00"));
        assertEquals(View.GONE, d.findViewById(R.id.order_need_tv_duration).getVisibility());
        // The card belongs to the venue 西湖游泳馆 and has no fixed time.
        assertEquals("西湖游泳馆 自由安排", text(d, R.id.need_tv_title) + " " + text(d, R.id.normal_order_tv_atime));
    }

    @Test
    public void needRefundDetailCallsTheCoach() {
        signInNewUser();
        String title = unique("需");
        String id = need(session(), title);
        chosen(id, book(COACH_TEL, COACH_PWD, id));
        call(APIClient.create().courseRefund(session(), id));
        tap(item(refunds("1"), R.id.order_need_tv_title, title), R.id.order_need_pll_layout);
        RefundNeedDetailActivity d = openStarted(RefundNeedDetailActivity.class);
        // The need's refund detail shows its status, the coach and the coach's level.
        assertEquals("退款中 李教练 中级", text(d, R.id.normal_order_tv_status) + " " + text(d, R.id.need_tv_title)
                + " " + text(d, R.id.normal_order_tv_level));
        click(d, R.id.buy_order_tv_tel);
        confirm("是否拨打:13900000001?");
        dialed("13900000001");
    }

    @Test
    public void coachAndVenueOrderScreensOpenTheirRefunds() {
        signIn(COACH_TEL, COACH_PWD);
        TechOrderActivity t = open(TechOrderActivity.class);
        assertEquals("教练订单", text(t, R.id.top_tv_title));
        TabLayout tabs = t.findViewById(R.id.order_tab);
        assertEquals("发布的培训 申请的需求", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        click(t, R.id.order_tv_refund);
        // The coach's screen opens refunds of type "2", and the venue's of type "3".
        assertEquals("2", started(RefundActivity.class).getStringExtra("type"));
        signIn(ORG_TEL, ORG_PWD);
        OrgOrderActivity o = open(OrgOrderActivity.class);
        // The venue's order screen hosts the same bought-trainings fragment as the coach's.
        list(o, TechOrderBuyFragment.class);
        click(o, R.id.order_tv_refund);
        assertEquals("3", started(RefundActivity.class).getStringExtra("type"));
    }

    @Test
    public void coachSeesCourseOrdersReceivedAndDeletesAttendedOnes() {
        signInNewUser();
        // The buyer's session and nick are read while the buyer is still signed in, before signing
        // in as the coach.
        String buyer = session(), nick = SPManager.getUserNick(), name = unique("课");
        String no = bought(buyer, course(name), "1");
        // The buyer confirms the class, so the coach's row reads 已上课 and can be deleted.
        call(APIClient.create().courseConfirm(buyer, no));
        signIn(COACH_TEL, COACH_PWD);
        View r = item(list(open(TechOrderActivity.class), TechOrderBuyFragment.class), R.id.order_need_tv_title, name);
        assertEquals("已上课 " + nick, text(r, R.id.order_need_tv_status) + " " + text(r, R.id.order_buy_tv_name));
        assertTrue(text(r, R.id.order_need_tv_price).contains("¥200.00/4课时"));
        tap(r, R.id.order_need_btn_del);
        confirm("确认删除该订单?");
        toast("删除成功!");
        // On the coach's side, deleting sets del_seller rather than del_buyer.
        assertEquals("1", row("orders", "id", no).get("del_seller").getAsString());
    }

    @Test
    public void coachSeesNeedsTheyBookedAndTheirState() {
        signInNewUser();
        String waiting = unique("需"), refused = unique("需");
        book(COACH_TEL, COACH_PWD, need(session(), waiting));
        String ap = book(COACH_TEL, COACH_PWD, need(session(), refused));
        // Status "1" is the same refusal the buyer's refuse button stores.
        call(APIClient.create().setAppointmentStatus(session(), ap, "1"));
        signIn(COACH_TEL, COACH_PWD);
        RecyclerView rv = list(second(open(TechOrderActivity.class)), TechOrderNeedFragment.class);
        View w = item(rv, R.id.order_need_tv_title, waiting);
        assertEquals("申请中", text(w, R.id.order_need_tv_status));
        // A pending application offers no delete, and a refused one does.
        assertEquals(View.GONE, w.findViewById(R.id.order_need_btn_del).getVisibility());
        View r = item(rv, R.id.order_need_tv_title, refused);
        assertEquals("已拒绝", text(r, R.id.order_need_tv_status));
        tap(r, R.id.order_need_btn_del);
        confirm("确认删除该订单?");
        toast("删除成功!");
        // Deleting from the coach's list sets del_coach on the appointment.
        assertEquals("1", row("appointments", "id", ap).get("del_coach").getAsString());
    }
}
