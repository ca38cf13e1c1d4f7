/*
 * Shows the announcements of one competition in a vertical list that a sticky container scrolls,
 * and opens a detail screen when a row is tapped. newInstance stores the competition id in the
 * arguments. setViewUp reads that id and attaches the adapter, and setDataUp requests the list.
 * The adapter reads the fragment's list field, which is null, and the list empty, until a
 * successful response arrives.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.yangmei.BeanBody.Body.GongGaoBody;
import com.velreren.yangmei.CustomView.Sticky.StickyFragment;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.List;

public class MatchAnnouncementFragment extends StickyFragment {
    private RecyclerView match_announcement_recycler;
    private List<GongGaoBody> gongGaoBodies;
    private MatchAnnounceAdapter matchAnnounceAdapter;
    private String compeId;

    public static MatchAnnouncementFragment newInstance(String compeID) {
        // Use this instead of the constructor so that setViewUp finds "compe_id" in the arguments.
        Bundle args = new Bundle();
        MatchAnnouncementFragment fragment = new MatchAnnouncementFragment();
        args.putString("compe_id", compeID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_match_announcement, null);
        match_announcement_recycler = (RecyclerView) view.findViewById(R.id.match_announcement_recycler);
        match_announcement_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        return view;
    }

    @Override
    public void setViewUp() {
        // Reads the id stored by newInstance. getNoticeList needs it, so this must run before
        // setDataUp.
        compeId = getArguments().getString("compe_id");
        matchAnnounceAdapter = new MatchAnnounceAdapter();
        match_announcement_recycler.setAdapter(matchAnnounceAdapter);
    }

    @Override
    public void setDataUp() {
        getNoticeList();
    }

    //比赛公告
    private void getNoticeList() {
        // Sends the saved session and the competition id. Code 1 counts as success and replaces
        // the whole list. Any other code shows the server message and keeps the current rows.
        APIClient.Request(APIClient.create().getNoticeList(SPManager.getSession(), compeId), new NetResponseListener<List<GongGaoBody>>() {
            @Override
            public void onResponse(int code, String msg, List<GongGaoBody> data) {
                if (code == 1) {
                    gongGaoBodies = data;
                    matchAnnounceAdapter.notifyDataSetChanged();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        // Hands the list to the sticky container so it can drive its scrolling.
        return match_announcement_recycler;
    }

    //region 咨询
    private class MatchAnnounceAdapter extends RecyclerView.Adapter<MatchAnnounceAdapter.AnnounceViewHolder> {

        @Override
        public AnnounceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=View.inflate(getContext(), R.layout.recycler_competition_info,null);
            AnnounceViewHolder announceViewHolder=new AnnounceViewHolder(view);
            return announceViewHolder;
        }

        @Override
        public void onBindViewHolder(AnnounceViewHolder holder, int position) {
            final GongGaoBody body=gongGaoBodies.get(position);
            holder.zixun_title.setText(body.title);
            holder.competition_pll_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the announcement's id, the fixed value "1" and its title to the
                    // detail screen.
                    CompetitionDetailActivity.goCompetitionDetail(getContext(),body.id,"1",body.title);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list, before the first successful response, shows zero rows.
            return gongGaoBodies==null?0:gongGaoBodies.size();
        }

        public class AnnounceViewHolder extends RecyclerView.ViewHolder{
            PercentLinearLayout competition_pll_info;
            TextView zixun_title;
            public AnnounceViewHolder(View itemView) {
                super(itemView);
                competition_pll_info=(PercentLinearLayout)itemView.findViewById(R.id.competition_pll_info);
                zixun_title=(TextView)itemView.findViewById(R.id.zixun_title);
            }
        }
    }
//endregion
}
