/*
 * Shows StarBean members as tiles with a head image and a name; tapping a tile opens the member
 * detail screen for that bean. Unlike StudentManaAdapter's setStars, setStars here calls
 * notifyDataSetChanged itself, so callers only hand in a new list.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.TechMemberDetailActivity;
import com.velreren.yangmei.BeanBody.Inner.StarBean;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class TechMemberAdapter extends RecyclerView.Adapter<TechMemberAdapter.ViewHolder> {
    private Context context;
    /**
     * Empty at construction. setStars may also set it to null, which getItemCount reports as zero
     * rows.
     */
    private List<StarBean> stars;

    public TechMemberAdapter(Context context) {
        this.context = context;
        stars = new ArrayList<>();
    }

    /**
     * Swaps the reference and redraws everything at once; no finer notify is used, so every
     * visible row rebinds.
     */
    public void setStars(List<StarBean> stars) { this.stars = stars; notifyDataSetChanged(); }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_member_6, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StarBean starBean = stars.get(position);

        ImageUtils.loadUserHead(holder.member_iv_head, starBean.star_head);
        holder.member_tv_name.setText(starBean.star_name);

        // The click target is the whole tile layout. Each bind of a recycled holder replaces the
        // listener with one holding the current bean.
        holder.member_prl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TechMemberDetailActivity.launchDetail(context, starBean);
            }
        });
    }

    @Override
    public int getItemCount() { return stars == null ? 0 : stars.size(); }

    public class ViewHolder extends RecyclerView.ViewHolder{
        PercentRelativeLayout member_prl_layout;
        RoundedImageView member_iv_head;
        TextView member_tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            member_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.member_prl_layout);
            member_iv_head = (RoundedImageView) itemView.findViewById(R.id.member_iv_head);
            member_tv_name = (TextView) itemView.findViewById(R.id.member_tv_name);
        }
    }
}
