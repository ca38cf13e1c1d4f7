/*
 * Single callback for API results: the server code or -1, a message, and the parsed body, which
 * may be null.
 */
package com.velreren.yangmei.NetWorkUtils;

public interface NetResponseListener<T> {
    void onResponse(int code, String result, T body);
}
