/*
 * Shows a paged, pull-to-refresh list of the training courses the user has bought and lets each
 * row be deleted, refunded or confirmed as attended. The page counter is shared between refresh,
 * load-more and every response handler. A refresh resets it to 0 and replaces the list, while
 * load-more appends, and a response arriving after the counter has moved on is ignored. Row
 * buttons open a confirmation dialog through showTips, and only after confirmation does a network
 * call run, with the adapter list updated when it succeeds. Rows opened in the detail screen are
 * remembered, so app events for a refund or confirmation made there can update the same row.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Body.BuyOrder;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NormalOrderBuyFragment extends BaseFragment implements QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Next page to request, starting at 0; it goes up by one only after a successful response.
     */
    private int page = 0;
    /**
     * Adapter position of the row last opened in the detail screen; onMainEvent edits this row, so
     * an event arriving before any row was tapped would use the initial -1.
     */
    private int clickPosition = -1;
    private QRecyclerView list_recycler;
    private RefreshLayout list_refresh;
    private OrderAdapter orderAdapter;

    public static NormalOrderBuyFragment newInstance() {
        Bundle args = new Bundle();
        NormalOrderBuyFragment fragment = new NormalOrderBuyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_recycler, null);
        list_recycler = (QRecyclerView) view.findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        list_refresh = (RefreshLayout) view.findViewById(R.id.list_refresh);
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
        // Starts the first load through the refresh layout's automatic refresh instead of
        // requesting orders directly here.
        list_refresh.autoRefresh();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // A refund made from the detail screen removes the remembered row, since refunded orders
        // leave this list.
        if (event.getView("OrderRefund") && event.getAction("course")) {
            //删除退款的订单
            orderAdapter.delOrderBody(clickPosition);
            list_recycler.loadComplete(page, orderAdapter.getItemCount());
        } else if (event.getView("OrderConfirm") && event.getAction("course")) {
            //确定已上课的订单状态
            orderAdapter.getOrderBodys().get(clickPosition).order_status = "2";
            list_recycler.loadComplete(page, orderAdapter.getItemCount());
        }
    }

    public void getCourseOrders() {
        // Captures the page this request is for, so the response can be checked against the
        // current page counter.
        final int requestPage = page;
        APIClient.Request(APIClient.create().getCourseOrders(SPManager.getSession(), "2", requestPage)
                , new NetResponseListener<List<BuyOrder>>() {
                    @Override
                    public void onResponse(int code, String msg, List<BuyOrder> data) {
                        // Drops stale responses. For example, if a load-more for page 3 is still
                        // pending when a refresh sets page to 0, its reply carries requestPage 3,
                        // no longer matches, and is discarded instead of being appended to the new
                        // list.
                        if (requestPage != page) {
                            return;
                        }
                        list_refresh.setRefreshing(false);
                        if (code == 1) {
                            // Page 0 replaces the whole list; later pages are appended to the
                            // adapter's live list.
                            if (requestPage == 0) {
                                orderAdapter.setOrderBodys(data);
                            } else {
                                orderAdapter.getOrderBodys().addAll(data);
                            }
                            // On failure page stays the same, so the next load-more asks for that
                            // page again.
                            page++;
                        } else {
                            showToast(msg);
                        }
                        // Called after both success and failure so the list reports the current
                        // page and item count.
                        list_recycler.loadComplete(page, orderAdapter.getItemCount());
                    }
                });
    }

    private void showTips(final int showType, final int position) {
        // A showType outside 1 to 4 leaves the message empty, and then confirming does nothing.
        String msg = "";
        if (showType == 1) {
            msg = "确认删除该订单?";
        } else if (showType == 2) {
            msg = "确定后，视为已上课，无法退款!";
        } else if (showType == 3) {
            msg = "确认申请退款?";
        } else if (showType == 4) {
            msg = "确定后，视为已使用，无法退款!";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Types 2 and 4 both call courseConfirm; they differ only in the warning text,
                // which speaks of an attended class or a used course.
                if (showType == 1) {
                    delOrder(position);
                } else if (showType == 2) {
                    courseConfirm(position);
                } else if (showType == 3) {
                    refundOrder(position);
                } else if (showType == 4) {
                    courseConfirm(position);
                }
            }
        });
        builder.create().show();
    }

    private void delOrder(final int position) {
        // The order id is read when the dialog is confirmed, using the position captured when the
        // button was clicked.
        APIClient.Request(APIClient.create().deleteOrder(SPManager.getSession(), orderAdapter.getOrderBodys().get(position).id, "1"), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("删除成功!");
                    // The row is removed only after the server reports code 1; on any other code
                    // the server message is shown and the list is left as it was.
                    orderAdapter.delOrderBody(position);
                    list_recycler.loadComplete(page, orderAdapter.getItemCount());
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void refundOrder(final int position) {
        APIClient.Request(APIClient.create().courseRefund(SPManager.getSession(), orderAdapter.getOrderBodys().get(position).id), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("提交成功,请耐心等待!");
                    // A successfully requested refund also removes the row from this list.
                    orderAdapter.delOrderBody(position);
                    list_recycler.loadComplete(page, orderAdapter.getItemCount());
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void courseConfirm(final int position) {
        APIClient.Request(APIClient.create().courseConfirm(SPManager.getSession(), orderAdapter.getOrderBodys().get(position).id), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("确认成功!");
                    // Status "2" is the attended state; marking it locally avoids reloading the
                    // list.
                    orderAdapter.getOrderBodys().get(position).order_status = "2";
                    list_recycler.loadComplete(page, orderAdapter.getItemCount());
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        getCourseOrders();
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 makes the response replace the list instead of appending to it, and
        // makes any pending older response stale.
        page = 0;
        getCourseOrders();
    }


    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
        /**
         * The live list behind the rows; getOrderBodys returns it directly, so appends and status
         * edits made elsewhere change what is displayed.
         */
        private List<BuyOrder> orderBodys = new ArrayList<>();

        public List<BuyOrder> getOrderBodys() {
            return orderBodys;
        }

        public void setOrderBodys(List<BuyOrder> orderBodys) {
            // Replaces the list reference with the server data, which may be null; getItemCount
            // treats null as zero rows.
            this.orderBodys = orderBodys;
        }

        public void delOrderBody(int position) {
            orderBodys.remove(position);
        }

        @Override
        public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.recycler_order_buy, null);
            final ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final BuyOrder order = orderBodys.get(position);
            // All three buttons are hidden first because holders are reused, and then only those
            // for this order's state are shown again.
            holder.order_need_btn_refuse.setVisibility(View.GONE);
            holder.order_need_btn_confirm.setVisibility(View.GONE);
            holder.order_need_btn_del.setVisibility(View.GONE);
            holder.order_need_tv_title.setText(order.order_name);
            holder.order_need_tv_address.setText(order.class_address);
            holder.order_need_tv_time.setText(order.class_time);
            ImageUtils.loadUserHead(holder.order_buy_riv_head, order.head);
            holder.order_buy_tv_name.setText(order.name);
            holder.order_buy_tv_time.setText(order.order_time);
            // Status "1" means not yet attended and shows the refund and confirm buttons; any
            // other status counts as attended and shows only delete.
            if (order.order_status.equals("1")) {
                holder.order_need_tv_status.setText("未上课");
                holder.order_need_btn_refuse.setVisibility(View.VISIBLE);
                holder.order_need_btn_confirm.setVisibility(View.VISIBLE);
            } else {
                holder.order_need_tv_status.setText("已上课");
                holder.order_need_btn_del.setVisibility(View.VISIBLE);
            }
            holder.order_need_btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the position stays correct
                    // after earlier rows have been removed.
                    showTips(1, holder.getAdapterPosition());
                }
            });
            holder.order_need_btn_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTips(3, holder.getAdapterPosition());
                }
            });
            holder.order_need_btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Orders of type "1" get the attended-class warning (tip 2); any other type
                    // gets the course-used warning (tip 4).
                    showTips(order.type.equals("1") ? 2 : 4, holder.getAdapterPosition());
                }
            });
            // Type "2" orders have no fixed class time, so the time text is replaced with "自由安排"
            // (arranged freely).
            if (order.type.equals("2")) {
                holder.order_need_tv_time.setText("自由安排");
            }
            holder.order_need_pll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the row so that refund or confirm events coming back from the
                    // detail screen update this row.
                    clickPosition = holder.getAdapterPosition();
                    BuyOrderDetailActivity.launchDetail(getContext(), order, "1");
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list, for example after setOrderBodys received null data, counts as zero rows
            // instead of throwing.
            return orderBodys == null ? 0 : orderBodys.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            PercentLinearLayout order_need_pll_layout;
            TextView order_need_tv_title;
            TextView order_need_tv_status;
            TextView order_need_tv_address;
            TextView order_need_tv_time;
            TextView order_need_tv_apply;
            TextView order_buy_tv_name;
            TextView order_buy_tv_time;
            Button order_need_btn_refuse;
            Button order_need_btn_confirm;
            Button order_need_btn_del;
            RoundedImageView order_buy_riv_head;


            public ViewHolder(View itemView) {
                super(itemView);
                order_need_pll_layout = (PercentLinearLayout) itemView.findViewById(R.id.order_need_pll_layout);
                order_need_tv_title = (TextView) itemView.findViewById(R.id.order_need_tv_title);
                order_need_tv_status = (TextView) itemView.findViewById(R.id.order_need_tv_status);
                order_need_tv_address = (TextView) itemView.findViewById(R.id.order_need_tv_address);
                order_need_tv_time = (TextView) itemView.findViewById(R.id.order_need_tv_time);
                order_need_tv_apply = (TextView) itemView.findViewById(R.id.order_need_tv_apply);
                order_buy_tv_name = (TextView) itemView.findViewById(R.id.order_buy_tv_name);
                order_buy_tv_time = (TextView) itemView.findViewById(R.id.order_buy_tv_time);
                order_need_btn_refuse = (Button) itemView.findViewById(R.id.order_need_btn_refuse);
                order_need_btn_confirm = (Button) itemView.findViewById(R.id.order_need_btn_confirm);
                order_need_btn_del = (Button) itemView.findViewById(R.id.order_need_btn_del);
                order_buy_riv_head = (RoundedImageView) itemView.findViewById(R.id.order_buy_riv_head);
            }
        }
    }
}
