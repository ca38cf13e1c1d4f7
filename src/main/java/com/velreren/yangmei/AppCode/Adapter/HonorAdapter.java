/*
 * Shows a list of server image paths, loading each through ImageUtils. Tapping one opens
 * PhotoActivity with the whole list converted by getHttpUrls and the tapped index, so the preview
 * starts at that image. setImgList replaces the list and refreshes at once.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.belmeria.extra.ImgPreview.PhotoActivity;

import java.util.ArrayList;

public class HonorAdapter extends RecyclerView.Adapter<HonorAdapter.ViewHolder> {

    private ArrayList<String> imgList;

    private Context context;

    public HonorAdapter(Context context) {
        this.context = context;
        imgList = new ArrayList<>();
    }

    /**
     * Refreshes right away, so callers need no separate notify call. getItemCount has no null
     * check, so the list passed in must not be null.
     */
    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.recycler_teacherinfo_image, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        ImageUtils.loadServerImage(holder.teacher_info_image, imgList.get(position));
        holder.teacher_info_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, so the preview opens on the image currently
                // shown in that row.
                PhotoActivity.launchPhoto(context, ImageUtils.getHttpUrls(imgList), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView teacher_info_image;

        public ViewHolder(View itemView) {
            super(itemView);
            teacher_info_image = (ImageView) itemView.findViewById(R.id.teacher_info_image);
        }
    }
}
