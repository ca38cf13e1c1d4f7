/*
 * Binds a list of nearby-user records to rows of `R.layout.recycler_follow`. Each row shows the
 * avatar, name, tags, a selected or unselected sex icon and a coloured user-type badge. Tapping a
 * row opens that user's personal center by id. The adapter owns an empty list at first;
 * `setUserBodys` swaps in the list the caller supplies, and `onBindViewHolder` reads it by
 * position.
 */
package com.velreren.yangmei.AppCode.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.BeanBody.Body.NearBody;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds the rows to display; it starts as an empty `ArrayList`, so a new adapter reports zero
     * items until a list is supplied.
     */
    private List<NearBody> userBodys;

    public UserAdapter(Context context) {
        this.context = context;
        userBodys = new ArrayList<>();
    }

    public List<NearBody> getUserBodys() {
        return userBodys;
    }

    /**
     * Replaces the reference only and does not notify the `RecyclerView`, so the caller must
     * trigger a refresh for the new rows to appear.
     */
    public void setUserBodys(List<NearBody> userBodys) {
        this.userBodys = userBodys;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's own root layout params are not applied
        // against the `RecyclerView` parent.
        View view = View.inflate(context, R.layout.recycler_follow, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // `body` is final so the click listener created below can capture it and use this row's
        // id.
        final NearBody body = userBodys.get(position);
        ImageUtils.loadUserHead(holder.follow_riv_head, body.avater);
        holder.follow_tv_name.setText(body.name);
        // The icon is selected for an empty sex and for any value other than "1", so only "1"
        // leaves it unselected; for example "2" gives selected.
        if (TextUtils.isEmpty(body.sex)) {
            holder.follow_iv_sex.setSelected(true);
        } else {
            holder.follow_iv_sex.setSelected(body.sex.equals("1") ? false : true);
        }
        holder.follow_tv_tags.setText(body.tags);
        // "1" gets the ordinary-user badge and "2" the coach badge; every other value, including
        // "3", falls through to the organization badge.
        if (body.type.equals("1")) {
            holder.follow_tv_type.setText("普通用户");
            holder.follow_tv_type.setBackgroundResource(R.drawable.yonghu_bg);
        } else if (body.type.equals("2")) {
            holder.follow_tv_type.setText("教练用户");
            holder.follow_tv_type.setBackgroundResource(R.drawable.tag_jiaolian_bg);
        } else {
            holder.follow_tv_type.setText("机构用户");
            holder.follow_tv_type.setBackgroundResource(R.drawable.yonghu_bg2);
        }
        // A new listener is set on every bind, so a recycled row always opens the user currently
        // bound to it and not the one it showed before.
        holder.recycler_follow_prl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterActivity.launchCenter(context, body.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when `setUserBodys` was given null, so the list then shows no rows.
        return userBodys == null ? 0 : userBodys.size();
    }

    /**
     * Caches each row's child views once at creation, so binding does no `findViewById` lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        PercentRelativeLayout recycler_follow_prl;
        RoundedImageView follow_riv_head;
        TextView follow_tv_name, follow_tv_type, follow_tv_tags;
        ImageView follow_iv_sex, follow_iv_state;

        public ViewHolder(View itemView) {
            super(itemView);
            recycler_follow_prl = (PercentRelativeLayout) itemView.findViewById(R.id.recycler_follow_prl);
            follow_riv_head = (RoundedImageView) itemView.findViewById(R.id.follow_riv_head);
            follow_tv_name = (TextView) itemView.findViewById(R.id.follow_tv_name);
            follow_tv_type = (TextView) itemView.findViewById(R.id.follow_tv_type);
            follow_tv_tags = (TextView) itemView.findViewById(R.id.follow_tv_tags);
            follow_iv_sex = (ImageView) itemView.findViewById(R.id.follow_iv_sex);
            follow_iv_state = (ImageView) itemView.findViewById(R.id.follow_iv_state);
        }
    }
}
