/*
 * Provides a WebView that shows the site's H5 pages and handles clicked links itself instead of
 * navigating. loadYmUrl builds a page address from a type code and an id, stores it in webUrl and
 * loads it. Link clicks go through shouldOverrideUrlLoading, which either opens an image preview,
 * downloads and opens a document, or opens a user's page. Document downloads check a local copy
 * first, and a loading dialog stays up while the Retrofit call runs. Load progress is forwarded to
 * an optional WebViewLoading listener.
 */
package com.velreren.yangmei.CustomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.CustomView.Dialog.LoadDialog;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.Utils.FileHelper;
import com.velreren.yangmei.Utils.ImageUtils;
import com.belmeria.extra.Common.QLog;
import com.belmeria.extra.ImgPreview.PhotoActivity;

import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YmWebView extends WebView{
    /**
     * webUrl holds the last page loaded through loadYmUrl. Its host is also the reference for
     * deciding whether a "Public" link should be downloaded.
     */
    private String webUrl = "http://www.sportsclub.example";
    private WebViewLoading webViewLoading;

    public YmWebView(Context context) {
        this(context,null);
    }

    public YmWebView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public YmWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor's preview the settings and clients are skipped, so only a plain
        // WebView is drawn.
        if (!isInEditMode()){
            initView();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDisplayZoomControls(false);//设置是否显示缩放按钮
        getSettings().setBuiltInZoomControls(false);//隐藏缩放按钮
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // On KITKAT and later, images load immediately. On older versions they stay off until
        // onPageFinished switches them on, so the text renders first.
        getSettings().setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);//图片加载在页面完成后
        setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(!getSettings().getLoadsImagesAutomatically()) {
                    getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                QLog.Log_I(url);
                if (url.contains("UEditor")){
                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(url);
                    // The single clicked image is wrapped in a list so the photo viewer opens at
                    // index 0.
                    PhotoActivity.launchPhoto(getContext(), ImageUtils.getHttpUrls(imgs),0);
                }else if (url.contains("Public") && Uri.parse(webUrl).getHost().equals(Uri.parse(url).getHost())){//1.需要下载
                   downFile(url);
                }else if (url.contains("userId")){//2.跳转用户主页
                    // For example, ".../userId/42" yields "42", the text after the last slash.
                    String userId = url.substring(url.lastIndexOf("/")+1);
                    CenterActivity.launchCenter(getContext(),userId);
                }
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The listener is optional, so progress is simply dropped while none is set.
                if (webViewLoading!=null){
                    webViewLoading.onProgress(view, newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    /**下载文件*/
    private void downFile(String path) {
        // The local name is the last path segment. For example, ".../Public/a.pdf" maps to
        // getSomePath("ymty/doc/a.pdf"). If that file already exists it is opened without
        // downloading again.
        String filePath = FileHelper.getSomePath("ymty/doc/"+path.substring(path.lastIndexOf("/")+1));
        if (FileHelper.isExists(filePath)){
            Toast.makeText(getContext(),"正在打开中",Toast.LENGTH_SHORT).show();
            FileHelper.openFile(getContext(),filePath);
        }else {
            // The dialog is hidden in both onResponse and onFailure, so it closes whatever the
            // call's outcome.
            LoadDialog.showDialog(getContext(),true,"文件下载中");
            APIClient.create2().loadFile(path).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LoadDialog.showDialog(getContext(),false,"");
                    try {
                        ResponseBody responseBody = response.body();
                        InputStream is = responseBody.byteStream();
                        if (is != null)
                            FileHelper.streamToFile(is,filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The open is attempted only when the body was present and written without an
                    // exception.
                    Toast.makeText(getContext(),"正在打开中",Toast.LENGTH_SHORT).show();
                    FileHelper.openFile(getContext(),filePath);
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failed download only closes the dialog, without telling the user.
                    LoadDialog.showDialog(getContext(),false,"");
                }
            });
        }


    }


    /**
     * Type codes 1 to 8 each pick a page template with s_id appended. For example, loadYmUrl(3,
     * "15") loads ".../H5DetailPageZx/id/15". Codes 1 and 2 share a template but add "/type/2" and
     * "/type/1" respectively. Any other code leaves webUrl as it was and loads that URL again.
     */
    public void loadYmUrl(int s_type,String s_id){
        switch (s_type){
            case 1: webUrl = "http://www.sportsclub.example/ymtyappZs/competition/H5DetailPage/id/" + s_id+"/type/2"; break;
            case 2: webUrl = "http://www.sportsclub.example/ymtyappZs/competition/H5DetailPage/id/" + s_id+"/type/1"; break;
            case 3: webUrl = "http://www.sportsclub.example/ymtyappZs/competition/H5DetailPageZx/id/" + s_id; break;
            case 4: webUrl = "http://www.sportsclub.example/ymtyappZs/qzone/gfqzdt/id/" + s_id; break;
            case 5: webUrl = "http://www.sportsclub.example/ymtyappZs/competition/tsDetailPage/id/" + s_id; break;
            case 6: webUrl = "http://www.sportsclub.example/ymtyappZs/course/needInfo_share/id/" + s_id; break;
            case 7: webUrl = "http://www.sportsclub.example/ymtyappZs/course/courseInfo_share/id/" + s_id; break;
            case 8: webUrl = "http://www.sportsclub.example/ymtyappZs/course/payCard_share/id/" + s_id; break;
        }
        QLog.Log_E(webUrl);
        loadUrl(webUrl);
    }

    /**
     * Returns the default or the last URL set by loadYmUrl. Calling loadUrl directly does not
     * change it.
     */
    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Lets a host screen follow page load progress, for example to drive a progress bar, by
     * receiving each WebChromeClient progress update.
     */
    public interface WebViewLoading{
        void onProgress(WebView view, int newProgress);
    }

    /**
     * Only one listener is kept, and passing null stops progress updates.
     */
    public void setWebViewLoading(WebViewLoading webViewLoading) {
        this.webViewLoading = webViewLoading;
    }
}
