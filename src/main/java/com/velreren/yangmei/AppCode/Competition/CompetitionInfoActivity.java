/*
 * Lists news items page by page, filtered by an item id and a level id, and opens each one in
 * CompetitionDetailActivity. The item type list comes from the launching Intent and feeds a
 * PopupItemFilter tagged "CompetitionInfoActivity". Its picks arrive as AppEvents, while the level
 * comes back as activity result 210; each stores the new id, resets paging and reloads.
 * getInfoList fills ziXunBodyList, which the inner adapter reads directly for its count and rows.
 * The first load starts in setDataUp through the refresh layout.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.ZiXunBody;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.BeanBody.Inner.CompeTypeInner;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CompetitionInfoActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener, PopupWindow.OnDismissListener, SwipeRefreshLayout.OnRefreshListener {
    public static void goCompetitionInfo(Context context,ArrayList<CompeTypeInner> typeInners){
        Intent intent=new Intent(context,CompetitionInfoActivity.class);
        // The list goes in as a Serializable extra and is read back in initPopupWindow; it may be
        // null when the caller has no type list yet.
        intent.putExtra("typeInners",typeInners);
        context.startActivity(intent);
    }

    private ImageView competition_info_iv_back;
    private PercentLinearLayout[] competition_info_pll=new PercentLinearLayout[2];
    private TextView competition_info_tv_item;
    private TextView competition_info_tv_area;
    private QRecyclerView competition_info_recycler;
    private RefreshLayout competition_info_refresh;
    /**
     * Shared by getInfoList, which writes it, and the adapter, which reads it; null until the
     * first successful response.
     */
    private List<ZiXunBody> ziXunBodyList;
    private ArrayList<CompeTypeInner> typeInners;
    /**
     * Next page to request: reset to 0 by onRefresh and raised by one after each successful
     * response.
     */
    private int page=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comptition_info);
    }

    @Override
    public void initView() {
        competition_info_iv_back= (ImageView) findViewById(R.id.competition_info_iv_back);
        competition_info_pll[0]= (PercentLinearLayout) findViewById(R.id.competition_info_pll_item);
        competition_info_pll[1]=(PercentLinearLayout) findViewById(R.id.competition_info_pll_area);

        competition_info_tv_item= (TextView) findViewById(R.id.competition_info_tv_item);
        competition_info_tv_area= (TextView) findViewById(R.id.competition_info_tv_area);

        competition_info_recycler= (QRecyclerView) findViewById(R.id.competition_info_recycler);
        competition_info_refresh= (RefreshLayout) findViewById(R.id.competition_info_refresh);
        competition_info_recycler.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void setDataUp() {
        initPopupWindow();
        competition_info_recycler.setAdapter(new CompetitionInfoAdapter());
        competition_info_recycler.setLoadingListener(this);
        competition_info_refresh.setOnRefreshListener(this);
        competition_info_iv_back.setOnClickListener(this);
        competition_info_pll[0].setOnClickListener(this);
        competition_info_pll[1].setOnClickListener(this);
        competition_info_pll[0].setSelected(false);
        competition_info_pll[1].setSelected(false);
        // Starts the first load once the adapter, listeners and popup are in place.
        competition_info_refresh.autoRefresh();
    }

    private PopupItemFilter itemFilter;
    /**
     * Filter ids sent unchanged to getInformation; "0" is the starting value of both.
     */
    private String xmId="0";
    private String levelId="0";

    private void initPopupWindow(){
        typeInners= (ArrayList<CompeTypeInner>) getIntent().getSerializableExtra("typeInners");
        itemFilter=new PopupItemFilter(this, "CompetitionInfoActivity");
        itemFilter.setOnDismissListener(this);
        itemFilter.setData(typeInners);
    }

    public void getInfoList(){
        APIClient.Request(APIClient.create().getInfomation(xmId, levelId, page), new NetResponseListener<List<ZiXunBody>>() {
            @Override
            public void onResponse(int code, String msg, List<ZiXunBody> data) {
                competition_info_refresh.setRefreshing(false);
                if (code==1){
                    // Page 0 replaces the list with the response, and later pages are appended to
                    // it. Example: refresh gives page 1, and a load-more then appends page 1's
                    // items and gives page 2.
                    if (page==0){
                        ziXunBodyList=data;
                    }else{
                        ziXunBodyList.addAll(data);
                    }
                    page++;
                }else{
                    // On failure page stays the same, so a retry asks for the same page.
                    showToast(msg);
                }
                // The loaded count is 0 while nothing has arrived, which keeps the call valid
                // before the first success.
                competition_info_recycler.loadComplete(page,ziXunBodyList!=null?ziXunBodyList.size():0);
            }
        });
    }

    @Override
    public void onMainEvent(AppEvent event) {
        // Events tagged for this screen are handled here and not passed to the base class; all
        // other events go to super.
        if (event.getView("CompetitionInfoActivity")){
            if (event.getAction("itemItem")){
                CompeTagInner inner= (CompeTagInner) event.getObject();
                competition_info_tv_item.setText(inner.title);
                xmId=inner.id;
                // A new item id restarts paging from page 0 with the current level id.
                onRefresh();
            }
        }else{
            super.onMainEvent(event);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.competition_info_iv_back:
                finish();
                break;
            case R.id.competition_info_pll_item:
                itemFilter.showAsDropDown(competition_info_pll[0]);
                competition_info_pll[0].setSelected(true);
                break;
            case R.id.competition_info_pll_area:
                // 210 is the request code checked in onActivityResult.
                LevelSelectActivity.launchLevel(CompetitionInfoActivity.this, 210);
                break;
        }
    }

    @Override
    public void onRefresh() {
        page=0;
        getInfoList();
    }

    @Override
    public void onLoadMore() {
        getInfoList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK){
            switch (requestCode) {
                case 210:
                    competition_info_tv_area.setText(data.getStringExtra("name"));
                    // The picker returns the level id and its display name. The id replaces the
                    // level filter and the list reloads from page 0.
                    levelId=data.getStringExtra("id");
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    public void onDismiss() {
        competition_info_pll[0].setSelected(false);
    }

    /**
     * Has no data of its own: it reads the activity's ziXunBodyList each time, so replacing that
     * list takes effect on the next bind.
     */
    private class CompetitionInfoAdapter extends RecyclerView.Adapter<CompetitionInfoAdapter.ViewHolder>{
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=View.inflate(CompetitionInfoActivity.this,R.layout.recycler_competition_info,null);
            ViewHolder viewHolder=new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ZiXunBody body=ziXunBodyList.get(position);
            holder.zixun_title.setText(body.title);
            holder.zixun_time.setText(body.getTimes());

            // A new listener is set on every bind, so a recycled row always opens the item it
            // currently shows.
            holder.competition_pll_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "3" makes the detail screen load page kind 3 under the news heading,
                    // and passes the item title for sharing.
                    CompetitionDetailActivity.goCompetitionDetail(CompetitionInfoActivity.this,body.infoid,"3",body.title);
                }
            });
        }

        @Override
        public int getItemCount() {
            return ziXunBodyList!=null?ziXunBodyList.size():0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            PercentLinearLayout competition_pll_info;
            TextView zixun_time;
            TextView zixun_title;
            public ViewHolder(View itemView) {
                super(itemView);
                competition_pll_info= (PercentLinearLayout) itemView.findViewById(R.id.competition_pll_info);
                zixun_title= (TextView) itemView.findViewById(R.id.zixun_title);
                zixun_time= (TextView) itemView.findViewById(R.id.zixun_time);
            }
        }
    }
}
