/*
 * Opens a map screen for a single place that arrives as string extras. launchAMap packs an
 * optional name, the address and the latitude and longitude (all as strings) into the Intent.
 * setDataUp shows the address in the title bar, and showPlace parses the coordinates, centres the
 * 2D AMap view on them and adds a marker with its info window open. The MapView must be sent the
 * activity's lifecycle calls, which onCreate and the onResume, onPause, onSaveInstanceState and
 * onDestroy overrides do.
 */
package com.velreren.yangmei.AppCode.AMap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.R;

/**
 * Shows one place on the map: the title bar holds its address, a marker sits on its coordinates.
 * Used for coach and organisation addresses, and through AMapShowActivity for venues.
 */
public class ShowLocationActivity extends BaseActivity {

    private ImageView show_iv_back;
    private TextView show_tv_title;
    private MapView mapView;

    /**
     * Passes a null name, so showPlace uses the address as the marker's only title and adds no
     * snippet.
     */
    public static void launchAMap(Context context, String address, String lat, String lng) {
        launchAMap(context, null, address, lat, lng);
    }

    /**
     * name, when given, is the marker's title and the address its snippet.
     */
    public static void launchAMap(Context context, String name, String address, String lat, String lng) {
        Intent intent = new Intent(context, ShowLocationActivity.class);
        // These four keys must match what setDataUp and showPlace read back with getStringExtra.
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show);
        mapView = (MapView) findViewById(R.id.show_map);
        // The MapView needs onCreate with the saved state before showPlace calls getMap on it.
        mapView.onCreate(savedInstanceState);
        showPlace();
    }

    @Override
    public void initView() {
        show_iv_back = find(R.id.show_iv_back);
        show_tv_title = find(R.id.show_tv_title);
    }

    @Override
    public void setDataUp() {
        show_tv_title.setText(getIntent().getStringExtra("address"));
        show_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Centres the map on the place at zoom 16 and marks it. Without usable coordinates the map
     * stays where it is.
     */
    private void showPlace() {
        double lat, lng;
        try {
            // parseDouble throws NullPointerException for a missing extra and
            // NumberFormatException for text such as "abc". Both land in the catch, which shows
            // the toast. Both values are parsed before the map is touched, so a bad longitude
            // never leaves a half-done camera move.
            lat = Double.parseDouble(getIntent().getStringExtra("lat"));
            lng = Double.parseDouble(getIntent().getStringExtra("lng"));
        } catch (Exception e) {
            showToast("没有该地址的位置信息!");
            return;
        }
        String name = getIntent().getStringExtra("name");
        String address = getIntent().getStringExtra("address");
        LatLng latLng = new LatLng(lat, lng);
        AMap aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        MarkerOptions options = new MarkerOptions().position(latLng);
        // TextUtils.isEmpty treats null and "" alike, so both cases fall back to the address-only
        // title.
        if (TextUtils.isEmpty(name)) {
            options.title(address);
        } else {
            options.title(name).snippet(address);
        }
        Marker marker = aMap.addMarker(options);
        // Opens the bubble at once, so the user needn't tap the marker.
        marker.showInfoWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each of these lifecycle overrides forwards to the MapView of the same name; without them
        // the map would not pause, save or release its state together with the screen.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
