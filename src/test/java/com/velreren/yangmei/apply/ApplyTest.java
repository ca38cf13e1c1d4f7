/*
 * Robolectric tests of the coach and organisation application flow against the test server's
 * store. signInAsUser runs before each test and signs in a new user, so that user has no
 * application row at the start. Screens are reached the way a user reaches them: the drawer entry
 * for the status screen, form rows for the editors and pickers. The tests check screen text,
 * toasts and started intents, then the applications row the submission wrote. applyAsOrg sends an
 * application straight through APIClient, and review changes that row in place, so a test can jump
 * directly to the under-review, refused or passed state.
 */
package com.velreren.yangmei.apply;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Apply.ApplyActivity;
import com.velreren.yangmei.AppCode.Apply.ApplyModifyActivity;
import com.velreren.yangmei.AppCode.Apply.ApplyOrganActivity;
import com.velreren.yangmei.AppCode.Apply.ApplyTeacherActivity;
import com.velreren.yangmei.AppCode.Apply.InputActivity;
import com.velreren.yangmei.AppCode.Apply.TechItemsActivity;
import com.velreren.yangmei.AppCode.Center.MyCenterActivity;
import com.velreren.yangmei.AppCode.Common.MainActivity;
import com.velreren.yangmei.AppCode.Setting.ProtocolActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.tech.TechTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Coach and organisation applications. */
public class ApplyTest extends TechTestBase {
    /**
     * me is this test's user id, the key of its applications row; tel is the phone number stored
     * at sign-in, which the coach form shows pre-filled.
     */
    private String me, tel;

    @Before
    public void signInAsUser() {
        // Runs before every test, so each test has its own user and the row lookups by me never
        // see another test's application.
        me = signInNewUser().myid;
        tel = SPManager.getUserTel();
    }

