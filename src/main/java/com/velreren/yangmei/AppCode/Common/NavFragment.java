/*
 * Fills the drawer panel with a logged-in or logged-out header, the user's nick, type, tags,
 * avatar and balance, an unread indicator and menu entries that each open another screen. Every
 * onResume rereads the session and user data from SPManager, asks the server for the balance and
 * recomputes the indicator. The indicator is on when the chat unread count is above zero or
 * SPManager reports a new system message. A received EMMessage event recomputes it in between
 * resumes. onClick sends each menu click to the matching screen; the location screen opens only
 * after the permission helper reports it is ready.
 */
package com.velreren.yangmei.AppCode.Common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.ChatUtils.ChatMessage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Apply.ApplyActivity;
import com.velreren.yangmei.AppCode.Center.MyCenterActivity;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Login.RegisterActivity;
import com.velreren.yangmei.AppCode.Message.MessageActivity;
import com.velreren.yangmei.AppCode.MoneyPackage.MPackageActivity;
import com.velreren.yangmei.AppCode.Near.NearActivity;
import com.velreren.yangmei.AppCode.Order.Normal.NormalOrderActivity;
import com.velreren.yangmei.AppCode.SaiShi.SaiShiActivity;
import com.velreren.yangmei.AppCode.Setting.SettingActivity;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Body.PackBody;
import com.velreren.yangmei.CustomView.TagsView;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Permission.DexterListener;
import com.belmeria.extra.Permission.DexterUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

public class NavFragment extends BaseFragment implements View.OnClickListener {

    private RoundedImageView nav_riv_header;

    /**
     * This panel and nav_pll_notlogin are shown one at a time, depending on whether a session is
     * stored.
     */
    private PercentLinearLayout nav_pll_logined;
    private PercentLinearLayout nav_pll_notlogin;

    private Button nav_btn_login;
    private Button nav_btn_register;

    private PercentLinearLayout nav_my_package;
    private PercentLinearLayout nav_pll_home, nav_pll_competition, nav_pll_collect, nav_pll_near,
            nav_pll_order, nav_pll_apply, nav_pll_feedback, nav_pll_service, nav_pll_message;
    private TextView nav_tv_money;

    private ImageView nav_iv_setting, nav_iv_apply;

    private TextView nav_tv_nick;

    private TextView nav_tv_apply, nav_tv_user_type;

    private TagsView nav_tw_tags;

    /**
     * Unread dot: onResume, showRedPoint and setUserInfo each set it, and showRedPoint runs last
     * on resume.
     */
    private View nav_news_point;


