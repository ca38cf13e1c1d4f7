/*
 * Lets the user pick a place on a map. launchAMap opens the screen only after the location
 * permission listener fires, onCreate starts the map view and asks for a location fix, and a
 * successful fix centres the map with a marker and searches points of interest by the fix's
 * address. Each edit of the keyword box starts a new search, and only the newest query's results
 * replace dataList. Tapping a row records its index in itemPoi and moves the map there; confirm
 * posts the chosen PoiItem on EventBus and closes. The map view mirrors each activity lifecycle
 * call.
 */
package com.velreren.yangmei.AppCode.AMap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.AMapUtils;
import com.velreren.yangmei.Utils.CommonUtils;
import com.belmeria.extra.Permission.DexterListener;
import com.belmeria.extra.Permission.DexterUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity callbacks, the search listener and the inner adapter all share dataList and itemPoi, so
 * the two must change together.
 */
public class AMapSelectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView amap_iv_back;

    private TextView amap_tv_confirm;

    private EditText amap_et_keyword;

    private MapView mapView;

    private AMap aMap;

    private RecyclerView amap_recycler;

    /**
     * Last successful fix. It stays null until the first one, and while it is null searches run
     * without a city.
     */
    private AMapLocation location;

    //使用List保存每次搜索出的数据
    private List<PoiItem> dataList = new ArrayList<>();

    // The query of the most recently started search; results of older queries are ignored.
    private PoiSearch.Query latestQuery;

    private AddressAdapter adapter;

    /**
     * Index into dataList of the selected row, or -1 for none. Every accepted search result resets
     * it to -1, so it never points into a list that has been replaced.
     */
    private int itemPoi = -1;

    /**
     * Builds the Intent inside the permission callback, so the activity starts only when
     * onPermissionReady is called, using the captured context.
     */
    public static void launchAMap(final Context context) {
        DexterUtils.applyLocation(context, new DexterListener() {
            @Override
            public void onPermissionReady() {
                Intent intent = new Intent(context, AMapSelectActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap);
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        // Requests the fix after the map view has received onCreate; the map object itself is
        // fetched only in the success callback.
        initLocation();
    }

    @Override
    public void initView() {
        amap_iv_back = (ImageView) findViewById(R.id.amap_iv_back);
        amap_tv_confirm = (TextView) findViewById(R.id.amap_tv_confirm);
        amap_et_keyword = (EditText) findViewById(R.id.amap_et_keyword);
        amap_recycler = (RecyclerView) findViewById(R.id.amap_recycler);
        amap_recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setDataUp() {
        adapter = new AddressAdapter();
        amap_recycler.setAdapter(adapter);
        amap_iv_back.setOnClickListener(this);
        amap_tv_confirm.setOnClickListener(this);
        // Searches on every edit with the box's full text, so typing "ab" starts one query for "a"
        // and another for "ab"; if the "a" result arrives last, the latestQuery check drops it.
        amap_et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                startSearch(amap_et_keyword.getText().toString());
            }
        });
    }

    /**
     * Asks AMapUtils for a fix. Success stores it, takes the map from the view, centres it and
     * searches by the fix's address. Failure shows a dialog whose retry button calls this method
     * again, so each failed retry shows a fresh dialog.
     */
    private void initLocation() {
        AMapUtils.activate(new AMapUtils.AMapCallBack() {
            @Override
            public void onBackLocation(boolean success, AMapLocation location) {
                if (success) {
                    AMapSelectActivity.this.location = location;
                    aMap = mapView.getMap();
                    moveCamera(location.getLatitude(), location.getLongitude());
                    startSearch(location.getAddress());
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AMapSelectActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("定位失败,检查定位权限或重试");
                    builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system details page for this app, addressed by a package:
                            // URI built from the package name, where its permissions can be
                            // changed.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    });
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            initLocation();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amap_iv_back:
                finish();
                break;
            case R.id.amap_tv_confirm:
                // Confirm needs a chosen row; -1 means nothing has been tapped since the list was
                // last replaced.
                if (itemPoi == -1) {
                    showToast("您还没有选择地址!");
                    return;
                }
                // Subscribers receive the chosen PoiItem under the MAP_SELECT and MAP_INFO
                // strings, so any change to these strings must be matched on the receiving side.
                EventBus.getDefault().post(AppEvent.create("MAP_SELECT", "MAP_INFO").addObject(dataList.get(itemPoi)));
                finish();
                break;
        }
    }

    private void startSearch(String address) {
        // Keyword search limited to the city of the last fix (no city before a fix), with an empty
        // category string.
        final PoiSearch.Query query = new PoiSearch.Query(address, "", location == null ? "" : location.getCity());
        // The callback compares this reference with ==, so two searches with the same text still
        // count as different and only the one started last can update the list.
        latestQuery = query;

        PoiSearch search = new PoiSearch(this, query);

        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Only result code 1000 for the latest query replaces the list and clears the
                // selection. Any other result keeps the previous list and selection.
                if (i == 1000 && query == latestQuery) {
                    itemPoi = -1;
                    // getItemCount guards against dataList being null.
                    dataList = poiResult.getPois();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // The search runs asynchronously; results arrive later through onPoiSearched.
        search.searchPOIAsyn();
    }

    /**
     * Hides the soft keyboard, centres the camera on the point at zoom level 18, clears everything
     * drawn on the map and adds one marker, so only the latest chosen point stays marked.
     */
    private void moveCamera(double lat, double lng) {
        CommonUtils.keyBoardCancle(this);
        LatLng latLng = new LatLng(lat, lng);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        aMap.clear();
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        aMap.addMarker(options);
    }

    /**
     * Reads the activity's dataList and itemPoi directly, so replacing dataList and calling
     * notifyDataSetChanged is enough to refresh it.
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AMapSelectActivity.this).inflate(R.layout.recycler_select_amp, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final PoiItem item = dataList.get(position);
            holder.list_addr_head.setText(item.getTitle());
            holder.list_addr_bottom.setText(item.getSnippet());
            // Rows are recycled, so the selected flag is set or cleared on every bind; only the
            // row at itemPoi is selected.
            if (position == itemPoi) {
                holder.list_addr_item.setSelected(true);
            } else {
                holder.list_addr_item.setSelected(false);
            }
            holder.list_addr_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound. The full refresh clears
                    // the previous selection before the map moves to this item's coordinates.
                    itemPoi = position;
                    notifyDataSetChanged();
                    moveCamera(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return dataList == null ? 0 : dataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            PercentRelativeLayout list_addr_item;

            TextView list_addr_head;

            TextView list_addr_bottom;

            public ViewHolder(View itemView) {
                super(itemView);
                list_addr_item = (PercentRelativeLayout) itemView.findViewById(R.id.list_addr_item);
                list_addr_head = (TextView) itemView.findViewById(R.id.list_addr_head);
                list_addr_bottom = (TextView) itemView.findViewById(R.id.list_addr_bottom);
            }
        }
    }
}
