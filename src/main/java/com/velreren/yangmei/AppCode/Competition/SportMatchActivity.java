/*
 * Shows one sports match: its banner, event items, medal and score boards, name, dates and venue,
 * plus a button that opens the match's query page. setDataUp starts a refresh, and onRefresh is
 * the only caller of getSportMatchInfo. On a code 1 response that method stores the match password
 * in DBManager under compeId. It then fills the screen through showMatchDetail, or first asks for
 * the password. After the first response the refresh layout is disabled, so the data loads once
 * per screen.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.SportItemAdapter;
import com.velreren.yangmei.AppCode.Adapter.SportScoreAdapter;
import com.velreren.yangmei.AppCode.Adapter.TabAdapter;
import com.velreren.yangmei.AppCode.Common.CommonWebActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.SportMatchBody;
import com.velreren.yangmei.BeanBody.Inner.SBannerBean;
import com.velreren.yangmei.CustomView.Banner.SportBanner;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.belmeria.extra.Banner.BaseBanner;

import java.util.List;

public class SportMatchActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SportItemAdapter itemAdapter;
    private SportScoreAdapter scoreAdapter;
    /**
     * Replaced in setDataUp by the "math_id" extra; used for the API request and as the key for
     * the stored password.
     */
    private String compeId = "0";

    //控件
    private ImageView top_iv_back;
    private RefreshLayout sport_refresh;
    private SportBanner sport_banner;
    private RecyclerView sport_item_recycler;

    private TabLayout sport_tab;
    private RecyclerView sport_score_recycler;

    private TextView match_detail_tv_name;
    private TextView match_detail_mq_location;
    private TextView match_detail_tv_startTime;
    private TextView sport_tv_check;


    /**
     * Starts this screen for one match; the id travels under "math_id".
     */
    public static void launchSport(Context context, String math_id) {
        Intent intent = new Intent(context, SportMatchActivity.class);
        intent.putExtra("math_id", math_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_match);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        sport_refresh = (RefreshLayout) findViewById(R.id.sport_refresh);
        sport_banner = (SportBanner) findViewById(R.id.sport_banner);

        sport_item_recycler = (RecyclerView) findViewById(R.id.sport_item_recycler);
        sport_item_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        // Both lists have nested scrolling turned off so that scrolling is left to the enclosing
        // layout.
        sport_item_recycler.setNestedScrollingEnabled(false);

        sport_tab = (TabLayout) findViewById(R.id.sport_tab);
        sport_score_recycler = (RecyclerView) findViewById(R.id.sport_score_recycler);
        sport_score_recycler.setLayoutManager(new LinearLayoutManager(this));
        sport_score_recycler.setNestedScrollingEnabled(false);

        sport_tv_check = (TextView) findViewById(R.id.sport_tv_check);
        match_detail_tv_name = (TextView) findViewById(R.id.match_detail_tv_name);
        match_detail_tv_startTime = (TextView) findViewById(R.id.match_detail_tv_startTime);
        match_detail_mq_location = (TextView) findViewById(R.id.match_detail_mq_location);

        top_iv_back.setOnClickListener(this);
        sport_tv_check.setOnClickListener(this);
        // Pulling to refresh calls onRefresh, which issues the request.
        sport_refresh.setOnRefreshListener(this);
    }

    @Override
    public void setDataUp() {
        compeId = getIntent().getStringExtra("math_id");
        itemAdapter = new SportItemAdapter(this);
        scoreAdapter = new SportScoreAdapter(this);

        sport_item_recycler.setAdapter(itemAdapter);
        sport_score_recycler.setAdapter(scoreAdapter);

        setTabLayout();
        // The first load is left to the refresh layout; getSportMatchInfo itself is only called
        // from onRefresh.
        sport_refresh.autoRefresh();
    }

    /**
     * Builds three fixed tabs. The selected tab's position plus one becomes scoreAdapter's show
     * type, so the first tab gives 1, the second 2 and the third 3.
     */
    private void setTabLayout() {
        TabLayout.Tab tab = sport_tab.newTab();
        tab.setText("金牌榜");
        TabLayout.Tab tab1 = sport_tab.newTab();
        tab1.setText("奖牌榜");
        TabLayout.Tab tab2 = sport_tab.newTab();
        tab2.setText("总分榜");
        sport_tab.addTab(tab);
        sport_tab.addTab(tab1);
        sport_tab.addTab(tab2);

        // This TabAdapter instance is used only for its changeTabIndicator helper on the tab
        // layout.
        TabAdapter temp = new TabAdapter(getSupportFragmentManager());
        temp.changeTabIndicator(sport_tab, 20);

        // The listener is attached after the tabs are added, so the first tab getting selected
        // during addTab does not call setShowType. Only later selection changes switch the board,
        // and reselecting or leaving a tab does nothing.
        sport_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                scoreAdapter.setShowType(tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    public void getSportMatchInfo() {
        APIClient.Request(APIClient.create().getSportMatchInfo(compeId), new NetResponseListener<SportMatchBody>() {
            @Override
            public void onResponse(int code, String msg, SportMatchBody data) {
                // Refreshing is stopped and the layout disabled on every response, so a pull
                // cannot start a second load.
                sport_refresh.setRefreshing(false);
                sport_refresh.setEnabled(false);
                if (code == 1) {
                    // The server's password is saved first, and hasMatchPwd is then asked about
                    // the same id. Its answer decides whether the details show at once or behind
                    // the dialog.
                    DBManager.saveMatchPwd(compeId, data.match.match_password);
                    if(DBManager.hasMatchPwd(compeId)){
                        showMatchDetail(data);
                    } else {
                        showPassDialog(data);
                    }
                } else {
                    // On any code other than 1 the message is shown and the screen closes.
                    showToast(msg);
                    finish();
                }
            }
        });
    }

    /**
     * setCancelable(false) stops back presses and outside taps from dismissing the dialog, leaving
     * only its two buttons. Cancel closes the screen, and confirm compares the trimmed input
     * through DBManager.comparePwd. A wrong entry shows a toast and opens a fresh dialog with the
     * same body, since the button has already closed the current one. The loop therefore ends only
     * on a match or on cancel.
     */
    private void showPassDialog(final SportMatchBody body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("需要密码");
        final View view = View.inflate(this, R.layout.view_pwd_input, null);
        final EditText view_et_pwd = (EditText) view.findViewById(R.id.view_et_pwd);
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pwd = view_et_pwd.getText().toString().trim();
                if(DBManager.comparePwd(compeId, pwd)){
                    showMatchDetail(body);
                } else {
                    showToast("密码错误，请重新输入！");
                    showPassDialog(body);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

   /**
    * Does nothing for a null or empty list. Auto scroll is off for a single banner and on for two
    * or more. A tap opens MatchDetailActivity with that banner's banner_stencil_id.
    */
   private void showSportBanner(final List<SBannerBean> banners) {
        if (banners != null && banners.size() > 0) {
            sport_banner.setSource(banners);
            sport_banner.setAutoScrollEnable(banners.size() == 1 ? false : true);
            sport_banner.startScroll();
            sport_banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                @Override
                public void onItemClick(int position) {
                    MatchDetailActivity.GoMatchDetail(SportMatchActivity.this, banners.get(position).banner_stencil_id);
                }
            });
        }
    }

    /**
     * Reads body.match for every text field below, so the body must carry a non-null match.
     */
    private void showMatchDetail(SportMatchBody body) {
        showSportBanner(body.banner);
        itemAdapter.setSportItems(body.list);
        scoreAdapter.setSportScores(body.board);
        // The enroll url is kept as the check button's tag, where onClick reads it back.
        sport_tv_check.setTag(body.match.match_enroll_url);
        match_detail_tv_name.setText(body.match.match_name);

        // The range shows the year only once, on the start date; the end date is shown as month
        // and day.
        match_detail_tv_startTime.setText(CommonUtils.strToTime("yyyy/MM/dd", body.match.match_finc_begin_time) + " -- " + CommonUtils.strToTime("MM/dd", body.match.match_finc_end_time));
        match_detail_mq_location.setText(body.match.match_finc_ads);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.sport_tv_check:
                // The tag is null until showMatchDetail has run, so a tap before the details load
                // does nothing.
                if (sport_tv_check.getTag() == null) {
                    break;
                }
                CommonWebActivity.launchWeb(this, "查询", sport_tv_check.getTag().toString());
                break;
        }
    }

    @Override
    public void onRefresh() {
        getSportMatchInfo();
    }
}
