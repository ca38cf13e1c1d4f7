/*
 * Lists people near the device's location in pages, with pull-to-refresh and load-more, and opens
 * a person's center screen when a row is tapped. A refresh resets the page to zero and asks the
 * location helper for a fix. Only a successful fix is stored and followed by the first request.
 * Load-more skips locating and reuses the stored fix, so it needs one from an earlier refresh. A
 * failed fix shows a dialog offering the app's settings page or another try. Responses replace the
 * list on page zero and append on later pages; only success advances the page.
 */
package com.velreren.yangmei.AppCode.Near;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Body.NearBody;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.AMapUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class PeopleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, QRecyclerView.LoadMoreListener {

    private RefreshLayout list_refresh;
    private QRecyclerView list_recycler;

    private NearAdapter nearAdapter;

    /**
     * The last successful fix; every request reads its longitude and latitude from here.
     */
    private AMapLocation amapLocation;
    /**
     * Index of the next page to request; zero means the response replaces the list.
     */
    private int page = 0;

    public PeopleFragment() {
    }

    public static PeopleFragment newInstance() {
        Bundle args = new Bundle();
        PeopleFragment fragment = new PeopleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_recycler, null);
        list_refresh = (RefreshLayout) view.findViewById(R.id.list_refresh);
        list_recycler = (QRecyclerView) view.findViewById(R.id.list_recycler);

        list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        list_refresh.setOnRefreshListener(this);
        list_recycler.setLoadingListener(this);

        return view;
    }

    @Override
    public void setViewUp() {
        nearAdapter = new NearAdapter();
        list_recycler.setAdapter(nearAdapter);
    }

    @Override
    public void setDataUp() {
        // A refresh is started only when the list is empty, so rows already loaded are kept.
        if (nearAdapter.getItemCount() == 0) {
            list_refresh.autoRefresh();
        }
    }

    public void getLocation() {
        AMapUtils.activate(new AMapUtils.AMapCallBack() {
            @Override
            public void onBackLocation(boolean success, AMapLocation location) {
                if (success) {
                    // Stored before requesting, because getNearPeople and every later load-more
                    // read this field.
                    amapLocation = location;
                    getNearPeople();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("定位失败,检查定位权限或重试");
                    builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The spinner is stopped here and on cancel, but not on retry, so it
                            // keeps running while locating again.
                            list_refresh.setRefreshing(false);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Opens this app's own details screen in system settings, where
                            // location permission can be granted.
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent);
                        }
                    });
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retries the whole locate-then-request sequence; page is still zero
                            // from the refresh.
                            getLocation();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            list_refresh.setRefreshing(false);
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    public void getNearPeople() {
        // Sends the session, the stored longitude and latitude, and the current page.
        APIClient.Request(APIClient.create().getNearPeople(SPManager.getSession(), amapLocation.getLongitude(), amapLocation.getLatitude(), page), new NetResponseListener<List<NearBody>>() {
            @Override
            public void onResponse(int code, String msg, List<NearBody> data) {
                list_refresh.setRefreshing(false);
                if (code == 1) {
                    // On page zero a null list becomes an empty one, so the adapter still gets a
                    // list when the server sends none. On later pages a null list adds nothing.
                    // The page advances on any success, even an empty one.
                    if (page == 0) {
                        nearAdapter.setNearBodys(data != null ? data : new ArrayList<NearBody>());
                    } else if (data != null) {
                        nearAdapter.getNearBodys().addAll(data);
                    }
                    page++;
                } else {
                    showToast(msg);
                }
                // Called after both success and failure, with the page already advanced if the
                // call succeeded.
                list_recycler.loadComplete(page, nearAdapter.getItemCount());
            }
        });
    }


    @Override
    public void onRefresh() {
        page = 0;
        getLocation();
    }

    @Override
    public void onLoadMore() {
        getNearPeople();
    }

    /**
     * Binds rows from a list that getNearPeople either swaps whole on page zero or appends to on
     * later pages.
     */
    private class NearAdapter extends RecyclerView.Adapter<NearAdapter.ViewHolder> {

        private List<NearBody> nearBodys = new ArrayList<>();

        public List<NearBody> getNearBodys() {
            return nearBodys;
        }

        public void setNearBodys(List<NearBody> nearBodys) {
            this.nearBodys = nearBodys;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.recycler_near, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final NearBody body = nearBodys.get(position);
            ImageUtils.loadUserHead(holder.near_riv_head, body.avater);
            holder.near_tv_name.setText(body.name);
            // An empty sex value and any value other than "1" both select the icon; only "1"
            // leaves it unselected.
            if (TextUtils.isEmpty(body.sex)) {
                holder.near_iv_sex.setSelected(true);
            } else {
                holder.near_iv_sex.setSelected(body.sex.equals("1") ? false : true);
            }
            holder.near_tv_tags.setText(body.tags);
            // The raw distance is formatted by AMapUtils.computeDis before it is shown.
            holder.near_tv_dis.setText(AMapUtils.computeDis(body.distance));
            // Types "1" and "2" each get their own label and background. Every other type value
            // falls into the third label.
            if (body.type.equals("1")) {
                holder.near_tv_type.setText("普通用户");
                holder.near_tv_type.setBackgroundResource(R.drawable.yonghu_bg);
            } else if (body.type.equals("2")) {
                holder.near_tv_type.setText("教练用户");
                holder.near_tv_type.setBackgroundResource(R.drawable.tag_jiaolian_bg);
            } else {
                holder.near_tv_type.setText("机构用户");
                holder.near_tv_type.setBackgroundResource(R.drawable.yonghu_bg2);
            }

            // The body is final so the listener can capture it and open the center screen for that
            // row's id.
            holder.near_prl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CenterActivity.launchCenter(getContext(), body.id);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is counted as empty.
            return nearBodys == null ? 0 : nearBodys.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets values.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            PercentRelativeLayout near_prl_layout;
            RoundedImageView near_riv_head;
            TextView near_tv_name, near_tv_tags, near_tv_dis, near_tv_type;
            ImageView near_iv_sex;

            public ViewHolder(View itemView) {
                super(itemView);
                near_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.near_prl_layout);
                near_riv_head = (RoundedImageView) itemView.findViewById(R.id.near_riv_head);
                near_tv_name = (TextView) itemView.findViewById(R.id.near_tv_name);
                near_tv_tags = (TextView) itemView.findViewById(R.id.near_tv_tags);
                near_tv_dis = (TextView) itemView.findViewById(R.id.near_tv_dis);
                near_tv_type = (TextView) itemView.findViewById(R.id.near_tv_type);
                near_iv_sex = (ImageView) itemView.findViewById(R.id.near_iv_sex);
            }
        }
    }

}
