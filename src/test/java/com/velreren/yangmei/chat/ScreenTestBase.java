package com.velreren.yangmei.chat;

import android.view.View;
import android.view.ViewGroup;

import com.velreren.yangmei.AppTestBase;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the chat and misc screen tests: list rows, pages fetched as the web view would. */
public abstract class ScreenTestBase extends AppTestBase {

    /** The list's rows (laid out at phone size) that hold a view of the id. */
    protected static List<View> rows(View list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (row.findViewById(id) != null) {
                out.add(row);
            }
        }
        return out;
    }

    /** The row whose view of the id shows the text. */
    protected static View row(View list, int id, String shown) {
        for (View r : rows(list, id)) {
            if (shown.equals(text(r, id))) {
                return r;
            }
        }
        throw new AssertionError("no row shows " + shown);
    }

    /** The page the stand-in serves at the url (through the proxy, as the web view would load it). */
    protected static String fetch(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.code() + " " + r.body().string();
        }
    }
}
