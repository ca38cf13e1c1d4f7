/*
 * Shows a list of NeedBean entries as RecyclerView rows with a head image, title, place, time,
 * level, creation time and HTML-styled price and duration lines. The list starts empty and can be
 * replaced with setNeedBeans or changed in place through getNeedBeans; neither call notifies the
 * RecyclerView, so the caller must do that. Tapping a row opens NeedDetailActivity for that row's
 * id, and changeCollect rewrites the collect field on matching entries.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Tech.NeedDetailActivity;
import com.velreren.yangmei.BeanBody.Inner.NeedBean;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/***********************************************************
 * <p/> 描述： 需求的适配器
 **********************************************************/
public class NeedAdapter extends RecyclerView.Adapter<NeedAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts as an empty list; setNeedBeans may swap in another list or null, and getItemCount
     * counts null as zero rows.
     */
    private List<NeedBean> needBeans;

    public NeedAdapter(Context context) {
        this.context = context;
        this.needBeans = new ArrayList<>();
    }

    /**
     * Returns the field itself, so entries the caller appends become rows once the adapter is
     * notified.
     */
    public List<NeedBean> getNeedBeans() {
        return needBeans;
    }


    /**
     * Sets collect on every entry whose id equals needId, so entries with the same id are all
     * updated; i tracks the loop index, so get(i) is the same entry as needBean. It does not
     * notify the RecyclerView, so rows already on screen keep the old value until they are bound
     * again.
     */
    public void changeCollect(String collectStatus,String needId){
        int i=0;
        for (NeedBean needBean:needBeans){
            if (needBean.id.equals(needId)){
                needBeans.get(i).collect=collectStatus;
            }
            i++;
        }
    }

    public void setNeedBeans(List<NeedBean> needBeans) {
        // Keeps the given reference, so later changes to that list also change this adapter's
        // rows.
        this.needBeans = needBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_need, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener created below keeps the entry bound at this position.
        final NeedBean needBean = needBeans.get(position);
        ImageUtils.loadUserHead(holder.need_riv_head, needBean.head);
        holder.need_tv_title.setText(needBean.title);
        holder.need_tv_address.setText(needBean.class_address);
        holder.need_tv_time.setText(needBean.class_time);
        holder.need_tv_level.setText(needBean.coach_level);
        holder.need_tv_create.setText(needBean.createtime);

        //价格与课时
        String price ="<small>总额:\t</small><font color='#e2433d'>\u00a5<big>" + needBean.class_price + "</big></font>" +
                "<small>/" + needBean.class_one_num + "课时</small>";
        // With class_price 300 and class_one_num 10, the markup renders a small 总额: label, a large
        // colored ¥300, then a small /10课时.
        holder.need_tv_price.setText(Html.fromHtml(price));

        // With class_one_time 45 this reads 课时时长: 45分钟 in small text, with the minutes colored.
        String duration ="<small>课时时长: <font color='#fe8b03'>" + needBean.class_one_time + "分钟</font></small>";
        holder.need_tv_duration.setText(Html.fromHtml(duration));

        holder.need_prl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeedDetailActivity.launchDetail(context, needBean.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return
                needBeans == null ? 0 : needBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        PercentRelativeLayout need_prl_layout;
        RoundedImageView need_riv_head;
        TextView need_tv_title;
        TextView need_tv_address;
        TextView need_tv_time;
        TextView need_tv_level;
        TextView need_tv_create;
        TextView need_tv_price;
        TextView need_tv_duration;

        public ViewHolder(View itemView) {
            super(itemView);
            need_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.need_prl_layout);
            need_riv_head = (RoundedImageView) itemView.findViewById(R.id.need_riv_head);
            need_tv_title = (TextView) itemView.findViewById(R.id.need_tv_title);
            need_tv_address = (TextView) itemView.findViewById(R.id.need_tv_address);
            need_tv_time = (TextView) itemView.findViewById(R.id.need_tv_time);
            need_tv_level = (TextView) itemView.findViewById(R.id.need_tv_level);
            need_tv_create = (TextView) itemView.findViewById(R.id.need_tv_create);

            need_tv_price = (TextView) itemView.findViewById(R.id.need_tv_price);
            need_tv_duration = (TextView) itemView.findViewById(R.id.need_tv_duration);
        }
    }
}
