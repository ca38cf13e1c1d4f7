/*
 * Hub screen for a signed-in coach or organisation, routing each tile to a screen chosen by the
 * stored user type. User type "2" gets coach screens and type "3" gets organisation screens.
 * setDataUp relabels the navigation texts once. Every onResume fetches the background image, the
 * order-taking switch state and the course limits. Tapping the switch sends a toggle request and
 * restores the old state if the server refuses.
 */
package com.velreren.yangmei.AppCode.Center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Apply.ApplyActivity;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachInfoActivity;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoursePublishActivity;
import com.velreren.yangmei.AppCode.Center.CoachCenter.StudentManaActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.ClassPublishActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrgInfoActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Order.Organ.OrgOrderActivity;
import com.velreren.yangmei.AppCode.Order.Tech.TechOrderActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.StatuBody;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.StatusBar;
import com.zhy.android.percent.support.PercentLinearLayout;

public class MyCenterActivity extends BaseActivity implements View.OnClickListener {

    private PercentLinearLayout nav_pll_home
            , nav_pll_info,
            nav_pll_order,
            nav_pll_kc
            , tpager_pll_sh
            , tpager_pll_student
            , tpager_pll_kc;
    private ImageView pager_iv_back, teacher_page_iv_bg;
    private SwitchCompat mycenter_sc;
    private TextView mycenter_tv_homepage
            , mycenter_tv_info
            , mycenter_tv_order
            , center_tv_pics;

    /**
     * Without a stored session the login screen opens instead.
     */
    public static void goMyCenter(Context context) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent i = new Intent(context, MyCenterActivity.class);
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);
    }

    @Override
    public void initView() {
        nav_pll_home = (PercentLinearLayout) findViewById(R.id.nav_pll_home);
        nav_pll_info = (PercentLinearLayout) findViewById(R.id.nav_pll_info);
        nav_pll_order = (PercentLinearLayout) findViewById(R.id.nav_pll_order);
        nav_pll_kc = (PercentLinearLayout) findViewById(R.id.nav_pll_kc);

        tpager_pll_sh = (PercentLinearLayout) findViewById(R.id.tpager_pll_sh);
        tpager_pll_student = (PercentLinearLayout) findViewById(R.id.tpager_pll_student);
        tpager_pll_kc = (PercentLinearLayout) findViewById(R.id.tpager_pll_kc);

        pager_iv_back = (ImageView) findViewById(R.id.pager_iv_back);
        teacher_page_iv_bg = (ImageView) findViewById(R.id.teacher_page_iv_bg);
        mycenter_sc = (SwitchCompat) findViewById(R.id.mycenter_sc);

        mycenter_tv_homepage = (TextView) find(R.id.mycenter_tv_homepage);
        mycenter_tv_info = (TextView) find(R.id.mycenter_tv_info);
        mycenter_tv_order = (TextView) find(R.id.mycenter_tv_order);

        center_tv_pics = (TextView) findViewById(R.id.center_tv_pics);

        pager_iv_back.setOnClickListener(this);
        nav_pll_home.setOnClickListener(this);
        nav_pll_info.setOnClickListener(this);
        nav_pll_order.setOnClickListener(this);
        nav_pll_kc.setOnClickListener(this);
        tpager_pll_sh.setOnClickListener(this);
        mycenter_sc.setOnClickListener(this);
        center_tv_pics.setOnClickListener(this);
        tpager_pll_student.setOnClickListener(this);//学员管理
        tpager_pll_kc.setOnClickListener(this);//课程管理
    }

    @Override
    public void setDataUp() {
        // The status bar is made translucent before the labels are set from the user type.
        StatusBar.setTranslucent(this);
        setViewInfo();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // An Apply event with action reApply closes this screen.
        if (event.getView("Apply") && event.getAction("reApply")) {
            //重新申请
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the background image, the switch and the saved limits are
        // fetched again after returning from any child screen.
        imgAndOrderTake();
    }

    private void setViewInfo() {
        // Labels change only for user types "2" and "3"; other types keep the texts from the
        // layout.
        if (SPManager.getUserType().equals("2")) {
            mycenter_tv_homepage.setText("我的主页");
            mycenter_tv_info.setText("教练信息");
            mycenter_tv_order.setText("教练订单");
        }
        if (SPManager.getUserType().equals("3")) {
            mycenter_tv_homepage.setText("机构主页");
            mycenter_tv_info.setText("机构信息");
            mycenter_tv_order.setText("机构订单");
        }
    }

    public void setOrder() {
        // If the change is not accepted, the switch goes back to its previous state and the message
        // is shown. The next resume reloads is_order from the server.
        final boolean checked = mycenter_sc.isChecked();
        APIClient.Request(APIClient.create().setIsOrder(SPManager.getSession()),
                new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        if (code != 1) {
                            mycenter_sc.setChecked(!checked);
                            showToast(msg);
                        }
                    }
                });
    }

    private void imgAndOrderTake() {
        APIClient.Request(APIClient.create().imgAndOrderTake(SPManager.getSession()), new NetResponseListener<StatuBody>() {
            @Override
            public void onResponse(int code, String msg, StatuBody data) {
                if (code == 1) {
                    ImageUtils.loadServerImage(teacher_page_iv_bg, data.img);
                    // is_order "1" turns the switch on and any other value turns it off;
                    // setChecked does not fire the click listener, so no toggle request is sent.
                    mycenter_sc.setChecked(data.is_order.equals("1")); //是否接单
                    // Stores type_limit and type_limit_str through SPManager.
                    SPManager.saveCourseLimit(data.type_limit, data.type_limit_str);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pager_iv_back:
                finish();
                break;
            case R.id.center_tv_pics: {
                //我的相册
                CoverManaActivity.launchCover(this);
            }
            break;
            case R.id.nav_pll_home:
                //主页
                if (SPManager.getUserType().equals("2")) {
                    CoachHomeActivity.launchDetail(this, SPManager.getUserId());
                }
                if (SPManager.getUserType().equals("3")) {
                    OrganHomeActivity.launchDetail(this, SPManager.getUserId());
                }
                break;
            case R.id.nav_pll_info: {
                //信息
                if (SPManager.getUserType().equals("2")) {
                    CoachInfoActivity.goMyInfo(this);
                }
                if (SPManager.getUserType().equals("3")) {
                    OrgInfoActivity.goOrgInfo(this);
                }
            }
            break;
            case R.id.nav_pll_order:
                //订单
                if (SPManager.getUserType().equals("2")) {
                    TechOrderActivity.launchOrder(this);
                }
                if (SPManager.getUserType().equals("3")) {
                    OrgOrderActivity.launchOrder(this);
                }
                break;
            case R.id.nav_pll_kc:
                // Unlike the other tiles, every type other than "2" gets the class publish screen;
                // the coach screen opens with null.
                if (SPManager.getUserType().equals("2")) {
                    CoursePublishActivity.goCoursePublish(this, null);
                } else {
                    ClassPublishActivity.launchClass(this);
                }
                break;
            case R.id.tpager_pll_sh:
                //资质申请
                ApplyActivity.launchApply(this, "1");
                break;
            case R.id.tpager_pll_kc:
                //课程管理
                CourseManaActivity.launchMana(this);
                break;
            case R.id.tpager_pll_student:
                //学员管理
                StudentManaActivity.launchMana(this);
                break;
            case R.id.mycenter_sc:
                //是否接单
                setOrder();
                break;
        }
    }
}
