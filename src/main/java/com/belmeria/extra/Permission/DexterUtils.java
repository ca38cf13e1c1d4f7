/*
 * Wraps the Dexter permission library: init hands it the application, and each apply method
 * requests one permission or a set of them. When everything requested is granted, the caller's
 * DexterListener runs. Otherwise a new DexterDialog shows a Chinese tip naming the missing
 * permission and offers a route to the settings page, and the listener is not called. Rationale
 * callbacks just continue the request, so the system prompt appears without an app-side
 * explanation first.
 */
package com.belmeria.extra.Permission;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.List;

public class DexterUtils {

    /**
     * Gives Dexter the application; the check calls below pass it only a listener and permission
     * names.
     */
    public static void init(Application application) {
        Dexter.initialize(application);
    }

    /**
     * context is used only to build the denial dialog, so it must be one that can show a Dialog,
     * such as an Activity; listener runs only on a grant.
     */
    public static void applyStorage(Context context, DexterListener listener) {
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                listener.onPermissionReady();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // A new dialog is built on every denial and no reference is kept, so repeated
                // denials each show their own dialog.
                DexterDialog dexterDialog = new DexterDialog(context);
                dexterDialog.showTips("我们需要存储权限\n才能为您缓存数据到本地");
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Continuing the token lets Dexter go on to the system permission prompt instead
                // of waiting for the app.
                token.continuePermissionRequest();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void applyCamera(Context context, DexterListener listener) {
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                listener.onPermissionReady();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                DexterDialog dexterDialog = new DexterDialog(context);
                dexterDialog.showTips("我们需要相机权限\n才能使用摄像头为您拍摄");
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, Manifest.permission.CAMERA);
    }

    public static void applyRecord(Context context, DexterListener listener) {
        // Requests camera, storage and audio together; a single refusal among the three sends the
        // user to the dialog instead of the listener.
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // areAllPermissionsGranted is false if even one of the three was denied, e.g.
                // camera and storage granted but audio refused.
                if (report.areAllPermissionsGranted()) {
                    listener.onPermissionReady();
                } else {
                    DexterDialog dexterDialog = new DexterDialog(context);
                    dexterDialog.showTips("我们需要相机,录音权限\n才能为您拍摄视频");
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Asks only for fine location; coarse location is not requested separately.
     */
    public static void applyLocation(Context context, DexterListener listener) {
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                listener.onPermissionReady();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                DexterDialog dexterDialog = new DexterDialog(context);
                dexterDialog.showTips("我们需要定位权限\n才能为您提供地图服务");
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void applyAudio(Context context, DexterListener listener) {
        // Storage is requested alongside audio, and both must be granted for the listener to run.
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    listener.onPermissionReady();
                } else {
                    DexterDialog dexterDialog = new DexterDialog(context);
                    dexterDialog.showTips("我们需要录音权限\n才能为您提供语音功能");
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
