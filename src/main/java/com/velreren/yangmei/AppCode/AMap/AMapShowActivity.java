package com.velreren.yangmei.AppCode.AMap;

import android.content.Context;

import com.velreren.yangmei.BeanBody.Body.VenueBody;

/**
 * Shows a venue on the map. The screen is ShowLocationActivity's; this hands the venue on to it.
 */
public class AMapShowActivity extends ShowLocationActivity {

    public static void launchAMap(Context context, VenueBody venue) {
        ShowLocationActivity.launchAMap(context, venue.title, venue.address, venue.latitude, venue.longitude);
    }
}
