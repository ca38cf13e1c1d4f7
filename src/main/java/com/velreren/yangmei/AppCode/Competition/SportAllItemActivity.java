/*
 * Shows a full list of sport items in a four-column grid, with a back button that closes the
 * screen. The list arrives in the launch intent under the "items" key and is handed unchanged to
 * SportAllItemAdapter in setDataUp. setDataUp needs the recycler that initView binds, so it must
 * run after initView.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velreren.yangmei.AppCode.Adapter.SportAllItemAdapter;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.SportItemBean;
import com.velreren.yangmei.R;

import java.util.ArrayList;

public class SportAllItemActivity extends BaseActivity implements View.OnClickListener{

    private SportAllItemAdapter itemAdapter;
    private ArrayList<SportItemBean> items;

    private RecyclerView sport_item_recycler;
    private ImageView top_iv_back;

    /**
     * Callers pass the complete item list, stored under "items", the same key setDataUp reads back
     * with getParcelableArrayListExtra.
     */
    public static void launchSport(Context context, ArrayList<SportItemBean> items) {
        Intent intent = new Intent(context, SportAllItemActivity.class);
        intent.putExtra("items", items);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_items);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        sport_item_recycler = (RecyclerView) findViewById(R.id.sport_item_recycler);
        // Four items per row.
        sport_item_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        top_iv_back.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        items = getIntent().getParcelableArrayListExtra("items");
        itemAdapter = new SportAllItemAdapter(this);
        itemAdapter.setSportItems(items);
        sport_item_recycler.setAdapter(itemAdapter);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; no other view registers this listener.
        switch (v.getId()){
            case R.id.top_iv_back:
                finish();
                break;
        }
    }
}
