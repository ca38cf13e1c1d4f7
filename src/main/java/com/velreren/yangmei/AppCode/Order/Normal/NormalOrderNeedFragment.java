/*
 * Shows the user's demand orders in a pull-to-refresh list that loads more pages as it scrolls,
 * and lets the user delete, refund or confirm each entry. A refresh or load-more calls
 * getNeedOrders, which either replaces or extends the adapter's backing list and advances the page
 * counter. Row buttons open showDelete, a confirmation dialog whose type code picks one of three
 * network actions. Each successful action edits the shared list in place. getNeedOrders reads
 * orderAdapter, so it must not run before setViewUp has created the adapter.
 */
package com.velreren.yangmei.AppCode.Order.Normal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Body.NeedOrderBody;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class NormalOrderNeedFragment extends BaseFragment implements QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private OrderAdapter orderAdapter;
    private QRecyclerView list_recycler;
    private RefreshLayout list_refresh;

    /**
     * Zero-based index of the next page to request. onRefresh resets it to 0, and each successful
     * load adds one; a failed load leaves it unchanged, so the next load-more asks for the same
     * page again.
     */
    private int page = 0;
    /**
     * Generation counter that onRefresh increases by one. Each request copies its current value so
     * the reply can tell whether a newer refresh has started since.
     */
    private int refreshCount = 0;
    public static NormalOrderNeedFragment newInstance() {
        // The arguments Bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        NormalOrderNeedFragment fragment = new NormalOrderNeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_recycler, null);
        list_recycler = view.findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        list_refresh = view.findViewById(R.id.list_refresh);
        // This fragment is both the load-more listener and the refresh listener, so scrolling and
        // pulling both end up in getNeedOrders.
        list_recycler.setLoadingListener(this);
        list_refresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void setViewUp() {
        orderAdapter = new OrderAdapter();
        list_recycler.setAdapter(orderAdapter);
    }

    @Override
    public void setDataUp() {
        // Loading starts through the refresh layout rather than a direct call, so the first load
        // goes through the same page-reset path as a manual pull.
        list_refresh.autoRefresh();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // The list reloads only for events that match both view "NeedEdit" and action "Refresh";
        // any other event is left to the base class.
        if(event.getView("NeedEdit")&&event.getAction("Refresh")){
            list_refresh.autoRefresh();
        }
    }

    /**
     * 获取需求订单
     */
    public void getNeedOrders() {
        final int reqRefresh = refreshCount;
        // Sends the session, a fixed "2" argument and the current page. Because page is read when
        // the request is sent, two load-mores sent before either reply would ask for the same
        // page.
        APIClient.Request(APIClient.create().getNeedOrders(SPManager.getSession(),"2",page), new NetResponseListener<List<NeedOrderBody>>() {
            @Override
            public void onResponse(int code, String msg, List<NeedOrderBody> data) {
                // A reply to a request sent before the latest refresh is outdated and dropped.
                if(reqRefresh!=refreshCount){
                    return;
                }
                // Load-more replies also clear the refresh spinner, and they are dropped too if a
                // refresh began after they were sent.
                list_refresh.setRefreshing(false);
                if(code==1){
                    // Example: after a refresh, page is 0, so the reply replaces the list and page
                    // becomes 1; the next load-more requests page 1 and appends its rows.
                    if(page==0){
                        orderAdapter.setOrderBodys(data);
                    }else{
                        orderAdapter.getOrderBodys().addAll(data);
                    }
                    page++;
                }else{
                    showToast(msg);
                }
                // Runs on both success and failure, so the list's loading state always ends, and
                // it receives the new page and item count.
                list_recycler.loadComplete(page,orderAdapter.getItemCount());
            }
        });
    }

    /**
     * Type codes: 1 deletes a demand, 2 requests a refund, 3 confirms the class was held, 4
     * deletes an order. Any other code leaves the message empty, and confirming does nothing.
     */
    private void showDelete(int type, final int position) {
        String msg = "";
        if (type == 1) {
            msg = "确认删除该需求?";
        } else if (type == 2) {
            msg = "确认申请退款该需求?";
        } else if (type == 3) {
            msg = "确定后，视为已上课，无法退款!";
        } else if (type == 4) {
            msg = "确认删除该订单?";
        }

        final int showType = type;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("取消", null);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Types 1 and 4 differ only in their prompt text; both end in the same delete
                // call.
                if (showType == 1 || showType == 4) {
                    deleteOrder(position);
                } else if (showType == 2) {
                    refundOrder(position);
                } else if (showType == 3) {
                    courseConfirm(position);
                }
            }
        });
        builder.create().show();
    }

    /**
     * 删除订单
     */
    private void deleteOrder(final int position) {
        // The order id is read from the list at the moment of sending, using the position captured
        // when the row was clicked.
        APIClient.Request(APIClient.create().deleteOrder(SPManager.getSession(),orderAdapter.getOrderBodys().get(position).cors_ord_id,"1"),
                new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        if (code == 1) {
                            showToast("删除成功!");
                            //刷新列表
                            orderAdapter.delOrderBody(position);
                            list_recycler.loadComplete(page,orderAdapter.getItemCount());
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * 退款订单
     */
    private void refundOrder(final int position) {
        APIClient.Request(APIClient.create().courseRefund(SPManager.getSession(),orderAdapter.getOrderBodys().get(position).cors_ord_id), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("提交成功,请耐心等待!");
                    //刷新列表
                    orderAdapter.delOrderBody(position);
                    list_recycler.loadComplete(page,orderAdapter.getItemCount());
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 确认订单
     */
    private void courseConfirm(final int position) {
        APIClient.Request(APIClient.create().courseConfirm(SPManager.getSession(),
                orderAdapter.getOrderBodys().get(position).cors_ord_id), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("确认成功!");
                    //刷新列表
                    orderAdapter.getOrderBodys().get(position).status = "已验证";
                    list_recycler.loadComplete(page,orderAdapter.getItemCount());
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Reuses the current page without resetting it, so the reply is appended.
        getNeedOrders();
    }

    @Override
    public void onRefresh() {
        // The counter goes up before the request is sent, so any reply still in flight from before
        // is ignored when it arrives.
        refreshCount++;
        page=0;
        getNeedOrders();
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder>{
        /**
         * Starts empty. getOrderBodys hands out this live list, and the fragment's reply handlers
         * add to, remove from and edit it directly.
         */
        private List<NeedOrderBody> orderBodys=new ArrayList<>();
        public List<NeedOrderBody> getOrderBodys() {
            return orderBodys;
        }
        public void setOrderBodys(List<NeedOrderBody> orderBodys) {
            // Replaces the reference with whatever list the server returned, which is why
            // getItemCount checks for null.
            this.orderBodys = orderBodys;
        }
        public void delOrderBody(int position) {
            orderBodys.remove(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=View.inflate(getContext(), R.layout.recycler_order_need,null);
            final ViewHolder holder=new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final NeedOrderBody orderBody=orderBodys.get(position);

            // Rows are recycled, so every optional control is hidden first. Without this, buttons
            // shown for a previous row's status would stay visible on the new one.
            holder.order_need_prl_apply.setVisibility(View.GONE);
            holder.order_need_pll_control.setVisibility(View.GONE);
            holder.order_need_pll_confirm.setVisibility(View.GONE);
            holder.order_need_btn_del.setVisibility(View.GONE);
            holder.order_need_btn_confirm.setVisibility(View.GONE);
            holder.order_need_btn_refuse.setVisibility(View.GONE);

            holder.order_need_tv_title.setText(orderBody.ap_title);
            holder.order_need_tv_address.setText(orderBody.ap_class_address);
            holder.order_need_tv_time.setText(orderBody.ap_class_time);
            holder.order_need_tv_status.setText(orderBody.status);
            holder.order_need_tv_apply.setText(orderBody.ap_taketime);

            // Maps the status text to a tag stored on the status view: "没有申请" gives 1 (edit/delete
            // panel), "收到申请" gives 2, "未验证" gives 3 (refuse and confirm buttons), and anything
            // else gives 4 (delete button). The row click reads the tag back.
            if(orderBody.status.equals("没有申请")){
                holder.order_need_tv_status.setTag("1");
                holder.order_need_pll_control.setVisibility(View.VISIBLE);
            }else if(orderBody.status.equals("收到申请")){
                holder.order_need_tv_status.setTag("2");
                holder.order_need_prl_apply.setVisibility(View.VISIBLE);
            }else if(orderBody.status.equals("未验证")){
                holder.order_need_tv_status.setTag("3");
                holder.order_need_prl_apply.setVisibility(View.VISIBLE);
                holder.order_need_pll_confirm.setVisibility(View.VISIBLE);
                holder.order_need_btn_refuse.setVisibility(View.VISIBLE);
                holder.order_need_btn_confirm.setVisibility(View.VISIBLE);
            }else{
                holder.order_need_tv_status.setTag("4");
                holder.order_need_prl_apply.setVisibility(View.VISIBLE);
                holder.order_need_pll_confirm.setVisibility(View.VISIBLE);
                holder.order_need_btn_del.setVisibility(View.VISIBLE);
            }

            holder.order_need_pll_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken when the user clicks, not when the row was bound, so
                    // it reflects any rows removed in the meantime.
                    showDelete(1,holder.getAdapterPosition());
                }
            });

            holder.order_need_pll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit passes the whole order object rather than only its id.
                    NeedEditActivity.launchEdit(getContext(),orderBody);
                }
            });

            holder.order_need_btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDelete(4,holder.getAdapterPosition());
                }
            });

            holder.order_need_pll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tag 1 opens demand info and tag 2 opens the applications screen, both by
                    // order id; tags 3 and 4 open the order detail with the full object.
                    if(holder.order_need_tv_status.getTag().equals("1")){
                        NeedInfoActivity.launchDetail(getContext(),orderBody.cors_ord_id);
                    }else if(holder.order_need_tv_status.getTag().equals("2")){
                        NeedApplyActivity.launchApply(getContext(),orderBody.cors_ord_id);
                    }else if(holder.order_need_tv_status.getTag().equals("3")||holder.order_need_tv_status.getTag().equals("4")){
                        NeedOrderDetailActivity.launchDetail(getContext(),orderBody);
                    }
                }
            });

            holder.order_need_btn_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refuse button leads to the refund dialog (type 2), not to a separate
                    // refuse call.
                    showDelete(2,holder.getAdapterPosition());
                }
            });

            holder.order_need_btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button leads to the type 3 dialog, whose success marks the row
                    // as verified.
                    showDelete(3,holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the server handed setOrderBodys a null list.
            return orderBodys==null?0:orderBodys.size();
        }

        /**
         * Looks up each child view once per inflated row, so binding only sets text, visibility
         * and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            PercentRelativeLayout order_need_prl_apply;
            PercentLinearLayout order_need_pll_control;
            PercentLinearLayout order_need_pll_confirm;
            PercentLinearLayout order_need_pll_edit;
            PercentLinearLayout order_need_pll_del;
            PercentLinearLayout order_need_pll_layout;
            TextView order_need_tv_title;
            TextView order_need_tv_status;
            TextView order_need_tv_address;
            TextView order_need_tv_time;
            TextView order_need_tv_apply;
            Button order_need_btn_refuse;
            Button order_need_btn_confirm;
            Button order_need_btn_del;
            public ViewHolder(View itemView) {
                super(itemView);
                order_need_prl_apply = itemView.findViewById(R.id.order_need_prl_apply);
                order_need_pll_control = itemView.findViewById(R.id.order_need_pll_control);
                order_need_pll_confirm = itemView.findViewById(R.id.order_need_pll_confirm);
                order_need_pll_edit = itemView.findViewById(R.id.order_need_pll_edit);
                order_need_pll_del = itemView.findViewById(R.id.order_need_pll_del);

                order_need_pll_layout = itemView.findViewById(R.id.order_need_pll_layout);
                order_need_tv_title = itemView.findViewById(R.id.order_need_tv_title);
                order_need_tv_status = itemView.findViewById(R.id.order_need_tv_status);
                order_need_tv_address = itemView.findViewById(R.id.order_need_tv_address);
                order_need_tv_time = itemView.findViewById(R.id.order_need_tv_time);
                order_need_tv_apply = itemView.findViewById(R.id.order_need_tv_apply);
                order_need_btn_refuse = itemView.findViewById(R.id.order_need_btn_refuse);
                order_need_btn_confirm = itemView.findViewById(R.id.order_need_btn_confirm);
                order_need_btn_del = itemView.findViewById(R.id.order_need_btn_del);
            }
        }
    }
}
