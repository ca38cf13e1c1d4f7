/*
 * Shows technique categories, each row with a server image and a title. Tapping the title opens
 * the technique list for that category's cors_finc_type_id. Data arrives only through setTechPics,
 * which does not notify the RecyclerView.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Tech.TechListActivity;
import com.velreren.yangmei.BeanBody.Inner.TechPics;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class TechAdapter extends RecyclerView.Adapter<TechAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts empty, and getItemCount calls size() on it directly, so it must never be set to null.
     */
    private List<TechPics> techPics;

    public List<TechPics> getTechPics() { return techPics; }
    /**
     * Replaces the list reference only; the caller must notify the adapter afterwards for rows to
     * change.
     */
    public void setTechPics(List<TechPics> techPics) { this.techPics = techPics; }

    public TechAdapter(Context context) {
        this.context = context;
        techPics = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_tech, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TechPics pics = techPics.get(position);

        ImageUtils.loadServerImage(holder.tech_iv_img, pics.path);
        holder.tech_tv_name.setText(pics.title);

        // Only the title text is clickable, not the image or the whole row. The listener captures
        // this item's bean and is replaced on every bind of a recycled holder.
        holder.tech_tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TechListActivity.launchTechs(context, pics.cors_finc_type_id);
            }
        });
    }

    @Override
    public int getItemCount() { return techPics.size(); }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView tech_iv_img;
        TextView tech_tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tech_iv_img = (ImageView) itemView.findViewById(R.id.tech_iv_img);
            tech_tv_name = (TextView) itemView.findViewById(R.id.tech_tv_name);
        }
    }
}
