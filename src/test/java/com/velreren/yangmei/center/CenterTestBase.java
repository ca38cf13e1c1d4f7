package com.velreren.yangmei.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.AppTestBase;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.R;
import com.velreren.yangmei.BeanBody.Body.UserBody;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Json;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the coach and organisation center tests: own coach/org accounts, screens, pictures. */
public abstract class CenterTestBase extends AppTestBase {

    /** Coach and organisation rows made here: taken away after each test, so others' stay theirs. */
    private static final List<JsonObject> made = new ArrayList<JsonObject>();

    @After
    public void removeProviders() {
        synchronized (server.store) {
            server.store.table("coaches").removeAll(made);
            server.store.table("orgs").removeAll(made);
        }
        made.clear();
    }

    /** A new coach (user type "2") in Hangzhou teaching 篮球 and 足球, signed in. */
    protected static UserBody newCoach() {
        return newProvider("coaches", "2", Json.obj("name", "赵教练", "sex", "1", "type_ids", "1-2-",
                "prov_id", "330000", "city_id", "330100", "area_ids", "330106-", "address", "杭州市西湖区文三路8号",
                "lat", "30.2740", "lng", "120.1250", "age", "30", "height", "180", "weight", "75", "coach_age", "5",
                "info", "", "honor_text", "", "honor_img", "", "imgs", "/Uploads/coach/1.png-", "is_order", "1",
                "create_time", "1"));
    }

    /** A new organisation (user type "3") in Hangzhou for 游泳, signed in. */
    protected static UserBody newOrg() {
        return newProvider("orgs", "3", Json.obj("org_name", "钱塘游泳馆", "type_ids", "5-", "prov_id", "330000",
                "city_id", "330100", "time", "08:00-20:00", "serve_ids", "1,", "address", "杭州市西湖区文体路9号",
                "lat", "30.2770", "lng", "120.1300", "ident", "0", "ident_img", "", "info", "", "honor_text", "",
                "honor_img", "", "imgs", "/Uploads/org/1.png-", "is_order", "0", "create_time", "1"));
    }

    private static UserBody newProvider(String table, String type, JsonObject row) {
        String tel = newPhone();
        register(tel, "123456");
        synchronized (server.store) {
            JsonObject u = server.store.find("users", "tel", tel);
            u.addProperty("type", type);
            row.addProperty("user_id", Json.s(u, "id"));
            row.addProperty("tel", tel);
            made.add(server.store.insert(table, row));
        }
        return signIn(tel, "123456");
    }

    /** A coach's home page as a new signed-in user opens it, once loaded. */
    protected static CoachHomeActivity coachHome(String uid) {
        signInNewUser();
        CoachHomeActivity a = open(CoachHomeActivity.class, new Intent(app(), CoachHomeActivity.class).putExtra("user_id", uid));
        waitUntil("the coach", () -> text(a, R.id.coach_tv_name).length() > 0);
        return a;
    }

    protected static OrganHomeActivity orgHome(String uid) {
        signInNewUser();
        OrganHomeActivity a = open(OrganHomeActivity.class, new Intent(app(), OrganHomeActivity.class).putExtra("user_id", uid));
        waitUntil("the organisation", () -> text(a, R.id.tech_detail_tv_name).length() > 0);
        return a;
    }

    protected static Store store() {
        return server.store;
    }

    /** Clicks the view and opens the screen it started. */
    protected static <T extends Activity> T clickOpen(Activity a, int id) {
        drain(); // what the screen started on its own
        a.findViewById(id).performClick();
        Intent i = started();
        if (i == null) {
            throw new AssertionError("nothing was started");
        }
        return open(i);
    }

    /** Lays the screen out so its lists bind their rows. */
    protected static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** The row at position of a laid-out list. */
    protected static View row(Activity a, int listId, int position) {
        layout(a);
        RecyclerView rv = a.findViewById(listId);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) {
            throw new AssertionError("no row " + position);
        }
        return h.itemView;
    }

    /** The rows of a list (inside QRecyclerView's wrapper). */
    protected static int count(Activity a, int listId) {
        Object ad = ((RecyclerView) a.findViewById(listId)).getAdapter();
        try {
            Field inner = ad.getClass().getDeclaredField("inner");
            inner.setAccessible(true);
            ad = inner.get(ad);
        } catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
            // a plain RecyclerView
        }
        return ad == null ? 0 : ((RecyclerView.Adapter<?>) ad).getItemCount();
    }

    /** The message of the dialog shown last (the app's support AlertDialogs). */
    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A small picture file, picked as SelectActivity's album gives it back (ImgSelect/imgs). */
    protected static String pickPicture() throws Exception {
        String f = file(".png", 0x2E7D32);
        picked(f);
        return f;
    }

    /** Opens the screen the last click started, through Dexter's permission screen when that comes first. */
    protected static <T extends Activity> T openNext() {
        Intent i = started();
        if (i.getComponent().getClassName().startsWith("com.karumi.dexter")) {
            open(i);
            shadowOf(Looper.getMainLooper()).idle();
            i = started();
        }
        return open(i);
    }

    /** Picks a place of the POI list in AMapSelectActivity (opened by a click on id) and confirms it. */
    protected static void pickPlace(Activity a, int id, int index) {
        locateAt(30.2740, 120.1250);
        a.findViewById(id).performClick();
        Activity map = openNext();
        waitUntil("places", () -> count(map, R.id.amap_recycler) > index);
        row(map, R.id.amap_recycler, index).findViewById(R.id.list_addr_item).performClick();
        map.findViewById(R.id.amap_tv_confirm).performClick();
    }

    /** Chooses the index-th entry of the option picker shown last and confirms it. */
    protected static void pick(int index) {
        OptionPickerView p = (OptionPickerView) ShadowDialog.getLatestDialog();
        p.getPickerView().setValue(index);
        p.findViewById(R.id.picker_tv_right).performClick();
    }
}
