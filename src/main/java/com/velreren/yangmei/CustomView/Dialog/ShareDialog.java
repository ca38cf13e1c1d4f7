/*
 * A bottom sheet with four share buttons: two pass the stored activity, text and link to
 * TencentUtils, and two pass the dialog's context, text and link to WxUtils. showShare shows the
 * dialog and then stores those values. Each click reads the fields at tap time, so whatever
 * showShare stored last is what gets sent.
 */
package com.velreren.yangmei.CustomView.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.DensityUtils;
import com.velreren.yangmei.Utils.Tencent.TencentUtils;
import com.velreren.yangmei.Utils.Tencent.WxUtils;

import java.util.ArrayList;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private LinearLayout share_ll_qq, share_ll_qq_zone, share_ll_wechat, share_ll_wechat_friend;

    /**
     * These start empty and are replaced by each showShare call.
     */
    private String url = "", content = "";
    private Activity activity;

    public ShareDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View shareView = View.inflate(getContext(), R.layout.dialog_share, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.getScreenW(), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(shareView, layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        // Looked up on the inflated view, which is the dialog's content.
        share_ll_qq = (LinearLayout) shareView.findViewById(R.id.share_ll_qq);
        share_ll_qq_zone = (LinearLayout) shareView.findViewById(R.id.share_ll_qq_zone);
        share_ll_wechat = (LinearLayout) shareView.findViewById(R.id.share_ll_wechat);
        share_ll_wechat_friend = (LinearLayout) shareView.findViewById(R.id.share_ll_wechat_friend);
        share_ll_qq.setOnClickListener(this);
        share_ll_qq_zone.setOnClickListener(this);
        share_ll_wechat.setOnClickListener(this);
        share_ll_wechat_friend.setOnClickListener(this);
    }

    public void showShare(Activity activity, String content, String url) {
        if (!isShowing()) {
            show();
        }
        this.activity = activity;
        this.content = content;
        // The suffix is appended to the link as given. For example, "x" becomes "x/&isShare=1".
        this.url = url + "/&isShare=1";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_ll_qq:
                TencentUtils.shareToQQ(activity, content, url);
                break;
            case R.id.share_ll_qq_zone:
                // The Qzone call takes an extra list argument, which is passed empty here.
                TencentUtils.shareToQzone(activity, content, new ArrayList<String>(), url);
                break;
            case R.id.share_ll_wechat:
                // The WeChat calls use the dialog's own context, while the QQ calls use the
                // Activity stored by showShare.
                WxUtils.shareToWx(getContext(), content, url);
                break;
            case R.id.share_ll_wechat_friend:
                WxUtils.shareToFriend(getContext(), content, url);
                break;
        }
    }
}
