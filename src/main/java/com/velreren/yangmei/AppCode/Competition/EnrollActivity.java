/*
 * Shows a web enrollment page to signed-in users in a WebView and connects the page's file inputs
 * to the app's own photo picker. launchEnroll sends the user to login when no session is stored;
 * otherwise it starts this activity with the page URL. setDataUp configures the WebView and loads
 * that URL. When the page asks for a file, the chrome client stores the callback for that WebView
 * API and opens SelectActivity. The chosen path, or a cancel, arrives later as an AppEvent in
 * onMainEvent, which hands it back to the stored callback. uploadImgs posts a compressed image and
 * passes the server's reply into the page's showSelectImg function.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.QLog;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnrollActivity extends BaseActivity implements View.OnClickListener{

    private ImageView common_iv_back;
    private WebView common_wv;
    private SpinKitView spin_kit;

    /**
     * Read from the "enroll" extra in setDataUp and loaded once at its end.
     */
    private String enrollUrl;
    /**
     * There is one slot per file-chooser signature: raw (a plain String path), Uri and Uri[].
     * onMainEvent checks them in this order and answers only the first one that is non-null.
     */
    private ValueCallback pickerCallback = null;
    private ValueCallback<Uri> pickerCallbacks = null;
    private ValueCallback<Uri[]> pickerCallbackss = null;

    public static void launchEnroll(Context context,String enrollUrl){

        // An empty or missing session counts as logged out. The user is sent to login, and the
        // enroll URL is not passed along.
        if (TextUtils.isEmpty(SPManager.getSession())){
            LoginActivity.launchLogin(context);
        }else {

            Intent intent = new Intent(context,EnrollActivity.class);
            // The key must match the getStringExtra call in setDataUp.
            intent.putExtra("enroll",enrollUrl);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll);
    }

    @Override
    public void initView() {

        common_iv_back = findViewById(R.id.common_iv_back);
        common_wv = findViewById(R.id.common_wv);
        spin_kit = findViewById(R.id.spin_kit);
        common_iv_back.setOnClickListener(this);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setDataUp() {

        enrollUrl = getIntent().getStringExtra("enroll");
        common_wv.getSettings().setJavaScriptEnabled(true);
        common_wv.getSettings().setDisplayZoomControls(false);
        common_wv.getSettings().setBuiltInZoomControls(false);
        // LOAD_NO_CACHE fetches the page from the network on every load instead of reusing cached
        // copies.
        common_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        common_wv.getSettings().setDefaultTextEncodingName("GB2312");

        // Images load automatically from KITKAT (API 19) up and are turned off below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            common_wv.getSettings().setLoadsImagesAutomatically(true);
        }else{
            common_wv.getSettings().setLoadsImagesAutomatically(false);
        }
        common_wv.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Runs for every page start, including navigations routed through
                // shouldOverrideUrlLoading, so the spinner covers each load until onPageFinished
                // hides it.
                spin_kit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                spin_kit.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same WebView and returning true keeps link navigation
                // inside the app instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // File chooser entry points differ between WebView versions; each keeps its own callback
        common_wv.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser methods carry no @Override. WebView looks them up on older
            // versions, and this one later receives a plain String path.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                QLog.Log_E("openFileChooser on 3.0 + ");
                pickerCallback = uploadMsg;
                SelectActivity.launchSelect(EnrollActivity.this, 1, false);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                QLog.Log_E("openFileChooser on 4.1");
                pickerCallbacks = uploadMsg;
                SelectActivity.launchSelect(EnrollActivity.this, 1, false);
            }

            // Returning true tells WebView the callback will be answered later, with one
            // onReceiveValue from either the select branch or the cancel branch of onMainEvent.
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                pickerCallbackss = filePathCallback;
                SelectActivity.launchSelect(EnrollActivity.this, 1, false);
                return true;
            }
        });
        common_wv.loadUrl(enrollUrl);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's page history and leaves the activity only when there is
        // none.
        if (common_wv.canGoBack()){
            common_wv.goBack();
        }else {

            super.onBackPressed();
        }
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);

        if (event.getView("ImgSelect")){

            // Only the first path is used. The event object must be an ArrayList<String>,
            // otherwise the cast throws.
            String localPath = ((ArrayList<String>)event.getObject()).get(0);
            if (pickerCallback != null){
                pickerCallback.onReceiveValue(localPath);

            }else if (pickerCallbacks != null){
                // Newer callbacks expect a Uri, so the local path is wrapped with a file scheme.
                pickerCallbacks.onReceiveValue(Uri.parse("file:///" + localPath));
            }else if (pickerCallbackss != null){

                Uri[] uris = {Uri.parse("file:///" + localPath)};
                pickerCallbackss.onReceiveValue(uris);
            }
        }

        // A cancel still answers the pending callback with null, because WebView expects every
        // chooser request to be answered before the page's file input can work again.
        if (event.getView("ImgSelectCancel")){

            if (pickerCallback != null){
                pickerCallback.onReceiveValue(null);

            }else if (pickerCallbacks != null){
                pickerCallbacks.onReceiveValue(null);
            }else if (pickerCallbackss != null){

                pickerCallbackss.onReceiveValue(null);
            }
        }
    }

    public void uploadImgs(String localPath){

        // A text part carrying the fixed value "sendphoto", sent with the image part.
        RequestBody mediaType = RequestBody.create(MediaType.parse("multipart/form-data"),"sendphoto");
        // The image is compressed by ImageUtils before upload, and the local path also serves as
        // the part's filename under the field "photo".
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"),ImageUtils.compressFile(localPath));
        MultipartBody.Part photos = MultipartBody.Part.createFormData("photo", localPath,requestBody);

        APIClient.create2().uploadOtherImg(mediaType,photos)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {

                            // A null body, as on an error status, throws here and ends in the
                            // catch, so the page is not called.
                            String json = response.body().string();

                            QLog.Log_E(new String(json.getBytes( "UTF-8"),"GBK"));
                            // Escape the response so it stays inside the JS string literal
                            String safeJson = json.replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r");
                            // Backslashes are escaped first so the escapes added afterwards are
                            // not doubled. For a reply {"m":"it's"}, the page runs
                            // showSelectImg('{"m":"it\'s"}').
                            common_wv.loadUrl("javascript:showSelectImg('" + safeJson + "')" );

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onClick(View v) {

        // The back icon finishes at once and skips WebView history, unlike the system back key.
        switch (v.getId()){
            
            case R.id.common_iv_back:

                finish();
                break;
        }
    }
}