    public static NavFragment newInstance() {

        Bundle args = new Bundle();

        NavFragment fragment = new NavFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.nav_personal, null);
        nav_pll_home = (PercentLinearLayout) view.findViewById(R.id.nav_pll_home);
        nav_pll_competition = (PercentLinearLayout) view.findViewById(R.id.nav_pll_competition);
        nav_pll_collect = (PercentLinearLayout) view.findViewById(R.id.nav_pll_collect);
        nav_pll_near = (PercentLinearLayout) view.findViewById(R.id.nav_pll_near);
        nav_pll_order = (PercentLinearLayout) view.findViewById(R.id.nav_pll_order);
        nav_pll_feedback = (PercentLinearLayout) view.findViewById(R.id.nav_pll_feedback);
        nav_pll_notlogin = (PercentLinearLayout) view.findViewById(R.id.nav_pll_notlogin);
        nav_pll_logined = (PercentLinearLayout) view.findViewById(R.id.nav_pll_logined);
        nav_my_package = (PercentLinearLayout) view.findViewById(R.id.nav_my_package);
        nav_tv_money = (TextView) view.findViewById(R.id.nav_tv_money);
        nav_news_point = view.findViewById(R.id.nav_news_point);
        nav_iv_setting = (ImageView) view.findViewById(R.id.nav_iv_setting);
        nav_iv_apply = (ImageView) view.findViewById(R.id.nav_iv_apply);
        nav_riv_header = (RoundedImageView) view.findViewById(R.id.nav_riv_header);
        nav_btn_login = (Button) view.findViewById(R.id.nav_btn_login);
        nav_btn_register = (Button) view.findViewById(R.id.nav_btn_register);
        nav_tv_nick = (TextView) view.findViewById(R.id.nav_tv_nick);
        nav_tv_user_type = (TextView) view.findViewById(R.id.nav_tv_user_type);
        nav_tv_apply = (TextView) view.findViewById(R.id.nav_tv_apply);
        nav_tw_tags = (TagsView) view.findViewById(R.id.nav_tw_tags);
        nav_pll_apply = (PercentLinearLayout) view.findViewById(R.id.nav_pll_apply);
        nav_pll_message = (PercentLinearLayout) view.findViewById(R.id.nav_pll_message);
        nav_pll_service = (PercentLinearLayout) view.findViewById(R.id.nav_pll_service);
        return view;
    }

    @Override
    public void setViewUp() {
        nav_pll_home.setOnClickListener(this);
        nav_pll_competition.setOnClickListener(this);
        nav_pll_collect.setOnClickListener(this);
        nav_pll_near.setOnClickListener(this);
        nav_pll_order.setOnClickListener(this);
        nav_iv_setting.setOnClickListener(this);
        nav_my_package.setOnClickListener(this);
        nav_pll_apply.setOnClickListener(this);
        nav_pll_message.setOnClickListener(this);
        nav_pll_feedback.setOnClickListener(this);
        nav_pll_service.setOnClickListener(this);
        nav_btn_register.setOnClickListener(this);
        nav_btn_login.setOnClickListener(this);


    }

    @Override
    public void setDataUp() {

    }


    @Override
    public void onResume() {
        // An empty or null session counts as logged out; the dot hidden here can still be turned
        // on by the showRedPoint call below.
        if (TextUtils.isEmpty(SPManager.getSession())) {
            nav_pll_notlogin.setVisibility(View.VISIBLE);
            nav_pll_logined.setVisibility(View.GONE);
            nav_news_point.setVisibility(View.GONE);
        } else {
            nav_pll_notlogin.setVisibility(View.GONE);
            nav_pll_logined.setVisibility(View.VISIBLE);
        }
        // Order matters: setUserInfo sets the dot from chat messages only, then showRedPoint also
        // checks the system-message flag and has the final say.
        refreshMoney();
        setUserInfo();
        showRedPoint();
        super.onResume();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // Only a received chat message event triggers a recheck; other events are ignored.
        if (event.getView("EMMessage") && event.getAction("received")) {
            showRedPoint();
        }
    }

    public void showRedPoint() {
        // Chat unread count for these arguments; any value above zero turns the dot on, whatever
        // the system flag says.
        int unReadMsgCount = ChatMessage.getUnReadMsg(true, "");
        if (unReadMsgCount > 0) { //有未读消息
            nav_news_point.setVisibility(View.VISIBLE);
        } else { //聊天没新消息
            // Used only when chat has nothing unread, e.g. 0 unread and a true flag still shows
            // the dot.
            if (SPManager.getNewMsg()) { //新的系统消息
                nav_news_point.setVisibility(View.VISIBLE);
            } else { //系统消息都读过了
                nav_news_point.setVisibility(View.GONE);
            }
        }
    }


    public void setUserInfo() {
        nav_tv_nick.setText(SPManager.getUserNick());
        // Type "1" and type "2" each get their own label and icon; any other stored value takes
        // the last branch.
        if (SPManager.getUserType().equals("1")) {
            nav_tv_apply.setText("教练/机构申请");
            nav_iv_apply.setImageResource(R.drawable.nav_apply);
            nav_tv_user_type.setText("普通用户");
        } else if (SPManager.getUserType().equals("2")) {
            nav_tv_apply.setText("我是教练");
            nav_iv_apply.setImageResource(R.drawable.nav_jiaolian);
            nav_tv_user_type.setText("教练用户");
        } else {
            nav_iv_apply.setImageResource(R.drawable.nav_jigou);
            nav_tv_apply.setText("我是机构");
            nav_tv_user_type.setText("机构用户");
        }
        // Tags and avatar are refreshed from stored values on every call, as is the nick above.
        nav_tw_tags.setTags(SPManager.getUserTags(), 17);
        ImageUtils.loadUserHead(nav_riv_header, SPManager.getUserHead());

        // Checks chat messages only, so a pending system message alone does not show the dot here.
        int unReadMsgCount = ChatMessage.getUnReadMsg(true, "");
        if (unReadMsgCount > 0) {
            nav_news_point.setVisibility(View.VISIBLE);
        } else
            nav_news_point.setVisibility(View.GONE);
    }


    private void refreshMoney() {
        // No request is made without a session, so the balance text keeps its last value.
        if (!TextUtils.isEmpty(SPManager.getSession())) {
            APIClient.Request(APIClient.create().getMyPack(SPManager.getSession()), new NetResponseListener<PackBody>() {
                @Override
                public void onResponse(int code, String msg, PackBody data) {
                    // Only code 1 updates the balance; any other code leaves the text as it was.
                    if (code == 1)
                        nav_tv_money.setText(data.money);
                }
            });
        }
    }

    /**
     * Two-button dialog: the positive button passes the same number shown in the message to
     * CommonUtils.callPhone, and the negative button only closes.
     */
    private void showServiceTel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("客服电话: 000-0000-0000");
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.callPhone(getContext(), "000-0000-0000");
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_pll_home:
                // Opens the personal center for the stored user id.
                CenterActivity.launchCenter(getContext(), SPManager.getUserId());
                break;
            case R.id.nav_pll_order:
                NormalOrderActivity.launchOrder(getContext());
                break;
            case R.id.nav_iv_setting:
                SettingActivity.launchOrder(getContext());
                break;
            case R.id.nav_btn_login:
                LoginActivity.launchLogin(getContext());
                break;
            case R.id.nav_btn_register:
                RegisterActivity.launchRegister(getContext());
                break;
            case R.id.nav_my_package:
                MPackageActivity.launchPackage(getContext());
                break;
            case R.id.nav_pll_competition:
                SaiShiActivity.launchSaiShi(getContext());
                break;
            case R.id.nav_pll_collect:
                CollectActivity.launchCollect(getContext());
                break;
            case R.id.nav_pll_apply:
                // Type "1" goes to the application screen with "0"; every other type goes to
                // MyCenterActivity, matching the labels setUserInfo shows.
                if (SPManager.getUserType().equals("1"))
                    ApplyActivity.launchApply(getContext(), "0");
                else
                    MyCenterActivity.goMyCenter(getContext());
                break;
            case R.id.nav_pll_near:
                // NearActivity starts only from the permission-ready callback, so nothing opens
                // unless DexterUtils calls it.
                DexterUtils.applyLocation(getContext(), new DexterListener() {
                    @Override
                    public void onPermissionReady() {
                        NearActivity.launchNear(getContext());
                    }
                });
                break;
            case R.id.nav_pll_message:
                MessageActivity.launchMessage(getContext());
                break;
            case R.id.nav_pll_feedback:
                FeedbackActivity.launchFeed(getContext());
                break;
            case R.id.nav_pll_service:
                showServiceTel();
                break;
            default:
                break;
        }
    }
}
