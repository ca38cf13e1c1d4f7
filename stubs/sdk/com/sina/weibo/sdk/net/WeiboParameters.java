// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.net.WeiboParameters (SDK not served): the
// app key and the named values of one open API request.
package com.sina.weibo.sdk.net;

import java.util.HashMap;
import java.util.Map;

public class WeiboParameters {
    private final String appKey;
    private final Map<String, String> values = new HashMap<String, String>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, long value) {
        values.put(key, String.valueOf(value));
    }

    String getAppKey() {
        return appKey;
    }

    String get(String key) {
        return values.containsKey(key) ? values.get(key) : "";
    }
}
