/*
 * Lets a logged-in user pick up to six districts of one city from a four-column grid and returns
 * them to the caller as joined strings. launchArea sends the user to login when no session is
 * stored, and otherwise starts this screen for a result, passing the city id. setDataUp builds the
 * adapter and loads areaList from ChinaPczHelper. The adapter and the confirm handler share
 * selArea: item clicks fill and empty it, and onClick reads it to build the result.
 */
package com.velreren.yangmei.AppCode.Center.CoachCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.DB.ChinaPczHelper;
import com.velreren.yangmei.DB.ChinaPczHelper.AreaDb;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import java.util.ArrayList;

public class AreaSelActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_iv_back;
    private TextView top_tv_confirm;
    private RecyclerView area_recycler;

    private ArrayList<AreaDb> areaList;
    private ArrayList<AreaDb> selArea;
    private AreaAdapter areaAdapter;
    private ChinaPczHelper pczHelper;


    //选择区县,未登录时先登录
    public static void launchArea(Activity context, String cityId, int requestCode) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, AreaSelActivity.class);
            intent.putExtra("cityId", cityId);
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_sel);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_tv_confirm = (TextView) findViewById(R.id.top_tv_confirm);
        area_recycler = (RecyclerView) findViewById(R.id.area_recycler);
        // Four cells per row.
        area_recycler.setLayoutManager(new GridLayoutManager(this, 4));

        top_iv_back.setOnClickListener(this);
        top_tv_confirm.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        selArea = new ArrayList<>();
        pczHelper = new ChinaPczHelper(this);
        areaAdapter = new AreaAdapter();
        area_recycler.setAdapter(areaAdapter);
        loadArea();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pczHelper = null;
    }

    //加载区域
    private void loadArea() {
        // Replaces the list reference and then notifies, since the adapter reads areaList directly
        // rather than holding its own copy; the city id comes from the extra set in launchArea.
        areaList = pczHelper.getYmArea(getIntent().getStringExtra("cityId"));
        areaAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.top_tv_confirm:
                if (selArea.size() == 0) {
                    showToast("您还没有选择区县!");
                } else {
                    // Each entry is followed by its separator, so both strings keep a trailing
                    // one: two areas named A and B with ids 11 and 12 give "A,B," and "11-12-".
                    StringBuilder nameStr = new StringBuilder();
                    StringBuilder idStr = new StringBuilder();
                    for (AreaDb areaDb : selArea) {
                        nameStr.append(areaDb.area_name).append(",");
                        idStr.append(areaDb.area_id).append("-");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("area_name", nameStr.toString());
                    intent.putExtra("area_id", idStr.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(AreaSelActivity.this, R.layout.recycler_area_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final AreaDb areaDb = areaList.get(position);
            holder.area_item_tv.setText(areaDb.area_name);
            // Selection is redrawn from selArea on every bind, so a recycled cell does not keep
            // the highlight of the area it showed before.
            holder.area_item_tv.setSelected(selArea.contains(areaDb));
            holder.area_item_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected flag mirrors selArea membership, so it decides whether
                    // this click removes or adds the area; selArea holds the same objects taken
                    // from areaList.
                    if (v.isSelected()) {
                        selArea.remove(areaDb);
                        v.setSelected(false);
                    } else {
                        // With six already chosen, the seventh is refused, which caps selArea at
                        // six entries.
                        if (selArea.size() >= 6) {
                            showToast("不能设置6个以上,请就近选择!");
                        } else {
                            selArea.add(areaDb);
                            v.setSelected(true);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // areaList is null until loadArea runs, so the count falls back to zero.
            return areaList == null ? 0 : areaList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView area_item_tv;

            public ViewHolder(View itemView) {
                super(itemView);
                area_item_tv = (TextView) itemView.findViewById(R.id.area_item_tv);
            }
        }
    }

}
