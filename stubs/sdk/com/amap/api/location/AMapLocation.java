// Stand-in for AMap's location SDK com.amap.api.location.AMapLocation: a fix with its address and
// city, or an error code when there is no fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** AMap's code for "no permission or no fix". */
    static final int ERROR_NO_FIX = 12;

    private final int errorCode;
    private final String address;
    private final String city;

    /** A fix; address and city are "" when the place table knows nothing near it. */
    AMapLocation(Location fix, String address, String city) {
        super(fix);
        this.errorCode = 0;
        this.address = address;
        this.city = city;
    }

    /** No fix. */
    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
        this.address = "";
        this.city = "";
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
