/*
 * Exercises the wallet screens (balance, binding an Alipay account, top-up, withdrawal, records)
 * and the order pay screen against the server, checking both what they show and the rows they
 * leave. Balances are checked only after alipayPaid has called the server's notify URL as Alipay
 * would, so the app's own payment answer is tested only through its toasts and the screens it
 * opens. Tests without a @Config get the PayTask in stubs, which answers 6001 (user cancelled).
 * Tests configured with PaidAlipay get 9000. Screens load and pay off the main thread, so
 * assertions come after waitUntil.
 */
package com.velreren.yangmei.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belmeria.extra.PickerView.PickerView;
import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.MoneyPackage.BindPayActivity;
import com.velreren.yangmei.AppCode.MoneyPackage.CashActivity;
import com.velreren.yangmei.AppCode.MoneyPackage.MPackageActivity;
import com.velreren.yangmei.AppCode.MoneyPackage.MRecordActivity;
import com.velreren.yangmei.AppCode.Order.CzPayActivity;
import com.velreren.yangmei.AppCode.Order.Normal.NormalOrderActivity;
import com.velreren.yangmei.AppCode.Order.PayActivity;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.Utils.ThreadHandler;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wallet and paying an order. */
public class WalletTest extends WalletTestBase {

    /**
     * The signed-in user's id, which is the key for this user's rows in users, cz_orders, cash and
     * money_records.
     */
    private static String me() {
        return SPManager.getUserId();
    }

