/*
 * Sets up app-wide services when the process starts. Logging, screen density, preferences, the
 * database and map helpers are set up in every process of the app. Permissions, crash reporting,
 * chat, push, statistics, QQ and WeChat setup and the background CoreService are set up only in
 * the main process.
 */
package com.velreren.yangmei.Application;

import android.app.Application;
import android.content.Intent;

import com.hyphenate.easeui.ChatUtils.ChatHelper;
import com.hyphenate.util.EMLog;
import com.velreren.yangmei.AppCode.Message.MessageActivity;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.Service.CoreService;
import com.velreren.yangmei.Utils.AMapUtils;
import com.velreren.yangmei.Utils.AppUtils;
import com.velreren.yangmei.Utils.DensityUtils;
import com.velreren.yangmei.Utils.JPush.JPushUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.velreren.yangmei.Utils.Tencent.MtaUtils;
import com.velreren.yangmei.Utils.Tencent.TencentUtils;
import com.velreren.yangmei.Utils.Tencent.WxUtils;
import com.belmeria.extra.Common.QLog;
import com.belmeria.extra.Permission.DexterUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class BApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        QLog.initLog("Log_for_App");
        DensityUtils.newInstance(getApplicationContext());//屏幕配置
        SPManager.newInstance(getApplicationContext());//存储配置
        DBManager.newInstance(getApplicationContext());//数据库配置
        AMapUtils.getInstance(getApplicationContext());

        // Application.onCreate runs once in each process of the app, so this check keeps the SDKs
        // and the service from being set up again in any extra process.
        if (AppUtils.isMainProcess(this)) {
            DexterUtils.init(this);//权限请求配置
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);//Bugly初始化
            EMLog.debugMode = false;//环信debug日志
            ChatHelper.getInstance().initChat(this);//环信初始化
            // Sends online chat notifications to MessageActivity, on the helper that initChat has
            // just set up.
            ChatHelper.getInstance().setNotifyActivity(MessageActivity.class);//设置在线通知栏
            JPushUtils.init(getApplicationContext());//极光推送初始化
            MtaUtils.initMta(getApplicationContext());//MTA统计初始化
            TencentUtils.newInstance(getApplicationContext());//QQ初始化
            WxUtils.newInstance(getApplicationContext());//微信初始化

            startService(new Intent(this, CoreService.class));//后台核心Service
        }
    }
}
