package com.velreren.yangmei.NetWorkUtils;

// The server's envelope: {"code":int,"result":String,"body":T}. Code 1 is success, 9 a lost session.
public class HttpResult<T> {
    private int code;
    private String result;
    private T body;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public T getBody() {
        return body;
    }
}
