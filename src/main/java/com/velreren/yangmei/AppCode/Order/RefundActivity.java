/*
 * Shows a paged list of refund orders of one order type, with pull-to-refresh, load-more paging
 * and a delete action on each row. The type passed to launchRefund is stored as an Intent extra
 * and is sent with every list and delete request. A refresh resets page to 0 and reloads. A
 * load-more requests the next page index. getRefundOrders either replaces the adapter's list (page
 * 0) or appends to it, then advances page. The adapter's list is shared state: the activity reads
 * and edits it directly through getRefundBodys, and a tap on a row opens one of two detail
 * screens, chosen by the order's type.
 */
package com.velreren.yangmei.AppCode.Order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.RefundBody;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class RefundActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private QRecyclerView list_recycler;
    private RefreshLayout list_refresh;
    private ImageView list_back;
    private TextView list_title;
    /**
     * Index of the next page to request, equal to the number of pages loaded since the last
     * refresh; it advances only on a successful response and onRefresh sets it back to 0.
     */
    private int page = 0;
    private RefundAdapter refundAdapter;

    /**
     * The order type is stored under the key "type", and getRefundOrders and deleteOrder read it
     * back from the Intent for each request.
     */
    public static void launchRefund(Context context, String orderType) {
        Intent in = new Intent(context, RefundActivity.class);
        in.putExtra("type", orderType);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
    }


    /**
     * Paging at the end of the list calls onLoadMore and a pull-down calls onRefresh; both end in
     * getRefundOrders.
     */
    @Override
    public void initView() {
        list_back = (ImageView) findViewById(R.id.list_back);
        list_title = (TextView) findViewById(R.id.list_title);
        list_recycler = (QRecyclerView) findViewById(R.id.list_recycler);
        list_refresh = (RefreshLayout) findViewById(R.id.list_refresh);

        list_recycler.setLayoutManager(new LinearLayoutManager(this));
        list_title.setText("退款列表");

        list_back.setOnClickListener(this);
        list_recycler.setLoadingListener(this);
        list_refresh.setOnRefreshListener(this);
    }

    @Override
    public void setDataUp() {
        // The adapter is created here, before the first refresh starts, because every response
        // handler writes into it.
        refundAdapter = new RefundAdapter();
        list_recycler.setAdapter(refundAdapter);
        list_refresh.autoRefresh();
    }

    private void getRefundOrders() {
        // The page sent is captured so the callback can tell whether the request is still current
        // when it returns.
        final int requestPage = page;
        APIClient.Request(APIClient.create().getRefundOrders(SPManager.getSession(), getIntent().getStringExtra("type")
                , page), new NetResponseListener<List<RefundBody>>() {
            @Override
            public void onResponse(int code, String msg, List<RefundBody> data) {
                // Drops responses overtaken by a refresh. Example: page is 2 and a load-more is in
                // flight; the user pulls to refresh, which sets page to 0; the page-2 response
                // then sees 2 != 0 and returns without touching the list.
                if (requestPage != page) {
                    return;
                }
                list_refresh.setRefreshing(false);
                if (code == 1) {
                    // Page 0 replaces the whole list, so a refresh discards the old rows, and a
                    // null body becomes an empty list; later pages are appended to the live list.
                    if (page == 0) {
                        refundAdapter.setRefundBodys(data != null ? data : new ArrayList<RefundBody>());
                    } else {
                        refundAdapter.getRefundBodys().addAll(data);
                    }
                    // Example: after the first successful load page becomes 1, so the next
                    // onLoadMore asks for page 1.
                    page++;
                } else {
                    showToast(msg);
                }
                // Runs after both success and failure, passing the page count and the row count to
                // the list.
                list_recycler.loadComplete(page, refundAdapter.getItemCount());
            }
        });
    }

    /**
     * Asks for confirmation first; only the positive button deletes, and the negative button just
     * closes the dialog.
     */
    private void showDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认删除该订单?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(position);
            }
        });

        builder.create().show();
    }

    /**
     * The id is taken from `position` when the request is sent. The same order is removed on
     * success, wherever it is in the list by then.
     */
    private void deleteOrder(final int position) {
        final RefundBody refundBody = refundAdapter.getRefundBodys().get(position);
        APIClient.Request(APIClient.create().deleteOrder(SPManager.getSession(), refundAdapter.getRefundBodys().get(position).cors_ord_id
                , getIntent().getStringExtra("type")), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("删除成功!");
                    refundAdapter.getRefundBodys().remove(refundBody);
                    // Server pages shift after a delete, so the list is loaded again from the
                    // first page.
                    list_recycler.loadComplete(page, refundAdapter.getItemCount());
                    list_refresh.autoRefresh();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        getRefundOrders();
    }

    @Override
    public void onRefresh() {
        // Resetting first makes the request fetch page 0, and makes the check in getRefundOrders
        // discard any response still pending for an older page.
        page = 0;
        getRefundOrders();
    }


    /**
     * Holds the rows in a list that the activity replaces or edits directly; setRefundBodys only
     * swaps the list reference.
     */
    private class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.ViewHolder> {
        private List<RefundBody> refundBodys = new ArrayList<>();

        /**
         * Returns the backing list itself, so items added or removed through it change what the
         * adapter counts and binds.
         */
        public List<RefundBody> getRefundBodys() {
            return refundBodys;
        }

        public void setRefundBodys(List<RefundBody> refundBodys) {
            this.refundBodys = refundBodys;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(RefundActivity.this, R.layout.recycler_order_need, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The bound order is captured here, so a tap on this row's layout opens the order
            // bound at this moment.
            final RefundBody refund = refundBodys.get(position);

            // Visibility is set on every bind because holders are recycled. The apply row and the
            // confirm area are shown, with only the delete button visible, and the control area
            // and the confirm and refuse buttons are hidden.
            holder.order_need_prl_apply.setVisibility(View.VISIBLE);
            holder.order_need_pll_control.setVisibility(View.GONE);
            holder.order_need_pll_confirm.setVisibility(View.VISIBLE);
            holder.order_need_btn_del.setVisibility(View.VISIBLE);
            holder.order_need_btn_confirm.setVisibility(View.GONE);
            holder.order_need_btn_refuse.setVisibility(View.GONE);

            holder.order_need_tv_title.setText(refund.name);
            holder.order_need_tv_address.setText(refund.address);
            holder.order_need_tv_time.setText(refund.time);
            holder.order_need_tv_status.setText(refund.status);

            // The apply row is reused here to show the payment time.
            holder.order_need_tv_apply_label.setText("付款时间:");
            holder.order_need_tv_apply.setText(refund.pay_time);

            holder.order_need_btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the button is clicked rather than at bind time, so
                    // it stays correct after rows move; NO_POSITION means the holder no longer
                    // maps to a row, and the click is ignored.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        showDelete(holder.getAdapterPosition());
                    }
                }
            });
            holder.order_need_pll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types "1" and "2" both open RefundDetailActivity; any other value opens
                    // RefundNeedDetailActivity.
                    if (refund.order_type.equals("1")) {
                        RefundDetailActivity.launchDetail(RefundActivity.this, refund);
                    } else if (refund.order_type.equals("2")) {
                        RefundDetailActivity.launchDetail(RefundActivity.this, refund);
                    } else {
                        RefundNeedDetailActivity.launchDetail(RefundActivity.this, refund);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as an empty list.
            return refundBodys == null ? 0 : refundBodys.size();
        }

        /**
         * Looks up the views of one row once, when the holder is created, so binding only has to
         * set their content and visibility.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            PercentRelativeLayout order_need_prl_apply;
            PercentLinearLayout order_need_pll_control, order_need_pll_confirm, order_need_pll_layout;
            TextView order_need_tv_title, order_need_tv_status, order_need_tv_address, order_need_tv_time, order_need_tv_apply, order_need_tv_apply_label;
            Button order_need_btn_del, order_need_btn_refuse, order_need_btn_confirm;

            public ViewHolder(View itemView) {
                super(itemView);
                order_need_prl_apply = (PercentRelativeLayout) itemView.findViewById(R.id.order_need_prl_apply);
                order_need_pll_control = (PercentLinearLayout) itemView.findViewById(R.id.order_need_pll_control);
                order_need_pll_confirm = (PercentLinearLayout) itemView.findViewById(R.id.order_need_pll_confirm);
                order_need_pll_layout = (PercentLinearLayout) itemView.findViewById(R.id.order_need_pll_layout);
                order_need_tv_title = (TextView) itemView.findViewById(R.id.order_need_tv_title);
                order_need_tv_status = (TextView) itemView.findViewById(R.id.order_need_tv_status);
                order_need_tv_address = (TextView) itemView.findViewById(R.id.order_need_tv_address);
                order_need_tv_time = (TextView) itemView.findViewById(R.id.order_need_tv_time);
                order_need_tv_apply = (TextView) itemView.findViewById(R.id.order_need_tv_apply);
                order_need_tv_apply_label = (TextView) itemView.findViewById(R.id.order_need_tv_apply_label);
                order_need_btn_del = (Button) itemView.findViewById(R.id.order_need_btn_del);
                order_need_btn_refuse = (Button) itemView.findViewById(R.id.order_need_btn_refuse);
                order_need_btn_confirm = (Button) itemView.findViewById(R.id.order_need_btn_confirm);
            }
        }
    }
}
