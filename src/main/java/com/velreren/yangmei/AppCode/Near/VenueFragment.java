/*
 * Shows a paged list of nearby venues, which can be filtered by type. Each refresh first gets a
 * fresh AMap location. Only on success does it request page 0 from the server. Load-more requests
 * the next page with the stored location and appends the rows to the adapter. A failed location
 * lookup opens a dialog that can go to app settings or retry. Each row opens either a map view or
 * an organisation page, depending on its isorg flag.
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
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.AMap.AMapShowActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Body.VenueBody;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.AMapUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment listens for both pull-to-refresh and scroll-to-bottom load-more, so the refresh
 * layout and the recycler both call back into it.
 */
public class VenueFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, QRecyclerView.LoadMoreListener {
    private RefreshLayout list_refresh;
    private QRecyclerView list_recycler;
    private AMapLocation amapLocation;
    private VenueAdapter venueAdapter;
    /**
     * Index of the next page to request. It is reset to 0 on refresh and advanced only after a
     * response with code 1, so a failed load-more asks for the same page again.
     */
    private int page = 0;
    /**
     * Venue type filter sent with every list request. It stays "0" until an event supplies a tag
     * id.
     */
    private String venueType = "0";

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static VenueFragment newInstance() {

        Bundle args = new Bundle();

        VenueFragment fragment = new VenueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        // The layout is inflated with no parent; the list's layout manager and both listeners are
        // attached here, before setViewUp sets the adapter.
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
        venueAdapter = new VenueAdapter();
        list_recycler.setAdapter(venueAdapter);
    }

    @Override
    public void setDataUp() {
        // The automatic refresh runs only when the adapter has no rows, so a list that already
        // holds data is left as it is.
        if (venueAdapter.getItemCount() == 0) list_refresh.autoRefresh();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // Only events tagged "NearActivity_Venue" are handled. Their payload must be a
        // CompeTagInner, whose id replaces the type filter before the list reloads.
        if (event.getView("NearActivity_Venue")) {
            CompeTagInner tagInner = (CompeTagInner) event.getObject();
            venueType = tagInner.id;
            list_refresh.autoRefresh();
        }
    }

    /**
     * Asks AMapUtils for one location. On success it stores the location and starts the list
     * request; on failure the refresh spinner keeps running until a dialog button or cancel ends
     * it.
     */
    public void getLocation() {
        AMapUtils.activate(new AMapUtils.AMapCallBack() {
            @Override
            public void onBackLocation(boolean success, AMapLocation location) {
                if (success) {
                    amapLocation = location;
                    getVenueList();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("定位失败,检查定位权限或重试");
                    builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stops the spinner and opens this app's system details screen, where
                            // location permission can be granted.
                            list_refresh.setRefreshing(false);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent);
                        }
                    });
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry starts a new location request, so the spinner keeps running
                            // meanwhile.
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

    public void getVenueList() {
        // Needs amapLocation already set by a successful getLocation. Load-more calls this
        // directly and reuses the last stored coordinates.
        APIClient.Request(APIClient.create().getVenueList(amapLocation.getLongitude(), amapLocation.getLatitude(), venueType, page), new NetResponseListener<List<VenueBody>>() {
            @Override
            public void onResponse(int code, String msg, List<VenueBody> data) {
                list_refresh.setRefreshing(false);
                if (code == 1) {
                    // Page 0 replaces the list; later pages append. Example: refresh gives page 0
                    // → list replaced, page becomes 1; load-more asks for page 1 → rows appended,
                    // page becomes 2. A null list is replaced rather than appended to.
                    if (page == 0) venueAdapter.setVenueList(data);
                    else if (venueAdapter.getVenueList() == null) venueAdapter.setVenueList(data);
                    else if (data != null) venueAdapter.getVenueList().addAll(data);
                    page++;
                }
                // Runs on both success and failure, so the recycler always leaves its loading
                // state. It gets the page counter and the current row count.
                list_recycler.loadComplete(page, venueAdapter.getItemCount());
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting page before relocating makes the next response replace the list instead of
        // appending to it.
        page = 0;
        getLocation();
    }

    @Override
    public void onLoadMore() {
        getVenueList();
    }

    /**
     * Holds the venue rows. setVenueList stores the given list as it is, so getVenueList hands out
     * that same list for appending.
     */
    private class VenueAdapter extends RecyclerView.Adapter<VenueAdapter.ViewHolder> {
        private List<VenueBody> venueList = new ArrayList<>();

        public List<VenueBody> getVenueList() {
            return venueList;
        }

        public void setVenueList(List<VenueBody> venueList) {
            // May store a null list from the server; getItemCount treats that as empty.
            this.venueList = venueList;
        }

        @Override
        public VenueAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.recycler_venue, null);
            VenueAdapter.ViewHolder holder = new VenueAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final VenueBody body = venueList.get(position);
            ImageUtils.loadUserHead(holder.venue_riv_head, body.avater);
            holder.venue_tv_name.setText(body.title);
            holder.venue_tv_dis.setText(AMapUtils.computeDis(body.distance));
            // isorg "0" marks a plain venue, shown with its address and no organisation tag. Any
            // other value shows the tag and the body's type text instead.
            if (TextUtils.equals(body.isorg, "0")) {
                holder.venue_tv_isorg.setVisibility(View.GONE);
                holder.venue_tv_addr.setText("地址:" + body.address);
            } else {
                holder.venue_tv_isorg.setVisibility(View.VISIBLE);
                holder.venue_tv_addr.setText(body.type);
            }
            holder.venue_prl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain venue opens on the map. Otherwise the isorg value itself is passed
                    // on to open the organisation page.
                    if (TextUtils.equals(body.isorg, "0")) {
                        AMapShowActivity.launchAMap(getContext(), body);
                    } else
                        OrganHomeActivity.launchDetail(getContext(), body.isorg);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return venueList == null ? 0 : venueList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            PercentRelativeLayout venue_prl_layout;
            RoundedImageView venue_riv_head;
            TextView venue_tv_name, venue_tv_dis, venue_tv_isorg, venue_tv_addr;

            public ViewHolder(View itemView) {
                super(itemView);
                venue_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.venue_prl_layout);
                venue_riv_head = (RoundedImageView) itemView.findViewById(R.id.venue_riv_head);
                venue_tv_name = (TextView) itemView.findViewById(R.id.venue_tv_name);
                venue_tv_dis = (TextView) itemView.findViewById(R.id.venue_tv_dis);
                venue_tv_isorg = (TextView) itemView.findViewById(R.id.venue_tv_isorg);
                venue_tv_addr = (TextView) itemView.findViewById(R.id.venue_tv_addr);
            }
        }
    }
}
