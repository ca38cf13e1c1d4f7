package com.velreren.yangmei.Utils.Tencent;

/**
 * Answer of TencentUtils.getUserInfo: code 1 with the user, otherwise a message and no user.
 */
public interface UserResponseListener {
    void onResponse(int code, String result, TencentUser user);
}
