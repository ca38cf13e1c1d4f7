/*
 * Shows one notice or news item in a YmWebView, with a title bar, a back button and a share
 * button. Callers start it through goCompetitionDetail, which stores id, type and title as Intent
 * extras. setDataUp reads those extras back to pick the page kind and heading, and the share
 * button reuses the title extra. setDataUp uses the views bound in initView, so it must run after
 * it.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.CustomView.Dialog.ShareDialog;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.R;

public class CompetitionDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass any Context, including a non-Activity one.
     */
    public static void goCompetitionDetail(Context context,String id,String type,String title){
        Intent intent=new Intent(context,CompetitionDetailActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("type",type);
        intent.putExtra("title",title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private ImageView competition_detail_iv_back;
    private ImageView common_iv_share;
    private YmWebView competition_detail_wv;
    private TextView common_tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_with_webview);
    }

    @Override
    public void initView() {
        competition_detail_iv_back = (ImageView) findViewById(R.id.common_iv_back);
        common_iv_share = (ImageView) findViewById(R.id.common_iv_share);
        competition_detail_wv = (YmWebView) findViewById(R.id.common_wv);
        common_tv_title = (TextView) findViewById(R.id.common_tv_title);
    }

    @Override
    public void setDataUp() {
        competition_detail_iv_back.setOnClickListener(this);
        common_iv_share.setOnClickListener(this);
        // Type "1" loads page kind 2 under the notice heading. Any other value, such as the "3"
        // sent by CompetitionInfoActivity, loads kind 3 under the news heading.
        if (getIntent().getStringExtra("type").equals("1")){
            common_tv_title.setText("公告详情");
            competition_detail_wv.loadYmUrl(2,getIntent().getStringExtra("id"));
        }else{
            common_tv_title.setText("资讯详情");
            competition_detail_wv.loadYmUrl(3,getIntent().getStringExtra("id"));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.common_iv_share:
                ShareDialog share=new ShareDialog(this);
                // The URL is read from the web view at click time, so it reflects whatever page is
                // showing then, with the title from the launch Intent.
                share.showShare(this,getIntent().getStringExtra("title"),competition_detail_wv.getWebUrl());
                break;
        }
    }


}
