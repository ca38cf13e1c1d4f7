/*
 * Settings hub that opens the profile, phone, password, about and update screens, and handles
 * cache cleanup and logout. The profile, phone and password entries first check the saved session
 * and open login when it is empty. The cache size label is filled once in setDataUp and again
 * after a successful clear. The update check sends the current version name and treats a success
 * code as a newer release, offering to open its download URL with an ACTION_VIEW intent. Logout
 * clears the stored user, signs out of chat and stops push before closing.
 */
package com.velreren.yangmei.AppCode.Setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.ChatUtils.ChatBase;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.VersionBody;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.AppDataManageUtils;
import com.velreren.yangmei.Utils.AppUtils;
import com.velreren.yangmei.Utils.JPush.JPushUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView set_iv_back;
    private Button set_btn_exit;
    private PercentRelativeLayout set_first_per;
    private PercentRelativeLayout set_rl_phone;
    private PercentRelativeLayout set_rl_password;
    private PercentRelativeLayout set_rl_about;
    private PercentRelativeLayout set_rl_clean;
    private PercentRelativeLayout set_rl_update;
    /**
     * Shows the text returned by AppDataManageUtils.getTotalCacheSize, or "0Byte" when that call
     * throws.
     */
    private TextView setting_tv_cache_size;

    public static void launchOrder(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initView() {
        set_iv_back = (ImageView) findViewById(R.id.set_iv_back);
        set_btn_exit = (Button) findViewById(R.id.set_btn_exit);
        set_first_per = (PercentRelativeLayout) findViewById(R.id.set_rl_per);
        set_rl_phone = (PercentRelativeLayout) findViewById(R.id.set_rl_phone);
        set_rl_password = (PercentRelativeLayout) findViewById(R.id.set_rl_password);
        set_rl_about = (PercentRelativeLayout) findViewById(R.id.set_rl_about);
        setting_tv_cache_size = (TextView) find(R.id.setting_tv_cache_size);
        set_rl_clean = (PercentRelativeLayout) find(R.id.set_rl_clean);
        set_rl_update = (PercentRelativeLayout) find(R.id.set_rl_update);
    }

    @Override
    public void setDataUp() {
        // Every row and button routes to this activity's single onClick, which switches on the
        // view id.
        set_rl_update.setOnClickListener(this);
        set_rl_clean.setOnClickListener(this);
        set_iv_back.setOnClickListener(this);
        set_first_per.setOnClickListener(this);
        set_rl_phone.setOnClickListener(this);
        set_rl_password.setOnClickListener(this);
        set_rl_about.setOnClickListener(this);
        set_btn_exit.setOnClickListener(this);
        // Called after the listeners are set and relies on initView having bound
        // setting_tv_cache_size.
        getCacheSize();
    }

    /**
     * 获取缓存大小
     */
    private void getCacheSize() {
        // Fallback shown when the size lookup throws, so the label always gets some text.
        String size = "0Byte";
        try {
            size = AppDataManageUtils.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setting_tv_cache_size.setText(size);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The current version name is sent. Code 1 is taken to mean a newer version exists, and
        // data then carries its version and url.
        APIClient.Request(APIClient.create().checkUpdate(AppUtils.getVerName(this)), new NetResponseListener<VersionBody>() {
            @Override
            public void onResponse(int code, String msg, final VersionBody data) {
                if (code == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setTitle("系统升级");
                    builder.setMessage("发现新版本: " + data.version);
                    builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            String url = data.url;
                            if (!url.startsWith("http")) {
                                url = "http://" + url;
                            }
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    });
                    // A null listener means the negative button only dismisses the dialog.
                    builder.setNegativeButton("暂不更新", null);
                    builder.create().show();
                } else {
                    // Any code other than 1 shows this up-to-date toast, whatever message the
                    // server returned.
                    showToast("已经是最新版本!");
                }
            }
        });
    }


    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认清理应用缓存?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The size is re-read only after a successful clear. If clearAllCache throws,
                    // the label keeps its old value and a failure toast is shown.
                    AppDataManageUtils.clearAllCache(SettingActivity.this);
                    showToast("缓存清理完成");
                    getCacheSize();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("清理失败");
                }

            }
        });
        builder.create().show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_rl_per:
                // An empty session means not logged in, so the login screen opens instead of the
                // requested page; the same check guards the phone and password rows.
                if (TextUtils.isEmpty(SPManager.getSession())) {//判断是否登陆
                    LoginActivity.launchLogin(this);
                } else {
                    ChangeDataActivity.launchOrder(this);
                }
                break;
            case R.id.set_rl_phone:
                if (TextUtils.isEmpty(SPManager.getSession())) {//判断是否登陆
                    LoginActivity.launchLogin(this);
                } else {
                    // TYPE_PHONE makes the shared verification screen continue to
                    // ChangePhone2Activity instead of the new-password screen.
                    ChangePhoneActivity.launchOrder(this, ChangePhoneActivity.TYPE_PHONE);
                }

                break;
            case R.id.set_iv_back:
                finish();
                break;
            case R.id.set_rl_password:
                if (TextUtils.isEmpty(SPManager.getSession())) {//判断是否登陆
                    LoginActivity.launchLogin(this);
                } else {
                    ChangePasswordActivity.launchOrder(this);
                }
                break;
            case R.id.set_rl_update:
                checkUpdate();
                break;
            case R.id.set_rl_clean:
                showClearDialog();
                break;
            case R.id.set_rl_about:
                AboutActivity.launchAbout(this);
                break;
            case R.id.set_btn_exit:
                // The stored user is cleared first, then chat is logged out and push is stopped;
                // the screen then closes without opening login.
                SPManager.clearUser();
                ChatBase.logoutChat();
                JPushUtils.stopJPush(this);
                finish();
                break;
        }

    }
}
