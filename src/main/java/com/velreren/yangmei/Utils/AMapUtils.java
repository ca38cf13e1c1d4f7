/*
 * Runs a single-shot AMap location request through one static instance. getInstance must be called
 * first with a context. activate then creates a client, attaches the inner listener and starts one
 * high-accuracy fix. The listener reports the fix to the stored callback and tears the client down
 * via deactivate, and activate starts a new client only once that teardown has cleared the old
 * one. computeDis formats a distance string for display.
 */
package com.velreren.yangmei.Utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belmeria.extra.Common.NumberParse;
import com.belmeria.extra.Common.QLog;

public class AMapUtils {
    public static AMapUtils aMapAdmin;
    private AMapLocationClient mAMapLocationManager = null;
    private Context aMapContext;
    private AMapListener aMapListener;
    private AMapCallBack callBack = null;
    /**
     * Returns nothing: it creates the shared instance on the first call only, and contexts passed
     * later are ignored.
     */
    public static void getInstance(Context context) {
        if (aMapAdmin == null) {
            aMapAdmin = new AMapUtils(context);
        }
    }
    public static AMapLocationClientOption initAMapOption() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        return mLocationOption;
    }

    public AMapUtils(Context context) {
        this.aMapContext = context;
        aMapListener = new AMapListener();
    }
    public static void activate() {
        activate(null);
    }
    public static void activate(AMapCallBack callBack) {
        if (aMapAdmin != null) {
            // The callback is replaced even while a request is running, so a pending fix goes to
            // the newest caller.
            aMapAdmin.callBack = callBack;
            // When a client already exists, no new request starts; the caller waits on the running
            // one.
            if(aMapAdmin.mAMapLocationManager == null){
                aMapAdmin.mAMapLocationManager = new AMapLocationClient(aMapAdmin.aMapContext);
                aMapAdmin.mAMapLocationManager.setLocationListener(aMapAdmin.aMapListener);
                aMapAdmin.mAMapLocationManager.setLocationOption(initAMapOption());
                aMapAdmin.mAMapLocationManager.startLocation();
            }
        }
    }

    public static void deactivate() {
        if (aMapAdmin != null) {
            if (aMapAdmin.mAMapLocationManager != null) {
                aMapAdmin.mAMapLocationManager.onDestroy();
            }
            aMapAdmin.mAMapLocationManager = null;
        }
    }
    public class AMapListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            StringBuffer stringBuffer = new StringBuffer();
            if (aMapLocation != null) {
                stringBuffer.append("errorCode:" + aMapLocation.getErrorCode());
                if (aMapLocation.getErrorCode() == 0) {
                    stringBuffer.append("\nlatitude:");
                    stringBuffer.append(aMapLocation.getLatitude());
                    stringBuffer.append("\nlontitude:" + aMapLocation.getLongitude());
                    stringBuffer.append("\naddr:");
                    stringBuffer.append(aMapLocation.getAddress());
                }
                // The callback also gets failed fixes, with isSuccess false whenever the error
                // code is not 0.
                if (aMapAdmin.callBack != null) {
                    aMapAdmin.callBack.onBackLocation(aMapLocation.getErrorCode() == 0, aMapLocation);
                }
            }
            // Also runs for a null location, so each delivery ends the request and frees the
            // client.
            deactivate();
            QLog.Log_I(stringBuffer.toString());
        }
    }

    public interface AMapCallBack {
        void onBackLocation(boolean isSuccess, AMapLocation mAMapLocation);
    }

    public static String computeDis(String distance){
        String result = "0m";
        try {
            float disNum = NumberParse.parseFloat(distance);
            // For example "1500" gives "1.50km", "250" gives "250.0m" because a float is appended,
            // and 0 or a negative value gives the no-distance text; if parsing throws, the result
            // stays "0m".
            if (disNum>1000){
                result = String.format("%.02fkm",disNum/1000);
            }else if (disNum>0){
                result = disNum+"m";
            }else {
                result = "无距离";
            }
        }catch (Exception e){

        }
        return result;

    }
}
