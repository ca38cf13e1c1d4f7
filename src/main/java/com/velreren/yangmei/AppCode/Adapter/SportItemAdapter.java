/*
 * Shows at most eight sport item tiles. The first seven carry item titles and open
 * MatchDetailActivity for their compid; when there are more than seven items, an eighth tile reads
 * 更多 and opens SportAllItemActivity with the whole list. setSportItems replaces the list and
 * notifies the RecyclerView.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Competition.MatchDetailActivity;
import com.velreren.yangmei.AppCode.Competition.SportAllItemActivity;
import com.velreren.yangmei.BeanBody.Inner.SportItemBean;
import com.velreren.yangmei.R;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

/***********************************************************
 * <p/> 描述：运动模块的图标的适配器
 **********************************************************/
public class SportItemAdapter extends RecyclerView.Adapter<SportItemAdapter.ViewHolder> {

    private Context context;
    private ArrayList<SportItemBean> sportItems;

    public List<SportItemBean> getSportItems() {
        return sportItems;
    }

    public void setSportItems(ArrayList<SportItemBean> sportItems) {
        this.sportItems = sportItems;
        this.notifyDataSetChanged();
    }

    public SportItemAdapter(Context context) {
        this.context = context;
        this.sportItems = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_sport_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SportItemBean itemBean = sportItems.get(position);

        // Position 7 exists only when there are more than seven items; with exactly eight, the
        // eighth item's title is never shown and its tile reads 更多.
        if (position < 7) {
            holder.sport_item_tv_name.setText(itemBean.title);
        } else {
            holder.sport_item_tv_name.setText("更多");
        }
        holder.sport_item_pll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chosen from the holder's position at click time, while itemBean is still the one
                // captured at bind time.
                if (holder.getAdapterPosition() < 7) {
                    MatchDetailActivity.GoMatchDetail(context, itemBean.compid);
                } else {
                    // Passes the full list, including the items beyond the first seven.
                    SportAllItemActivity.launchSport(context, sportItems);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Caps the row count: 5 items give 5 rows, 7 give 7, and 8 or 20 give 8.
        return sportItems == null ? 0 : sportItems.size() > 7 ? 8 : sportItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        PercentLinearLayout sport_item_pll_layout;
        TextView sport_item_tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            sport_item_pll_layout = (PercentLinearLayout) itemView.findViewById(R.id.sport_item_pll_layout);
            sport_item_tv_name = (TextView) itemView.findViewById(R.id.sport_item_tv_name);
        }
    }
}
