/*
 * Loads the signed-in user's profile and lets the user edit the nickname, birth year, sex, area,
 * avatar and up to five tags, then saves them all in one request. getUserInfo fills userBody and
 * the on-screen fields, then calls getTagList, which builds the full tag list and the preselected
 * subset. Each edit writes straight into userBody and its view. Finish either saves at once or
 * first uploads a newly picked avatar and saves when the upload returns. The new nickname and the
 * picked image come back from the pages launched here through onMainEvent.
 */
package com.velreren.yangmei.AppCode.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.TagBody;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.CustomView.Dialog.PczDialog;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.NumberParse;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 设置-编辑个人资料
 */
public class ChangeDataActivity extends BaseActivity  implements View.OnClickListener {
    private ImageView per_iv_back;
    private Button per_btn_finish;
    private PercentRelativeLayout per_rl_name, per_rl_born, per_rl_sex, per_rl_area,set_rl_head;
    private TextView changeData_tv_nick, changedata_tv_birthday, per_tv_sex, per_tv_area,per_tv_age;
    private RecyclerView chang_tag_recycler;
    private OptionPickerView sexPicker,yearPicker;
    private PczDialog pczDialog;
    private RoundedImageView set_riv_head;
    /**
     * Local path of the image picked in SelectActivity. While it is empty or null, finish saves
     * without uploading an avatar.
     */
    private String userPaths;
    /**
     * Null until getUserInfo succeeds, and every editor writes into it. onClick refuses all edits
     * except back while it is still null.
     */
    private UserBody userBody;
    /**
     * Year-only format used both to show the birthday and to parse the picked year. It is created
     * in setDataUp before getUserInfo runs, because the info callback formats with it.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Every tag the server offers, in server order.
     */
    private List<TagBody> dtagBody = new ArrayList<>();
    /**
     * The user's chosen tags. It holds the very same TagBody objects as dtagBody, so contains and
     * remove find them.
     */
    private List<TagBody> stagBody = new ArrayList<>();

    public static void launchOrder(Context context) {
        Intent intent = new Intent(context, ChangeDataActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_changedata);
    }

    @Override
    public void initView() {
        per_iv_back = (ImageView) findViewById(R.id.per_iv_back);
        chang_tag_recycler = (RecyclerView) findViewById(R.id.chang_tag_recycler);
        // Five tags per row.
        chang_tag_recycler.setLayoutManager(new GridLayoutManager(this,5));
        set_riv_head = (RoundedImageView) findViewById(R.id.set_riv_head);
        set_rl_head = (PercentRelativeLayout) findViewById(R.id.set_rl_head);
        per_rl_name = (PercentRelativeLayout) findViewById(R.id.per_rl_name);
        per_rl_born = (PercentRelativeLayout) findViewById(R.id.per_rl_born);
        per_rl_sex = (PercentRelativeLayout) findViewById(R.id.per_rl_sex);
        per_tv_sex = (TextView) findViewById(R.id.per_tv_sex);
        per_tv_age = (TextView) findViewById(R.id.per_tv_age);
        changedata_tv_birthday = (TextView) findViewById(R.id.changedata_tv_birthday);
        changeData_tv_nick = (TextView) findViewById(R.id.changeData_tv_nick);
        per_rl_area = (PercentRelativeLayout) findViewById(R.id.per_rl_area);
        per_tv_area = (TextView) findViewById(R.id.per_tv_area);
        per_btn_finish = (Button) findViewById(R.id.per_btn_finish);
        chang_tag_recycler.setNestedScrollingEnabled(false);
    }

