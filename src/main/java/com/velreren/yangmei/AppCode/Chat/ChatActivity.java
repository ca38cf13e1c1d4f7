/*
 * Opens a one-to-one chat for a chat user id. launchChat puts the id in the "hx_id" extra.
 * setDataUp titles the screen with the nickname DBManager returns for that id, using the id itself
 * when the nickname is null or empty. It then places a ChatFragment for the id in chat_frame. The
 * back arrow finishes the screen.
 */
package com.velreren.yangmei.AppCode.Chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.Fragment.ChatFragment;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.R;

/**
 * One-to-one chat with the chat user hxUserId; the title shows the stored name for that id, or
 * the id itself.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private ImageView chat_back;
    private TextView chat_title;

    public static void launchChat(Context context, String hxUserId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("hx_id", hxUserId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }

    @Override
    public void initView() {
        chat_back = find(R.id.chat_back);
        chat_title = find(R.id.chat_title);
    }

    @Override
    public void setDataUp() {
        String hxId = getIntent().getStringExtra("hx_id");
        String nick = DBManager.getNickFromHx(hxId);
        chat_title.setText(TextUtils.isEmpty(nick) ? hxId : nick);
        // After the activity is recreated, the FragmentManager has already restored the earlier
        // fragment into chat_frame. Adding only when the frame is empty keeps two chat fragments
        // from being stacked.
        if (getSupportFragmentManager().findFragmentById(R.id.chat_frame) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.chat_frame, ChatFragment.newInstance(hxId, 1)).commit();
        }
        chat_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // chat_back is the only view given this listener; the check keeps other ids from closing
        // the screen.
        if (v.getId() == R.id.chat_back) {
            finish();
        }
    }
}
