/*
 * Lets the user pick one or more services from a server-provided list shown in a four-column grid
 * and hands the choice back to the caller. getServeList fills serveBodys, each tap toggles an
 * entry in serveSel, and submitServe joins the chosen ids and names into the "serve_id" and
 * "serve_name" extras and finishes with RESULT_OK. OrgInfoActivity reads these extras in
 * onActivityResult.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.ServeBody;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;

import java.util.ArrayList;
import java.util.List;

public class OrgServeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_iv_back;
    private RecyclerView serve_recycler;
    private Button serve_btn_submit;
    /**
     * Null until the list request succeeds; getItemCount treats that as an empty list.
     */
    private List<ServeBody> serveBodys;
    /**
     * Chosen services in tap order; contains and remove use ServeBody.equals.
     */
    private List<ServeBody> serveSel;
    private ServeAdapter serveAdapter;

    /**
     * The result reaches the caller's onActivityResult with the given requestCode.
     */
    public static void launchServe(Activity context, int requestCode) {
        Intent intent = new Intent(context, OrgServeActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_serve);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        serve_recycler = (RecyclerView) findViewById(R.id.serve_recycler);
        serve_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        serve_btn_submit = (Button) findViewById(R.id.serve_btn_submit);

        top_iv_back.setOnClickListener(this);
        serve_btn_submit.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        serveSel = new ArrayList<>();
        serveAdapter = new ServeAdapter();
        serve_recycler.setAdapter(serveAdapter);
        getServeList();
    }

    /**
     * On failure the server message is shown and the grid stays empty.
     */
    private void getServeList() {
        APIClient.Request(APIClient.create().getServeList(),
                new NetResponseListener<List<ServeBody>>() {
                    @Override
                    public void onResponse(int code, String msg, List<ServeBody> data) {
                        if (code == 1) {
                            serveBodys = data;
                            serveAdapter.notifyDataSetChanged();
                        } else
                            showToast(msg);
                    }
                });
    }

    private void submitServe() {
        // An empty selection keeps the screen open, so the caller only gets RESULT_OK with at
        // least one service.
        if (serveSel.size() == 0) {
            showToast("您还没有选择服务!");
        } else {
            Intent intent = new Intent();
            StringBuilder idStr = new StringBuilder();
            StringBuilder nameStr = new StringBuilder();
            // Example: choosing ids 3 then 5 gives "3,5," for ids, and the names joined by spaces,
            // each with a trailing separator.
            for (ServeBody b : serveSel) {
                idStr.append(b.id).append(",");
                nameStr.append(b.serve_name).append(" ");
            }
            intent.putExtra("serve_id", idStr.toString());
            intent.putExtra("serve_name", nameStr.toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                this.finish();
                break;
            case R.id.serve_btn_submit:
                submitServe();
                break;
            default:
                break;
        }
    }

    private class ServeAdapter extends RecyclerView.Adapter<ServeAdapter.ViewHolder> {
        @Override
        public ServeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(OrgServeActivity.this, R.layout.recycler_area_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ServeBody body = serveBodys.get(position);
            holder.area_item_tv.setText(body.serve_name);
            // The highlight comes from serveSel rather than the view, so recycled views show the
            // right state.
            holder.area_item_tv.setSelected(serveSel.contains(body));
            holder.area_item_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle follows the view's current state, then the item is rebound so its
                    // highlight matches serveSel.
                    if (v.isSelected())
                        serveSel.remove(body);
                    else
                        serveSel.add(body);
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the list has loaded, so binding never reads a null list.
            return serveBodys == null ? 0 : serveBodys.size();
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
