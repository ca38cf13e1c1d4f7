// Stand-in for AMap's location SDK com.amap.api.location.AMapLocationClient (not in the served
// map2d jar). It reports, on the main thread, the device's last known fix from Android's
// LocationManager, named with the nearest place of the stand-in's place table.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {
    /** How far from a known place a fix still takes that place's address and city. */
    private static final double PLACE_RADIUS_METERS = 5000;
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Takes one fix and reports it to the listener on the main thread. */
    public void startLocation() {
        main.post(report);
    }

    public void onDestroy() {
        main.removeCallbacks(report);
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (int i = 0; lm != null && fix == null && i < PROVIDERS.length; i++) {
            try {
                fix = lm.getLastKnownLocation(PROVIDERS[i]);
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider: try the next one
            }
        }
        if (fix == null) return new AMapLocation(AMapLocation.ERROR_NO_FIX);
        PoiItem place = PlaceTable.nearest(fix.getLatitude(), fix.getLongitude(), PLACE_RADIUS_METERS);
        return place == null ? new AMapLocation(fix, "", "")
                : new AMapLocation(fix, place.getSnippet(), place.getCityName());
    }
}
