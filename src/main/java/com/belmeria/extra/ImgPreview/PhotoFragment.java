/*
 * Shows one image full-screen in a zoomable PhotoView, loaded by Glide from a path given through
 * the fragment's arguments. newInstance stores the path under "path". onCreateView inflates the
 * layout and records the screen size, which both loaders pass to Glide as the decode size.
 * onViewCreated then picks the network or the local loader from the path's "http" prefix, and
 * tapping the photo closes the hosting Activity.
 */
package com.belmeria.extra.ImgPreview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belmeria.extra.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览
 */
public class PhotoFragment extends Fragment {

    private PhotoView photo_iv_image; // 图片查看
    private String imgPath = ""; // 图片地址
    /**
     * 720x1280 is only a starting value; onCreateView replaces both with the screen size before
     * any load.
     */
    private int imgWidth = 720;
    private int imgHeight = 1280;
    private ProgressBar photo_progress; // 进度条

    /**
     * @param path 图片地址
     * @return 实例化图片Fragment
     */
    public static PhotoFragment newInstance(String path) {
        Bundle args = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_photo, null);
        photo_iv_image = (PhotoView) view.findViewById(R.id.photo_iv_image);
        photo_progress = (ProgressBar) view.findViewById(R.id.photo_progress);
        imgWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        imgHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // Lets the user zoom in up to ten times the fitted size.
        photo_iv_image.setMaximumScale(10f); // 最大缩放10倍
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 图片点击监听
        photo_iv_image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Ends the whole hosting Activity, not just this page.
                getActivity().finish();
            }
        });

        // The spinner is shown before branching: the network loader hides it when the request
        // ends, the local loader hides it at once.
        photo_progress.setVisibility(View.VISIBLE);
        imgPath = getArguments().getString("path");
        // "https" also starts with "http"; any other string is loaded as a local file path.
        if (imgPath.startsWith("http")) {
            showNetPhoto();
        } else {
            showLocalPhoto();
        }

    }

    /**
     * 显示网络图片
     */
    public void showNetPhoto() {
        // thumbnail(0.1f) shows a tenth-size copy first; the memory cache is skipped but the
        // default disk cache still applies.
        Glide.with(getActivity()).load(imgPath).thumbnail(0.1f)
                .skipMemoryCache(true)
                .override(imgWidth, imgHeight)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        photo_progress.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "该图片已被删除或不存在!", Toast.LENGTH_SHORT).show();
                        // Returning false lets Glide go on with its usual handling of the failure
                        // after the spinner is hidden and the toast shown.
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
     */
    public void showLocalPhoto() {
        photo_progress.setVisibility(View.GONE);
        // dontTransform leaves scaling to PhotoView, and both memory and disk caching are off for
        // local files.
        Glide.with(getActivity()).load(imgPath).thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .skipMemoryCache(true)
                .override(imgWidth, imgHeight)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(photo_iv_image);
    }


}
