/*
 * Builds two Retrofit instances lazily against the same base URL and turns call results into one
 * listener callback. create() adds the Gson converter and LogInterceptor, which drops the body
 * field from non-success replies, while create2() has neither. Request maps every outcome to
 * NetResponseListener.onResponse(code, result, body), with -1 for transport failures or a missing
 * body. downFile writes a response stream to disk unless the target file already exists.
 */
package com.velreren.yangmei.NetWorkUtils;

import com.hyphenate.easeui.ChatUtils.ChatBase;
import com.velreren.yangmei.Utils.FileHelper;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.QLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    /**
     * Volatile so the double-checked lock in create hands other threads only a fully built
     * instance.
     */
    private static volatile Retrofit retrofit = null;
    public static APIStores create() {
        if (retrofit == null) {
            synchronized (APIClient.class) {
                if (retrofit == null) {
                    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                    builder.readTimeout(20, TimeUnit.SECONDS);
                    builder.connectTimeout(15, TimeUnit.SECONDS);
                    LogInterceptor log = new LogInterceptor();
                    builder.addInterceptor(log);
                    retrofit = new Retrofit.Builder().baseUrl("http://www.sports-app.example/api/").client(builder.build()).addConverterFactory(GsonConverterFactory.create()).build();
                }
            }
        }
        // Only the Retrofit instance is cached; a new service proxy is created on each call.
        return retrofit.create(APIStores.class);
    }
    private static volatile Retrofit retrofit2_2 = null;
    public static APIStores create2() {
        if (retrofit2_2 == null) {
            // Both builders lock on the same class object, so building one briefly blocks building
            // the other.
            synchronized (APIClient.class) {
                if (retrofit2_2 == null) {
                    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                    builder.readTimeout(20, TimeUnit.SECONDS);
                    builder.connectTimeout(15, TimeUnit.SECONDS);
                    retrofit2_2 = new Retrofit.Builder().baseUrl("http://www.sports-app.example/api/").client(builder.build()).build();
                }
            }
        }
        return retrofit2_2.create(APIStores.class);
    }

    public static <T> void Request(Call<HttpResult<T>> call, final NetResponseListener<T> listener) {
        call.enqueue(new Callback<HttpResult<T>>() {
            @Override
            public void onResponse(Call<HttpResult<T>> call, Response<HttpResult<T>> response) {
                try{
                    // Retrofit gives a null body for non-2xx replies, and the HTTP reason phrase
                    // is then passed as the result with code -1.
                    if (response.body() != null) {
                        // code 9: session no longer valid, log the user out
                        if (response.body().getCode() == 9) {
                            SPManager.clearUser();
                            ChatBase.logoutChat();
                        }
                        // Code 9 still reaches the listener after the local user and chat session
                        // are cleared, so callers can react to it too.
                        listener.onResponse(response.body().getCode(), response.body().getResult(), response.body().getBody());
                    } else {
                        listener.onResponse(-1, response.message(), null);
                    }
                }catch (Exception e){
                    // Exceptions thrown inside the listener's own callback are caught here and
                    // only logged.
                    QLog.Log_E("Response Deal Error:"+e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<HttpResult<T>> call, Throwable t) {
                try {
                    // A null message becomes an empty string, so the checks below fall through to
                    // the generic data error.
                    String error = t.getMessage() == null ? "" : t.getMessage();
                    if (error.contains("resolve host")) {
                        listener.onResponse(-1, "网络连接失败,请检查网络状况!", null);
                    } else if (error.contains("disconnect")) {
                        listener.onResponse(-1, "服务器异常,请稍后再试!", null);
                    } else {
                        listener.onResponse(-1, "数据异常,请稍后再试!", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void downFile(Call<ResponseBody> call, final String path) {
        // An existing file at path skips the request entirely, so that file is never refreshed.
        if (!FileHelper.isExists(path)) {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A failed reply has a null body, so this throws, the exception is only
                        // printed, and no stream is written.
                        FileHelper.streamToFile(response.body().byteStream(), path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        }
    }
}
