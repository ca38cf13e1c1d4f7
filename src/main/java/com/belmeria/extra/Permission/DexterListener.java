/*
 * Callback that DexterUtils invokes when the requested permissions are granted.
 */
package com.belmeria.extra.Permission;

public interface DexterListener {
    public void onPermissionReady();
}
