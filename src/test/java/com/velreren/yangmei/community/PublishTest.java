/*
 * Drives the community publish screens end to end for a freshly signed-in user. Each test opens a
 * screen and fills it through its views, picker dialogs and selection results, then checks the
 * intent it started, the toast it showed, or the rows and files the server stored. The pick helper
 * steps a PickerView dialog to a wanted entry. newCircleScreen puts the area data in place before
 * the new-circle screen opens. Tests that post into a circle first create that circle and pass its
 * id to the modify screen.
 */
package com.velreren.yangmei.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmeria.extra.PickerView.PickerView;
import com.google.gson.JsonObject;
import com.velreren.yangmei.AppCode.Community.CommunityCenterActivity;
import com.velreren.yangmei.AppCode.Community.PublishActivity;
import com.velreren.yangmei.AppCode.Community.PublishModifyActivity;
import com.velreren.yangmei.AppCode.Community.PublishNewActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.SelectPhoto.VideoDb;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Picking one of my circles, creating a circle, posting pictures or a video into it. */
public class PublishTest extends CommTestBase {

    // a file as the pickers give one (an image, or any bytes for a video)
    // chooses the entry in the picker dialog just shown and confirms it
    static void pick(String entry) {
        // Reads the most recent dialog, so this must be called right after the click that opened
        // the picker; otherwise a later dialog would be read instead.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        PickerView picker = dialog.findViewById(R.id.picker_pv);
        // Steps the picker value upward from 0 until the shown content equals the entry. An entry
        // the picker does not hold keeps the loop going, so callers must pass a name that is
        // present.
        for (int v = 0; !entry.equals(picker.getContentByCurrValue()); v++) {
            picker.setValue(v);
        }
        // Confirms the current value with the dialog's right-hand text view.
        dialog.findViewById(R.id.picker_tv_right).performClick();
    }

    // what MainActivity does at the start: the area database the province and city pickers read
    static PublishNewActivity newCircleScreen() {
        installAreas();
        return open(PublishNewActivity::launchPublish);
    }

