/*
 * Lists the user's course orders in a pull-to-refresh, paged list, opens an order's detail screen
 * on tap, and deletes finished orders after a confirmation dialog. Refresh and load-more both go
 * through getCourseOrders, which uses the shared page counter to decide whether to replace or
 * extend the adapter's list. Tapping a row records its position in clickPosition, and later
 * AppEvent messages use that position to drop the row or mark it status "2". Each change to the
 * list ends by passing page and item count to list_recycler.loadComplete.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Order.Normal.BuyOrderDetailActivity;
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
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class TechOrderBuyFragment extends BaseFragment implements QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private QRecyclerView list_recycler;
    private RefreshLayout list_refresh;
    private OrderAdapter orderAdapter;
    /**
     * page is the next page index to request, with 0 meaning the first page; clickPosition is the
     * adapter position of the row last tapped for detail and stays -1 until a row is tapped.
     */
    private int page = 0, clickPosition = -1;

    public static TechOrderBuyFragment newInstance() {
        Bundle args = new Bundle();
        TechOrderBuyFragment fragment = new TechOrderBuyFragment();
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
        list_refresh.autoRefresh();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // Both branches act on the row recorded in clickPosition, so they assume the event follows
        // a tap that opened that row's detail screen; only events whose action is "course" are
        // handled.
        if (event.getView("OrderRefund") && event.getAction("course")) {
            orderAdapter.delOrderBody(clickPosition);
            list_recycler.loadComplete(page, orderAdapter.getItemCount());
        } else if (event.getView("OrderConfirm") && event.getAction("course")) {
            // Status "2" is written straight into the cached order without a reload, so a later
            // bind of that row takes the non-"1" branch and shows the delete button.
            orderAdapter.getOrderBodys().get(clickPosition).order_status = "2";
            list_recycler.loadComplete(page, orderAdapter.getItemCount());
        }
    }

    public void getCourseOrders() {
        // page is read when the request is built, so onRefresh must reset it before this call.
        APIClient.Request(APIClient.create().getCourseOrders(SPManager.getSession(), "1", page), new NetResponseListener<List<BuyOrder>>() {
            @Override
            public void onResponse(int code, String msg, List<BuyOrder> data) {
                list_refresh.setRefreshing(false);
                if (code == 1) {
                    // Page 0 replaces the whole list and any other page appends. The counter
                    // advances only on success: after a refresh, page 0 loads and page becomes 1;
                    // the next load-more then requests page 1 and sets page to 2. A failed request
                    // leaves page unchanged, so the next attempt asks for the same page.
                    if (page == 0) {
                        orderAdapter.setOrderBodys(data);
                    } else {
                        orderAdapter.getOrderBodys().addAll(data);
                    }
                    page++;
                } else {
                    showToast(msg);
                }
                // This runs for failures as well, with the page count left as it was.
                list_recycler.loadComplete(page, orderAdapter.getItemCount());
            }
        });
    }

    private void showDelete(final int position){
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("确认删除该订单?");
        // The negative button has no listener, so cancelling only closes the dialog; deleteOrder
        // runs only on confirm.
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(position);
            }
        });
        builder.create().show();
    }

    private void deleteOrder(final int position){
        // The order id is looked up by position when the request is sent, and the stored user type
        // goes with it.
        APIClient.Request(APIClient.create().deleteOrder(SPManager.getSession(),orderAdapter.getOrderBodys().get(position).id,SPManager.getUserType()), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if(code==1){
                    showToast("删除成功!");
                    // The local row is removed only after the server reports success; a failed
                    // delete keeps the row and shows the server's message.
                    orderAdapter.getOrderBodys().remove(position);
                    list_recycler.loadComplete(page, orderAdapter.getItemCount());
                }else{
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
        // Resetting page first makes getCourseOrders replace the list rather than append to it.
        page = 0;
        getCourseOrders();
    }

    /**
     * The list is mutated directly through getOrderBodys by the fetch, delete and event code, and
     * setOrderBodys stores the response list itself instead of copying it.
     */
    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
        private List<BuyOrder> orderBodys = new ArrayList<>();

        public List<BuyOrder> getOrderBodys() {
            return orderBodys;
        }

        public void setOrderBodys(List<BuyOrder> orderBodys) {
            this.orderBodys = orderBodys;
        }

        public void delOrderBody(int position) {
            orderBodys.remove(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.recycler_order_buy_tech, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final BuyOrder order = orderBodys.get(position);
            // Holders are reused, so the delete button is hidden first and shown again only for
            // orders whose status is not "1".
            holder.order_need_btn_del.setVisibility(View.GONE);
            // Type "1" orders show the detail block and their class time; any other type hides the
            // block and shows fixed text in place of a time.
            if (order.type.equals("1")) {
                holder.order_need_prl_detail.setVisibility(View.VISIBLE);
                holder.order_need_tv_time.setText(order.class_time);
            } else {
                holder.order_need_prl_detail.setVisibility(View.GONE);
                holder.order_need_tv_time.setText("自由安排");
            }

            holder.order_need_tv_title.setText(order.order_name);
            holder.order_need_tv_address.setText(order.class_address);

            ImageUtils.loadUserHead(holder.order_buy_riv_head,order.head);

            holder.order_buy_tv_name.setText(order.name);
            holder.order_buy_tv_time.setText(order.order_time);

            if(order.order_status.equals("1")){
                holder.order_need_tv_status.setText("未上课");
            }else{
                holder.order_need_tv_status.setText("已上课");
                holder.order_need_btn_del.setVisibility(View.VISIBLE);
            }

            // Builds styled text with a small label, the price in large red after the currency
            // sign, and a small "/count" suffix; for price 200 and class_one_num 10, the visible
            // amount reads ¥200 followed by /10 and the lesson unit.
            String price = "<small>总额:\t</small><font color='#e2433d'>¥<big>" + order.price +
                    "</big></font><small>/" + order.class_one_num + "课时</small>";
            holder.order_need_tv_price.setText(Html.fromHtml(price));

            // class_one_time is shown in orange with the minute unit; for example, 45 shows as 45
            // minutes.
            String duration = "<small>课时时长: <font color='#fe8b03'>" + order.class_one_time +
                    "分钟</font></small>";
            holder.order_need_tv_duration.setText(Html.fromHtml(duration));

            holder.order_need_pll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time instead of the bound position, so it
                    // stays correct after earlier rows are removed; onMainEvent later relies on
                    // this value.
                    clickPosition = holder.getAdapterPosition();
                    BuyOrderDetailActivity.launchDetail(getContext(), order, "2");
                }
            });
            holder.order_need_btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDelete(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty because setOrderBodys stores whatever list it is given.
            return orderBodys == null ? 0 : orderBodys.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private PercentRelativeLayout order_need_prl_detail;
            private PercentLinearLayout order_need_pll_layout;
            private TextView order_need_tv_title, order_need_tv_status, order_need_tv_address,
                    order_need_tv_time, order_need_tv_apply, order_buy_tv_name, order_buy_tv_time,
                    order_need_tv_price, order_need_tv_duration;
            private Button order_need_btn_del;
            private RoundedImageView order_buy_riv_head;

            public ViewHolder(View itemView) {
                super(itemView);
                order_need_prl_detail = (PercentRelativeLayout) itemView.findViewById
                        (R.id.order_need_prl_detail);
                order_need_pll_layout = (PercentLinearLayout) itemView.findViewById(R.id
                        .order_need_pll_layout);
                order_need_tv_title = (TextView) itemView.findViewById(R.id.order_need_tv_title);
                order_need_tv_status = (TextView) itemView.findViewById(R.id.order_need_tv_status);
                order_need_tv_address = (TextView) itemView.findViewById(R.id
                        .order_need_tv_address);
                order_need_tv_time = (TextView) itemView.findViewById(R.id.order_need_tv_time);
                order_need_tv_apply = (TextView) itemView.findViewById(R.id.order_need_tv_apply);
                order_buy_tv_name = (TextView) itemView.findViewById(R.id.order_buy_tv_name);
                order_buy_tv_time= (TextView) itemView.findViewById(R.id.order_buy_tv_time);
                order_buy_riv_head= (RoundedImageView) itemView.findViewById(R.id.order_buy_riv_head);
                order_need_tv_price = (TextView) itemView.findViewById(R.id.order_need_tv_price);
                order_need_tv_duration = (TextView) itemView.findViewById(R.id
                        .order_need_tv_duration);
                order_need_btn_del=(Button) itemView.findViewById(R.id.order_need_btn_del);
            }
        }
    }
}
