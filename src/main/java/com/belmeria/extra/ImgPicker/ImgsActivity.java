/*
 * Shows every device image from GalleryUtils' "ALL" group in a three-column grid and opens
 * BigImgActivity at the tapped image. onCreate binds the views and click listeners in initView
 * before setDataUp, which sizes the grid cells from the screen width and asks GalleryUtils for the
 * grouped map. The RecyclerView gets its ImgsAdapter only when the asynchronous callback delivers
 * that map, so the grid stays empty until the MediaStore scan ends.
 */
package com.belmeria.extra.ImgPicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belmeria.extra.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择图片界面
 */
public class ImgsActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView imgs_recycler; // 图片列表
    private TextView imgs_tv_folder; // 全部图片按钮
    private TextView top_iv_confirm; // 确定按钮
    private ImageView top_iv_back; // 返回按钮

    private GalleryUtils gallery = null; // 相册加载
    /**
     * 100 is only a starting value; setDataUp replaces it with one third of the screen width.
     */
    private int imgScale = 100; // 图片显示大小

    /**
     * 启动图片选择器
     */
    public static void launchPicker(Context context){
        Intent intent = new Intent(context,ImgsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgs);
        initView();
        setDataUp();
    }

    /**
     * 控件初始化
     */
    public void initView(){
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_iv_confirm = (TextView) findViewById(R.id.top_iv_confirm);
        imgs_tv_folder = (TextView) findViewById(R.id.imgs_tv_folder);
        imgs_recycler = (RecyclerView) findViewById(R.id.imgs_recycler);
        // Three columns, matching the division by 3 used for imgScale.
        imgs_recycler.setLayoutManager(new GridLayoutManager(this, 3));
        top_iv_back.setOnClickListener(this);
        top_iv_confirm.setOnClickListener(this);
        imgs_tv_folder.setOnClickListener(this);
    }

    /**
     * 数据处理
     */
    public void setDataUp(){
        gallery = new GalleryUtils(this);
        // A 1080 px wide screen gives 360 px cells, which Glide uses as the decode size so each
        // bitmap matches its square cell.
        imgScale = getResources().getDisplayMetrics().widthPixels / 3;
        gallery.getGroupMap(new GalleryUtils.GalleryGroup() {
            @Override
            public void groupBack(HashMap<String, ArrayList<String>> mGroupMap) {
                // With no images the map has no "ALL" key and this passes null, which getItemCount
                // turns into an empty grid.
                imgs_recycler.setAdapter(new ImgsAdapter(mGroupMap.get("ALL")));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button and any other view end the screen.
        if(v == top_iv_back){
            finish();
        }else if(top_iv_confirm == v || v == imgs_tv_folder){

        }else{
            finish();
        }
    }

    /**
     * 图片Adapter
     */
    private class ImgsAdapter extends RecyclerView.Adapter<ImgsAdapter.ViewHolder> {

        private ArrayList<String> imgs; // 图片数据

        /**
         * 创建Adapter
         * @param imgs
         */
        public ImgsAdapter(ArrayList<String> imgs){
            this.imgs = imgs;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied.
            View view =  View.inflate(ImgsActivity.this, R.layout.recycler_imgs,null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Disk caching is off, a theme color fills the cell while loading, and centerCrop
            // fills the imgScale square without distortion.
            Glide.with(ImgsActivity.this).load(imgs.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.color.imgs_theme)
                    .centerCrop()
                    .override(imgScale, imgScale)
                    .into(holder.item_iv_image);
            // A new listener is set on every bind; getAdapterPosition is read at click time, so it
            // reflects the holder's current position rather than the bind-time argument.
            holder.item_iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole "ALL" list is passed, so the viewer can swipe across every image
                    // starting from the tapped one.
                    BigImgActivity.launchBigImg(ImgsActivity.this,imgs,holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // 相册没有图片时没有"ALL"分组
            return imgs == null ? 0 : imgs.size();
        }

        /**
         * ViewHolder
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView item_iv_image;

            public ViewHolder(View itemView) {
                super(itemView);
                item_iv_image = (ImageView) itemView.findViewById(R.id.item_iv_image);
            }
        }
    }
}