    @Test
    public void myCirclesOpenThePostScreen() {
        signInNewUser();
        // Creates the circle on the server first, so my-circles has a row to tap. Its id is kept
        // to compare with the extra that the tap passes on.
        String qid = newCircle("篮球训练营");
        PublishActivity a = open(PublishActivity::launchPublish);
        // Lets pending work finish before the row is looked up in the recycler.
        drain();
        inRow(a.findViewById(R.id.publish_recycler), "篮球训练营", R.id.official_prl_layout).performClick();
        Intent next = started();
        assertEquals(PublishModifyActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row must hand the same circle id to the modify screen as publish_id.
        assertEquals(qid, next.getStringExtra("publish_id"));
    }

    @Test
    public void createACircle() throws Exception {
        signInNewUser();
        PublishNewActivity a = newCircleScreen();
        // Looks up the tag list once here; its rows are waited for further down rather than read
        // at once.
        View tags = a.findViewById(R.id.publish_recycler_def);
        ((EditText) a.findViewById(R.id.publish_new_et_name)).setText("周末羽毛球");
        drain();
        a.findViewById(R.id.publish_new_riv_fm).performClick();
        assertEquals(SelectActivity.class.getName(), started().getComponent().getClassName());
        // Answers SelectActivity with one generated PNG. It becomes the circle's cover and is
        // later found in the server's file store through the pic field.
        picked(file(".png", 0x3366cc));
        until("the tags", () -> withText(tags, "羽毛球") != null);
        withText(tags, "羽毛球").performClick();
        // Chooses a hobby type; the stored hobbytype is expected to be 3 below.
        a.findViewById(R.id.new_hobby_tv_three).performClick();
        a.findViewById(R.id.publish_new_pll_prov).performClick();
        // The province is picked before the city, because the city picker refuses to open without
        // one (see cityBeforeProvinceAsksForTheProvince).
        pick("浙江省");
        a.findViewById(R.id.publish_new_pll_city).performClick();
        pick("杭州市");
        // The add button opens a naming screen. Its text comes back as the custom tag, shown in
        // publish_new_tv_diy and stored as diy_tag.
        Activity name = open(c -> a.findViewById(R.id.publish_new_tv_add).performClick());
        ((EditText) name.findViewById(R.id.name_et_name)).setText("约球");
        name.findViewById(R.id.name_btn_finish).performClick();
        assertEquals("约球", ((TextView) a.findViewById(R.id.publish_new_tv_diy)).getText().toString());
        a.findViewById(R.id.publish_tv_send).performClick();
        untilToast("发布成功!");
        // A successful send also finishes the screen.
        assertTrue(a.isFinishing());
        JsonObject c = row("circles", "title", "周末羽毛球");
        assertEquals(SPManager.getUserId(), c.get("user_id").getAsString());
        // Joins the stored fields into one string, so a single assert checks the tag ids, hobby
        // type, province id, city id and custom tag. The picks 浙江省 and 杭州市 are stored as 330000
        // and 330100.
        assertEquals("3-|3|330000|330100|约球", String.join("|", c.get("tag_ids").getAsString(), c.get("hobbytype").getAsString(),
                c.get("province").getAsString(), c.get("city").getAsString(), c.get("diy_tag").getAsString()));
        // The pic field is a key into the server's file store, so a null lookup means the cover
        // was not uploaded.
        assertNotNull(server.store.files.get(c.get("pic").getAsString()));
    }

    @Test
    public void cityBeforeProvinceAsksForTheProvince() {
        signInNewUser();
        PublishNewActivity a = newCircleScreen();
        // Taps the city picker with no province chosen. The screen must answer with a toast
        // instead of a picker.
        a.findViewById(R.id.publish_new_pll_city).performClick();
        untilToast("请先选择省份!");
    }

    @Test
    public void postPicturesIntoACircle() throws Exception {
        signInNewUser();
        String qid = newCircle("瑜伽晨练");
        PublishModifyActivity a = open(c -> PublishModifyActivity.launchPublishModify(c, qid));
        ((EditText) a.findViewById(R.id.modify_et_content)).setText("今天的拉伸动作");
        // Two images come back as the selection result. The post's msgpics joins their keys with
        // dashes, so splitting gives two parts.
        picked(file(".png", 0xcc3333), file(".png", 0x33cc33));
        a.findViewById(R.id.publish_tv_send).performClick();
        untilToast("更新圈子成功!");
        String[] pics = row("posts", "msgtext", "今天的拉伸动作").get("msgpics").getAsString().split("-");
        assertEquals(2, pics.length);
        // Checking the second key shows that the later picture was uploaded too.
        assertNotNull(server.store.files.get(pics[1]));
        Activity circle = CommunityCenterTest.circle(qid);
        // Opens the circle's own screen to confirm that the post is listed there, not only stored.
        until("the post in its circle", () -> texts(circle).contains("今天的拉伸动作"));
    }

    @Test
    public void postAVideoThatPlaysFromTheCircle() throws Exception {
        signInNewUser();
        String qid = newCircle("街舞视频");
        PublishModifyActivity a = open(c -> PublishModifyActivity.launchPublishModify(c, qid));
        ((EditText) a.findViewById(R.id.modify_et_content)).setText("新学的一段");
        VideoDb video = new VideoDb();
        video.videoPath = file(".mp4", 0);
        video.thumbnail = file(".png", 0x999999);
        // Delivers the video as a VideoSelect event on the default EventBus, which the open screen
        // receives instead of a picker result.
        EventBus.getDefault().post(AppEvent.create("VideoSelect", "video").addObject(video));
        a.findViewById(R.id.publish_tv_send).performClick();
        untilToast("更新圈子成功!");
        JsonObject post = row("posts", "msgtext", "新学的一段");
        // With a video and no pictures, msgpics ends with a dash.
        assertTrue(post.get("msgpics").getAsString().endsWith("-"));
        CommunityCenterActivity circle = CommunityCenterTest.circle(qid);
        drain();
        // In the circle list, the post's picture view opens the full-screen player.
        inRow(circle.findViewById(R.id.community_detail_recycler), "新学的一段", R.id.imgs_riv_pic).performClick();
        Intent next = started();
        assertEquals(JCFullScreenActivity.class.getName(), next.getComponent().getClassName());
        // The player gets the base address with the stored msgvideo path appended, so the stored
        // value is a path relative to that base.
        assertEquals("http://www.sports-app.example/api" + post.get("msgvideo").getAsString(), next.getStringExtra("url"));
    }
}
