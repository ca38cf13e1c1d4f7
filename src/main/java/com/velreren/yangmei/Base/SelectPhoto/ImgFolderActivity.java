/*
 * Shows the device's image folders as a list and opens the picker grid for the folder the user
 * taps. setDataUp creates a GalleryUtils, attaches an adapter that starts empty and asks for the
 * grouped images. The callback then rebuilds the folder list and refreshes the adapter. The
 * picking limit "need" passes from launchFolder through to ImgsActivity, and this screen closes
 * itself when a selection event arrives.
 */
package com.velreren.yangmei.Base.SelectPhoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ImgFolderActivity extends BaseActivity {
    GalleryUtils utils;
    //文件列表布局
    private ImageView apply_iv_back;
    private RecyclerView folder_recycler;

    private ArrayList<GalleryUtils.GalleryFolder> folders = new ArrayList<>();

    /**
     * need is the most images the user may pick; if the extra is missing, 9 is used when
     * ImgsActivity is launched.
     */
    public static void launchFolder(Context context, int need) {
        Intent intent = new Intent(context, ImgFolderActivity.class);
        intent.putExtra("need", need);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_folder);
    }

    @Override
    protected void onDestroy() {
        // Frees Glide's memory cache when this screen goes away.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // ImgsActivity posts an ImgSelect event after the user confirms a choice. Closing here as
        // well takes the user back past the folder list to whatever screen launched it.
        if (event.getView("ImgSelect")) {
            finish();
        }
    }

    @Override
    public void initView() {
        apply_iv_back = (ImageView) findViewById(R.id.apply_iv_back);
        folder_recycler = (RecyclerView) findViewById(R.id.folder_recycler);
        folder_recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setDataUp() {
        // This method uses views found in initView, so initView has to run first.
        apply_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        utils = new GalleryUtils(this);
        listAdapter = new ListPicAdapter();
        folder_recycler.setAdapter(listAdapter);
        // The callback ignores its argument and reads the folders again through utils, which holds
        // the same map once the load has finished.
        utils.getGroupMap(new GalleryUtils.GalleryGroup() {
            @Override
            public void groupBack(HashMap<String, ArrayList<String>> mGroupMap) {
                refreshList();
            }
        });
    }

    private ListPicAdapter listAdapter;

    public void refreshList() {
        // Replaces the list object the adapter reads from, then redraws every row.
        folders = utils.getFolderList();
        listAdapter.notifyDataSetChanged();
    }

    private class ListPicAdapter extends RecyclerView.Adapter<ListPicAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup container, int position) {
            View view = View.inflate(ImgFolderActivity.this, R.layout.recycler_folder_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // folder is final so that the click listener below opens the folder bound to this row.
            final GalleryUtils.GalleryFolder folder = folders.get(position);
            ImageUtils.loadLocalImage(holder.filephoto_imgview, folder.img);
            holder.filename_textview.setText(folder.folder);
            // Count label; for example, a folder of 12 images shows 12张.
            holder.filecount_textview.setText(folder.total + "张");
            holder.folder_rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the folder's own path list from the cached map, together with the
                    // picking limit.
                    ImgsActivity.launchImgs(ImgFolderActivity.this, utils.getImgsList(folder.folder)
                            , getIntent().getIntExtra("need", 9));
                }
            });
        }


        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            return folders == null ? 0 : folders.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout folder_rl_layout;
            public TextView filecount_textview;
            public TextView filename_textview;
            public ImageView filephoto_imgview;

            public ViewHolder(View view) {
                super(view);
                folder_rl_layout = (RelativeLayout) view.findViewById(R.id.folder_rl_layout);
                filecount_textview = (TextView) view.findViewById(R.id.filecount_textview);
                filename_textview = (TextView) view.findViewById(R.id.filename_textview);
                filephoto_imgview = (ImageView) view.findViewById(R.id.filephoto_imgview);
            }
        }
    }

}
