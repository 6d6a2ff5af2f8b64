/*
 * Mall version of the URL activity with its own layout. It answers the web view's open-file
 * requests with one image chosen through RxGallery, and loads the start page with the mall host as
 * Referer. On Android 4.4.3 and 4.4.4 the Referer is not sent as a header. Instead, a small HTML
 * page loaded with the mall host as base URL redirects to the url.
 */
package com.obrinex.main.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.obrinex.econetwork.retrofit.config.APIConfig;
import com.obrinex.econetwork.retrofit.config.NetworkConstants;
import com.obrinex.global.app.R;
import com.obrinex.webview.jsbridge.OnOpenFileListener;
import com.elnolor.rxgallery.RxGallery;
import com.elnolor.rxgallery.imageloader.ImageLoaderType;
import com.elnolor.rxgallery.rxbus.ResultSubscriber;
import com.elnolor.rxgallery.rxbus.event.ImageResultEvent;

import java.util.Map;

public class MallUrlActivity extends EcoUrlActivity implements OnOpenFileListener {

    WifiConnectFragment mallBridge;

    @Override
    public void pickImage(OnOpenFileListener.Callback callback) {
        RxGallery.with(this)
                .image()
                .singleSelect()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new ResultSubscriber<ImageResultEvent>() {
                    @Override
                    protected void onEvent(ImageResultEvent result) throws Exception {
                        // Only the path of the one selected image is returned to the page's
                        // callback.
                        callback.onFileSelected(result.getResult().getPath());
                    }
                }).openGallery();

    }

    @Override
    public void doBusiness(Context context) {
        Map<String, String> headers = NetworkConstants.CommonParams.buildCommonParams();
        if (!"4.4.3".equals(Build.VERSION.RELEASE) && !"4.4.4".equals(Build.VERSION.RELEASE)) {
            // On other releases, the Referer is added to the common headers before loading.
            headers.put("Referer", APIConfig.getMallHost());
            webView.loadUrl(url, headers);
        } else {
            // Escape the url so it cannot break out of the script's string literal.
            String safeUrl = String.valueOf(url).replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("<", "\\u003c");
            String data = "<script>window.location.href=\"" + safeUrl + "\";</script>";
            webView.loadDataWithBaseURL(APIConfig.getMallHost(), data, "text/html", "utf-8", null);
        }
    }

    @Override
    public void initView(View contentView) {
        // super.initView finds the web view and starts the presenter, so webView is set before the
        // file listener is attached.
        super.initView(contentView);
        mallBridge = new WifiConnectFragment(this);
        webView.setOnOpenFileListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_url;
    }

}
