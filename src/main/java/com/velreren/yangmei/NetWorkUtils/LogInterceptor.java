/*
 * OkHttp interceptor that logs each request URL and the JSON reply, and rewrites replies whose
 * code field is not 1. A response body can be read only once, so the text is read, parsed, edited
 * and wrapped in a new body with the original content type.
 */
package com.velreren.yangmei.NetWorkUtils;

import com.belmeria.extra.Common.QLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        QLog.Log_I("Request:"+request.url().toString());
        Response response = chain.proceed(request);
        return getNewResponse(response);
    }

    // Rebuilds the response; drops "body" when the result code is not success
    private Response getNewResponse(Response oldResponse) {
        Response.Builder response = oldResponse.newBuilder();
        String bodyString = null;
        try {
            bodyString = oldResponse.body().string();
            JSONObject jsonObject = new JSONObject(bodyString);
            // A reply that is not JSON, or has no integer code, throws here; the catch then
            // restores the unparsed text.
            if (jsonObject.getInt("code")!=1){
                jsonObject.remove("body");
            }
            response.body(ResponseBody.create(oldResponse.body().contentType(), jsonObject.toString()));
            QLog.Log_I("Response:"+jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            if (bodyString != null) {
                response.body(ResponseBody.create(oldResponse.body().contentType(), bodyString));
            }
        } finally {
            // The old body is closed in every case; by this point its text has already been copied
            // into the new body.
            oldResponse.body().close();
        }
        return response.build();
    }
}
