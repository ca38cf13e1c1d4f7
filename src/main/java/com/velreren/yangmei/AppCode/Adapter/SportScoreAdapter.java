/*
 * Shows one of three ranking lists from a BoardBean, chosen by showType: 1 selects gold, 2 selects
 * medal and any other value selects score. setSportScores and setShowType both call
 * notifyDataSetChanged, so a new board or type rebuilds the rows from the selected list. Each row
 * shows a ScoreBean's rank, name, jp, yp, tp, total and zf, and a tap opens CommonWebActivity on
 * that entry's url.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Common.CommonWebActivity;
import com.velreren.yangmei.BeanBody.Inner.BoardBean;
import com.velreren.yangmei.BeanBody.Inner.ScoreBean;
import com.velreren.yangmei.R;
import com.zhy.android.percent.support.PercentLinearLayout;

/***********************************************************
 * <p/> 描述：积分榜的适配器
 **********************************************************/
public class SportScoreAdapter extends RecyclerView.Adapter<SportScoreAdapter.ViewHolder> {

    private BoardBean sportScores;
    private Context context;
    /**
     * Defaults to 1, so the gold list is shown until setShowType picks another.
     */
    private int showType = 1;

    public SportScoreAdapter(Context context) {
        this.context = context;
    }

    public BoardBean getSportScores() {
        return sportScores;
    }

    /**
     * A null board is accepted; getItemCount then reports zero rows.
     */
    public void setSportScores(BoardBean sportScores) {
        this.sportScores = sportScores;
        this.notifyDataSetChanged();
    }

    /**
     * Any int is accepted; every value other than 1 and 2 falls through to the score list.
     */
    public void setShowType(int type) {
        this.showType = type;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_sport_score, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ScoreBean scoreBean;
        // This branch must match the one in getItemCount, or position could index past the end of
        // the list being bound; for example, showType 3 reads score in both.
        if (showType == 1) {
            scoreBean = sportScores.gold.get(position);
        } else if (showType == 2) {
            scoreBean = sportScores.medal.get(position);
        } else {
            scoreBean = sportScores.score.get(position);
        }

        holder.sport_score_tv_id.setText(scoreBean.rank);
        holder.sport_score_tv_name.setText(scoreBean.name);
        holder.sport_score_tv_gold.setText(scoreBean.jp);
        holder.sport_score_tv_yp.setText(scoreBean.yp);
        holder.sport_score_tv_tp.setText(scoreBean.tp);
        holder.sport_score_tv_zs.setText(scoreBean.total);
        holder.sport_score_tv_zf.setText(scoreBean.zf);

        // The listener captures the ScoreBean bound here, so a tap opens that entry's page under
        // the title 奖牌详情.
        holder.sport_score_pll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebActivity.launchWeb(context, "奖牌详情", scoreBean.url);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Each list is null-checked on its own, so a board holding only a gold list shows it under
        // type 1 and zero rows under 2 or 3.
        if (sportScores != null) {
            if (showType == 1) {
                return sportScores.gold == null ? 0 : sportScores.gold.size();
            } else if (showType == 2) {
                return sportScores.medal == null ? 0 : sportScores.medal.size();
            } else {
                return sportScores.score == null ? 0 : sportScores.score.size();
            }
        }
        return 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        PercentLinearLayout sport_score_pll_layout;

        TextView sport_score_tv_id;
        TextView sport_score_tv_name;
        TextView sport_score_tv_gold;
        TextView sport_score_tv_yp;
        TextView sport_score_tv_tp;
        TextView sport_score_tv_zs;
        TextView sport_score_tv_zf;

        public ViewHolder(View itemView) {
            super(itemView);

            sport_score_pll_layout = (PercentLinearLayout) itemView.findViewById(R.id.sport_score_pll_layout);
            sport_score_tv_id = (TextView) itemView.findViewById(R.id.sport_score_tv_id);
            sport_score_tv_name = (TextView) itemView.findViewById(R.id.sport_score_tv_name);
            sport_score_tv_gold = (TextView) itemView.findViewById(R.id.sport_score_tv_gold);
            sport_score_tv_yp = (TextView) itemView.findViewById(R.id.sport_score_tv_yp);
            sport_score_tv_tp = (TextView) itemView.findViewById(R.id.sport_score_tv_tp);
            sport_score_tv_zs = (TextView) itemView.findViewById(R.id.sport_score_tv_zs);
            sport_score_tv_zf = (TextView) itemView.findViewById(R.id.sport_score_tv_zf);
        }
    }
}
