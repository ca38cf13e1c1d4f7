// Part of the Sina Weibo SDK stand-in (not an SDK class): the one local account that SsoHandler
// signs in and AsyncWeiboRunner answers users/show for. Its uid and token derive from the app key.
package com.sina.weibo.sdk;

public final class LocalWeiboAccount {
    private LocalWeiboAccount() {
    }

    public static long uid(String appKey) {
        String key = appKey == null ? "" : appKey;
        return 1000000000L + (key.hashCode() & 0x7fffffffL) % 9000000000L;
    }

    public static String token(String appKey) {
        String key = appKey == null ? "" : appKey;
        return "2.00" + Long.toHexString(uid(key)) + Integer.toHexString(key.hashCode());
    }
}
