package com.velreren.yangmei.competition;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velreren.yangmei.AppTestBase;
import com.velreren.yangmei.Utils.SPManager;

import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Shared steps of the competition tests: a tall screen so lists lay out whole, texts shown. */
@Config(qualifiers = "w400dp-h1600dp")
public abstract class CompTestBase extends AppTestBase {

    /** Clicks the shown view whose text is exactly this, under root. */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + shownTexts(root));
        }
        v.performClick();
    }

    /** Clicks the row of a list that shows the text (the nearest clickable view around it). */
    static void clickRow(View list, String text) {
        View v = withText(list, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Waits until a view under root shows the text. */
    static void waitForText(View root, String text) {
        waitUntil(text + " on screen", () -> withText(root, text) != null);
    }

    /** The number of rows the list's adapter holds (headers and load rows included). */
    static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Posts the sign-up page's form for the signed-in user as the web view would; the page it answers. */
    static String submitEnrollForm(String compId, byte[] photo) throws Exception {
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", compId).addFormDataPart("session", SPManager.getSession())
                .addFormDataPart("name", "王小明").addFormDataPart("tel", "13912345678")
                .addFormDataPart("photo", "id.png", RequestBody.create(MediaType.parse("image/png"), photo)).build();
        return new OkHttpClient().newCall(new Request.Builder().post(form)
                .url("http://www.sportsclub.example/ymtyappZs/competition/enrollSubmit").build()).execute().body().string();
    }

    /** The page at the URL, fetched through the stand-in as the web view would. */
    static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
