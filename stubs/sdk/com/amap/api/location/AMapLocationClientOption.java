// Stand-in for AMap's location SDK com.amap.api.location.AMapLocationClientOption. The stand-in
// client always takes one fix, trying the most accurate provider first, so the options it is given
// (high accuracy, once) change nothing.
package com.amap.api.location;

public class AMapLocationClientOption {

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