    @Override
    public void setDataUp() {
        dateFormat = new SimpleDateFormat("yyyy");
        pczDialog = new PczDialog(this);
        pczDialog.showAreaPicker(false);
        sexPicker = new OptionPickerView(this);
        yearPicker = new OptionPickerView(this);
        per_iv_back.setOnClickListener(this);
        per_rl_name.setOnClickListener(this);
        per_rl_born.setOnClickListener(this);
        per_rl_area.setOnClickListener(this);
        per_btn_finish.setOnClickListener(this);
        set_rl_head.setOnClickListener(this);
        per_rl_sex.setOnClickListener(this);
        // Called last so that dateFormat and the pickers already exist when the response arrives.
        getUserInfo();
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever picker is open, checking area, then year, then sex. The page
        // itself closes only when none is showing.
        if (pczDialog.isShowing()) {
            pczDialog.dismiss();
        } else if(yearPicker.isShowing()){
            yearPicker.dismiss();
        }else if(sexPicker.isShowing()){
            sexPicker.dismiss();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // pczDialog is only created in setDataUp, hence the null check before releasing it.
        if (pczDialog != null) {
            pczDialog.destroyView();
        }
        super.onDestroy();
    }

    /**
     * Shows every tag in dtagBody and marks the ones in stagBody through the view's selected
     * state. A tap toggles the tag's membership in stagBody.
     */
    private class DTagAdapter extends RecyclerView.Adapter<DTagAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView recycler_tag_tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                recycler_tag_tv_name = (TextView) itemView.findViewById(R.id.recycler_tag_tv_name);
            }
        }

        @Override
        public DTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ChangeDataActivity.this, R.layout.recycler_tag_default, null);
            DTagAdapter.ViewHolder holder = new DTagAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(DTagAdapter.ViewHolder holder, int position) {
            final TagBody tagBody = dtagBody.get(position);
            holder.recycler_tag_tv_name.setText(tagBody.tags_name);
            // The selected state is set on every bind because holders are recycled. A holder
            // reused from a selected tag would otherwise keep showing as selected.
            if (stagBody.contains(tagBody)) {
                holder.recycler_tag_tv_name.setSelected(true);
            } else {
                holder.recycler_tag_tv_name.setSelected(false);
            }
            holder.recycler_tag_tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stagBody.contains(tagBody)) {
                        stagBody.remove(tagBody);
                    } else {
                        // Removing a tag is always allowed, but adding is capped. With five tags
                        // already chosen, a sixth tap only shows the toast and leaves stagBody
                        // unchanged.
                        if(stagBody.size()>=5){
                            showToast("最多选择5个标签!");
                            return;
                        }
                        stagBody.add(tagBody);
                    }
                    // Rebinds the whole grid so every tag's selected state matches stagBody again.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dtagBody != null ? dtagBody.size() : 0;
        }

    }

    /**
     * Turns each server tag into a TagBody, using its title as the name, and appends it to
     * dtagBody. A tag is preselected when userBody.tags contains its title. This is a substring
     * test on the saved tag string, so with tags "football " a title "ball" would also match.
     */
    public void getTagList() {
        APIClient.Request(APIClient.create().getUserTags(), new NetResponseListener<List<CompeTagInner>>() {
            @Override
            public void onResponse(int code, String msg, List<CompeTagInner> data) {
                // Closes the loading dialog that getUserInfo opened, on success and on failure
                // alike.
                showDialog(false, "");
                if (code == 1) {
                    for (CompeTagInner tag:data){
                        TagBody tagBody = new TagBody();
                        tagBody.id = tag.id;
                        tagBody.tags_name = tag.title;
                        dtagBody.add(tagBody);
                        if(userBody.tags.contains(tag.title)){
                            stagBody.add(tagBody);
                        }
                    }
                    // The adapter is attached only after both lists are filled. If the request
                    // fails, the grid stays empty.
                    chang_tag_recycler.setAdapter(new DTagAdapter());
                }else{
                    showToast(msg);
                }
            }
        });
    }

    /**
     * The loading dialog stays up through the tag request on success and is closed by getTagList.
     * On failure it is closed here.
     */
    public void getUserInfo() {
        showDialog(true, "获取数据中");
        APIClient.Request(APIClient.create().selfInfo(SPManager.getSession()), new NetResponseListener<UserBody>() {
            @Override
            public void onResponse(int code, String msg, UserBody data) {
                if (code == 1) {
                    userBody = data;
                    changeData_tv_nick.setText(data.nick);
                    // birthday is seconds since the epoch as a string, so it is scaled to
                    // milliseconds and shown as a year. For example, "946684800" becomes
                    // 946684800000 ms and shows as 2000 on a device at UTC or east of it.
                    changedata_tv_birthday.setText(dateFormat.format(NumberParse.parseLong(data.birthday)*1000L));
                    per_tv_age.setText(data.age+"岁");
                    // Only "1" shows as male. Any other value, null or empty included, shows as
                    // female.
                    per_tv_sex.setText(TextUtils.equals(data.sex, "1") ? "男" : "女");
                    per_tv_area.setText(data.area);
                    ImageUtils.loadUserHead(set_riv_head, data.avatar);
                    getTagList();
                } else {
                    showToast("数据错误,请稍后再试!");
                    showDialog(false, "");
                }
            }
        });
    }

    /**
     * The picker index maps to the stored code: index 0 ("男") becomes "1" and index 1 becomes "2".
     * This matches the "1" test used when the profile is shown.
     */
    public void setSex() {
        sexPicker.setTitle("选择性别");
        ArrayList<String> proList = new ArrayList<>();
        proList.add("男");
        proList.add("女");
        sexPicker.setItemArray(proList);
        sexPicker.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                per_tv_sex.setText(content);
                userBody.sex = ""+(position+1);
            }
        });
        sexPicker.show();
        // Wrapping is turned off once the picker is shown, so the two entries don't loop.
        sexPicker.getPickerView().setWrapSelectorWheel(false);
    }

    /**
     * Rebuilds both tag strings from stagBody with trailing separators. For example, tags 3 "A"
     * and 7 "B" give tagsId "3-7-" and tags "A B ". An empty selection gives "" for both. Only
     * tagsId is sent to the server.
     */
    public void setUserInfo() {
        showDialog(true, "正在保存您的信息");
        // Both strings start empty so that they reflect only the current selection.
        userBody.tags = "";
        userBody.tagsId = "";
        for(TagBody body:stagBody){
            userBody.tagsId = userBody.tagsId + body.id+"-";
            userBody.tags = userBody.tags + body.tags_name+" ";
        }
        APIClient.Request(APIClient.create().setUserInfo(SPManager.getSession(), userBody.nick,userBody.birthday,
                userBody.age,userBody.sex,userBody.prov_id,userBody.city_id,userBody.avatar,userBody.tagsId)
                , new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        showDialog(false, "");
                        if (code == 1) {
                            // The local copy is updated only after the server accepts the change.
                            // On failure the page stays open with the edits kept.
                            SPManager.saveUserInfo(userBody);
                            finish();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * Stores the dialog's province and city selections. The shown text is prov + city with "不限"
     * removed, so "广东" plus "不限" shows "广东". The area argument is not used. Each call installs a
     * new listener in place of the last one.
     */
    public void setArea() {
        pczDialog.show();
        pczDialog.setPczSelect(new PczDialog.PczSelect() {
            @Override
            public void onPczSelect(String prov, String city, String area) {
                userBody.prov_id = pczDialog.getProvSel();
                userBody.city_id = pczDialog.getCitySel();
                String temp = prov + city;
                userBody.area = temp.replace("不限","");
                per_tv_area.setText(userBody.area);
            }
        });
    }

    public void setBirthDay() {
        yearPicker.setTitle("选择生日");
        ArrayList<String> years = new ArrayList<>();
        // The current year comes from formatting now with the year-only format.
        int currYear = NumberParse.parseInt(dateFormat.format(System.currentTimeMillis()));
        // For current year Y, this lists Y-100 up to Y-1, oldest first, 100 entries in all.
        for (int i=100;i>0;i--){
            years.add(""+(currYear-i));
        }
        yearPicker.setItemArray(years);
        yearPicker.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                try {
                    // Parsing a year gives the first instant of that year in the device zone,
                    // stored as seconds to match how the birthday is read back. Age is Y minus the
                    // picked year, so picking Y-30 gives "30", and ages range from 1 to 100.
                    userBody.birthday =""+dateFormat.parse(content).getTime()/1000;
                    userBody.age = ""+(currYear-NumberParse.parseInt(content));
                    changedata_tv_birthday.setText(content);
                    per_tv_age.setText(userBody.age +"岁");
                } catch (ParseException e) {
                    e.printStackTrace();
                    showToast("请输入正确出生年月");
                }
            }
        });
        yearPicker.show();
        yearPicker.getPickerView().setWrapSelectorWheel(false);
        // Preselects index 99, the last entry (Y-1). This must come after setItemArray and show.
        yearPicker.getPickerView().setValue(99);
    }

    /**
     * Sends a fixed text part "1" and the image as part "img", with the path as its filename. On
     * success the returned value becomes userBody.avatar and setUserInfo saves the whole profile.
     * This dialog is closed first because setUserInfo opens its own.
     */
    public void uploadImg() {
        showDialog(true, "头像上传中");
        RequestBody bodystate = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
        // userPaths is non-empty here, because onClick only calls this after that check.
        RequestBody body_img = RequestBody.create(MediaType.parse("image/*"), new File(userPaths));
        MultipartBody.Part part = MultipartBody.Part.createFormData("img", userPaths, body_img);
        APIClient.Request(APIClient.create().uploadFile(bodystate, part)
                , new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        showDialog(false, "");
                        if (code == 1) {
                            userBody.avatar = data;
                            setUserInfo();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Profile edits, the head picture included, need the loaded user info; only back works
        // without it.
        if (userBody == null && v.getId() != R.id.per_iv_back) {
            showToast("数据错误,请稍后再试!");
            return;
        }
        switch (v.getId()) {
            case R.id.per_iv_back:
                finish();
                break;
            case R.id.set_rl_head:
                // Asks for one image. The path comes back through onMainEvent under "ImgSelect".
                SelectActivity.launchSelect(this, 1, false);
                break;
            case R.id.per_rl_name:
                // The last argument is the event tag. It must equal the "ChangeData" view and
                // action that onMainEvent checks.
                ChangeNameActivity.launchOrder(this, "修改昵称", "请输入新的昵称", "ChangeData");
                break;
            case R.id.per_rl_born:
                setBirthDay();
                break;
            case R.id.per_rl_sex:
                setSex();
                break;
            case R.id.per_rl_area:
                setArea();
                break;
            case R.id.per_btn_finish:
                // The avatar is uploaded only when a new image was picked. Otherwise the profile
                // is saved as it is.
                if (TextUtils.isEmpty(userPaths)) {
                    setUserInfo();
                } else {
                    uploadImg();
                }
                break;
        }
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        if (event.getView("ImgSelect")) {
            if(event.getAction("imgs")){
            // Takes the first path and only previews it. The upload waits until finish is pressed.
            userPaths =((ArrayList<String>)event.getObject()).get(0);
            ImageUtils.loadLocalImage(set_riv_head, userPaths);}
        }else if (event.getView("ChangeData")) {
            if (event.getAction("ChangeData")) {
                // The name page can only be opened once userBody is loaded, so userBody is set by
                // the time this event arrives.
                userBody.nick = event.getObject().toString().trim();
                changeData_tv_nick.setText(userBody.nick);
            }
        }
    }
}