    // the status screen as the drawer's 申请 entry opens it
    private ApplyActivity openStatus() {
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.nav_pll_apply).performClick();
        return openNext(ApplyActivity.class);
    }

    // picks the named items in the item screen the form opened, and confirms
    private void pickItems(String... names) {
        TechItemsActivity items = openNext(TechItemsActivity.class);
        View list = items.findViewById(R.id.item_list);
        // The wait covers only the first name; withText returns null for a name not on screen, so
        // every later name must already be showing by then.
        waitUntil("the items", () -> withText(list, names[0]) != null);
        for (String n : names) {
            withText(list, n).performClick();
        }
        items.findViewById(R.id.zjxm_tv_comfirm).performClick();
    }

    // an organisation application of this user, sent as ApplyOrganActivity sends it
    private void applyAsOrg() {
        // "5-" is 游泳's item id followed by the separator, as the coach row's "5-1-" below shows;
        // 330000 and 330100 are the 浙江省 and 杭州市 codes.
        Answer<String> a = call(APIClient.create().applyOrg(SPManager.getSession(), "阳光体育", "王五", "13811112222",
                "5-", "330000", "330100"));
        // The server's message is the assertion message, so a refused call reports its reason;
        // code 1 means the application was accepted.
        assertEquals(a.msg, 1, a.code);
    }

    // staff review: the stand-in's application row gets a status and a remark
    private void review(String status, String remark) {
        // The row is edited under the store's lock, the same lock the tests hold when they read
        // the store, and changed in place so the next status request sees it.
        synchronized (server.store) {
            JsonObject a = server.store.find("applications", "user_id", me);
            a.addProperty("status", status);
            a.addProperty("remark", remark);
        }
    }

    // no application: the two choices; one sent: under review
    @Test
    public void statusShowsChoicesThenUnderReview() {
        ApplyActivity status = openStatus();
        View coach = status.findViewById(R.id.apply_pll_jiaolian);
        // The choice rows appear only after the status reply, so the test waits for them before
        // checking that the under-review panel is hidden.
        waitUntil("the choices", () -> coach.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, status.findViewById(R.id.apply_pll_wait).getVisibility());
        coach.performClick();
        // started() returns the intent the click launched without opening that screen, so the
        // status screen stays on top for the next click.
        assertEquals(ApplyTeacherActivity.class.getName(), started().getComponent().getClassName());
        status.findViewById(R.id.apply_pll_jigou).performClick();
        assertEquals(ApplyOrganActivity.class.getName(), started().getComponent().getClassName());

        applyAsOrg();
        // Returning to the status screen makes it ask again, and this time it finds the
        // application just sent.
        comeBack(status);
        waitUntil("under review", () -> text(status, R.id.empty_tv_tips).equals("审核中,请耐心等待哦!"));
        assertEquals(View.GONE, coach.getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.apply_btn_next).getVisibility());
    }

    // refused: the remark and 下一步 back to the choices; passed: 下一步 to the center as an organisation
    @Test
    public void refusedAndPassedApplications() {
        applyAsOrg();
        // Status "2" with a remark is shown as a refusal, and the screen puts the remark on its
        // own line after the message.
        review("2", "营业执照不清晰");
        ApplyActivity status = openStatus();
        waitUntil("refused", () -> text(status, R.id.empty_tv_tips).startsWith("审核未通过"));
        assertEquals("审核未通过,请重新提交!\n营业执照不清晰", text(status, R.id.empty_tv_tips));
        status.findViewById(R.id.apply_btn_next).performClick();
        // On a refusal, 下一步 brings the two choice rows back.
        assertEquals(View.VISIBLE, status.findViewById(R.id.apply_pll_jigou).getVisibility());

        // Status "1" with an empty remark is shown as passed.
        review("1", "");
        comeBack(status);
        waitUntil("passed", () -> text(status, R.id.empty_tv_tips).equals("审核已通过,点击下一步继续"));
        status.findViewById(R.id.apply_btn_next).performClick();
        assertEquals(MyCenterActivity.class.getName(), started().getComponent().getClassName());
        // Passing as an organisation stores user type "3" locally and finishes the status screen.
        assertEquals("3", SPManager.getUserType());
        assertTrue(status.isFinishing());
    }

    // as a coach, with the name editor: every field, two ID card pictures, the agreement page
    @Test
    public void appliesAsCoach() throws Exception {
        ApplyActivity status = openStatus();
        waitUntil("the choices", () -> status.findViewById(R.id.apply_pll_jiaolian).getVisibility() == View.VISIBLE);
        status.findViewById(R.id.apply_pll_jiaolian).performClick();
        ApplyTeacherActivity form = openNext(ApplyTeacherActivity.class);
        // The phone row is filled in from the number used at sign-in.
        assertEquals(tel, text(form, R.id.teacher_tv_phone));

        form.findViewById(R.id.teacher_pll_name).performClick();
        ApplyModifyActivity name = openNext(ApplyModifyActivity.class);
        ((EditText) name.findViewById(R.id.apply_et_input)).setText("赵六");
        name.findViewById(R.id.apply_rl_finish).performClick();
        form.findViewById(R.id.teacher_pll_sex).performClick();
        // Option 1 is 女. Three steps on the province wheel and one on the city wheel give 浙江省 杭州市,
        // as the text check below confirms.
        pickOption(1);
        form.findViewById(R.id.teacher_pll_area).performClick();
        pickRegion(3, 1);
        form.findViewById(R.id.teacher_pll_zjxm).performClick();
        pickItems("游泳", "篮球");
        form.findViewById(R.id.teacher_pll_idcard).performClick();
        Intent select = started();
        assertEquals(SelectActivity.class.getName(), select.getComponent().getClassName());
        // The picture picker is asked for exactly two pictures through the need extra.
        assertEquals(2, select.getIntExtra("need", 0));
        // Two files are returned as the album's result, standing for the two sides of the card.
        picked(file(".png", 0x336699), file(".png", 0x336699));
        // The item row's text ends in a space after each name, hence the space after 篮球 at the end
        // of the expected string.
        assertEquals("赵六 女 浙江省 杭州市 游泳 篮球 ", text(form, R.id.teacher_tv_name) + " " + text(form, R.id.teacher_tv_sex)
                + " " + text(form, R.id.teacher_tv_area) + " " + text(form, R.id.apply_tv_item));
        form.findViewById(R.id.visit_tv_agreement).performClick();
        Intent protocol = started();
        assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        // The agreement page is opened with type "2" from the coach form.
        assertEquals("2", protocol.getStringExtra("type"));

        form.findViewById(R.id.visit_btn_submit).performClick();
        waitUntil("sent", () -> form.isFinishing());
        assertEquals("提交成功,请耐心等待!", ShadowToast.getTextOfLatestToast());
        // A successful submission finishes both the form and the status screen behind it.
        assertTrue(status.isFinishing());
        JsonObject a = row("applications", "user_id", me);
        // In the row: type 0 for a coach, status 0 for pending, sex 2 for 女, items 5-1- for 游泳
        // then 篮球 with each id followed by '-', and the 浙江省/杭州市 codes.
        assertEquals("0 0 赵六 2 " + tel + " 5-1- 330000 330100", a.get("type").getAsString() + " " + a.get("status").getAsString()
                + " " + a.get("name").getAsString() + " " + a.get("sex").getAsString() + " " + a.get("tel").getAsString()
                + " " + a.get("type_ids").getAsString() + " " + a.get("province").getAsString() + " " + a.get("city").getAsString());
        // The img field joins the uploaded paths with '-'; both paths must be keys in the store's
        // files, which shows both pictures were actually uploaded.
        List<String> imgs = Arrays.asList(a.get("img").getAsString().split("-"));
        assertEquals(2, imgs.size());
        synchronized (server.store) {
            assertTrue(server.store.files.containsKey(imgs.get(0)) && server.store.files.containsKey(imgs.get(1)));
        }
    }

    // as an organisation, with the input screen: name, person in charge, phone, items, region
    @Test
    public void appliesAsOrganisation() {
        ApplyOrganActivity form = open(ApplyOrganActivity.class, new Intent(app(), ApplyOrganActivity.class));
        // Each pair holds the type extra that the matching row passes to InputActivity and the
        // text typed there; the pairs line up with rows by index.
        String[][] inputs = {{"name", "阳光体育"}, {"charge", "王五"}, {"phone", "13811112222"}};
        int[] rows = {R.id.jigou_pll_name, R.id.jigou_pll_chargeman, R.id.jigou_pll_phone};
        for (int i = 0; i < rows.length; i++) {
            form.findViewById(rows[i]).performClick();
            InputActivity input = openNext(InputActivity.class);
            assertEquals(inputs[i][0], input.getIntent().getStringExtra("type"));
            ((EditText) input.findViewById(R.id.apply_jigou_et_input)).setText(inputs[i][1]);
            input.findViewById(R.id.apply_jigou_rl_finish).performClick();
            // A non-empty value finishes the editor and goes back to the form.
            assertTrue(input.isFinishing());
        }
        form.findViewById(R.id.jigou_pll_item).performClick();
        pickItems("羽毛球");
        form.findViewById(R.id.jigou_pll_area).performClick();
        // Four steps on the province wheel and one on the city wheel give 广东省 广州市; the item row
        // shows each name followed by a comma.
        pickRegion(4, 1);
        assertEquals("阳光体育 王五 13811112222 羽毛球, 广东省 广州市", text(form, R.id.jigou_tv_name) + " " + text(form, R.id.jigou_tv_charge)
                + " " + text(form, R.id.jigou_tv_phone) + " " + text(form, R.id.jigou_tv_item) + " " + text(form, R.id.jigou_tv_area));
        form.findViewById(R.id.jigou_btn_submit).performClick();
        waitUntil("sent", () -> form.isFinishing());
        assertEquals("申请成功,请耐心等待!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SPManager.getUserType());
        JsonObject a = row("applications", "user_id", me);
        // In the row: type 1 for an organisation, 羽毛球 stored as 3-, and the 广东省/广州市 codes 440000
        // and 440100.
        assertEquals("1 阳光体育 王五 13811112222 3- 440000 440100", a.get("type").getAsString() + " " + a.get("org_name").getAsString()
                + " " + a.get("real_name").getAsString() + " " + a.get("tel").getAsString() + " " + a.get("type_ids").getAsString()
                + " " + a.get("province").getAsString() + " " + a.get("city").getAsString());
    }

    // the editors' checks keep the screen open; the code's own toasts (and an empty coach form)
    @Test
    public void editorsRefuseEmptyNamesAndShortPhones() {
        ApplyTeacherActivity form = open(ApplyTeacherActivity.class, new Intent(app(), ApplyTeacherActivity.class));
        // An empty coach form stops at the first check, the name, and sends nothing.
        form.findViewById(R.id.visit_btn_submit).performClick();
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.teacher_pll_phone).performClick();
        ApplyModifyActivity phone = openNext(ApplyModifyActivity.class);
        ((EditText) phone.findViewById(R.id.apply_et_input)).setText("1381234567");
        phone.findViewById(R.id.apply_rl_finish).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());
        ((EditText) phone.findViewById(R.id.apply_et_input)).setText("13812345678");
        phone.findViewById(R.id.apply_rl_finish).performClick();
        assertEquals("13812345678", text(form, R.id.teacher_tv_phone));

        // The person-in-charge editor is opened directly with type charge; an empty value is
        // refused with its own toast.
        InputActivity charge = open(InputActivity.class,
                new Intent(app(), InputActivity.class).putExtra("type", "charge"));
        charge.findViewById(R.id.apply_jigou_rl_finish).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(charge.isFinishing());
        // None of these steps sent an application.
        assertNull(row("applications", "user_id", me));
    }

    // picks up to the limit; a row scrolled into view shows only its own tags as picked
    @Test
    @Config(qualifiers = "w400dp-h130dp")
    public void picksUpToTheLimitAndRecycledRowsShowTheirOwnPicks() {
        TechItemsActivity items = open(TechItemsActivity.class,
                new Intent(app(), TechItemsActivity.class).putExtra("selectableNum", 1));
        ExpandableListView list = items.findViewById(R.id.item_list);
        waitUntil("the items", () -> withText(list, "篮球") != null);
        withText(list, "篮球").performClick();
        // The pick over the limit shows the limit toast and leaves 篮球 as the only selected item.
        withText(list, "足球").performClick();
        assertEquals("最多选择1项", ShadowToast.getTextOfLatestToast());
        assertTrue(withText(list, "篮球").isSelected());
        assertFalse(withText(list, "足球").isSelected());

        // on this short screen, scrolling down reuses the row that showed 篮球 for a later row
        assertNull(withText(list, "跆拳道"));
        // Scrolls 10 pixels at a time, waiting for each layout, until 篮球's row has left the screen
        // and 跆拳道 is shown.
        while (withText(list, "篮球") != null || withText(list, "跆拳道") == null) {
            list.scrollListBy(10);
            waitUntil("scrolled", () -> !list.isLayoutRequested());
        }
        // A reused row view must not carry 篮球's selected state over to the items it now shows.
        for (String tag : new String[]{"游泳", "跳水", "体操", "跆拳道"}) {
            TextView shown = withText(list, tag);
            assertFalse(tag, shown != null && shown.isSelected());
        }
        items.findViewById(R.id.zjxm_tv_comfirm).performClick();
        assertTrue(items.isFinishing());
    }
}
