/*
 * Builds and submits a new circle from a name, a cover image, up to three tags, one of four hobby
 * categories, a province and city, and an optional custom tag. Tags fetched from the server fill
 * one grid, and tapping one copies it into a second grid of chosen tags; tapping a chosen tag
 * removes it. Provinces and cities come from a local database helper through two reusable option
 * pickers, and a city can only be picked once a province is set. Results from the photo selector
 * and the custom-tag text screen arrive as events in onMainEvent. Sending validates the name and
 * cover, uploads the image, and only on upload success posts the circle with the returned image
 * value.
 */
package com.velreren.yangmei.AppCode.Community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Setting.ChangeNameActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.TagBody;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.BeanBody.Inner.CompeTypeInner;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.DB.ChinaPczHelper;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PublishNewActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView publish_recycler_sel;
    private RecyclerView publish_recycler_def;
    private RoundedImageView publish_new_riv_fm;
    private EditText publish_new_et_name;
    private TextView publish_tv_cancel;
    private PercentLinearLayout publish_new_pll_city;
    private TextView publish_new_tv_prov;
    private TextView publish_tv_send;
    private TextView publish_new_tv_add;
    private TextView publish_new_tv_diy;
    /**
     * Hobby option views, where index i stands for the hobby value i + 1 used by setHobby and sent
     * to the server.
     */
    private TextView[] new_hobby_tv_hobby = new TextView[4];
    private PercentLinearLayout publish_new_pll_prov;
    private TextView publish_new_tv_city;
    private STagAdapter stagAdapter;
    private ChinaPczHelper pczHelper;

    /**
     * All tags returned by getTagList, flattened across groups; this is the source list for the
     * default grid.
     */
    private List<TagBody> dtagBody = new ArrayList<>();
    /**
     * Chosen tags, shared by both adapters and capped at three by DTagAdapter; their order is the
     * order their ids are sent in.
     */
    private List<TagBody> stagBody = new ArrayList<>();

    private ArrayList<ChinaPczHelper.ProvDb> provDbs = new ArrayList<>();
    private ArrayList<ChinaPczHelper.CityDb> cityDbs = new ArrayList<>();

    /**
     * "0" means no province is chosen (the extra first picker entry); the city picker refuses to
     * open while it holds this value.
     */
    private String provId = "0";
    /**
     * Empty until a city is picked, and cleared again whenever the province changes so a stale
     * city is never sent.
     */
    private String cityId = "";

    /**
     * Local path of the chosen cover, set from the image selection event; while it is empty, send
     * is blocked.
     */
    private String imgPath;

    /**
     * Captured and trimmed only when send is tapped, so later edits in the text field are not seen
     * by publishQzone.
     */
    private String circleName;
    /**
     * Defaults to 1 to match the first hobby view being marked selected in setDataUp.
     */
    private int hobby = 1;
    private OptionPickerView provPicker, cityPicker;

    /**
     * Without a stored session the user is sent to login instead, so this screen opens only with a
     * session that publishQzone can send.
     */
    public static void launchPublish(Context context) {
        if (TextUtils.isEmpty(SPManager.getSession()))
            LoginActivity.launchLogin(context);
        else {
            Intent intent = new Intent(context, PublishNewActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_new);
    }

    @Override
    public void initView() {

        publish_tv_cancel = (TextView) findViewById(R.id.publish_tv_cancel);
        publish_tv_send = (TextView) findViewById(R.id.publish_tv_send);
        publish_new_tv_prov = (TextView) findViewById(R.id.publish_new_tv_prov);
        publish_new_tv_city = (TextView) findViewById(R.id.publish_new_tv_city);
        publish_new_tv_diy = (TextView) findViewById(R.id.publish_new_tv_diy);
        publish_new_tv_add = (TextView) findViewById(R.id.publish_new_tv_add);
        new_hobby_tv_hobby[0] = (TextView) findViewById(R.id.new_hobby_tv_one);
        new_hobby_tv_hobby[1] = (TextView) findViewById(R.id.new_hobby_tv_two);
        new_hobby_tv_hobby[2] = (TextView) findViewById(R.id.new_hobby_tv_three);
        new_hobby_tv_hobby[3] = (TextView) findViewById(R.id.new_hobby_tv_four);
        publish_recycler_sel = (RecyclerView) findViewById(R.id.publish_recycler_sel);
        publish_recycler_sel.setLayoutManager(new GridLayoutManager(PublishNewActivity.this, 5));
        publish_recycler_sel.setNestedScrollingEnabled(false);
        publish_recycler_def = (RecyclerView) findViewById(R.id.publish_recycler_def);
        publish_recycler_def.setLayoutManager(new GridLayoutManager(PublishNewActivity.this, 5));
        publish_recycler_def.setNestedScrollingEnabled(false);
        publish_new_riv_fm = (RoundedImageView) findViewById(R.id.publish_new_riv_fm);
        publish_new_et_name = (EditText) findViewById(R.id.publish_new_et_name);
        publish_new_pll_prov = (PercentLinearLayout) findViewById(R.id.publish_new_pll_prov);
        publish_new_pll_city = (PercentLinearLayout) findViewById(R.id.publish_new_pll_city);

        publish_tv_cancel.setOnClickListener(this);
        publish_tv_send.setOnClickListener(this);
        publish_new_pll_city.setOnClickListener(this);
        publish_new_pll_prov.setOnClickListener(this);
        publish_new_riv_fm.setOnClickListener(this);
        publish_new_tv_add.setOnClickListener(this);
        publish_new_tv_diy.setOnClickListener(this);

        new_hobby_tv_hobby[0].setOnClickListener(this);
        new_hobby_tv_hobby[1].setOnClickListener(this);
        new_hobby_tv_hobby[2].setOnClickListener(this);
        new_hobby_tv_hobby[3].setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // Both pickers are created once and reused; each open resets their items and listener.
        provPicker = new OptionPickerView(this);
        cityPicker = new OptionPickerView(this);
        stagAdapter = new STagAdapter();
        publish_recycler_sel.setAdapter(stagAdapter);
        pczHelper = new ChinaPczHelper(this);
        // Loaded once per screen; setProvPicker indexes into this list, offset by the extra first
        // entry.
        provDbs = pczHelper.getYmProvince();
        getTagList();
        new_hobby_tv_hobby[0].setSelected(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pczHelper is created in setDataUp, so this close relies on setDataUp having run.
        pczHelper.closeDataBase();
    }

    /**
     * Rebuilds the province item list each time it opens and stores the picked province id and
     * name.
     */
    public void setProvPicker() {
        provPicker.setTitle("选择省份");
        ArrayList<String> proList = new ArrayList<>();
        for (ChinaPczHelper.ProvDb db : provDbs) {
            proList.add(db.prov_name);
        }
        // Inserting at index 0 shifts every province down by one, so picker position p maps to
        // provDbs.get(p - 1); e.g. picking position 3 yields provDbs[2].
        proList.add(0, "全国");
        provPicker.setItemArray(proList);
        provPicker.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                // Both branches clear the city, since a city from the earlier province would not
                // belong to the new one.
                if (position > 0) {
                    publish_new_tv_prov.setText(content);
                    provId = provDbs.get(position - 1).prov_id;
                    publish_new_tv_city.setText("");
                    cityId = "";
                } else {
                    publish_new_tv_prov.setText("全国");
                    provId = "0";
                    publish_new_tv_city.setText("");
                    cityId = "";
                }
            }
        });
        provPicker.show();
        provPicker.getPickerView().setWrapSelectorWheel(false);
    }

    public void setCityPicker() {
        // Re-read on every open from the current provId, so the list and the listener's index into
        // cityDbs always match the chosen province.
        cityDbs = pczHelper.getYmCity(provId);
        cityPicker.setTitle("选择城市");
        ArrayList<String> cityList = new ArrayList<>();
        for (ChinaPczHelper.CityDb db : cityDbs) {
            cityList.add(db.city_name);
        }
        cityPicker.setItemArray(cityList);
        cityPicker.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int position, String content) {
                publish_new_tv_city.setText(content);
                // position indexes cityDbs directly, since no extra entry is inserted here, unlike
                // the province list.
                cityId = cityDbs.get(position).city_id;
            }
        });
        cityPicker.show();
        cityPicker.getPickerView().setWrapSelectorWheel(false);
    }

    /**
     * Fetches tag groups and flattens each group's list into dtagBody as TagBody entries keyed by
     * the tag id and title. The default grid gets its adapter only after a successful reply, so it
     * stays empty on failure. Each call appends without clearing dtagBody.
     */
    public void getTagList() {
        showDialog(true, "获取标签中");
        APIClient.Request(APIClient.create().getTeachList(), new NetResponseListener<ArrayList<CompeTypeInner>>() {
            @Override
            public void onResponse(int code, String msg, ArrayList<CompeTypeInner> data) {
                showDialog(false, "");
                // A code of 1 is treated as success here and in the other replies below; any other
                // code shows the server message.
                if (code == 1) {
                    for (CompeTypeInner inner : data) {
                        for (CompeTagInner tag : inner.list) {
                            TagBody tagBody = new TagBody();
                            tagBody.id = tag.id;
                            tagBody.tags_name = tag.title;
                            dtagBody.add(tagBody);
                        }
                    }
                    publish_recycler_def.setAdapter(new DTagAdapter());
                } else
                    showToast(msg);
            }
        });
    }


    /**
     * Sends the cover as multipart with a type field of "2" and the file in the "img" part, named
     * by its full local path. On success the dialog is left up and publishQzone takes over; only
     * on failure is it hidden here.
     */
    public void uploadImg() {
        showDialog(true, "上传图片中");
        RequestBody typeBody = RequestBody.create(MediaType.parse("multipart/form-data"), "2");
        RequestBody imgBody = RequestBody.create(MediaType.parse("image/*"), new File(imgPath));
        MultipartBody.Part part = MultipartBody.Part.createFormData("img", imgPath, imgBody);
        APIClient.Request(APIClient.create().uploadFile(typeBody, part), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1)
                    publishQzone(data);
                else {
                    showToast(msg);
                    showDialog(false, "");
                }
            }
        });

    }

    /**
     * Posts the circle using the session, the trimmed name, the uploaded image value from
     * uploadImg, the tag ids, hobby, province, city and the custom tag text. Closes the screen
     * only on success.
     */
    public void publishQzone(String pic) {
        showDialog(true, "提交信息中");
        StringBuffer tagBuffer = new StringBuffer();
        // Each id is followed by "-", so ids 5 and 9 give "5-9-"; with no tags chosen the string
        // is empty.
        for (TagBody tag : stagBody) {
            tagBuffer.append(tag.id);
            tagBuffer.append("-");
        }
        // The custom tag is read from the view's text, which is empty once it has been dismissed.
        APIClient.Request(APIClient.create().publishQzone(SPManager.getSession(), circleName, pic, tagBuffer.toString(),
                hobby, provId, cityId, publish_new_tv_diy.getText().toString()), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false, "");
                if (code == 1) {
                    showToast("发布成功!");
                    finish();
                } else
                    showToast(msg);
            }
        });

    }

    /**
     * Marks only the view at index hobby - 1 as selected and clears the rest, e.g. hobby 3 selects
     * index 2.
     */
    public void setHobby() {
        for (int i = 0; i < 4; i++) {
            if (i + 1 == hobby)
                new_hobby_tv_hobby[i].setSelected(true);
            else
                new_hobby_tv_hobby[i].setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_tv_send:
                // Validation runs name first, then cover; the upload starts only when both are
                // present, and the first missing one produces the only toast.
                circleName = publish_new_et_name.getText().toString().trim();
                if (TextUtils.isEmpty(circleName))
                    showToast("您还没有给圈子取个名字!");
                else if (TextUtils.isEmpty(imgPath))
                    showToast("您还没有给圈子选个封面!");
                else
                    uploadImg();
                break;
            case R.id.publish_tv_cancel:
                finish();
                break;
            case R.id.publish_new_riv_fm:
                SelectActivity.launchSelect(PublishNewActivity.this, 1, false);
                break;
            case R.id.new_hobby_tv_one:
                hobby = 1;
                setHobby();
                break;
            case R.id.new_hobby_tv_two:
                hobby = 2;
                setHobby();
                break;
            case R.id.new_hobby_tv_three:
                hobby = 3;
                setHobby();
                break;
            case R.id.new_hobby_tv_four:
                hobby = 4;
                setHobby();
                break;
            case R.id.publish_new_pll_prov:
                setProvPicker();
                break;
            case R.id.publish_new_pll_city:
                // A province must be chosen first, because the city list is looked up by provId.
                if (provId.equals("0"))
                    showToast("请先选择省份!");
                else
                    setCityPicker();
                break;
            case R.id.publish_new_tv_add:
                // The entered text comes back through onMainEvent as a "PublishNew" event, which
                // fills and shows the custom tag view.
                ChangeNameActivity.launchOrder(PublishNewActivity.this, "自定义标签", "请输入自定义标签", "PublishNew");
                break;
            case R.id.publish_new_tv_diy:
                // Tapping the custom tag removes it; hiding alone would not be enough, since
                // publishQzone sends the text.
                publish_new_tv_diy.setVisibility(View.GONE);
                publish_new_tv_diy.setText("");
                break;

        }
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // Routes events by view name: a selected image sets the cover, and the custom-tag screen's
        // result fills the custom tag view.
        if (event.getView("ImgSelect")) {
            if (event.getAction("imgs")) {
                List<String> imgs = (ArrayList<String>) event.getObject();
                // Only the first returned path is used as the cover.
                imgPath = imgs.get(0);
                ImageUtils.loadLocalImage(publish_new_riv_fm, imgPath);
            }
        } else if (event.getView("PublishNew")) {
            if (event.getAction("PublishNew")) {
                publish_new_tv_diy.setVisibility(View.VISIBLE);
                publish_new_tv_diy.setText(event.getObject().toString());
            }
        }
    }

    /**
     * Grid of chosen tags backed by stagBody; tapping a tag removes it from the selection.
     */
    private class STagAdapter extends RecyclerView.Adapter<STagAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(PublishNewActivity.this, R.layout.recycler_tag_sel, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.recycler_tag_tv_name.setText(stagBody.get(position).tags_name);
            holder.recycler_tag_tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, and notifyDataSetChanged rebinds every
                    // item afterwards, so each listener's captured position stays current after a
                    // removal.
                    stagBody.remove(position);
                    STagAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return stagBody.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView recycler_tag_tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                recycler_tag_tv_name = (TextView) itemView.findViewById(R.id.recycler_tag_tv_name);
            }
        }
    }

    /**
     * Grid of all fetched tags backed by dtagBody; tapping toggles a tag in or out of stagBody.
     */
    private class DTagAdapter extends RecyclerView.Adapter<DTagAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(PublishNewActivity.this, R.layout.recycler_tag_default, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final TagBody tagBody = dtagBody.get(position);
            holder.recycler_tag_tv_name.setText(tagBody.tags_name);
            holder.recycler_tag_tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stagBody holds the same TagBody instances as dtagBody, so contains and
                    // remove find the one tapped.
                    if (stagBody.contains(tagBody))
                        stagBody.remove(tagBody);
                    else {
                        // The cap of three is checked only when adding; returning here leaves the
                        // selection and the chosen grid unchanged.
                        if (stagBody.size() >= 3) {
                            showToast("最多选择3个标签!");
                            return;
                        } else
                            stagBody.add(tagBody);
                    }
                    // Refreshes the chosen grid, not this one, since the default list itself never
                    // changes on tap.
                    stagAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, so the item count is 0 instead of failing.
            return dtagBody != null ? dtagBody.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView recycler_tag_tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                recycler_tag_tv_name = (TextView) itemView.findViewById(R.id.recycler_tag_tv_name);
            }
        }
    }
}
