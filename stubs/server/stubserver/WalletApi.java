package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static stubserver.Json.obj;
import static stubserver.Json.s;

/**
 * Wallet: the Alipay account, top-up orders and their payment parameters, withdrawals and the
 * monthly records. Tables: cz_orders (id = order number, user_id, price, status "0" unpaid / "1"
 * paid, create_time), cash (user_id, money, alipay, status "0" under review, time), money_records
 * (user_id, money "+1.00"/"-1.00", info, time): every change of users.money goes through change().
 * Payments: the app gets Alipay's order string or WeChat's signed order; Alipay tells the server of
 * a payment on notify/alipay (out_trade_no, trade_status, total_fee), as its notify_url would.
 */
public class WalletApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        s.api("Course/setAlipay", WalletApi::setAlipay);
        s.api("order/createCzOrder", WalletApi::createCzOrder);
        s.api("Newpay/alipayorder2", r -> czPay(r, false));
        s.api("Newpay/wxpayOrder2", r -> czPay(r, true));
        s.api("Course/tx_v2", WalletApi::cash);
        s.api("Course/getMoneyList", WalletApi::moneyList);
        s.api("notify/alipay", WalletApi::alipayNotify);
    }

    static Reply setAlipay(Req r) {
        JsonObject me = r.me();
        String account = r.p("alipay").trim();
        if (account.isEmpty()) {
            return Reply.fail("支付宝账号不能为空!");
        }
        me.addProperty("alipay", account);
        return Reply.ok("绑定成功", "");
    }

    static Reply createCzOrder(Req r) {
        JsonObject me = r.me();
        double price = OrderApi.num(r.p("price"));
        if (price <= 0) {
            return Reply.fail("充值金额有误!");
        }
        JsonObject o = r.store.insert("cz_orders", obj("id", orderNo(r.store), "user_id", s(me, "id"),
                "price", money(price), "status", "0", "create_time", r.store.now()));
        return Reply.ok(s(o, "id"));
    }

    // the payment parameters of an unpaid top-up order
    static Reply czPay(Req r, boolean wx) {
        JsonObject o = r.store.get("cz_orders", r.p("id"));
        if (o == null) {
            return Reply.fail("订单不存在!");
        }
        if (!s(o, "status").equals("0")) {
            return Reply.fail("订单已支付!");
        }
        return Reply.ok(wx ? wxOrder(o) : aliOrder(o, "余额充值"));
    }

    static Reply cash(Req r) {
        JsonObject me = r.me();
        double amount = OrderApi.num(r.p("money"));
        if (s(me, "alipay").isEmpty()) {
            return Reply.fail("请先绑定支付宝账号!");
        }
        if (amount <= 0) {
            return Reply.fail("提现金额有误!");
        }
        if (amount > Json.n(me, "money") + 0.001) {
            return Reply.fail("余额不足!");
        }
        r.store.insert("cash", obj("user_id", s(me, "id"), "money", money(amount), "alipay", s(me, "alipay"),
                "status", "0", "time", r.store.now()));
        change(r.store, me, -amount, "提现申请提交成功");
        return Reply.ok("提现已提交", "");
    }

    // the records of one month, newest first
    static Reply moneyList(Req r) {
        JsonObject me = r.me();
        int year = (int) OrderApi.num(r.p("year")), month = (int) OrderApi.num(r.p("month"));
        Calendar c = Calendar.getInstance();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : Json.sortDesc(Json.sortDesc(r.store.where("money_records", "user_id", s(me, "id")), "id"), "time")) {
            c.setTimeInMillis((long) Json.n(m, "time") * 1000);
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) {
                rows.add(obj("money", s(m, "money"), "info", s(m, "info"), "time", time(s(m, "time"))));
            }
        }
        return Reply.ok(Json.page(rows, r.page()));
    }

    // Alipay's asynchronous notice of a paid order: a top-up credits the wallet, an order is paid
    static Reply alipayNotify(Req r) {
        String no = r.p("out_trade_no"), status = r.p("trade_status");
        JsonObject o = r.store.get("cz_orders", no);
        JsonObject order = o != null ? o : r.store.get("orders", no);
        if (order == null || !(status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED"))
                || Math.abs(OrderApi.num(r.p("total_fee")) - Json.n(order, "price")) > 0.001) {
            return Reply.file("fail".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        if (s(order, "status").equals("0")) {
            order.addProperty("status", "1");
            order.addProperty("pay_time", r.store.now());
            if (o != null) {
                change(r.store, r.store.get("users", s(o, "user_id")), Json.n(o, "price"), "支付宝充值");
            } else {
                OrderApi.paid(r.store, order);
            }
        }
        return Reply.file("success".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    /** Adds amount (negative: takes it) to the user's balance and records it. */
    static void change(Store store, JsonObject user, double amount, String info) {
        user.addProperty("money", money(Json.n(user, "money") + amount));
        store.insert("money_records", obj("user_id", s(user, "id"), "money", (amount < 0 ? "-" : "+") + money(Math.abs(amount)),
                "info", info, "time", store.now()));
    }

    /** A new order number (yyyyMMdd + 6 digits), unique over orders and top-up orders. */
    static String orderNo(Store store) {
        int n = store.table("orders").size() + store.table("cz_orders").size() + 1;
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", n);
    }

    /** Alipay's order string for an order (id, price) of the given subject. */
    static String aliOrder(JsonObject o, String subject) {
        String info = "partner=\"2088000000000000\"&out_trade_no=\"" + s(o, "id") + "\"&subject=\"" + subject
                + "\"&total_fee=\"" + s(o, "price") + "\"&notify_url=\"http://www.sports-app.example/api/notify/alipay\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        return info + "&sign=\"" + sign(info) + "\"&sign_type=\"RSA\"";
    }

    /** WeChat's signed order (WXPayInfo) for an order. */
    static JsonObject wxOrder(JsonObject o) {
        String prepay = "wx" + s(o, "id"), nonce = sign(s(o, "id")).substring(0, 16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return obj("appid", "YOUR_WX_APPID", "partnerid", "1900000000", "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", time, "sign", sign(prepay + nonce + time).toUpperCase());
    }

    private static String sign(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** Unix seconds as "yyyy-MM-dd HH:mm" ("" when none). */
    static String time(String secs) {
        if (secs.isEmpty()) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) OrderApi.num(secs) * 1000));
    }
}
