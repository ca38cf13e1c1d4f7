// Stand-in for the Hyphenate (Easemob) chat SDK, whose served build needs native libraries.
package com.hyphenate;

/** Result of an asynchronous call that returns a value; may come on a background thread. */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
