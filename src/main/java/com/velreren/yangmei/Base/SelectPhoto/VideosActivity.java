/*
 * Lets the user pick a local video or record a new one, and hands the choice back to the caller
 * through setResult. BaseActivity's setContentView first runs initView, which puts the record
 * entry first and attaches a three-column grid. It then runs setDataUp, which asks VideoUtils for
 * videos and appends them to the list. Tapping a thumbnail returns its VideoDb under the "video"
 * extra unless it is too large. Tapping the record cell opens RecordVideoActivity with request
 * code 200, and the recorded video is appended to the grid.
 */
package com.velreren.yangmei.Base.SelectPhoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class VideosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts this screen for a result with the given request code; the caller's onActivityResult
     * gets RESULT_OK with the chosen VideoDb under the "video" extra.
     */
    public static void launchVideos(Activity context, int code) {
        Intent intent = new Intent(context, VideosActivity.class);
        context.startActivityForResult(intent, code);
    }

    private RecyclerView folder_recycler;
    private VideosAdapter imgsAdapter;
    private ImageView apply_iv_back;
    private ProgressBar video_progress;
    /**
     * Backs the adapter: index 0 is the record entry, followed by the loaded videos and then any
     * recorded on this screen.
     */
    private List<VideoDb> videoDbList = new ArrayList<>();

    private VideoUtils videoUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call also runs initView and then setDataUp through BaseActivity, so both finish
        // before onCreate returns.
        setContentView(R.layout.activity_video);
    }


    @Override
    public void initView() {
        apply_iv_back = (ImageView) findViewById(R.id.apply_iv_back);
        video_progress = (ProgressBar) findViewById(R.id.video_progress);
        apply_iv_back.setOnClickListener(this);

        folder_recycler = (RecyclerView) findViewById(R.id.folder_recycler);
        folder_recycler.setLayoutManager(new GridLayoutManager(this, 3));
        // First cell is the "record a new video" entry
        VideoDb v = new VideoDb();
        v.videoPath = "record";
        videoDbList.add(v);
        imgsAdapter = new VideosAdapter();
        folder_recycler.setAdapter(imgsAdapter);

    }

    /**
     * Relies on initView having created video_progress and imgsAdapter, which BaseActivity's call
     * order ensures.
     */
    @Override
    public void setDataUp() {

        videoUtils = new VideoUtils(this);

        video_progress.setVisibility(View.VISIBLE);
        videoUtils.loadVideo(new VideoUtils.VideoCall() {
            @Override
            public void videos(List<VideoDb> videoDbs) {
                // addAll appends after the record entry, so it stays at index 0; the spinner stays
                // visible until this callback runs.
                videoDbList.addAll(videoDbs);
                imgsAdapter.notifyDataSetChanged();
                video_progress.setVisibility(View.GONE);
            }
        });

    }


    private class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(VideosActivity.this, R.layout.recycler_video, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final VideoDb videoDb = videoDbList.get(position);
            // The "record" path marks the camera cell, which shows a camera icon and a fixed label
            // instead of a thumbnail and size.
            if (videoDb.videoPath.equals("record")) {
                ImageUtils.loadImage(holder.imageView1, R.drawable.icon_camera);
                holder.video_tv_duration.setText("录制");
            } else {
                ImageUtils.loadLocalImage(holder.imageView1, videoDb.thumbnail);
                holder.video_tv_duration.setText(videoDb.formatSize());
            }


            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoDb.videoPath.equals("record")) {
                        RecordVideoActivity.launchRecord(VideosActivity.this, 200);
                    } else {
                        // The limit is 1024 * 1024 * 100 = 104,857,600, compared with getSize(); a
                        // larger video keeps the user on this screen and only shows a toast.
                        if (videoDb.getSize() > 1024 * 1024 * 100) {
                            showToast("不支持100M以上视频,建议使用App内置录制!");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("video", videoDb);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return videoDbList == null ? 0 : videoDbList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView1;
            public TextView video_tv_duration;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
                video_tv_duration = (TextView) itemView.findViewById(R.id.video_tv_duration);

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results from RecordVideoActivity, which is launched with code 200. The new
        // video is added to the end of the grid rather than returned at once, so the user still
        // has to tap it to select it.
        if (resultCode == RESULT_OK && requestCode == 200) {
            VideoDb videoDb = (VideoDb) data.getSerializableExtra("video");
            videoDbList.add(videoDb);
            imgsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops Glide's in-memory image cache once the thumbnail grid is gone.
        Glide.get(this).clearMemory();
    }
}
