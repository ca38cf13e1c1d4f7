// Stand-in for the QQ connect SDK's com.tencent.tauth.IUiListener (SDK not served).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
