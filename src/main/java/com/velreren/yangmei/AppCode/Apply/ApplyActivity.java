/*
 * Shows the user's coach or organization application state and lets them start or redo an
 * application. `launchApply` sends users without a saved session to login; otherwise it opens this
 * screen with an "apply" flag. `setDataUp` reads that flag and `onResume` compares it against "0",
 * so `setDataUp` must run before `onResume`. When the flag is "0`, every resume queries the server
 * again and switches the screen between the two choice panels and the wait panel with its next
 * button. A "reApply" event aimed at "Apply" closes the screen.
 */
package com.velreren.yangmei.AppCode.Apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Center.MyCenterActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.ApplyBody;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ApplyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView apply_iv_back;
    private PercentLinearLayout apply_pll_jiaolian, apply_pll_jigou, apply_pll_wait;
    private TextView empty_tv_tips;
    private Button apply_btn_next;

    /**
     * Overwritten in `setDataUp` by the intent extra, so the "0" default only matters before that
     * runs.
     */
    private String apply = "0";

    public static void launchApply(Context context, String apply) {
        // An empty or missing session means no logged-in user, so the login screen opens instead
        // and no "apply" extra is passed.
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, ApplyActivity.class);
            intent.putExtra("apply", apply);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
    }

    @Override
    public void initView() {
        apply_iv_back = (ImageView) findViewById(R.id.apply_iv_back);
        empty_tv_tips = (TextView) findViewById(R.id.empty_tv_tips);
        apply_btn_next = (Button) findViewById(R.id.apply_btn_next);
        apply_pll_jiaolian = (PercentLinearLayout) findViewById(R.id.apply_pll_jiaolian);
        apply_pll_jigou = (PercentLinearLayout) findViewById(R.id.apply_pll_jigou);
        apply_pll_wait = (PercentLinearLayout) findViewById(R.id.apply_pll_wait);
    }

    @Override
    public void setDataUp() {
        apply = getIntent().getStringExtra("apply");
        apply_iv_back.setOnClickListener(this);
        apply_pll_jiaolian.setOnClickListener(this);
        apply_pll_jigou.setOnClickListener(this);
    }

    /**
     * Re-querying on each resume refreshes the state after the user comes back from a coach or
     * organization form.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (apply.equals("0")) {
            getResult();
        }
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // Both the target view "Apply" and the action "reApply" must match; events for other
        // screens pass through to the base handling only.
        if (event.getView("Apply") && event.getAction("reApply")) {
            finish();
        }
    }

    /**
     * Server code 1 means an application exists and `data.status` is read from it; any other code
     * is treated as having no application, so both choice panels are shown. For status, "0" means
     * under review, "1" means approved, and any other value means rejected.
     */
    public void getResult() {
        APIClient.Request(APIClient.create().applyResult(SPManager.getSession()), new NetResponseListener<ApplyBody>() {
            @Override
            public void onResponse(int code, String msg, final ApplyBody data) {
                if (code == 1) {
                    // While under review, the next button is hidden and the choice panels are
                    // removed, so the user cannot submit again.
                    if (data.status.equals("0")) {//审核中
                        apply_pll_jiaolian.setVisibility(View.GONE);
                        apply_pll_jigou.setVisibility(View.GONE);
                        apply_pll_wait.setVisibility(View.VISIBLE);
                        empty_tv_tips.setText("审核中,请耐心等待哦!");
                        apply_btn_next.setVisibility(View.GONE);
                    }else if (data.status.equals("1")){//审核通过
                        apply_pll_jiaolian.setVisibility(View.GONE);
                        apply_pll_jigou.setVisibility(View.GONE);
                        apply_pll_wait.setVisibility(View.VISIBLE);
                        empty_tv_tips.setText("审核已通过,点击下一步继续");
                        apply_btn_next.setVisibility(View.VISIBLE);
                        // The listener is set again on each query and replaces any earlier one, so
                        // it always uses the latest `data`.
                        apply_btn_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Application type "0" is saved as user type "2", the value
                                // `UserAdapter` labels as a coach; any other type is saved as "3",
                                // which falls into that adapter's organization badge.
                                if(data.type.equals("0")){//教练
                                    SPManager.saveUserType("2");
                                }else {//机构
                                    SPManager.saveUserType("3");
                                }
                                MyCenterActivity.goMyCenter(ApplyActivity.this);
                                ApplyActivity.this.finish();
                            }
                        });
                    } else {//审核失败
                        apply_pll_jiaolian.setVisibility(View.GONE);
                        apply_pll_jigou.setVisibility(View.GONE);
                        apply_pll_wait.setVisibility(View.VISIBLE);
                        // `Html.fromHtml` lets the server's rejection remark appear on its own
                        // line in red under the fixed message.
                        empty_tv_tips.setText(Html.fromHtml("审核未通过,请重新提交!<br/><font color='#e2433d'>"+data.remark+"</font>"));
                        apply_btn_next.setVisibility(View.VISIBLE);
                        // On rejection, "next" reveals the choice panels again and hides the wait
                        // panel, so the user can pick a new application form.
                        apply_btn_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                apply_pll_jiaolian.setVisibility(View.VISIBLE);
                                apply_pll_jigou.setVisibility(View.VISIBLE);
                                apply_pll_wait.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {//可以提交
                    apply_pll_jiaolian.setVisibility(View.VISIBLE);
                    apply_pll_jigou.setVisibility(View.VISIBLE);
                    apply_pll_wait.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_iv_back:
                finish();
                break;
            case R.id.apply_pll_jiaolian:
                ApplyTeacherActivity.launchCoachApply(this);
                break;
            case R.id.apply_pll_jigou:
                ApplyOrganActivity.launchJiGou(this);
                break;
        }
    }

}
