/*
 * Lists every sport item by title, and tapping one opens MatchDetailActivity with that item's
 * compid. setSportItems calls notifyDataSetChanged itself, so replacing the list redraws the rows
 * at once.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Competition.MatchDetailActivity;
import com.velreren.yangmei.BeanBody.Inner.SportItemBean;
import com.velreren.yangmei.R;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

/***********************************************************
 * <p/> 描述：运动模块的图标的适配器
 **********************************************************/
public class SportAllItemAdapter extends RecyclerView.Adapter<SportAllItemAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty; setSportItems may replace it with null, which getItemCount counts as zero
     * rows.
     */
    private ArrayList<SportItemBean> sportItems;

    public List<SportItemBean> getSportItems() {
        return sportItems;
    }

    /**
     * Takes an ArrayList, so a caller holding another List type must convert it first; the
     * reference is stored, not copied.
     */
    public void setSportItems(ArrayList<SportItemBean> sportItems) {
        this.sportItems = sportItems;
        this.notifyDataSetChanged();
    }

    public SportAllItemAdapter(Context context) {
        this.context = context;
        this.sportItems = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same recycler_sport_item layout as SportItemAdapter.
        View view = View.inflate(context, R.layout.recycler_sport_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener uses the item bound at this position.
        final SportItemBean itemBean = sportItems.get(position);
        holder.sport_item_tv_name.setText(itemBean.title);
        holder.sport_item_pll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchDetailActivity.GoMatchDetail(context,itemBean.compid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sportItems == null ? 0 : sportItems.size();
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
