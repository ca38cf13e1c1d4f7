/*
 * Shows sport circles as cards sized from the screen width, each with an image, title, tag and
 * focus count. The circle list stays null until setCircleInners is called, which does not notify
 * the RecyclerView, and getItemCount treats null as zero rows. A tap routes by the circle's
 * user_id: "0" opens OfficialCenterActivity and any other value opens CommunityCenterActivity,
 * both keyed by qid.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Community.CommunityCenterActivity;
import com.velreren.yangmei.AppCode.Community.OfficialCenterActivity;
import com.velreren.yangmei.BeanBody.Inner.CircleInner;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.DensityUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

/***********************************************************
 * <p/> 描述： 运动专用的适配器
 **********************************************************/
public class SportAdapter extends RecyclerView.Adapter<SportAdapter.ViewHolder> {

    private Context context;
    /**
     * Null until setCircleInners runs; getCircles returns this same reference.
     */
    private List<CircleInner> circleInners;

    public List<CircleInner> getCircles() {
        return circleInners;
    }

    public void setCircleInners(List<CircleInner> circleBodys) {
        this.circleInners = circleBodys;
    }


    public SportAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_sport_new, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener keeps the circle bound at this position.
        final CircleInner circle = circleInners.get(position);

        ImageUtils.loadServerImage(holder.official_iv_pic, circle.pic);

        holder.official_tv_name.setText(circle.title);

        // Cards are 45% of the screen width wide and 57% tall, so on a 1080 px screen they are 486
        // by 615 px after integer truncation.
        PercentLinearLayout.LayoutParams params = new PercentLinearLayout.LayoutParams(
                DensityUtils.getScreenW() * 45 / 100, DensityUtils.getScreenW() * 57 / 100);
        params.topMargin = DensityUtils.getScreenW() * 3 / 100;
        // Even positions take 3.3% left and 1.7% right, odd positions the reverse; each card spans
        // 45 + 3.3 + 1.7 = 50% of the width, so two cards fill a row exactly.
        if (position % 2 == 0) {
            params.leftMargin = DensityUtils.getScreenW() * 33 / 1000;
            params.rightMargin = DensityUtils.getScreenW() * 17 / 1000;
        } else {
            params.leftMargin = DensityUtils.getScreenW() * 17 / 1000;
            params.rightMargin = DensityUtils.getScreenW() * 33 / 1000;
        }
        holder.official_prl_layout.setLayoutParams(params);

        holder.official_prl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test is a string comparison with "0", not a numeric one, so a user_id of
                // "00" opens the community page.
                if (circle.user_id.equals("0")) { //官方运动圈
                    OfficialCenterActivity.launchOfficial(context, circle.qid);
                } else { //用户发的运动圈
                    CommunityCenterActivity.launchCommunity(context, circle.qid);
                }
            }
        });

        holder.circle_tv_tags.setText(circle.tag);
        // Set after the click listener, and like the title it is rebound each time the holder is
        // reused.
        holder.circle_tv_number.setText(circle.focus);
    }

    @Override
    public int getItemCount() {
        return circleInners == null ? 0 : circleInners.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        PercentRelativeLayout official_prl_layout;
        ImageView official_iv_pic;
        TextView official_tv_name;
        TextView circle_tv_tags;
        TextView circle_tv_number;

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
