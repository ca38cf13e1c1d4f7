package com.velreren.yangmei.wallet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppTestBase;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Helpers of the wallet and order tests: lists, payments as Alipay reports them, courses and needs. */
public abstract class WalletTestBase extends AppTestBase {

    /** Waits for the dialog with this message and presses its positive button. */
    protected static void confirm(String message) {
        waitUntil("dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
            return m != null && message.equals(m.getText().toString());
        });
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** The row of a list whose view titleId shows title, once it shows. */
    protected static View item(RecyclerView rv, int titleId, String title) {
        View[] found = new View[1];
        waitUntil("row " + title, () -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(titleId);
                if (t != null && title.equals(t.getText().toString())) {
                    found[0] = rv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static String session() {
        return SPManager.getSession();
    }

    /** A session of an account, leaving the app's signed-in user as it is. */
    protected static String login(String tel, String pwd) {
        return call(APIClient.create().loginLogin(tel, pwd, "")).body;
    }

    /** Alipay's notice that the order (a top-up or an order) is paid, as its notify_url gets it. */
    protected static void alipayPaid(String orderNo) {
        JsonObject o = row("cz_orders", "id", orderNo);
        o = o != null ? o : row("orders", "id", orderNo);
        try (InputStream in = new URL("http://www.sports-app.example/api/notify/alipay?trade_status=TRADE_SUCCESS&out_trade_no="
                + orderNo + "&total_fee=" + o.get("price").getAsString()).openStream()) {
            assertEquals("success", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Tops the wallet up by price: a top-up order, paid. */
    protected static void topUp(String session, String price) {
        alipayPaid(call(APIClient.create().createCzOrder(session, price)).body);
    }

    /** Buys a course (type "1") or card and pays for it; gives the order number. */
    protected static String bought(String session, String id, String type) {
        String no = call(APIClient.create().courseBuy(session, id, type)).body;
        alipayPaid(no);
        return no;
    }

    /** A course of the coach 13900000001 (4 lessons of 60 minutes at 50, total 200.00); gives its id. */
    protected static String course(String name) {
        return call(APIClient.create().setCourse(login(COACH_TEL, COACH_PWD), name, "60", "4", "50", "5", "1",
                "周六 09:00", "小班", "文三路体育馆", "1")).body;
    }

    /** A need of the session's user (4 lessons at 100, level 中级, fee 学员, coach 女, age 36—45岁). */
    protected static String need(String session, String title) {
        return call(APIClient.create().publishNeed(session, "1", title, "13811112222", "周六上午", "西湖体育馆", "60",
                "4", "100", "零基础", "2", "2", "2", "3", "4", "330000", "330100", "330106")).body;
    }

    /** A coach books the need; gives the booking's id. */
    protected static String book(String tel, String pwd, String needId) {
        String s = login(tel, pwd);
        assertEquals(1, call(APIClient.create().makeStudy(s, needId)).code);
        String uid = row("sessions", "session", s).get("user_id").getAsString();
        for (JsonObject a : rows("appointments", "need_id", needId)) {
            if (a.get("user_id").getAsString().equals(uid)) {
                return a.get("id").getAsString();
            }
        }
        fail("no booking");
        return null;
    }

    /** The publisher chooses the booking and pays for it; gives the order number. */
    protected static String chosen(String needId, String bookingId) {
        assertEquals(1, call(APIClient.create().aliPay(needId, bookingId)).code);
        String no = row("orders", "appointment_id", bookingId).get("id").getAsString();
        alipayPaid(no);
        return no;
    }
}
