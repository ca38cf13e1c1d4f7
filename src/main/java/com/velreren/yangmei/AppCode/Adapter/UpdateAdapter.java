/*
 * Shows CircleInner posts as cards with a picture, title, tag and focus count, and sets each
 * card's size from the screen width at bind time. Even and odd positions mirror each other's
 * margins, so that side by side each card plus its margins takes half the screen width. Tapping a
 * card opens the publish/modify screen with the item's qid.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Community.PublishModifyActivity;
import com.velreren.yangmei.BeanBody.Inner.CircleInner;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.DensityUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.ViewHolder> {
    private Context context;
    /**
     * There is no list until setCircleInners is called. Until then getItemCount returns 0, so
     * onBindViewHolder is never reached with a null list.
     */
    private List<CircleInner> circleInners;

    public List<CircleInner> getCircles() {
        return circleInners;
    }

    /**
     * Replaces the list without notifying; the caller must refresh the RecyclerView.
     */
    public void setCircleInners(List<CircleInner> body) {
        this.circleInners = body;
    }

    public UpdateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public UpdateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_sport_new, null);
        UpdateAdapter.ViewHolder holder = new UpdateAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(UpdateAdapter.ViewHolder holder, int position) {
        final CircleInner circle = circleInners.get(position);
        ImageUtils.loadImages(context, holder.official_iv_pic, circle.pic, 45, 45);
        holder.official_tv_name.setText(circle.title);

        // The card is 45% of the screen width wide and 57% of it high, for example 486 x 615 px at
        // 1080 px wide. Because the item was inflated without a parent, these params are what size
        // the card.
        PercentLinearLayout.LayoutParams params = new PercentLinearLayout.LayoutParams(
                DensityUtils.getScreenW() * 45 / 100, DensityUtils.getScreenW() * 57 / 100);
        params.topMargin = DensityUtils.getScreenW() * 3 / 100;
        // Even positions put the larger outer margin (3.3%) on the left and odd positions put it
        // on the right, with 1.7% on the inner side. 45 + 3.3 + 1.7 gives 50% per card, which at
        // 1080 px is 35 px and 18 px after integer division.
        if(position % 2 == 0){
            params.leftMargin = DensityUtils.getScreenW() * 33 / 1000;
            params.rightMargin = DensityUtils.getScreenW() * 17 / 1000;
        }else {
            params.leftMargin = DensityUtils.getScreenW() * 17 / 1000;
            params.rightMargin = DensityUtils.getScreenW() * 33 / 1000;
        }
        holder.official_prl_layout.setLayoutParams(params);

        holder.official_prl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishModifyActivity.launchPublishModify(context,circle.qid);
            }
        });
        holder.circle_tv_tags.setText(circle.tag);
        holder.circle_tv_number.setText(circle.focus);
    }

    @Override
    public int getItemCount() {
        return circleInners == null ? 0 : circleInners.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        PercentRelativeLayout official_prl_layout;
        ImageView official_iv_pic;
        TextView official_tv_name,circle_tv_tags,circle_tv_number;

        public ViewHolder(View itemView) {
            super(itemView);
            official_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.official_prl_layout);
            official_iv_pic = (ImageView) itemView.findViewById(R.id.official_iv_pic);
            official_tv_name = (TextView) itemView.findViewById(R.id.official_tv_name);
            circle_tv_tags = (TextView) itemView.findViewById(R.id.circle_tv_tags);
            circle_tv_number = (TextView) itemView.findViewById(R.id.circle_tv_number);
        }
    }
}
