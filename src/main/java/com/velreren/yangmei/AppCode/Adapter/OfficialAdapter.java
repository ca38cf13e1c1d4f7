/*
 * Shows the official circles held in a HotBody as cards sized from the screen width, each with an
 * image, title, comment count and click count. The HotBody is set through setHotBody, which does
 * not notify the RecyclerView, and getItemCount reports zero rows until both it and its official
 * list are non-null. Tapping a card opens OfficialCenterActivity for that circle's qid.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Community.OfficialCenterActivity;
import com.velreren.yangmei.BeanBody.Body.HotBody;
import com.velreren.yangmei.BeanBody.Inner.CircleInner;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.DensityUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

/***********************************************************
 * <p/> 描述：官方推荐专用的适配器
 **********************************************************/
public class OfficialAdapter extends RecyclerView.Adapter<OfficialAdapter.ViewHolder> {

    private Context context;
    private HotBody hotBody;

    public HotBody getHotBody() {
        return hotBody;
    }

    public void setHotBody(HotBody hotBody) {
        this.hotBody = hotBody;
    }

    public OfficialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so root layout attributes from the XML are not applied;
        // onBindViewHolder sets layout params on official_prl_layout in code.
        View view = View.inflate(context, R.layout.recycler_official_new, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only reached when getItemCount found a non-null hotBody.official, so position indexes
        // that list.
        final CircleInner circle = hotBody.official.get(position);
        ImageUtils.loadImages(context, holder.official_iv_pic, circle.pic, 45, 45);
        holder.official_tv_name.setText(circle.title);

        holder.circle_tv_comment.setText(circle.comment_num);
        holder.circle_tv_number.setText(circle.click_count);

        // Each card is 45% of the screen width wide and 60% tall; on a 1080 px wide screen that is
        // 486 by 648 px, since integer division truncates.
        PercentLinearLayout.LayoutParams params = new PercentLinearLayout.LayoutParams(
                DensityUtils.getScreenW() * 45 / 100, DensityUtils.getScreenW() * 60 / 100);
        params.topMargin = DensityUtils.getScreenW() * 3 / 100;
        // Even positions get 3.3% on the left and 1.7% on the right, odd positions the reverse, so
        // each card spans 45 + 3.3 + 1.7 = 50% of the width and two fill a row; on a 1080 px
        // screen the margins are 35 and 18 px.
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
                OfficialCenterActivity.launchOfficial(context, circle.qid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotBody != null && hotBody.official != null ? hotBody.official.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        PercentRelativeLayout official_prl_layout;
        ImageView official_iv_pic;
        TextView official_tv_name;
        TextView circle_tv_number;
        TextView circle_tv_comment;


        public ViewHolder(View itemView) {
            super(itemView);
            official_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.official_prl_layout);
            official_iv_pic = (ImageView) itemView.findViewById(R.id.official_iv_pic);
            official_tv_name = (TextView) itemView.findViewById(R.id.official_tv_name);
            circle_tv_number = (TextView) itemView.findViewById(R.id.circle_tv_number);
            circle_tv_comment = (TextView) itemView.findViewById(R.id.circle_tv_comment);
        }
    }
}
