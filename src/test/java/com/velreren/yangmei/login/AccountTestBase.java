package com.velreren.yangmei.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.belmeria.extra.PickerView.PickerView;
import com.google.gson.JsonObject;
import com.velreren.yangmei.AppTestBase;
import com.velreren.yangmei.CustomView.Dialog.LoadDialog;
import com.velreren.yangmei.NetWorkUtils.APIClient;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Helpers of the login and settings tests: SMS codes, rows of their own, dialogs and pickers. */
public abstract class AccountTestBase extends AppTestBase {

    /** Asks for a code for tel in the screen, waits for it, types it into codeField. */
    protected static void getCode(Activity a, String tel, int getButton, int codeField) {
        ShadowToast.reset();
        click(a, getButton);
        toast("验证码发送成功!");
        type(a, codeField, smsCode(tel));
    }

    /** Verifies the phone as the SMS step before the screen does (loginSms2, loginChecktel). */
    protected static void verifyPhone(String tel) {
        assertEquals(1, call(APIClient.create().loginSms2(tel)).code);
        assertEquals(1, call(APIClient.create().loginChecktel(tel, smsCode(tel))).code);
    }

    /** A row of our own in the stand-in's table. */
    protected static JsonObject insert(String table, JsonObject row) {
        synchronized (server.store) {
            return server.store.insert(table, row);
        }
    }

    protected static String s(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    /** The id of the tag at this position of getUserTags' list. */
    protected static String tagId(int position) {
        synchronized (server.store) {
            return server.store.table("user_tags").get(position).get("id").getAsString();
        }
    }

    /** The dialog on top, once one shows (the loading dialog, which goes with the reply, aside). */
    protected static Dialog dialog() {
        waitUntil("a dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof LoadDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Drags the picker (as a finger does) until it shows value, then lets go. */
    protected static void drag(PickerView pv, int value) {
        long t = SystemClock.uptimeMillis();
        float y = 500;
        pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < 20000 && pv.getValue() != value; i++) {
            y += pv.getValue() < value ? -4 : 4;
            pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(value, pv.getValue());
    }

    /** Picks value in the picker dialog on top and confirms. */
    protected static void pick(int pickerId, int value) {
        Dialog d = dialog();
        drag((PickerView) d.findViewById(pickerId), value);
        d.findViewById(com.velreren.yangmei.R.id.picker_tv_right).performClick();
    }

    /** The cell at position of a list, laid out as on a phone screen. */
    protected static View cell(RecyclerView rv, int position, int id) {
        waitUntil("the list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
