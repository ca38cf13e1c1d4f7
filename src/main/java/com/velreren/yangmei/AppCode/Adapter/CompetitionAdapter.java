/*
 * Shows competitions from a list of CompeInner entries, one row each with dates, title, place,
 * signup deadline, focus count, a state label and an image, and opens a screen on tap.
 * setCompeInners swaps the list without notifying the adapter, so the caller refreshes it;
 * getCompeInners hands out the live list itself. A row whose is_big_match equals "1" opens
 * SportMatchActivity with the competition id; any other value opens MatchDetailActivity.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Competition.MatchDetailActivity;
import com.velreren.yangmei.AppCode.Competition.SportMatchActivity;
import com.velreren.yangmei.BeanBody.Inner.CompeInner;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CompetitionAdapter extends RecyclerView.Adapter<CompetitionAdapter.ViewHolder> {

    private Context context;

    private List<CompeInner> compeInners;

    public CompetitionAdapter(Context context) {
        this.context = context;
        compeInners = new ArrayList<>();
    }

    public List<CompeInner> getCompeInners() {
        return compeInners;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so after swapping the list.
     */
    public void setCompeInners(List<CompeInner> compeInners) {
        this.compeInners = compeInners;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_xiangmu, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CompeInner inner = compeInners.get(position);
        // Start, end and signup deadline all go through strToTime with the same pattern, so all
        // three dates read alike; the range is shown as start~end.
        String starTime = CommonUtils.strToTime("yyyy年MM月dd日", inner.starttime);
        String end = CommonUtils.strToTime("yyyy年MM月dd日", inner.endtime);
        holder.xiangmu_tv_duration.setText(starTime + "~" + end);
        holder.xiangmu_tv_title.setText(inner.title);
        holder.xiangmu_tv_address.setText(inner.position);
        holder.xiangmu_tv_endtime.setText("报名截止:" + CommonUtils.strToTime("yyyy年MM月dd日", inner.signendtime));
        holder.recycler_saishi_like.setText(inner.focus);
        // State codes map to labels: "1" not started, "2" signing up, "3" in progress, "5" signup
        // closed, and any other value, such as "4", ended. Only "1" and the fallback set the view
        // selected. Every branch sets the flag because rows are recycled.
        if (inner.state.equals("1")) {
            holder.xiangmu_tv_state.setText("未开始");
            holder.xiangmu_tv_state.setSelected(true);
        } else if (inner.state.equals("2")) {
            holder.xiangmu_tv_state.setText("报名中");
            holder.xiangmu_tv_state.setSelected(false);
        } else if (inner.state.equals("3")) {
            holder.xiangmu_tv_state.setText("进行中");
            holder.xiangmu_tv_state.setSelected(false);
        }else if (inner.state.equals("5")) {
            holder.xiangmu_tv_state.setText("报名结束");
            holder.xiangmu_tv_state.setSelected(false);
        }  else {
            holder.xiangmu_tv_state.setText("已结束");
            holder.xiangmu_tv_state.setSelected(true);
        }
        ImageUtils.loadCompeImg(context, holder.xiangmu_riv_img, inner.path);
        holder.competition_prl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals accepts null, so a missing is_big_match goes to the detail
                // screen.
                if (TextUtils.equals("1",inner.is_big_match)){
                    SportMatchActivity.launchSport(context,inner.compid);
                }else {
                    MatchDetailActivity.GoMatchDetail(context, inner.compid);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from setCompeInners gives zero rows.
        return compeInners == null ? 0 : compeInners.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        PercentRelativeLayout competition_prl_item;

        TextView xiangmu_tv_duration;

        TextView xiangmu_tv_state;

        ImageView xiangmu_riv_img;

        TextView xiangmu_tv_title;

        TextView xiangmu_tv_endtime;

        TextView xiangmu_tv_address;

        TextView recycler_saishi_like;


        public ViewHolder(View itemView) {
            super(itemView);
            competition_prl_item = (PercentRelativeLayout) itemView.findViewById(R.id.competition_prl_item);
            xiangmu_tv_duration = (TextView) itemView.findViewById(R.id.xiangmu_tv_duration);
            xiangmu_tv_title = (TextView) itemView.findViewById(R.id.xiangmu_tv_title);
            xiangmu_tv_endtime = (TextView) itemView.findViewById(R.id.xiangmu_tv_endtime);
            xiangmu_tv_address = (TextView) itemView.findViewById(R.id.xiangmu_tv_address);
            xiangmu_tv_state = (TextView) itemView.findViewById(R.id.xiangmu_tv_state);
            recycler_saishi_like = (TextView) itemView.findViewById(R.id.recycler_saishi_like);
            xiangmu_riv_img = (ImageView) itemView.findViewById(R.id.xiangmu_riv_img);
        }
    }
}
