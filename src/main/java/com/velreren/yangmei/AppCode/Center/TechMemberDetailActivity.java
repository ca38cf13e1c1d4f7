/*
 * Shows one member's detail page from a StarBean passed in the launch intent. setDataUp fills the
 * name and head image right away from that bean. getMemberInfo then asks the server for the same
 * star_id and fills the introduction text when the reply code is 1.
 */
package com.velreren.yangmei.AppCode.Center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.StarBean;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;

public class TechMemberDetailActivity extends BaseActivity implements View.OnClickListener {


    private ImageView top_iv_back;
    private TextView top_tv_name;
    private RoundedImageView member_riv_head;
    private TextView member_tv_info;

    private StarBean star;

    public static void launchDetail(Context context, StarBean star) {
        Intent intent = new Intent(context, TechMemberDetailActivity.class);
        // The bean travels as a parcelable extra under "star", the key setDataUp reads back.
        intent.putExtra("star", star);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_member_detail);
    }

    @Override
    public void initView() {

        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_tv_name = (TextView) findViewById(R.id.top_tv_name);
        member_tv_info = (TextView) findViewById(R.id.member_tv_info);
        member_riv_head = (RoundedImageView) findViewById(R.id.member_riv_head);

        top_iv_back.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {

        // Expects the extra set by launchDetail; star is used unguarded here and in getMemberInfo.
        star = getIntent().getParcelableExtra("star");
        top_tv_name.setText(star.star_name);
        ImageUtils.loadUserHead(member_riv_head, star.star_head);
        getMemberInfo();
    }

    //获取成员介绍
    public void getMemberInfo() {
        // Only the info text comes from this request; the name and head already shown are not
        // refreshed from the reply, and any code other than 1 shows the server message and leaves
        // the info text as it was.
        APIClient.Request(APIClient.create().getStarInfo(star.star_id), new NetResponseListener<StarBean>() {
            @Override
            public void onResponse(int code, String msg, StarBean data) {
                if (code == 1) {
                    member_tv_info.setText(data.info);
                } else {
                    showToast(msg);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
        }
    }


}
