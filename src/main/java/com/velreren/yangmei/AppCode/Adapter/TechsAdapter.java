/*
 * Lists TrainBean entries in one row layout: coaches have user_type "2", and every other user_type
 * takes the other branch. Binding first clears leftovers from a recycled holder, then fills the
 * shared fields and splits. Coaches get a sex icon, a teaching area and years of teaching. Other
 * entries get an icon only when ident_status is "3", plus an address, opening hours and a row of
 * service chips built on the fly. getParams and setTagModel size the chips and the icon beside the
 * name from the screen width, and a tap opens the coach or organisation home page by user_id.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.BeanBody.Inner.TrainBean;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.DensityUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class TechsAdapter extends RecyclerView.Adapter<TechsAdapter.ViewHolder> {
    private Context context;
    private List<TrainBean> trains;

    public List<TrainBean> getTrains() { return trains; }
    public void setTrains(List<TrainBean> trains) { this.trains = trains; }

    public TechsAdapter(Context context) {
        this.context = context;
        trains = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recycler_techs, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TechsAdapter.ViewHolder holder, int position) {
        // Resets come first because a recycled holder may still show its previous item's
        // teaching-age line and chips. Without removeAllViews, the chips would pile up on every
        // rebind.
        holder.techs_tv_serve_1.setVisibility(View.GONE);
        holder.techs_pll_serve.removeAllViews();

        final TrainBean trainBean = trains.get(position);

        ImageUtils.loadUserHead(holder.techs_riv_head, trainBean.head);
        holder.techs_tv_distance.setText(trainBean.distance);

        holder.techs_tv_name.setText(trainBean.name);
        // A price of "0" shows a no-price placeholder; any other value is shown as received after
        // a ¥ sign.
        if (trainBean.price.equals("0")) {
            holder.techs_tv_price.setText("暂无价格");
        } else {
            holder.techs_tv_price.setText("¥" + trainBean.price);
        }

        if (trainBean.user_type.equals("2")) {
            // Tag model 2 when sex is "1", and 3 for any other sex value; setTagModel maps each
            // model to its icon.
            holder.setTagModel(trainBean.sex.equals("1") ? 2 : 3);
            holder.techs_tv_time.setText(trainBean.getTechArea());
            // The address is cleared so that a recycled holder does not keep a previous provider's
            // address.
            holder.techs_tv_address.setText("");

            holder.techs_tv_serve_1.setVisibility(View.VISIBLE);
            holder.techs_tv_serve_1.setText("教龄: " + trainBean.teach_age + "年");
        } else {
            // Model 4 shows the icon_jigourzh badge when ident_status is "3"; model 1 clears any
            // icon.
            holder.setTagModel(trainBean.ident_status.equals("3") ? 4 : 1);
            holder.techs_tv_address.setText(trainBean.address);
            holder.techs_tv_time.setText("营业时间:" + trainBean.serve_time);
            holder.techs_tv_serve_1.setVisibility(View.GONE);

            if (trainBean.serve != null) {
                int index = 0;
                // Adds one chip per service string and alternates the selected state: index 0
                // unselected, 1 selected, 2 unselected, and so on. A null serve list leaves the
                // chip row empty.
                for (String serve : trainBean.serve) {
                    TextView textView = (TextView) View.inflate(context, R.layout.view_serve, null);
                    textView.setSelected(index % 2 != 0);
                    textView.setText(serve);
                    // Each chip gets its own params object from getParams.
                    holder.techs_pll_serve.addView(textView, holder.getParams());
                    index++;
                }
            }
        }
        holder.need_prl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same user_type test as in binding picks the destination, so coaches and
                // other providers route to different screens with the same user_id field.
                if (trainBean.user_type.equals("2")){
                    CoachHomeActivity.launchDetail(context, trainBean.user_id);
                }else {
                    OrganHomeActivity.launchDetail(context, trainBean.user_id);
                }
            }
        });

    }

    @Override
    public int getItemCount() { return trains == null ? 0 : trains.size(); }

    /**
     * An inner, non-static class, so setTagModel can use the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        PercentRelativeLayout need_prl_layout;
        RoundedImageView techs_riv_head;
        TextView techs_tv_name, techs_tv_time, techs_tv_price, techs_tv_address, techs_tv_distance, techs_tv_serve_1;
        PercentLinearLayout techs_pll_serve;

        public ViewHolder(View itemView) {
            super(itemView);
            need_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.need_prl_layout);
            techs_pll_serve = (PercentLinearLayout) itemView.findViewById(R.id.techs_pll_serve);
            techs_riv_head = (RoundedImageView) itemView.findViewById(R.id.techs_riv_head);

            techs_tv_name = (TextView) itemView.findViewById(R.id.techs_tv_name);
            techs_tv_distance = (TextView) itemView.findViewById(R.id.techs_tv_distance);
            techs_tv_time = (TextView) itemView.findViewById(R.id.techs_tv_time);
            techs_tv_price = (TextView) itemView.findViewById(R.id.techs_tv_price);
            techs_tv_address = (TextView) itemView.findViewById(R.id.techs_tv_address);
            techs_tv_serve_1 = (TextView) itemView.findViewById(R.id.techs_tv_serve_1);
        }

        /**
         * Top and bottom margins scale with screen width using integer division. At 1080 px each
         * is 1080*3/100 = 32 px, with 32.4 truncated. The right margin is a fixed 6 dp converted
         * to pixels, which spaces the chips apart.
         */
        public PercentLinearLayout.LayoutParams getParams() {
            PercentLinearLayout.LayoutParams params = new PercentLinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = DensityUtils.getScreenW() * 3 / 100;
            params.bottomMargin = DensityUtils.getScreenW() * 3 / 100;
            params.rightMargin = DensityUtils.dip2px(6);
            params.gravity = Gravity.CENTER_VERTICAL;
            return params;
        }

        /**
         * setCompoundDrawables draws each drawable at its own bounds, so each case sets a square
         * of screen width / 20 (54 px at 1080). The drawable goes in the third slot, which is the
         * right side of the name. Model 1, or any unlisted value, leaves it null and removes a
         * previous icon.
         */
        public void setTagModel(int model) {
            Drawable leftDrawable = null;
            switch (model) {
                case 1:
                    break;
                case 2:
                    leftDrawable = ContextCompat.getDrawable(context, R.drawable.icon_man);
                    leftDrawable.setBounds(0, 0, DensityUtils.getScreenW() / 20, DensityUtils.getScreenW() / 20);
                    break;
                case 3:
                    leftDrawable = ContextCompat.getDrawable(context, R.drawable.icon_wman);
                    leftDrawable.setBounds(0, 0, DensityUtils.getScreenW() / 20, DensityUtils.getScreenW() / 20);
                    break;
                case 4:
                    leftDrawable = ContextCompat.getDrawable(context, R.drawable.icon_jigourzh);
                    leftDrawable.setBounds(0, 0, DensityUtils.getScreenW() / 20, DensityUtils.getScreenW() / 20);
                    break;
            }
            techs_tv_name.setCompoundDrawables(null, null, leftDrawable, null);
        }
    }
}
