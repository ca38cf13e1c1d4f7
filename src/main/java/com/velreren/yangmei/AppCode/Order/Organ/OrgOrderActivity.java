/*
 * Shows the signed-in user's order list by hosting a single TechOrderBuyFragment in one frame,
 * with a back button and a link to the refund screen. launchOrder is the entry point: it checks
 * the stored session and sends users without one to the login screen instead of opening this one.
 */
package com.velreren.yangmei.AppCode.Order.Organ;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Order.RefundActivity;
import com.velreren.yangmei.AppCode.Order.Tech.TechOrderBuyFragment;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

public class OrgOrderActivity extends BaseActivity {
    private ImageView order_iv_back;
    private TextView order_tv_refund;

    /**
     * An empty or missing session string counts as not signed in, so the login screen opens and
     * this activity is never started.
     */
    public static void launchOrder(Context context) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, OrgOrderActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_org);
    }

    @Override
    public void initView() {
        order_iv_back = (ImageView) findViewById(R.id.order_iv_back);
        order_tv_refund = (TextView) findViewById(R.id.order_tv_refund);
        order_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        order_tv_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refund screen always receives the fixed argument "3" here, whereas
                // TechOrderActivity passes the stored user type.
                RefundActivity.launchRefund(OrgOrderActivity.this, "3");
            }
        });
    }

    @Override
    public void setDataUp() {
        // The fragment is added into order_frame rather than replacing anything already there.
        getSupportFragmentManager().beginTransaction().add(R.id.order_frame, TechOrderBuyFragment.newInstance()).commit();
    }
}
