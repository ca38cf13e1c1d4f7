/*
 * Shows a paged competition list filtered by an item id and an area, under a scrolling header with
 * a banner and two filter buttons. A pull-to-refresh resets paging and requests page 0 of the
 * list. It can also reload the index, which fills the banner and the item filter's type list, and
 * both requests run side by side. Load-more requests the next page with the same filters. An item
 * choice arrives as an AppEvent and an area choice as activity result 220; each sets refreshTop to
 * false so only the list reloads. listRequest makes sure a slow, superseded list response cannot
 * overwrite newer data.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.CompetitionAdapter;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Body.CompeIndexBody;
import com.velreren.yangmei.BeanBody.Inner.CompeInner;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.BeanBody.Inner.CompeTypeInner;
import com.velreren.yangmei.BeanBody.Inner.SlideInner;
import com.velreren.yangmei.CustomView.Banner.CompetitionBanner;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Banner.BaseBanner;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CompetitionFragment extends BaseFragment implements View.OnClickListener,PopupWindow.OnDismissListener,QRecyclerView.LoadMoreListener,SwipeRefreshLayout.OnRefreshListener{
    public static CompetitionFragment newInstance(){
        CompetitionFragment fragment=new CompetitionFragment();
        return fragment;
    }
    private QRecyclerView competition_recycler;
    private RefreshLayout competition_refresh;
    private CompetitionBanner competition_banner;
    private TextView competition_tv_item;
    private TextView competition_tv_area;
    /**
     * Index 0 is the item filter button and index 1 is the area filter button; their selected
     * state marks an open picker.
     */
    private PercentLinearLayout[] competition_prl_filter=new PercentLinearLayout[2];
    private CompetitionAdapter adapter;
    private PopupItemFilter itemFilter;
    private ImageView fab;
    /**
     * Next page to request: reset to 0 on refresh and raised by one after each successful list
     * response.
     */
    private int page=0;
    /**
     * Counts list requests. Only the response to the latest one is applied.
     */
    private int listRequest=0;
    /**
     * Filter values sent unchanged to the list request; "0" is the starting value of both ids.
     */
    private String itemId="0";
    private String areaId="0";
    private String areaType="1";
    /**
     * Set from the index response and handed both to the popup and to CompetitionInfoActivity by
     * the fab; null until the index first loads.
     */
    private ArrayList<CompeTypeInner> typelist;
    /**
     * When true, the next onRefresh also reloads the index. Filter changes clear it for a single
     * refresh, and onRefresh sets it back.
     */
    private boolean refreshTop=true;

    @Override
    public View initView() {
        View view=View.inflate(getContext(),R.layout.fragment_competition,null);
        competition_recycler= (QRecyclerView) view.findViewById(R.id.competition_recycler);
        competition_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        competition_refresh= (RefreshLayout) view.findViewById(R.id.competition_refresh);
        fab= (ImageView) view.findViewById(R.id.fab);

        View header=View.inflate(getContext(),R.layout.view_header_competition,null);
        competition_banner= (CompetitionBanner) header.findViewById(R.id.competition_banner);
        competition_tv_item= (TextView) header.findViewById(R.id.competition_tv_item);
        competition_tv_area= (TextView) header.findViewById(R.id.competition_tv_area);
        competition_prl_filter[0]= (PercentLinearLayout) header.findViewById(R.id.competition_prl_item);
        competition_prl_filter[1]= (PercentLinearLayout) header.findViewById(R.id.competition_prl_area);
        // The header sits inside the recycler, so the banner and filters scroll away with the
        // list.
        competition_recycler.addHeaderView(header);

        return view;
    }

    @Override
    public void setViewUp() {
        adapter=new CompetitionAdapter(getContext());

        competition_recycler.setAdapter(adapter);
        competition_recycler.setLoadingListener(this);
        competition_prl_filter[0].setOnClickListener(this);
        competition_prl_filter[1].setOnClickListener(this);
        competition_prl_filter[0].setSelected(false);
        competition_prl_filter[1].setSelected(false);

        fab.setOnClickListener(this);
        initItemPopup();
        competition_refresh.setOnRefreshListener(this);
    }

    @Override
    public void setDataUp() {
        // Loading starts only when the adapter reports no items, so a repeat call with data
        // already shown does not reload it.
        if (adapter.getItemCount()==0){
            competition_refresh.autoRefresh();
        }
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // The tag matches the one given to PopupItemFilter in initItemPopup, so picks from the
        // info activity's popup (tag "CompetitionInfoActivity") leave this list alone.
        if (event.getView("CompetitionFragment")){
            if (event.getAction("itemItem")){
                CompeTagInner inner= (CompeTagInner) event.getObject();
                competition_tv_item.setText(inner.title);
                itemId=inner.id;
                refreshTop=false;
                competition_refresh.autoRefresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode== Activity.RESULT_OK){
            switch (requestCode) {
                // 220 is the request code passed to launchLevel2 in onClick.
                case 220:
                    areaId = data.getStringExtra("id");
                    areaType = data.getStringExtra("type");
                    competition_tv_area.setText(data.getStringExtra("name"));
                    refreshTop=false;
                    competition_refresh.autoRefresh();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void competitionList(){
        // Each call takes a new number, and the callback compares it to the latest. Example: a
        // refresh sends request 3, then a filter change sends 4; when 3 arrives late, 3 != 4 and
        // it is dropped.
        final int request=++listRequest;
        APIClient.Request(APIClient.create().getSelectCompeList(SPManager.getSession(), itemId, areaId, areaType, page), new NetResponseListener<List<CompeInner>>() {
            @Override
            public void onResponse(int code, String msg, List<CompeInner> data) {
                // A newer list request has been sent, so this response is out of date.
                if (request!=listRequest){
                    return;
                }
                competition_refresh.setRefreshing(false);
                if (code==1){
                    // Page 0 replaces the adapter's data and any later page appends to it.
                    // Example: a refresh loads page 0 and page becomes 1; load-more then appends
                    // page 1 and page becomes 2.
                    if (page==0){
                        adapter.setCompeInners(data);
                    }else{
                        adapter.getCompeInners().addAll(data);
                    }

                    page++;
                }

                // Runs on failure too, so the loading state always ends. page is unchanged on
                // failure, so the next load-more asks for the same page again.
                competition_recycler.loadComplete(page,adapter.getItemCount());
            }
        });
    }

    public void competitionIndex(){
        APIClient.Request(APIClient.create().competitionIndex(SPManager.getSession()), new NetResponseListener<CompeIndexBody>() {
            @Override
            public void onResponse(int code, String msg, CompeIndexBody data) {
                // Unlike the list request, a failed index request shows the server message.
                if (code==1){
                   setBanner(data.slide);
                    setPopFilterData(data.typelist);
                }else{
                    showToast(msg);
                }
            }
        });
    }

    public void setBanner(List<SlideInner> slideInners){
        // A null list leaves the banner as it was.
        if (slideInners!=null){
            competition_banner.setSource(slideInners);
            competition_banner.startScroll();
            competition_banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                @Override
                public void onItemClick(int position) {
                    SlideInner slideInner=slideInners.get(position);
                    // The slide is looked up by clicked position, and only slides that carry a url
                    // open a match detail.
                    if (slideInner.url!=null) {
                        MatchDetailActivity.GoMatchDetail(getContext(), slideInner.url.compid);
                    }
                }
            });
        }
    }

    public void setPopFilterData(ArrayList<CompeTypeInner> list){
        typelist=list;
        // typelist is stored even when null, but the popup keeps its earlier data in that case.
        if (typelist!=null){
            itemFilter.setData(typelist);
        }

    }

    private void initItemPopup(){
        itemFilter=new PopupItemFilter(getContext(), "CompetitionFragment");
        itemFilter.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab:
                // Passes the current typelist, which is still null if the index has not loaded
                // yet.
                CompetitionInfoActivity.goCompetitionInfo(getContext(),typelist);
                break;
            case R.id.competition_prl_item:
                itemFilter.showAsDropDown(competition_prl_filter[0]);
                // Marked selected while the popup is open; onDismiss clears it.
                competition_prl_filter[0].setSelected(true);
                break;
            case R.id.competition_prl_area:
                // The area picker returns its choice through onActivityResult under code 220.
                LevelSelectActivity2.launchLevel2(getActivity(), 220);
                break;
        }
    }

    @Override
    public void onDismiss() {
        competition_prl_filter[0].setSelected(false);
    }

    @Override
    public void onRefresh() {
        page=0;
        // Example: a pull gives refreshTop true, so index and list both load. An area change gives
        // false, so only list page 0 loads, and the flag is then true again.
        if (refreshTop) {
            competitionIndex();
        }
        refreshTop=true;
        competitionList();
    }

    @Override
    public void onLoadMore() {
        // Reuses the current page and filters, so the next page follows the last one that
        // succeeded.
        competitionList();
    }

}
