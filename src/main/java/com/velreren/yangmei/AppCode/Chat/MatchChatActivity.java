/*
 * Hosts a competition's group chat in one frame and lets a two-position toggle switch between the
 * match room and a referee room. The CompeInner passed by launchMathChat carries both room ids.
 * setDataUp closes the screen at once if the match room id is empty; otherwise it shows that room.
 * Choosing the referee side goes through toTechRoom, which switches directly when a password for
 * that room was saved earlier and otherwise reveals a code panel. Confirming the code calls
 * checkCode, whose success switches rooms and saves the password so later toggles skip the prompt.
 */
package com.velreren.yangmei.AppCode.Chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.Fragment.ChatFragment;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CompeInner;
import com.velreren.yangmei.CustomView.ToggleView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class MatchChatActivity extends BaseActivity implements View.OnClickListener {
    private ImageView match_chat_back;
    private ToggleView match_chat_toggle;
    private PercentRelativeLayout match_chat_prl_code;
    private EditText match_chat_et_code;
    private TextView match_tv_confirm;
    private FragmentManager fragmentManager;
    private CompeInner compe;

    /**
     * The competition travels as a Serializable extra under "compe_inner", the same key setDataUp
     * reads back.
     */
    public static void launchMathChat(Context context, CompeInner compe) {
        Intent intent = new Intent(context, MatchChatActivity.class);
        intent.putExtra("compe_inner", compe);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_chat);
    }

    @Override
    public void initView() {
        match_chat_back = findViewById(R.id.match_chat_back);
        match_chat_toggle = findViewById(R.id.match_chat_toggle);
        match_chat_prl_code = findViewById(R.id.match_chat_prl_code);
        match_chat_et_code = findViewById(R.id.match_chat_et_code);
        match_tv_confirm = findViewById(R.id.match_tv_confirm);
    }

    @Override
    public void setDataUp() {
        // Relies on initView having filled the view fields, since it sets text and listeners on
        // them. The first room is shown with add, while later switches in swithChat use replace on
        // the same frame, so only one chat fragment is shown at a time.
        fragmentManager = getSupportFragmentManager();
        compe = (CompeInner) getIntent().getSerializableExtra("compe_inner");
        if (TextUtils.isEmpty(compe.match_chat_room_id)) {
            showToast("该赛事圈聊天已关闭");
            finish();
        } else {
            match_chat_toggle.setSring("赛事圈", "裁判圈");
            fragmentManager.beginTransaction().add(R.id.match_chat_frame, ChatFragment.newInstance(compe.match_chat_room_id,3)).commit();
            match_chat_toggle.setOnToggleChangeListener(new ToggleView.OnToggleChange() {
                @Override
                public void onToggle(int position) {
                    // Position 1 is the match room; the code panel is hidden so it does not stay
                    // over the chat after an abandoned code entry.
                    if (position == 1) {
                        match_chat_prl_code.setVisibility(View.GONE);
                        swithChat(1);
                    } else if (position == 2) {
                        toTechRoom();
                    }
                }
            });
            match_chat_back.setOnClickListener(this);
            match_tv_confirm.setOnClickListener(this);
        }
    }

    /**
     * There are three outcomes. An empty referee room id only shows a toast and leaves the current
     * chat in place. A password stored for that room id switches without asking. Otherwise the
     * code panel is shown, and nothing switches until checkCode succeeds.
     */
    private void toTechRoom() {
        if (TextUtils.isEmpty(compe.tech_chat_room_id)) {
            showToast("该裁判圈聊天已关闭");
        } else if (!TextUtils.isEmpty(SPManager.getTechPwd(compe.tech_chat_room_id))) {
            swithChat(2);
        } else {
            match_chat_prl_code.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_chat_back:
                finish();
                break;
            case R.id.match_tv_confirm:
                // Trimmed so that a code of only spaces counts as empty and is never sent.
                String code = match_chat_et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入邀请码!");
                } else {
                    checkCode(code);
                    CommonUtils.keyBoardCancle(this);
                }
                break;
        }
    }

    /**
     * Type 1 shows the match room; any other value shows the referee room.
     */
    public void swithChat(int type) {
        if (type == 1) {
            fragmentManager.beginTransaction().replace(R.id.match_chat_frame, ChatFragment.newInstance(compe.match_chat_room_id,3)).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.match_chat_frame, ChatFragment.newInstance(compe.tech_chat_room_id,3)).commit();
        }
    }

    public void checkCode(final String codePwd) {
        // The code is checked against the competition id, while the saved password is keyed by the
        // referee room id, which is what toTechRoom looks up. On a result code other than 1 the
        // server message is shown and the panel stays open for another try.
        APIClient.Request(APIClient.create().checkChatPwd(compe.compid, codePwd), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    swithChat(2);
                    match_chat_prl_code.setVisibility(View.GONE);
                    SPManager.saveTechPwd(compe.tech_chat_room_id,codePwd);
                } else {
                    showToast(msg);
                }
            }
        });
    }
}
