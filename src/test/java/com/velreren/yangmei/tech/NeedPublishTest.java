/*
 * Drives the need-publishing form under Robolectric as a freshly signed-in user, then checks both
 * what the form shows and the row the stub server stores in its needs table. openForm gives each
 * test its own user, so the stored need is found by that user's id. fillAllButTitle reaches the
 * item through the items screen and the region through the region dialog. It leaves the title to
 * each test, so the order of the form's refusals can be checked.
 */
package com.velreren.yangmei.tech;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Apply.TechItemsActivity;
import com.velreren.yangmei.AppCode.Tech.NeedPublishActivity;
import com.velreren.yangmei.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Publishing a need. */
public class NeedPublishTest extends TechTestBase {
    private NeedPublishActivity form;
    private String me;

    @Before
    public void openForm() {
        // The id is kept because the stored need is later looked up by user_id, and with a new
        // user per test only this test's row can match.
        me = signInNewUser().myid;
        form = open(NeedPublishActivity.class, new Intent(app(), NeedPublishActivity.class));
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Tapping the row opens a one-column picker dialog, and pickOption turns it to the given index
     * and confirms, so the row's text shows the chosen option.
     */
    private void pick(int row, int option) {
        form.findViewById(row).performClick();
        pickOption(option);
    }

    // fills every field but the title; item from the item screen, region from the region dialog
    private void fillAllButTitle(int... region) {
        form.findViewById(R.id.need_pll_type).performClick();
        TechItemsActivity items = openNext(TechItemsActivity.class);
        View list = items.findViewById(R.id.item_list);
        waitUntil("the items", () -> withText(list, "游泳") != null);
        withText(list, "游泳").performClick();
        items.findViewById(R.id.zjxm_tv_comfirm).performClick();
        type(R.id.need_et_contact, "13812345678");
        type(R.id.need_et_time, "每周六上午");
        form.findViewById(R.id.need_pll_city).performClick();
        pickRegion(region);
        type(R.id.need_et_address, "文三路游泳馆");
        type(R.id.need_et_one_time, "60");
        type(R.id.need_et_ke_num, "10");
        type(R.id.need_et_one_price, "150");
        type(R.id.need_et_member, "3");
    }

    @Test
    public void publishesANeedWithEveryField() {
        type(R.id.need_et_name, "周末游泳提高");
        // Region rows 3, 1, 2 read 浙江省 杭州市 西湖区 on the form and are stored as the codes 330000,
        // 330100 and 330106.
        fillAllButTitle(3, 1, 2);
        assertEquals("游泳", text(form, R.id.need_tv_type));
        assertEquals("浙江省 杭州市 西湖区", text(form, R.id.need_tv_city));
        // The total is the class count times the price per class: 10 × 150 = 1500.
        assertEquals("总价: 1500", text(form, R.id.need_tv_all_money));
        pick(R.id.need_pll_tech, 2);
        pick(R.id.need_pll_pay, 1);
        pick(R.id.need_pll_sex, 2);
        pick(R.id.need_pll_age, 4);
        assertEquals("中级 学员支付 女 45岁以上", text(form, R.id.need_tv_tech) + " " + text(form, R.id.need_tv_pay)
                + " " + text(form, R.id.need_tv_sex) + " " + text(form, R.id.need_tv_age));
        type(R.id.need_et_bz, "希望女教练");
        form.findViewById(R.id.top_tv_publish).performClick();

        waitUntil("published", () -> form.isFinishing());
        assertEquals("发布成功,请耐心等待!", ShadowToast.getTextOfLatestToast());
        JsonObject need = row("needs", "user_id", me);
        // The stored codes are not always the picked index. Level option 2 stores 2, while pay
        // option 1 stores 2, sex option 2 stores 3 and age option 4 stores 5.
        String[] stored = {"type_id", "5", "title", "周末游泳提高", "tel", "13812345678", "class_time", "每周六上午",
                "class_address", "文三路游泳馆", "class_one_time", "60", "class_one_num", "10", "class_one_price", "150",
                "info", "希望女教练", "area_pay", "2", "student_num", "3", "coach_level", "2", "coach_sex", "3",
                "coach_age", "5", "province", "330000", "city", "330100", "county", "330106"};
        // The array holds key and value pairs, so the loop steps by two, and each key doubles as
        // the failure message.
        for (int i = 0; i < stored.length; i += 2) {
            assertEquals(stored[i], stored[i + 1], need.get(stored[i]).getAsString());
        }
    }

    // the code's checks: an empty title first; a province without a city
    @Test
    public void emptyTitleAndMissingCityAreRefused() {
        // With nothing filled in, the title is the first thing refused.
        form.findViewById(R.id.top_tv_publish).performClick();
        assertEquals("您还没有输入需求标题!", ShadowToast.getTextOfLatestToast());
        type(R.id.need_et_name, "游泳");
        // Only the province picker is turned, so the city check is the one that fails.
        fillAllButTitle(3);
        form.findViewById(R.id.top_tv_publish).performClick();
        assertEquals("您还没有选择城市!", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt left a row behind.
        assertTrue(rows("needs", "user_id", me).isEmpty());
    }
}
