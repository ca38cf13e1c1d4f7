/*
 * Hosts the app's main fragment and runs start-up tasks once the screen is built. setDataUp
 * imports the database, then starts the splash image download, the version check and the
 * unread-message check. Back presses, activity results and publish events are routed through here.
 * The first two go to MainFragment, and a publish event opens the publish screen.
 */
package com.velreren.yangmei.AppCode.Common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.hyphenate.easeui.ChatUtils.ChatMessage;
import com.velreren.yangmei.AppCode.Community.PublishActivity;
import com.velreren.yangmei.AppCode.Message.MessageActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.VersionBody;
import com.velreren.yangmei.DB.ChinaPczHelper;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.AppUtils;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.FileHelper;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.StatusBar;

public class MainActivity extends BaseActivity {
    private MainFragment mainFragment;

    public static void launchMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        StatusBar.setTranslucent(this);
        // The fragment is kept in a field because back presses and activity results are forwarded
        // to this same instance.
        mainFragment = MainFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, mainFragment, "main").commit();
    }

    @Override
    public void setDataUp() {
        ChinaPczHelper.importDataBase(this);//安装数据库
        getStartImg();
        checkUpdate();
        checkUnRead();
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment did not consume the press; the task is then sent to the
        // background instead of the activity finishing.
        if (mainFragment.onBackPressed()) {
            moveTaskToBack(true);
        }
    }


    /**
     * 订阅发布界面事件,由此到达发布界面
     */
    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // Only events addressed to "MainActivity" with the action "publish" are acted on here;
        // everything else is left to the base handling.
        if (event.getView("MainActivity") && event.getAction("publish")) {
            PublishActivity.launchPublish(this);
        }
    }

    //回传处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that results from screens started by the fragment reach it.
        mainFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查环信未读消息,并给出提示以便查看消息
     */
    public void checkUnRead() {
        // No dialog appears when the count is zero. In the dialog, the negative button only
        // dismisses it and the positive one opens the message list.
        int msgCount = ChatMessage.getUnReadMsg(true, "");
        if (msgCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("您有" + msgCount + "条新消息!");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MessageActivity.launchMessage(MainActivity.this);
                }
            });
            builder.create().show();
        }
    }

    /**
     * 获取启屏图片
     */
    public void getStartImg() {
        APIClient.Request(APIClient.create().getStartImg(), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    // The local file name comes from the returned URL, stored under ymty/splash/.
                    // A reply that does not start with "http" is treated as a server-relative path
                    // and prefixed with the site base. The path is saved before the download
                    // starts, so it is recorded even while the file is still downloading.
                    String filePath = FileHelper.getSomePath("ymty/splash/" + CommonUtils.getNameFromUrl(data));
                    String http = data.startsWith("http") ? data : "http://www.sports-app.example/appZs" + data;
                    SPManager.saveSplash(filePath);
                    APIClient.downFile(APIClient.create2().loadFile(http), filePath);
                }
            }
        });
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        APIClient.Request(APIClient.create().checkUpdate(AppUtils.getVerName(this)), new NetResponseListener<VersionBody>() {
            @Override
            public void onResponse(int code, String msg, final VersionBody data) {
                if (code == 1) {
                    // The new version is saved before the dialog is shown, so each version string
                    // prompts only once, whichever button the user picks.
                    if (!SPManager.getVersion(MainActivity.this).equals(data.version)) {
                        SPManager.saveVersion(data.version);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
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
                        builder.setNegativeButton("暂不更新", null);
                        builder.create().show();
                    }
                }
            }
        });
    }

}
