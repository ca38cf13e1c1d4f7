/*
 * Shows a user's profile page: a header with avatar, name, sex and follow and fan counts, over a
 * two-tab pager of circle lists. setDataUp compares the "uid" extra with SPManager.getUserId() to
 * choose between the signed-in user's own view and another user's view, builds the tabs, opens a
 * loading dialog and starts one profile request. Whichever callback answers closes that dialog and
 * fills the header. Only the other-user view shows the bottom bar: its follow button toggles
 * through focusUser, and its chat button needs userInfo, which only getOtherInfo's callback sets.
 */
package com.velreren.yangmei.AppCode.Center.PersonCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Adapter.TabAdapter;
import com.velreren.yangmei.AppCode.Chat.ChatActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.Constant.QConstant;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.StatusBar;
import com.zhy.android.percent.support.PercentLinearLayout;

public class CenterActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout center_tab;
    private ViewPager center_vp;
    private ImageView center_iv_back;
    private ImageView center_iv_sex;
    private ImageView center_iv_guanzhu;
    private TextView center_tv_fans;
    private TextView center_tv_follow;
    private TextView center_tv_name;
    private TextView center_tv_guanzhu;
    private RoundedImageView center_riv_head;
    private PercentLinearLayout center_pll_bottom;
    private PercentLinearLayout center_pll_guanzu;
    private PercentLinearLayout center_pll_chat;
    private TabAdapter tabAdapter;
    /**
     * Target user id read from the intent in setDataUp; every request sends it and the own-profile
     * checks in onClick compare against it.
     */
    private String uid;

    /**
     * 跳转
     */
    public static void launchCenter(Context context,String uid){
        // With no stored session the login screen opens instead, so this activity only starts once
        // a session exists; the uid travels as the "uid" extra that setDataUp reads back.
        if(TextUtils.isEmpty(SPManager.getSession())){
            LoginActivity.launchLogin(context);
        }else{
            Intent intent = new Intent(context,CenterActivity.class);
            intent.putExtra("uid",uid);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
    }

    /**
     * view初始化
     */
    @Override
    public void initView() {
        center_tab = (TabLayout) findViewById(R.id.center_tab);
        center_vp = (ViewPager) findViewById(R.id.center_vp);
        center_iv_back = (ImageView) findViewById(R.id.center_iv_back);
        center_iv_sex = (ImageView) findViewById(R.id.center_iv_sex);
        center_iv_guanzhu = (ImageView) findViewById(R.id.center_iv_guanzhu);
        center_tv_fans = (TextView) findViewById(R.id.center_tv_fans);
        center_tv_follow = (TextView) findViewById(R.id.center_tv_follow);
        center_tv_name = (TextView) findViewById(R.id.center_tv_name);
        center_tv_guanzhu = (TextView) findViewById(R.id.center_tv_guanzhu);
        center_riv_head = (RoundedImageView) findViewById(R.id.center_riv_head);
        center_pll_bottom = (PercentLinearLayout) findViewById(R.id.center_pll_bottom);
        center_pll_guanzu = (PercentLinearLayout) findViewById(R.id.center_pll_guanzu);
        center_pll_chat = (PercentLinearLayout) findViewById(R.id.center_pll_chat);

        // Only these five views react to clicks; onClick dispatches on their ids.
        center_tv_fans.setOnClickListener(this);
        center_tv_follow.setOnClickListener(this);
        center_iv_back.setOnClickListener(this);
        center_pll_guanzu.setOnClickListener(this);
        center_pll_chat.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void setDataUp() {
        StatusBar.setTranslucent(this);
        // A missing extra leaves uid null, so the equals call below throws and the catch shows the
        // toast and closes the activity.
        uid = getIntent().getStringExtra("uid");
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        // The dialog stays open until setUserInfo or getOtherInfo gets a response; both callbacks
        // hide it whatever code comes back.
        showDialog(true,"获取数据中");
        try{
            if(uid.equals(SPManager.getUserId())){
                // The type strings "3"/"2" for the own profile and "6"/"5" for another user go to
                // CircleFragment, which sends them unchanged as the list type in getCircleList;
                // the tab titles follow the same order.
                tabAdapter.addFragment(CircleFragment.newInstance("3",SPManager.getUserId()),"我的圈子");
                tabAdapter.addFragment(CircleFragment.newInstance("2",SPManager.getUserId()),"我关注的圈子");
                setUserInfo();
                // The bottom bar with follow and chat is hidden on one's own profile, so focusUser
                // and the chat click can only be reached for other users.
                center_pll_bottom.setVisibility(View.GONE);

            }else{
                tabAdapter.addFragment(CircleFragment.newInstance("6",uid),"TA的圈子");
                tabAdapter.addFragment(CircleFragment.newInstance("5",uid),"TA关注的圈子");
                getOtherInfo();
                center_pll_bottom.setVisibility(View.VISIBLE);
            }

            center_vp.setAdapter(tabAdapter);
            center_tab.setupWithViewPager(center_vp);
            // Called after setupWithViewPager, which creates the tabs from the adapter's titles,
            // so the indicator helper has tabs to work on; 30 is passed through as given.
            tabAdapter.changeTabIndicator(center_tab,30);
        }catch (Exception e){
            showToast("该用户已不存在!");
            finish();
        }
    }

    //自己的信息获取
    public void setUserInfo(){
        // Loads the signed-in user's profile from the session alone; on code 1 it fills the
        // header, otherwise it shows the server message. A sex of "1" leaves the icon unselected,
        // and any other value selects it.
        APIClient.Request(APIClient.create().selfInfo(SPManager.getSession()), new NetResponseListener<UserBody>() {
            @Override
            public void onResponse(int code, String msg, UserBody data) {
                showDialog(false,"");
                if(code == 1){
                    ImageUtils.loadUserHead(center_riv_head,data.avatar);
                    center_tv_name.setText(data.nick);
                    center_iv_sex.setSelected(data.sex.equals("1") ? false : true);
                    center_tv_follow.setText("关注  "+data.focus);
                    center_tv_fans.setText("粉丝  "+data.befocus);
                }else{
                    showToast(msg);
                }
            }
        });
    }

    //他人信息
    public void getOtherInfo(){
        // Fills the header the same way as setUserInfo. It also keeps the result in userInfo for
        // the chat button and sets the follow button from isfocus: "0" gives the grey "关注" state,
        // and any other value gives the selected "已关注" state in the theme colour.
        APIClient.Request(APIClient.create().otherInfo(SPManager.getSession(),uid), new NetResponseListener<UserBody>() {
            @Override
            public void onResponse(int code, String msg, UserBody data) {
                showDialog(false,"");
                if(code == 1){
                    userInfo = data;
                    ImageUtils.loadUserHead(center_riv_head,data.avatar);
                    center_tv_name.setText(data.nick);
                    center_iv_sex.setSelected(data.sex.equals("1") ? false : true);
                    center_tv_follow.setText("关注  "+data.focus);
                    center_tv_fans.setText("粉丝  "+data.befocus);
                    if(data.isfocus.equals("0")){
                        center_iv_guanzhu.setSelected(false);
                        center_tv_guanzhu.setText("关注");
                        center_tv_guanzhu.setTextColor(ContextCompat.getColor(CenterActivity.this,R.color.txt_hui));
                    }else{
                        center_iv_guanzhu.setSelected(true);
                        center_tv_guanzhu.setText("已关注");
                        center_tv_guanzhu.setTextColor(ContextCompat.getColor(CenterActivity.this,R.color.theme_main));
                    }
                }else{
                    showToast(msg);
                }
            }
        });


    }

    //关注该用户
    public void focusUser(){

        // The callback does not read any new state from data; on code 1 it flips the button
        // according to its current selection, so a tap on "已关注" turns it back to "关注" and the next
        // tap reverses that.
        APIClient.Request(APIClient.create().focusUser(SPManager.getSession(),uid), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if(code == 1){
                    if(center_iv_guanzhu.isSelected()){
                        center_iv_guanzhu.setSelected(false);
                        center_tv_guanzhu.setText("关注");
                        center_tv_guanzhu.setTextColor(ContextCompat.getColor(CenterActivity.this,R.color.txt_hui));
                    }else{
                        center_iv_guanzhu.setSelected(true);
                        center_tv_guanzhu.setText("已关注");
                        center_tv_guanzhu.setTextColor(ContextCompat.getColor(CenterActivity.this,R.color.theme_main));
                    }
                }else{
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Every branch except back first checks for a session and opens login when there is none.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.center_iv_back:
                finish();
                break;
            case R.id.center_tv_follow:
                if(TextUtils.isEmpty(SPManager.getSession())){
                    LoginActivity.launchLogin(CenterActivity.this);
                }else{
                    // For another user's uid a tap on the follow or fan count does nothing; only
                    // the own profile opens FollowActivity or FansActivity.
                    if(uid.equals(SPManager.getUserId())){
                        FollowActivity.launchFollow(CenterActivity.this,uid);
                    }
                }

                break;
            case R.id.center_tv_fans:
                if(TextUtils.isEmpty(SPManager.getSession())){
                    LoginActivity.launchLogin(CenterActivity.this);
                }else{
                    if(uid.equals(SPManager.getUserId())){
                        FansActivity.launchFans(CenterActivity.this,uid);
                    }
                }
                break;
            case R.id.center_pll_guanzu:
                if(TextUtils.isEmpty(SPManager.getSession())){
                    LoginActivity.launchLogin(CenterActivity.this);
                }else{
                    focusUser();
                }
                break;
            case R.id.center_pll_chat:
                //跳转之前先保存要聊天在用户信息
                if(TextUtils.isEmpty(SPManager.getSession())){
                    LoginActivity.launchLogin(CenterActivity.this);
                }else{
                    // userInfo stays null until getOtherInfo succeeds, so tapping chat before the
                    // profile loads, or after a failed load, gives the "不存在" toast.
                    if(userInfo != null){
                        // The chat id is QConstant.BASE_HX_UID followed by uid; the same string is
                        // stored with nick and avatar and then passed to ChatActivity, so both
                        // calls use one key.
                        DBManager.saveHxAndNick(QConstant.BASE_HX_UID+uid,userInfo.nick,userInfo.avatar);
                        ChatActivity.launchChat(CenterActivity.this,QConstant.BASE_HX_UID+uid);
                    }else{
                        showToast("该用户不存在!");
                    }
                }
                break;
        }
    }

    /**
     * Set only in getOtherInfo's success callback, so it stays null on the own profile.
     */
    private UserBody userInfo;
}
