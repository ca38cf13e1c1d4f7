/*
 * Lets the user edit an existing community post, named by the "publish_id" extra, by replacing its
 * text and attaching either images or one video. Picked media arrive through onMainEvent and go
 * into imgsList, whose last entry is an "add" placeholder that the grid adapter draws as an add
 * tile. On send, uploadImg uploads the images one at a time, each callback starting the next, and
 * joins the returned paths with "-". uploadVideo sends a video and its thumbnail in one request.
 * Both routes end in updateQZone, which submits the text and media paths and closes the screen on
 * success.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.SelectPhoto.VideoDb;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.VideoBody;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PublishModifyActivity extends BaseActivity implements View.OnClickListener{

    private TextView publish_tv_cancel;
    private TextView publish_tv_send;
    private EditText modify_et_content;
    private RecyclerView modify_recycler_pics;
    /**
     * Local paths of picked images, or a video thumbnail, placed ahead of the "add" placeholder
     * that setDataUp puts last, so size()-1 is the number of real items.
     */
    private List<String> imgsList = new ArrayList<>();
    private ImgsAdapter imgsAdapter;
    /**
     * Non-null only while a video is picked; it sends the upload down the uploadVideo route and
     * makes the grid show a single tile.
     */
    private VideoDb videoDb;
    /**
     * Index into imgsList of the image that uploadImg sends next.
     */
    private int currImg=0;
    /**
     * Collects the server paths of uploaded images, separated by "-".
     */
    private StringBuffer sbuffer;
    /**
     * Set by a successful uploadVideo; updateQZone checks it to choose between video and image
     * paths.
     */
    private VideoBody videoBody;

    public static void launchPublishModify(Context context, String publishId){
        Intent intent = new Intent(context,PublishModifyActivity.class);
        // updateQZone reads this extra back as the id of the post to update.
        intent.putExtra("publish_id",publishId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_modify);

    }

    @Override
    public void initView() {
        publish_tv_cancel = (TextView) findViewById(R.id.publish_tv_cancel);
        publish_tv_send = (TextView) findViewById(R.id.publish_tv_send);
        modify_et_content = (EditText) findViewById(R.id.modify_et_content);
        modify_recycler_pics = (RecyclerView) findViewById(R.id.modify_recycler_pics);
        modify_recycler_pics.setLayoutManager(new GridLayoutManager(this,4));
        publish_tv_cancel.setOnClickListener(this);
        publish_tv_send.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // Uses the recycler set up in initView. The placeholder must exist before the adapter is
        // attached, and onMainEvent inserts picks at index 0 so that it stays last.
        imgsList.add("add");
        imgsAdapter = new ImgsAdapter();
        modify_recycler_pics.setAdapter(imgsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.publish_tv_cancel:
                finish();
                break;
            case R.id.publish_tv_send:

                if(TextUtils.isEmpty(modify_et_content.getText().toString().trim())){
                    showToast("您还没有输入内容!");
                    return;
                }
                // These must be reset here because uploadImg appends to sbuffer and advances
                // currImg across callbacks, and uploadVideo sets videoBody.
                currImg=0;
                videoBody=null;
                sbuffer = new StringBuffer();
                // size()>1 means at least one real item besides the placeholder. With only the
                // placeholder, updateQZone runs at once and sends an empty picture string.
                if(imgsList.size()>1){
                    if(videoDb==null){
                        uploadImg();
                    }else{
                        uploadVideo();
                    }
                }else{
                    updateQZone();
                }
                break;
        }
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);

        if(event.getView("ImgSelect")){
            // A new image pick clears any chosen video, so send takes the image route.
            videoDb=null;
            imgsList.addAll(0, (ArrayList<String>) event.getObject());
            imgsAdapter.notifyDataSetChanged();
        }

        if(event.getView("VideoSelect")){
            videoDb = (VideoDb) event.getObject();
            // The thumbnail stands in for the video in the grid; getItemCount then reports 1, so
            // only this tile shows.
            imgsList.add(0,videoDb.thumbnail);
            imgsAdapter.notifyDataSetChanged();
        }

    }
    public void uploadVideo(){
        showDialog(true,"请耐心等待");
        // The video and thumbnail files are read from the paths in videoDb and sent as the "video"
        // and "video_pic" parts of one request.
        RequestBody video = RequestBody.create(MediaType.parse("video/mp4"), new File(videoDb.videoPath));
        MultipartBody.Part videoPart = MultipartBody.Part.createFormData("video", videoDb.videoPath,video);

        RequestBody pic = RequestBody.create(MediaType.parse("image/png"), new File(videoDb.thumbnail));
        MultipartBody.Part picPart = MultipartBody.Part.createFormData("video_pic", videoDb.thumbnail,pic);

        APIClient.Request(APIClient.create().uploadVideo(videoPart,picPart), new NetResponseListener<VideoBody>() {
            @Override
            public void onResponse(int code, String msg, VideoBody data) {
                if(code==1){
                    videoBody = data;
                    updateQZone();
                }else{
                    showDialog(false,"");
                    showToast(msg);
                }
            }
        });
    }
    public void uploadImg(){
        // Runs once per image, and each successful callback either calls it again or finishes.
        // With three images plus the placeholder (size 4), indices 0, 1 and 2 are sent; after the
        // third, currImg is 3, which equals size-1, so updateQZone follows with sbuffer holding
        // "p0-p1-p2".
        showDialog(true,"上传第"+(currImg+1)+"张图片");
        String imgPath = imgsList.get(currImg);
        // This local hides the videoBody field; it is the constant "2" form part sent with every
        // image.
        RequestBody videoBody = RequestBody.create(MediaType.parse("multipart/form-data"),"2");
        // The file is compressed before upload, while the original path stays as the part's
        // filename.
        RequestBody applicationRequestBody = RequestBody.create(MediaType.parse("image/png"), ImageUtils.compressFile(imgPath));
        MultipartBody.Part part = MultipartBody.Part.createFormData("img",imgPath, applicationRequestBody);
        APIClient.Request(APIClient.create().uploadFile(videoBody,part), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if(code==1){
                    sbuffer.append(data);
                    currImg++;
                    if(currImg==imgsList.size()-1){
                        updateQZone();
                    }else{
                        sbuffer.append("-");
                        uploadImg();
                    }
                }else{
                    // The chain stops here, and the partial sbuffer and currImg remain until the
                    // next send resets them.
                    showToast("上传图片中断,请稍后再试!");
                    showDialog(false,"");
                }
            }
        });
    }
    public void updateQZone(){
        showDialog(true,"提交信息中");
        String qzone_video="",qzone_pic="";
        //视频
        if(videoBody!=null){
            qzone_video = videoBody.video_path;
            // A video post sends its thumbnail path with a trailing "-", the same separator used
            // between image paths.
            qzone_pic = videoBody.video_pic_path+"-";
        }else{
            // For images this is the joined path string, or "" when nothing beyond the placeholder
            // was picked.
            qzone_pic = sbuffer.toString();
        }
        // The session token and the publish id from the launching intent identify the user and the
        // post being changed.
        APIClient.Request(APIClient.create().updateQZone(SPManager.getSession(),
                "3",getIntent().getStringExtra("publish_id"),modify_et_content.getText().toString().trim(),
                qzone_pic,qzone_video,"0"), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false,"");
                if(code==1){
                    showToast("更新圈子成功!");
                    finish();
                }else{
                    showToast(msg);
                }
            }
        });
    }

    private class ImgsAdapter extends RecyclerView.Adapter<ImgsAdapter.ViewHolder>{

        @Override
        public ImgsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(PublishModifyActivity.this,R.layout.recycler_sel_pic,null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ImgsAdapter.ViewHolder holder, final int position) {
            final String path = imgsList.get(position);
            // The placeholder gets the add drawable; every other entry is a local file path.
            if(path.equals("add")){
                Glide.with(PublishModifyActivity.this).load(R.drawable.publish_tianjia).into(holder.sel_pic_riv);
            }else{
                ImageUtils.loadLocalImage(holder.sel_pic_riv,path);
            }
            // With a video picked, only the first tile (its thumbnail) is bound, so the video
            // badge appears on that tile alone.
            if(videoDb==null){
                holder.sel_pic_iv_video.setVisibility(View.GONE);
            }else{
                holder.sel_pic_iv_video.setVisibility(View.VISIBLE);
            }
            holder.sel_pic_riv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(path.equals("add")){
                        // Requests at most 10 - size() items. With only the placeholder (size 1)
                        // that allows 9, matching the nine-tile cap in getItemCount.
                        SelectActivity.launchSelect(PublishModifyActivity.this,10-imgsList.size(),true);
                    }else{
                        // Removes the tapped path by value. Tapping a video's thumbnail also
                        // clears videoDb, so the next send falls back to the image route.
                        imgsList.remove(imgsList.get(position));
                        if(videoDb!=null){
                            videoDb=null;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the grid at nine tiles. With nine images, the placeholder at index 9 is hidden
            // and no more can be added; with a video, only the thumbnail at index 0 is shown.
            return videoDb==null?(imgsList.size()>9?9:imgsList.size()):1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            public RoundedImageView sel_pic_riv;
            public ImageView sel_pic_iv_video;
            public ViewHolder(View itemView) {
                super(itemView);
                sel_pic_riv = (RoundedImageView) itemView.findViewById(R.id.sel_pic_riv);
                sel_pic_iv_video = (ImageView) itemView.findViewById(R.id.sel_pic_iv_video);
            }
        }
    }

}
