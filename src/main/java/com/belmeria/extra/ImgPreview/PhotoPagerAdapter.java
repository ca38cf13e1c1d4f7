/*
 * PagerAdapter that builds one view per image path on demand and loads it with Glide at screen
 * size. instantiateItem inflates the fragment_photo layout, chooses the network or local loader
 * from the path's "http" prefix, adds the view to the container and returns that view as the page
 * key, which is why isViewFromObject compares by identity. destroyItem clears the Glide request on
 * that view and removes it. setImgsList swaps the list and notifies the pager.
 */
package com.belmeria.extra.ImgPreview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belmeria.extra.R;

import java.util.ArrayList;

/**
 * 图片预览Adapter
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imgsList = null; // 图片地址
    /**
     * 720x1280 is only a starting value; the constructor replaces both with the screen size.
     */
    private int imgWidth = 720;
    private int imgHeight = 1280;

    public PhotoPagerAdapter(Context context) {
        imgsList = new ArrayList<>();
        this.context = context;
        imgWidth = context.getResources().getDisplayMetrics().widthPixels;
        imgHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @param imgsList 图片地址列表
     */
    public void setImgsList(ArrayList<String> imgsList) {
        // Stores the caller's list itself, not a copy, then tells the pager to refresh its pages.
        this.imgsList = imgsList;
        notifyDataSetChanged();
    }

    /**
     * @return 获取图片地址
     */
    public ArrayList<String> getImgsList() {
        return imgsList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // 显示界面
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_photo, container, false);
        final ImageView photo_iv_image = (ImageView) itemView.findViewById(R.id.photo_iv_image);
        final ProgressBar photo_progress = (ProgressBar) itemView.findViewById(R.id.photo_progress);
        // Hidden by default; only the network loader shows it, while a download runs.
        photo_progress.setVisibility(View.GONE);

        // 图片显示
        String imgPath = imgsList.get(position);
        if (imgPath.startsWith("http")) {
            showNetPhoto(photo_progress, photo_iv_image, imgPath);
        } else {
            showLocalPhoto(photo_iv_image, imgPath);
        }
        // The page must be in the container before it is returned, since the returned view is also
        // the key checked in isViewFromObject.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return imgsList == null ? 0 : imgsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clears the Glide request and its bitmap on the leaving page before its view is removed.
        Glide.clear((ImageView) ((View) object).findViewById(R.id.photo_iv_image));
        container.removeView((View) object);
    }

    /**
     * 显示网络图片
     *
     * @param photo_progress 进度条
     * @param photo_iv_image 图片容器
     * @param imgPath        图片地址
     */
    public void showNetPhoto(final ProgressBar photo_progress, final ImageView photo_iv_image, final String imgPath) {
        // Shown here and hidden in both listener callbacks when the request ends.
        photo_progress.setVisibility(View.VISIBLE);
        Glide.with(context).load(imgPath).thumbnail(0.1f)
                .skipMemoryCache(true)
                .override(imgWidth, imgHeight)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        photo_progress.setVisibility(View.GONE);
                        Toast.makeText(context, "该图片已被删除或不存在!", Toast.LENGTH_SHORT).show();
                        // Returning false lets Glide continue its usual failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        photo_progress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(photo_iv_image);
    }

    /**
     * 显示本地文件夹的图片
     *
     * @param photo_iv_image 图片容器
     * @param imgPath        图片地址
     */
    public void showLocalPhoto(ImageView photo_iv_image, String imgPath) {
        // Local files skip both memory and disk cache; dontTransform leaves scaling to the
        // ImageView.
        Glide.with(context).load(imgPath).thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .skipMemoryCache(true)
                .override(imgWidth, imgHeight)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(photo_iv_image);
    }
}
