/*
 * Displays one course, passed in through the launching intent, in a web view and offers buying it,
 * calling its contact and sharing it. launchDetail packs the course and a flag into extras, and
 * setDataUp reads them into the course field. That field's type then decides which id and which
 * loadYmUrl code are used, and whether the tips text shows. The course field is read by all four
 * tap actions in onClick, so it must be set before any of them run. Buying sends a request whose
 * returned data is passed on to PayActivity, and sharing and buying both first send users with no
 * session to login.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Order.PayActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CourseInfo;
import com.velreren.yangmei.CustomView.Dialog.ShareDialog;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;

public class CourseDetailActivity extends BaseActivity implements View.OnClickListener {

    private PercentLinearLayout course_detail_pll_tel;
    private ImageView top_iv_back;
    private ImageView top_iv_share;
    private YmWebView course_detail_web;
    private TextView course_detail_tv_buy;
    private TextView course_detail_tv_tel;
    private TextView course_detail_tv_tips;
    private CourseInfo course;

    /**
     * The course goes in as a parcelable extra under "course" and the flag under "isTech". The
     * flag is only read for type "1" courses, where it decides whether the tips text is shown.
     */
    public static void launchDetail(Context context, CourseInfo course, boolean visible) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("course", course);
        intent.putExtra("isTech", visible);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_course_detail);
    }

    @Override
    public void initView() {
        course_detail_pll_tel = (PercentLinearLayout) findViewById(R.id.course_detail_pll_tel);
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_iv_share = (ImageView) findViewById(R.id.top_iv_share);
        course_detail_web = (YmWebView) findViewById(R.id.course_detail_web);
        course_detail_tv_buy = (TextView) findViewById(R.id.course_detail_tv_buy);
        course_detail_tv_tel = (TextView) findViewById(R.id.course_detail_tv_tel);
        course_detail_tv_tips = (TextView) findViewById(R.id.course_detail_tv_tips);

        top_iv_back.setOnClickListener(this);
        top_iv_share.setOnClickListener(this);
        course_detail_tv_buy.setOnClickListener(this);
        course_detail_pll_tel.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // Type "1" courses load with code 7 and course.id and may show the tips text. Any other
        // type loads with code 8 and card_id and always hides it. For example, a type "2" course
        // calls loadYmUrl(8, card_id). A missing "isTech" extra counts as true.
        course = getIntent().getParcelableExtra("course");
        if (course.type.equals("1")) {
            course_detail_web.loadYmUrl(7, course.id);

            course_detail_tv_tips.setVisibility((getIntent().getBooleanExtra("isTech", true)) ? View.VISIBLE : View.GONE);
        } else {
            course_detail_web.loadYmUrl(8, course.card_id);

            course_detail_tv_tips.setVisibility(View.GONE);

        }

        // Only a non-empty value that passes checkPhoneNum gets the first label. Empty or
        // non-phone contacts get the second label, with the same raw link_tel appended.
        if (!TextUtils.isEmpty(course.link_tel) && CommonUtils.checkPhoneNum(course.link_tel)) {
            course_detail_tv_tel.setText("电话:\t" + course.link_tel);
        } else {
            course_detail_tv_tel.setText("联系:\t" + course.link_tel);
        }
    }

    /**
     * Uses the same id choice as setDataUp (id for type "1", card_id otherwise) and also sends the
     * type itself. The loading dialog is closed in the callback on every result code. Code 1 hands
     * the returned data to PayActivity, and any other code shows the server's message.
     */
    private void courseBuy() {
        showDialog(true, "提交中");
        APIClient.Request(APIClient.create().courseBuy(SPManager.getSession(), course.type.equals("1")
                        ? course.id
                        : course.card_id, course.type),
                new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        showDialog(false, "");
                        if (code == 1) {
                            PayActivity.launchPay(CourseDetailActivity.this, data, "");

                        } else showToast(msg);
                    }
                });
    }


    /**
     * Asks for confirmation before dialing the raw link_tel. It is shown even when the number
     * failed checkPhoneNum in setDataUp. The negative button has no listener, so it only dismisses
     * the dialog.
     */
    public void showTel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否拨打电话: " + course.link_tel + "?");
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CommonUtils.callPhone(CourseDetailActivity.this, course.link_tel);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.top_iv_share:
                // With an empty session, the user is sent to login and the share is not retried
                // here afterwards. The buy case below behaves the same way.
                if (TextUtils.isEmpty(SPManager.getSession())) LoginActivity.launchLogin(this);
                else {
                    ShareDialog share = new ShareDialog(this);
                    // The shared link is whatever URL the web view reports at tap time, titled
                    // with the course name.
                    share.showShare(this, course.name, course_detail_web.getWebUrl());
                }
                break;
            case R.id.course_detail_pll_tel:
                showTel();

                break;
            case R.id.course_detail_tv_buy:
                if (TextUtils.isEmpty(SPManager.getSession()))
                    LoginActivity.launchLogin(this);
                else courseBuy();

                break;
        }
    }
}
