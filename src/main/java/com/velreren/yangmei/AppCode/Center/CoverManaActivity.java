/*
 * Lets a signed-in user manage an album of up to six cover images and submit it in one request.
 * coverList is the single list behind the grid: server URLs, local file paths, and the sentinel
 * "add" as the last entry. The inner adapter reads and edits that list directly. The first refresh
 * prepends the server images, and picked images arrive by event and are prepended too. On confirm,
 * uploadImg walks coverList one entry at a time, uploading local files, building a "-"-separated
 * URL string in imgs, and calling submitCover once it reaches the sentinel.
 */
package com.velreren.yangmei.AppCode.Center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.CoverBody;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CoverManaActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView top_iv_back;
    private TextView top_tv_confirm;
    private RecyclerView cover_recycler;
    private RefreshLayout cover_refresh;
    /**
     * Tile paths in display order. Entries starting with "http" are on the server, "add" is the
     * sentinel, and anything else is a local file; "add" stays last, which uploadImg relies on to
     * know when every image is done.
     */
    private List<String> coverList;
    private CoverAdapter coverAdapter;

    /**
     * Index of the next coverList entry uploadImg handles. It and imgs keep their values after an
     * upload failure, so the next confirm resumes at the failed image; they are reset only when
     * submitCover fails.
     */
    private int upId = 0;
    /**
     * Collects the final image URLs in coverList order, each followed by "-".
     */
    private StringBuilder imgs = new StringBuilder();

    public static void launchCover(Context context) {
        // Without a stored session the login screen opens instead of this one.
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent i = new Intent(context, CoverManaActivity.class);
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_tv_confirm = (TextView) findViewById(R.id.top_tv_confirm);
        cover_refresh = (RefreshLayout) findViewById(R.id.cover_refresh);
        cover_recycler = (RecyclerView) findViewById(R.id.cover_recycler);
        cover_recycler.setLayoutManager(new GridLayoutManager(this, 3));
        top_iv_back.setOnClickListener(this);
        top_tv_confirm.setOnClickListener(this);
        cover_refresh.setOnRefreshListener(this);
    }

    @Override
    public void setDataUp() {
        coverList = new ArrayList<>();
        // The "add" sentinel is the only entry at first; loaded and picked images are inserted
        // before it.
        coverList.add("add");
        coverAdapter = new CoverAdapter();
        cover_recycler.setAdapter(coverAdapter);
        cover_refresh.autoRefresh();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        if (event.getView("ImgSelect")) {
            // Selected local paths go in front, keeping "add" last; the cast expects the event
            // object to be an ArrayList of strings.
            coverList.addAll(0, (ArrayList<String>) event.getObject());
            coverAdapter.notifyDataSetChanged();
        }
    }

    private void loadImgs() {
        APIClient.Request(APIClient.create().getImgList(SPManager.getSession()), new NetResponseListener<List<CoverBody>>() {
            @Override
            public void onResponse(int code, String msg, List<CoverBody> data) {
                cover_refresh.setRefreshing(false);
                // After the first response, success or not, pull-to-refresh is disabled; loadImgs
                // never clears coverList, so another call would add the same paths again.
                cover_refresh.setEnabled(false);
                if (code == 1) {
                    for (CoverBody b : data) {
                        // Inserting each path at index 0 reverses the server order: data [a, b]
                        // becomes [b, a, add].
                        coverList.add(0, b.path);
                    }
                    coverAdapter.notifyDataSetChanged();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void uploadImg() {
        // A size of 1 means only the "add" sentinel is present.
        if (coverList.size() == 1) {
            showToast("您还没有选择图片!");
        } else {
            // Shown again on every recursive step; it is hidden only when an upload fails or
            // submitCover answers.
            showDialog(true, "提交数据中");
            final String path = coverList.get(upId);
            if (path.startsWith("http")) {
                //已上传
                upId++;
                imgs.append(path).append("-");
                if (upId == coverList.size() - 1) {
                    submitCover();
                } else {
                    uploadImg();
                }
            } else {
                //Compress & Upload
                RequestBody typeBody = RequestBody.create(MediaType.parse("multipart/form-data"), "2");
                RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"),
                        ImageUtils.compressFile(path));
                MultipartBody.Part part = MultipartBody.Part.createFormData("img", path, imgBody);
                APIClient.Request(APIClient.create().uploadFile(typeBody, part), new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        if (code == 1) {
                            upId++;
                            // The server's reply is a path that is joined to the fixed upload base
                            // address.
                            imgs.append("http://www.files.example/uploads").append(data).append("-");
                            if (upId == coverList.size() - 1) {
                                submitCover();
                            } else {
                                uploadImg();
                            }
                        } else {
                            showToast("上传图片中断,请稍后再试!");
                            // upId is not advanced here, so the next confirm retries this image
                            // while imgs keeps what it already holds.
                            showDialog(false, "");
                        }
                    }
                });
            }
        }
    }

    private void submitCover() {
        APIClient.Request(APIClient.create().setImgList(SPManager.getSession(), imgs.toString()), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showDialog(false, "");
                if (code == 1) {
                    showToast("提交成功!");
                    // upId and imgs are left as they are because the screen is closing.
                    finish();
                } else {
                    // start over on the next confirm
                    upId = 0;
                    imgs.setLength(0);
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.top_tv_confirm:
                uploadImg();
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadImgs();
    }

    public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.ViewHolder> {

        /**
         * Tile limit. With six images coverList has seven entries, so the "add" sentinel falls
         * outside the count and is not shown.
         */
        private int IMG_SIZE = 6;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(CoverManaActivity.this, R.layout.recycler_teacherinfo_image, null);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The path is captured for the click handler below, which tells the "add" tile apart
            // from image tiles by it.
            final String path = coverList.get(position);
            if (path.startsWith("http")) {
                ImageUtils.loadServerImage(holder.teacher_info_image, coverList.get(position));
            } else {
                if (path.equals("add")) {
                    ImageUtils.loadImage(holder.teacher_info_image, R.drawable.img_add);
                } else {
                    ImageUtils.loadLocalImage(holder.teacher_info_image, coverList.get(position));
                }
            }
            holder.teacher_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (path.equals("add")) {
                        // Passes the room left in the album; the +1 offsets the sentinel. Example:
                        // 2 images plus "add" gives 6 - 3 + 1 = 4 more.
                        SelectActivity.launchSelect(CoverManaActivity.this,
                                (IMG_SIZE - coverList.size() + 1), false);
                    } else {
                        // Removal changes only the local list; a server image removed here is
                        // simply left out of the next submission.
                        coverList.remove(holder.getAdapterPosition());
                        notifyItemRemoved(holder.getAdapterPosition());
                        // from a full album the hidden "add" tile now shows in the last place
                        if (coverList.size() == IMG_SIZE) notifyItemInserted(IMG_SIZE - 1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the count at IMG_SIZE even when coverList holds one entry more, the hidden
            // sentinel.
            return coverList.size() > IMG_SIZE ? IMG_SIZE : coverList.size();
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