    /** Waits until the Alipay stand-in has answered the payment the screen started. */
    private static void waitForAlipay() {
        waitUntil("the payment handed to Alipay", () -> {
            try {
                // Reads ThreadHandler's private static mThreadHandler by reflection and treats a
                // non-null value as the sign that the payment was handed off. Any reflection
                // failure becomes an AssertionError, so the test fails instead of waiting out its
                // time.
                Field f = ThreadHandler.class.getDeclaredField("mThreadHandler");
                f.setAccessible(true);
                return f.get(null) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The marker is posted behind the payment work. Waiting for it to run is how the test
        // knows that work has been processed.
        AtomicBoolean done = new AtomicBoolean();
        ThreadHandler.post(() -> done.set(true));
        waitUntil("Alipay's answer", done::get);
    }

    @Test
    public void walletShowsBalanceAndAccountAndOpensWithdrawal() {
        signInNewUser();
        topUp(session(), "12.75");
        call(APIClient.create().setAlipay(session(), "pay@example.com"));
        MPackageActivity a = open(MPackageActivity.class);
        // The wallet fills in from the server after it opens, so the bound-account text is awaited
        // before the balance is read.
        waitUntil("the wallet", () -> text(a, R.id.money_tv_bind).equals("支付宝:pay@example.com"));
        assertEquals("12.75", text(a, R.id.tpager_tv_money));
        click(a, R.id.money_tv_tx);
        // The withdrawal screen receives the bound account as its account extra.
        assertEquals("pay@example.com", started(CashActivity.class).getStringExtra("account"));
        click(a, R.id.money_tv_record);
        started(MRecordActivity.class);
    }

    @Test
    public void bindAlipayStoresTheAccount() {
        signInNewUser();
        BindPayActivity a = open(BindPayActivity.class);
        // The spaces around the number are there on purpose: the stored value is expected to be
        // trimmed.
        type(a, R.id.bind_et_alipay, " 13812345678 ");
        click(a, R.id.bind_btn_bind);
        toast("绑定成功!");
        assertTrue(a.isFinishing());
        assertEquals("13812345678", row("users", "id", me()).get("alipay").getAsString());
    }

    @Test
    public void bindWithoutAccountSaysSo() {
        signInNewUser();
        BindPayActivity a = open(BindPayActivity.class);
        // Input of only spaces counts as no account, so the toast shows and the screen stays open.
        type(a, R.id.bind_et_alipay, "  ");
        click(a, R.id.bind_btn_bind);
        assertEquals("您还没有输入支付宝账号!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void topUpMakesAnOrderThatUnpaidAlipayAndMissingWechatLeaveOpen() {
        signInNewUser();
        CzPayActivity a = open(CzPayActivity.class);
        // Submit stays disabled until an amount is entered.
        assertFalse(a.findViewById(R.id.pay_btn_submit).isEnabled());
        type(a, R.id.cash_et_money, "50");
        click(a, R.id.pay_btn_submit);
        waitForAlipay();
        // With the 6001 answer, the screen shows no toast and stays open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Switching to WeChat and submitting again reports that the client is not installed.
        click(a, R.id.pay_pll_wx);
        click(a, R.id.pay_btn_submit);
        toast("您还未安装微信客户端");
        assertFalse(a.isFinishing());
        // Each submit made its own top-up order, so two rows exist. None is paid, and the balance
        // stays 0.00 because no notice reached the server.
        List<JsonObject> orders = rows("cz_orders", "user_id", me());
        assertEquals(2, orders.size());
        assertEquals("50.00", orders.get(0).get("price").getAsString());
        assertEquals("0", orders.get(1).get("status").getAsString());
        assertEquals("0.00", row("users", "id", me()).get("money").getAsString());
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidTopUpIsCreditedWhenAlipayNotifies() {
        signInNewUser();
        CzPayActivity a = open(CzPayActivity.class);
        type(a, R.id.cash_et_money, "20");
        click(a, R.id.pay_btn_submit);
        toast("支付成功!");
        waitUntil("the screen to close", a::isFinishing); // Alipay's answer comes on its own thread
        // The balance is checked only after the notify call for this top-up order, which is
        // expected to add 20.00 plus a +20.00 money record labelled 支付宝充值.
        alipayPaid(row("cz_orders", "user_id", me()).get("id").getAsString());
        assertEquals("20.00", row("users", "id", me()).get("money").getAsString());
        JsonObject record = row("money_records", "user_id", me());
        assertEquals("+20.00", record.get("money").getAsString());
        assertEquals("支付宝充值", record.get("info").getAsString());
    }

    @Test
    public void withdrawalLowersTheBalanceAndCachesTheRest() {
        signInNewUser();
        topUp(session(), "12.75");
        call(APIClient.create().setAlipay(session(), "pay@example.com"));
        MPackageActivity w = open(MPackageActivity.class);
        // A set tag on the bind view is taken to mean the wallet has loaded, and only then is
        // withdrawal opened.
        waitUntil("the wallet", () -> w.findViewById(R.id.money_tv_bind).getTag() != null);
        click(w, R.id.money_tv_tx);
        CashActivity a = openStarted(CashActivity.class);
        // From a 12.75 balance the hint offers 12, the whole yuan. Entering 13 is more than that,
        // so submit stays disabled.
        assertEquals("本次可转出12元", ((android.widget.EditText) a.findViewById(R.id.cash_et_money)).getHint().toString());
        type(a, R.id.cash_et_money, "13");
        assertFalse(a.findViewById(R.id.cash_btn_submit).isEnabled());
        // Withdrawing 5 leaves 12.75 - 5 = 7.75, expected both in the local SPManager copy and on
        // the server.
        type(a, R.id.cash_et_money, "5");
        click(a, R.id.cash_btn_submit);
        toast("提现已提交,请等待审核!");
        assertTrue(a.isFinishing());
        assertEquals("7.75", SPManager.getMoney());
        assertEquals("7.75", row("users", "id", me()).get("money").getAsString());
        // The cash request records the amount and the bound Alipay account.
        JsonObject cash = row("cash", "user_id", me());
        assertEquals("5.00", cash.get("money").getAsString());
        assertEquals("pay@example.com", cash.get("alipay").getAsString());
    }

    @Test
    public void recordsListThisMonthsChangesNewestFirstAndNoneForLastMonth() {
        signInNewUser();
        // A 30 top-up and a 10 withdrawal through the API give two records this month.
        topUp(session(), "30");
        call(APIClient.create().setAlipay(session(), "pay@example.com"));
        call(APIClient.create().getCash(session(), "10"));
        MRecordActivity a = open(MRecordActivity.class);
        RecyclerView rv = a.findViewById(R.id.record_recycler);
        assertEquals("+30.00", text(item(rv, R.id.record_tv_type, "支付宝充值"), R.id.record_tv_inout));
        assertEquals("-10.00", text(item(rv, R.id.record_tv_type, "提现申请提交成功"), R.id.record_tv_inout));
        // The withdrawal was made last and is the first child, so the list is newest first.
        assertEquals(rv.getChildAt(0), item(rv, R.id.record_tv_type, "提现申请提交成功"));
        // Opens the month picker, selects its value 1 and confirms with the right button. The test
        // waits for the refresh to stop, then expects only the empty row.
        click(a, R.id.record_tv_history);
        ((PickerView) ShadowDialog.getLatestDialog().findViewById(R.id.picker_pv)).setValue(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_tv_right).performClick();
        RefreshLayout refresh = a.findViewById(R.id.record_refresh);
        waitUntil("last month's records", () -> !refresh.isRefreshing());
        item(rv, R.id.empty_tv_tips, "暂无数据");
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void payShowsTheOrderAndPaidOpensTheOrders() {
        signInNewUser();
        // Makes a course order directly through the API (type 1) and leaves it unpaid. It is then
        // opened on the pay screen with the same extras the course screen sends: order_id and an
        // empty user_id.
        String no = call(APIClient.create().courseBuy(session(), course(unique("支付课")), "1")).body;
        Intent i = new Intent(app(), PayActivity.class);
        i.putExtra("order_id", no);
        i.putExtra("user_id", "");
        PayActivity a = open(PayActivity.class, i);
        // Order details load asynchronously, and the amount 200.00 is the course helper's total.
        waitUntil("the order", () -> text(a, R.id.pay_tv_money).equals("订单金额:\t200.00"));
        assertTrue(text(a, R.id.pay_tv_name).startsWith("订单名称:\t支付课"));
        // Waits for the countdown to be drawn before paying.
        waitUntil("the countdown", () -> text(a, R.id.pay_tv_time).startsWith("支付剩余时间:\t1"));
        // With PaidAlipay's 9000 answer, the screen shows the success toast and opens the order
        // list.
        click(a, R.id.pay_btn_submit);
        toast("支付成功!");
        started(NormalOrderActivity.class);
    }
}
