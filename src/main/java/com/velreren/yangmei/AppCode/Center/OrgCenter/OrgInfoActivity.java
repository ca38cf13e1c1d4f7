/*
 * Lets an organization account view and edit its profile: a refresh loads the profile from the
 * server into the form, the user edits fields, picks a map location, services and honor images,
 * and the confirm button validates and saves. Honor images live in imgList, whose last entry is
 * kept as the "add" marker; entries starting with "http" are remote, the rest are local file
 * paths. Saving walks imgList with currImg, uploading local files one by one and collecting every
 * URL into imgBuilder, then submitInfo sends the whole form. Every change to the image list resets
 * currImg and imgBuilder, so a save never mixes URLs from an older list. Service choice returns
 * from OrgServeActivity through onActivityResult, while map location and picked photos arrive as
 * events in onMainEvent.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.velreren.yangmei.AppCode.AMap.AMapSelectActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.OrgBody;
import com.velreren.yangmei.CustomView.MarqueeView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OrgInfoActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RefreshLayout org_info_refresh;
    private ImageView org_iv_back, org_iv_rz;
    private TextView org_tv_name, org_et_time, org_et_contact, org_tv_item, org_tv_serve, org_tv_confirm;
    private MarqueeView org_tv_position;
    private PercentLinearLayout org_pll_position, org_pll_rz, org_pll_serve;
    private EditText org_et_id, org_et_intro, org_et_award;
    private RecyclerView org_rv_imgs;
    /**
     * Image entries in display order followed by the "add" marker, which renders as the add tile.
     */
    private ArrayList<String> imgList;
    /**
     * URLs gathered during a save, each followed by "-", sent as one string by submitInfo.
     */
    private StringBuilder imgBuilder;
    /**
     * Index in imgList of the next entry a save will process; shared by uploadImg and its upload
     * callbacks.
     */
    private int currImg = 0;
    /**
     * Null until the first successful load; uploadImg copies form values into it before submitInfo
     * reads them.
     */
    private OrgBody orgBody;
    private ImagesAdapter imgAdapter;

    public static void goOrgInfo(Context context) {
        Intent intent = new Intent(context, OrgInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_info);
    }

    @Override
    public void initView() {
        org_info_refresh = (RefreshLayout) find(R.id.org_info_refresh);
        org_iv_back = (ImageView) find(R.id.org_iv_back);
        org_tv_name = (TextView) find(R.id.org_tv_name);
        org_et_time = (TextView) find(R.id.org_et_time);
        org_et_contact = (TextView) find(R.id.org_et_contact);
        org_tv_item = (TextView) find(R.id.org_tv_item);
        org_tv_position = (MarqueeView) find(R.id.org_tv_position);
        org_et_id = (EditText) find(R.id.org_et_id);
        org_et_intro = (EditText) find(R.id.org_et_intro);
        org_et_award = (EditText) find(R.id.org_et_award);
        org_pll_position = (PercentLinearLayout) find(R.id.org_pll_position);
        org_rv_imgs = (RecyclerView) find(R.id.org_rv_imgs);
        org_tv_confirm = (TextView) find(R.id.org_tv_confirm);
        org_pll_rz = (PercentLinearLayout) find(R.id.org_pll_rz);
        org_pll_serve = (PercentLinearLayout) find(R.id.org_pll_serve);
        org_tv_serve = (TextView) find(R.id.org_tv_serve);
        org_iv_rz = (ImageView) find(R.id.org_iv_rz);

        org_iv_back.setOnClickListener(this);
        org_pll_position.setOnClickListener(this);
        org_tv_confirm.setOnClickListener(this);
        org_pll_rz.setOnClickListener(this);
        org_pll_serve.setOnClickListener(this);
        org_info_refresh.setOnRefreshListener(this);
    }

    @Override
    public void setDataUp() {
        imgList = new ArrayList<>();
        // New images are always inserted at index 0, so this marker stays last.
        imgList.add("add");
        imgBuilder = new StringBuilder();
        org_rv_imgs.setNestedScrollingEnabled(false);
        org_rv_imgs.setLayoutManager(new GridLayoutManager(this, 3));
        imgAdapter = new ImagesAdapter();
        org_rv_imgs.setAdapter(imgAdapter);
        org_info_refresh.autoRefresh();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        // Coordinates go into orgBody for submitInfo; the shown text becomes the saved address,
        // since uploadImg reads it back from org_tv_position.
        if (event.getView("MAP_SELECT") && event.getAction("MAP_INFO")) {
            PoiItem item = (PoiItem) event.getObject();
            orgBody.lng = item.getLatLonPoint().getLongitude();
            orgBody.lat = item.getLatLonPoint().getLatitude();
            org_tv_position.setText(item.getCityName() + item.getSnippet());
        }
        if (event.getView("ImgSelect")) {
            // Picked paths go in front of the marker; the save progress is reset because the
            // indices have shifted.
            imgList.addAll(0, (ArrayList<String>) event.getObject());
            currImg = 0;
            imgBuilder.setLength(0);
            imgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code onClick passes to OrgServeActivity.launchServe; the tag keeps
        // the comma-joined ids that submitInfo sends, the text keeps the names.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            org_tv_serve.setText(data.getStringExtra("serve_name"));
            org_tv_serve.setTag(data.getStringExtra("serve_id"));
        }
    }

    private void loadOrgInfo() {
        APIClient.Request(APIClient.create().getOrgInfoEdit(SPManager.getSession()),
                new NetResponseListener<OrgBody>() {
                    @Override
                    public void onResponse(int code, String msg, OrgBody data) {
                        // The spinner stops whether or not the load succeeded.
                        org_info_refresh.setRefreshing(false);
                        if (code == 1) {
                            orgBody = data;
                            org_tv_name.setText(data.name);
                            org_et_time.setText(data.time);
                            org_et_contact.setText(data.tel);
                            org_tv_item.setText(data.type_name);
                            // The tag, not the text, carries the service ids that submitInfo
                            // sends.
                            org_tv_serve.setTag(data.getServeId());
                            org_tv_serve.setText(data.getServeName());
                            org_tv_position.setText(data.address);
                            org_et_id.setText(data.tablet);
                            org_et_intro.setText(data.info);
                            org_et_award.setText(data.honor_text);
                            if (!TextUtils.isEmpty(data.ident_img))
                                ImageUtils.loadServerImage(org_iv_rz, data.ident_img);
                            currImg = 0;
                            imgBuilder.setLength(0);
                            // The list is rebuilt as the server images followed by the marker,
                            // dropping any unsaved local picks.
                            imgList.clear();
                            imgList.add("add");
                            imgList.addAll(0, data.honor_img);
                            imgAdapter.notifyDataSetChanged();
                        } else {
                            // Without a loaded orgBody the form cannot be saved, so the screen
                            // closes.
                            showToast(msg);
                            finish();
                        }
                    }
                });
    }

    public void submitInfo() {
        // Sends the values uploadImg copied into orgBody, the service ids from the tag, and the
        // "-"-joined URL string, which is empty when there are no images.
        APIClient.Request(APIClient.create().setOrgInfo(SPManager.getSession(), orgBody.time, orgBody.tel
                        , org_tv_serve.getTag().toString(), orgBody.address, orgBody.tablet, orgBody.info,
                        orgBody.honor_text, imgBuilder.toString(), orgBody.lng, orgBody.lat),
                new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        showDialog(false, "");
                        // Clearing the progress, saved or not, lets the next confirm rebuild the
                        // URL list from scratch instead of appending to it.
                        currImg = 0;
                        imgBuilder.setLength(0);
                        if (code == 1) {
                            showToast("更新成功!");
                        } else
                            showToast(msg);
                    }
                });
    }

    // Validates the form, then uploads local images one at a time and submits the collected URLs
    public void uploadImg() {
        // Each check that fails shows a toast and stops; passing fields are copied into orgBody.
        // Because uploadImg calls itself after each image, this validation and copying run again
        // on every step.
        orgBody.time = org_et_time.getText().toString().trim();
        if (TextUtils.isEmpty(orgBody.time)) {
            showToast("您还没有设置营业时间!");
        } else {
            orgBody.tel = org_et_contact.getText().toString().trim();
            if (TextUtils.isEmpty(orgBody.tel)) {
                showToast("您还没有输入联系方式!");
            } else {
                if (!CommonUtils.checkPhoneNum(orgBody.tel)) {
                    showToast("您的联系电话有误!");
                } else {
                    orgBody.address = org_tv_position.getText().toString().trim();
                    if (TextUtils.isEmpty(orgBody.address))
                        showToast("您还没有设置场馆地址!");
                    else {
                        orgBody.tablet = org_et_id.getText().toString().trim();
                        orgBody.info = org_et_intro.getText().toString().trim();
                        orgBody.honor_text = org_et_award.getText().toString().trim();

                        // A size of 1 means only the marker is left, so there is nothing to upload
                        // and the form is submitted at once.
                        if (imgList.size() == 1) {
                            submitInfo();
                        } else {
                            showDialog(true, "提交数据中");
                            // Example: for [remote R, local L, add], the first call appends R and
                            // recurses; the second uploads L, appends its URL, sets currImg to 2,
                            // which equals size - 1, and submits.
                            String imgPath = imgList.get(currImg);
                            if (imgPath.startsWith("http")) {
                                currImg++;
                                imgBuilder.append(imgPath).append("-");
                                // The marker at the last index is never processed; reaching it
                                // means every image has a URL.
                                if (currImg == (imgList.size() - 1)) {
                                    submitInfo();
                                } else
                                    uploadImg();
                            } else {
                                RequestBody typeBody = RequestBody.create(MediaType.parse("multipart/form-data"), "2");
                                RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"),
                                        ImageUtils.compressFile(imgPath));
                                // The file part is named "img" and uses the local path as its file
                                // name.
                                MultipartBody.Part part = MultipartBody.Part.createFormData("img", imgPath, imgBody);

                                APIClient.Request(APIClient.create().uploadFile(typeBody, part),
                                        new NetResponseListener<String>() {
                                            @Override
                                            public void onResponse(int code, String msg, String data) {
                                                if (code == 1) {
                                                    // The server returns a path, and the fixed host
                                                    // prefix is added to it to store a full URL.
                                                    currImg++;
                                                    imgBuilder.append("http://www.image-host.example/appZs")
                                                            .append(data)
                                                            .append("-");
                                                    if (currImg == (imgList.size() - 1)) {
                                                        submitInfo();
                                                    } else
                                                        uploadImg();
                                                } else {
                                                    // currImg and imgBuilder are left as they are, so
                                                    // the next confirm resumes at the failed image and
                                                    // keeps the URLs already collected, unless the
                                                    // image list changes in between.
                                                    showToast("上传图片中断,请稍后再试!");
                                                    showDialog(false, "");
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.org_iv_back:
                finish();
                break;
            case R.id.org_tv_confirm:
                uploadImg();
                break;
            case R.id.org_pll_rz:
                OrgIdentActivity.launchIdent(this);
                break;
            case R.id.org_pll_serve:
                OrgServeActivity.launchServe(this, 200);
                break;
            case R.id.org_pll_position:
                AMapSelectActivity.launchAMap(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        loadOrgInfo();
    }

    /**
     * Shows imgList in a three-column grid, where tapping the marker opens the photo picker and
     * tapping an image removes it.
     */
    public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

        /**
         * Maximum number of grid cells; the marker counts as one cell.
         */
        private int IMG_SIZE = 9;

        @Override
        public ImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(OrgInfoActivity.this, R.layout.recycler_teacherinfo_image, null);
            ImagesAdapter.ViewHolder holder = new ImagesAdapter.ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ImagesAdapter.ViewHolder holder, final int position) {
            // The loader is chosen by entry kind: a remote URL, the marker, or a local file path.
            String path = imgList.get(position);
            if (path.startsWith("http"))
                ImageUtils.loadServerImage(holder.teacher_info_image, imgList.get(position));
            else if (path.equals("add"))
                ImageUtils.loadImage(holder.teacher_info_image, R.drawable.img_add);
            else
                ImageUtils.loadLocalImage(holder.teacher_info_image, imgList.get(position));
            holder.teacher_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Since imgList.size() includes the marker, IMG_SIZE - size + 1 is the number
                    // of free image slots; for example, 3 images give size 4 and allow 6 more.
                    if (path.equals("add"))
                        SelectActivity.launchSelect(OrgInfoActivity.this, IMG_SIZE - imgList.size() + 1, false);
                    else {
                        // Removing an entry shifts later indices, so the save progress restarts
                        // from the first image.
                        imgList.remove(holder.getAdapterPosition());
                        currImg = 0;
                        imgBuilder.setLength(0);
                        notifyItemRemoved(holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // With nine images the list has ten entries; only the first nine, all images, are
            // shown, so the add tile disappears.
            return imgList.size() > IMG_SIZE ? IMG_SIZE : imgList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView teacher_info_image;

            public ViewHolder(View itemView) {
                super(itemView);
                teacher_info_image = (ImageView) itemView.findViewById(R.id.teacher_info_image);
            }
        }
    }
}
