/*
 * Shows the technician's list of need orders, fetched with the session and a fixed "1" argument,
 * in a pull-to-refresh RecyclerView, and lets the user delete orders whose status allows it.
 * initView must run before setViewUp and setDataUp, because both use the views it finds. setDataUp
 * starts a refresh through the refresh layout, and onRefresh resets page to 0 before calling
 * getNeedOrders. Reaching the end of the list calls onLoadMore, which asks for the next page
 * without a reset. Every request shares page and loadSeq: page decides between replacing and
 * appending, and loadSeq lets only the newest reply touch the list.
 */
package com.velreren.yangmei.AppCode.Order.Tech;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Order.Normal.NeedOrderDetailActivity;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Body.NeedOrderBody;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.NumberParse;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

//技师
public class TechOrderNeedFragment extends BaseFragment implements QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private QRecyclerView list_recycler;            //列表
    private RefreshLayout list_refresh;             //刷新
    private OrderAdapter orderAdapter;
    /**
     * Index of the next page to request. It is 0 before the first load and after a refresh, and it
     * grows by one after each successful reply, so 0 means the next result replaces the list
     * instead of being appended.
     */
    private int page = 0;
    /**
     * Sequence number of the latest list request; responses from older requests are ignored.
     */
    private int loadSeq = 0;

    /**
     * Builds the fragment with an empty arguments bundle, so no values are passed in.
     */
    public static TechOrderNeedFragment newInstance() {
        Bundle args = new Bundle();
        TechOrderNeedFragment fragment = new TechOrderNeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_recycler, null);
        list_recycler = (QRecyclerView) view.findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        list_refresh = (RefreshLayout) view.findViewById(R.id.list_refresh);

        // Both listeners are this fragment: pull-to-refresh calls onRefresh and load-more calls
        // onLoadMore, so the two paths share getNeedOrders and the page field.
        list_recycler.setLoadingListener(this);
        list_refresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void setViewUp() {
        // The adapter is created here rather than in initView, and it attaches to the
        // list_recycler that initView found.
        orderAdapter = new OrderAdapter();
        list_recycler.setAdapter(orderAdapter);
    }

    @Override
    public void setDataUp() {
        list_refresh.autoRefresh();
    }

    public void getNeedOrders() {
        // Each call takes a new sequence number. For example, if request 3 is still pending when a
        // refresh sends request 4, the reply to 3 fails the check below and is dropped.
        final int seq = ++loadSeq;
        APIClient.Request(APIClient.create().getNeedOrders(SPManager.getSession(), "1", page), new NetResponseListener<List<NeedOrderBody>>() {
            @Override
            public void onResponse(int code, String msg, List<NeedOrderBody> data) {
                if (seq != loadSeq) return;
                // The spinner is stopped whether the request succeeded or failed.
                list_refresh.setRefreshing(false);
                if (code == 1) {
                    // On page 0 the server's list becomes the adapter's backing list itself, and
                    // later pages are appended to that same list object. page advances only on
                    // success, so after a failed load the next attempt asks for the same page
                    // again.
                    if (page == 0) orderAdapter.setOrderBodys(data);
                    else orderAdapter.getOrderBodys().addAll(data);
                    page++;
                } else showToast(msg);

                // Called for both outcomes, with the advanced page and the current item count.
                list_recycler.loadComplete(page, orderAdapter.getItemCount());
            }
        });
    }

    /**
     * Asks for confirmation first. Cancel does nothing, and only the confirm button calls
     * deleteOrder with the position given when the row's button was tapped.
     */
    private void showDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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

    private void deleteOrder(final int position) {
        // The order is read from the list when the request is sent, and that same order is removed
        // when the response arrives.
        final NeedOrderBody body = orderAdapter.getOrderBodys().get(position);
        // The server is told which order to delete by cors_ord_id, along with the session and the
        // stored user type.
        APIClient.Request(APIClient.create().deleteOrder(SPManager.getSession(), body.cors_ord_id, SPManager.getUserType()), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("删除成功!");
                    // Removing the captured object rather than the stored index means a shift in
                    // positions while the request is pending cannot remove a different order.
                    orderAdapter.getOrderBodys().remove(body);
                    // page is left unchanged, so the next load-more still fetches the following
                    // page.
                    list_recycler.loadComplete(page, orderAdapter.getItemCount());
                } else showToast(msg);
            }
        });
    }

    @Override
    public void onLoadMore() {
        getNeedOrders();
    }

    @Override
    public void onRefresh() {
        // Resetting page before the request makes the reply replace the list rather than be
        // appended to it.
        page = 0;
        getNeedOrders();
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
        private List<NeedOrderBody> orderBodys = new ArrayList<>();

        public List<NeedOrderBody> getOrderBodys() {
            return orderBodys;
        }

        public void setOrderBodys(List<NeedOrderBody> orderBodys) {
            this.orderBodys = orderBodys;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.recycler_order_need_tech, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final NeedOrderBody orderBody = orderBodys.get(position);
            // The button is hidden again on every bind because holders are reused. Without this, a
            // holder that last showed a deletable order would keep its button for the next order.
            holder.order_need_btn_del.setVisibility(View.GONE);
            holder.order_need_tv_title.setText(orderBody.ap_title);
            holder.order_need_tv_address.setText(orderBody.ap_class_address);
            holder.order_need_tv_time.setText(orderBody.ap_class_time);
            holder.order_need_tv_status.setText(orderBody.status);
            // Only orders with one of these two exact status strings get a delete button.
            if (orderBody.status.equals("已拒绝") || orderBody.status.equals("已验证"))
                holder.order_need_btn_del.setVisibility(View.VISIBLE);
            holder.order_need_tv_apply.setText(orderBody.createtime);
            // The total is unit price times lesson count. For example, price "50" and count "4"
            // give the float 200.0, which shows as ¥200.0 followed by "/4课时". The amount is red
            // and enlarged, and the labels are small.
            String price = "<small>总额:\t</small>" + "<font color='#e2433d'>" + "¥<big>" + NumberParse.parseFloat(orderBody.ap_class_one_price) * NumberParse.parseInt(orderBody.ap_class_one_num) + "</big></font>" + "<small>/" + orderBody.ap_class_one_num + "课时</small>";
            holder.order_need_tv_price.setText(Html.fromHtml(price));
            // The lesson length is shown in minutes, in orange, inside small text.
            String duration = "<small>课时时长: " + "<font color='#fe8b03'>" + orderBody.ap_class_one_time + "分钟" + "</font>" + "</small>";
            holder.order_need_tv_duration.setText(Html.fromHtml(duration));

            holder.order_need_pll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the detail screen for the order bound to this holder.
                    NeedOrderDetailActivity.launchDetail(getContext(), orderBody);
                }
            });

            holder.order_need_btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the button is clicked, not captured at bind time,
                    // so it matches the item's current place after earlier removals.
                    showDelete(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null is guarded because setOrderBodys stores whatever list the reply carried.
            return orderBodys == null ? 0 : orderBodys.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            PercentLinearLayout order_need_pll_layout;
            TextView order_need_tv_title, order_need_tv_status, order_need_tv_address, order_need_tv_time, order_need_tv_apply, order_need_tv_price, order_need_tv_duration;
            Button order_need_btn_del;

            public ViewHolder(View itemView) {
                super(itemView);
                order_need_pll_layout = (PercentLinearLayout) itemView.findViewById(R.id.order_need_pll_layout);
                order_need_tv_title = (TextView) itemView.findViewById(R.id.order_need_tv_title);
                order_need_tv_status = (TextView) itemView.findViewById(R.id.order_need_tv_status);
                order_need_tv_address = (TextView) itemView.findViewById(R.id.order_need_tv_address);
                order_need_tv_time = (TextView) itemView.findViewById(R.id.order_need_tv_time);
                order_need_tv_apply = (TextView) itemView.findViewById(R.id.order_need_tv_apply);
                order_need_tv_price = (TextView) itemView.findViewById(R.id.order_need_tv_price);
                order_need_tv_duration = (TextView) itemView.findViewById(R.id.order_need_tv_duration);
                order_need_btn_del = (Button) itemView.findViewById(R.id.order_need_btn_del);
            }
        }

    }
}
