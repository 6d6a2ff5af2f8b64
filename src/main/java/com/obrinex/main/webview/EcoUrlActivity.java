/*
 * Shows a bridge-enabled web page in an activity. Extras set the url, a fallback title and which
 * action-bar buttons appear, and a WebBridgePresenter registers the JavaScript handlers once the
 * views exist. The presenter calls back through the UrlView methods here to get the web view, to
 * get file choosers that start scanner or picker activities, and to set share settings. Results
 * from those activities come back through onActivityResult to the single stored chooser callback.
 * Action-bar clicks are wrapped as join points and run through BigDataAspect, and web timers are
 * paused on pause and resumed on refresh and before the delayed destroy.
 */
package com.obrinex.main.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.WebActionBar;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.bigdatapoint.network.bean.ShareParam;
import com.obrinex.econetwork.retrofit.config.NetworkConstants;
import com.obrinex.global.app.R;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.utils.ToolAlert;
import com.obrinex.webview.jsbridge.BridgeWebView;
import com.google.zxing.activity.CaptureActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;

public class EcoUrlActivity extends LoginRedirectActivity implements UrlView {
    /**
     * Static join-point descriptors for the three action-bar click lambdas. The static block fills
     * them before any instance exists, and every click passes its descriptor to the aspect.
     */
    private static JoinPoint.StaticPart closeClickPointcut;
    private static JoinPoint.StaticPart backClickPointcut;
    private static JoinPoint.StaticPart finishClickPointcut;

    protected String url;

    private WebBridgePresenter presenter;

    /**
     * Callback of the most recently started chooser. Each start replaces it, so only the latest
     * scan or pick request receives an activity result.
     */
    private FileChooser.Callback fileChooserCallback;

    private ShareParam shareParam;

    BridgeWebView webView;
    WebActionBar actionBar;
    private String title;
    /**
     * When true, the extras title is set once and page titles are ignored. When false, page titles
     * win unless they are empty or look like a URL.
     */
    private boolean localTitle;
    private boolean showBackButton = true;
    private boolean showCloseButton = true;

    static {
        initAspectPointcuts();
        // Common network parameters become BridgeWebView's static headers once per process, when
        // this class is first loaded.
        BridgeWebView.setHeaders(NetworkConstants.CommonParams.buildCommonParams());
    }

    private void destroyWebViewDelayed() {
        // The delay is one second longer than the zoom-controls timeout, because the presenter
        // turns on displayed built-in zoom controls for this view. With a 3000 ms timeout, for
        // example, destroy runs after 4000 ms.
        long duration = ViewConfiguration.getZoomControlsTimeout() + 1000;
        new Handler().postDelayed(() -> webView.destroy(), duration);
    }

    @Override
    public void refreshData() {
        // First answers any waiting bridge login call, then tells a stored page-back callback
        // about a pending result, and resumes the timers paused in onPause.
        presenter.notifyLoginResult();
        presenter.notifyPageBack();
        webView.resumeTimers();
    }

    @Override
    public void initExtras(Bundle bundle) {
        url = bundle.getString("url");
        title = bundle.getString("title", "");
        localTitle = bundle.getBoolean("localTitle", false);
        showBackButton = bundle.getBoolean("showBackButton", true);
        showCloseButton = bundle.getBoolean("showCloseButton", true);
        // The presenter needs the activity both as a Context and as a UrlView. It is created here
        // so that initView can call presenter.onStart after the web view is found.
        presenter = new WebBridgePresenter(this, this);
    }

    @Override
    public void destroy() {
        // onPause pauses WebView timers for the whole process, so they are resumed here before the
        // delayed destroy so that other web views keep running.
        webView.resumeTimers();
        destroyWebViewDelayed();
    }

    @Override
    public void doBusiness(Context context) {
        // Loads the extras url with the common parameters sent as request headers.
        webView.loadUrl(url, NetworkConstants.CommonParams.buildCommonParams());
    }

    @Override
    public void initListeners() {
        // 下载监听
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype,
                                     contentLength) -> {
            // Every download the page starts goes to the system DownloadManager with a completion
            // notification, and then the activity closes. The lambda's url parameter is the
            // download link, not the page url field.
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 下载中及完成后显示通知
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 开始下载
            dm.enqueue(request);
            ToolAlert.showToast(EcoUrlActivity.this, "start downloading");
            finish();
        });

        if (localTitle) {
            if (actionBar != null && !TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        } else {

                    webView.setTitleCallback(title -> {
                        if (title == null || title.length() == 0 ||
                                title.startsWith("http://") ||
                                title.startsWith("https://")) {
                            if (actionBar != null && !TextUtils.isEmpty(this.title)) {
                                actionBar.setTitle(this.title);
                            }
                        } else {
                            if (actionBar != null) {
                                actionBar.setTitle(title);
                            }
                        }
                    });


            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String titleStr) {
                    super.onReceivedTitle(view, titleStr);
                    if (!TextUtils.isEmpty(titleStr) && !titleStr.startsWith("http://")
                            && !titleStr.startsWith("https://")) {
                        actionBar.setTitle(titleStr);
                    } else if (!TextUtils.isEmpty(title)) {
                        actionBar.setTitle(title);
                    }
                }
            };
            webView.setWebChromeClient(webChromeClient);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_url;
    }

    @Override
    public void refreshLanguage() {
    }

    @Override
    public View getExtraView() {
        return null;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initView(View contentView) {

        // Both views must be found before the listeners below are set and before presenter.onStart
        // runs, since onStart reads the web view through getWebView.
        webView = (BridgeWebView) findView(R.id.bridge_webview);
        actionBar = (WebActionBar) findView(com.obrinex.base.R.id.actionbar);

        // Clicks are passed through the AOP aspect, which then runs the matching handler.
        if (!showBackButton) {
            // Without a back button, the left slot becomes a text label tied to the finish
            // pointcut. Each click builds a join point for this activity and view, and the click
            // closure is handed to BigDataAspect.
            actionBar.setLeftTextWithListener("关闭", v -> {
                try {
                    JoinPoint joinPoint = Factory.makeJP(finishClickPointcut, this, this, v);
                    BigDataAspect aspect = BigDataAspect.getAspect();
                    Object[] state = {this, v, joinPoint};
                    aspect.aroundClickAsync(new FinishClickClosure(state).linkClosureAndJoinPoint(69648), v);
                } catch (Throwable throwable) {
                    // Whatever the aspect throws, checked or unchecked, leaves the click listener
                    // unwrapped through sneakyThrow.
                    throw sneakyThrow(throwable);
                }
            });
        } else {
            // With a back button, the left icon uses the back pointcut instead.
            actionBar.setLeftIcon(com.obrinex.base.R.drawable.get_back, v -> {
                try {
                    JoinPoint joinPoint = Factory.makeJP(backClickPointcut, this, this, v);
                    BigDataAspect aspect = BigDataAspect.getAspect();
                    Object[] state = {this, v, joinPoint};
                    aspect.aroundClickAsync(new BackClickClosure(state).linkClosureAndJoinPoint(69648), v);
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            });
        }
        // The close control is added only when the extras allow it, and it is shown by default.
        if (showCloseButton) {
            actionBar.setClose(v -> {
                try {
                    JoinPoint joinPoint = Factory.makeJP(closeClickPointcut, this, this, v);
                    BigDataAspect aspect = BigDataAspect.getAspect();
                    Object[] state = {this, v, joinPoint};
                    aspect.aroundClickAsync(new CloseClickClosure(state).linkClosureAndJoinPoint(69648), v);
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            });
        }

        // Registers the bridge handlers, appends the user-agent suffix and sets zoom and no-cache
        // on the web view found above.
        presenter.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes send their result to the stored chooser callback: the scanner's
        // "result" extra or the picked content URI string. The result is null when the user
        // cancels or no data comes back. Other codes are ignored.
        String result = null;
        switch (requestCode) {
            case WebBridgePresenter.REQUEST_SCAN:
                if (resultCode == RESULT_OK && data != null) {
                    result = data.getStringExtra("result");
                }
                if (fileChooserCallback != null) {
                    fileChooserCallback.onResult(result);
                }
                break;
            case WebBridgePresenter.REQUEST_PICK:
                if (resultCode == RESULT_OK && data != null) {
                    result = data.getDataString();
                }
                if (fileChooserCallback != null) {
                    fileChooserCallback.onResult(result);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when no history
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers stops JavaScript timers and layout for every WebView in the process, not
        // only this one. refreshData and destroy resume them.
        webView.pauseTimers();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onBusinessReady() {

    }

    @Override
    public FileChooser createFileChooser(int requestCode) {
        // The returned chooser does nothing until start is called. start stores its callback, then
        // launches the scanner or picker with the request code so onActivityResult can route the
        // answer back. Any other code stores the callback but starts nothing.
        return callback -> {
            fileChooserCallback = callback;
            switch (requestCode) {
                case WebBridgePresenter.REQUEST_SCAN:
                    Intent scanIntent = new Intent(getContext(), CaptureActivity.class);
                    scanIntent.putExtra("scan_tip", "将条形码或者二维码放入框内即可自动扫描");
                    startActivityForResult(scanIntent, requestCode);
                    break;
                case WebBridgePresenter.REQUEST_PICK:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Intent intentImage = new Intent(Intent.ACTION_GET_CONTENT);
                        intentImage.setType("image/* video/*");
                        startActivityForResult(intentImage, requestCode);
                    } else {
                        if ("xiaomi".equalsIgnoreCase(Build.BRAND)) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/* video/*");
                            startActivityForResult(intent, requestCode);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.setType("image/*");
                            String[] mimeTypes = {"video/*", "image/*"};
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                            startActivityForResult(intent, requestCode);
                        }
                    }
                default:
                    break;

            }
        };
    }

    @Override
    public void setShareParam(ShareParam shareParam) {
        this.shareParam = shareParam;
        // Each call replaces the share icon's listener. A click records a SHARE_CLICK event with
        // the share code, and does nothing when the given param is null.
        actionBar.setRightIcon(R.mipmap.icon_web_share, v -> {
            if (shareParam == null) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("sharing_code", shareParam.getAppShareCode());
            BigDataTracker.getInstance(EcoUrlActivity.this).trackWithParams("SHARE_CLICK", params);
        });
    }

    private static void initAspectPointcuts() {
        // Runs from the static block. Each descriptor names one of the three click lambdas in
        // initView, and the same static parts are reused for every click.
        Factory factory = new Factory("EcoUrlActivity.java", EcoUrlActivity.class);
        finishClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initView$0", "com.obrinex.main.webview.EcoUrlActivity", "android.view.View", "v", "", "void"), 97);
        backClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initView$1", "com.obrinex.main.webview.EcoUrlActivity", "android.view.View", "v", "", "void"), 99);
        closeClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initView$2", "com.obrinex.main.webview.EcoUrlActivity", "android.view.View", "v", "", "void"), 103);
    }

    /**
     * Static actions that take the activity, the view and the join point: two go back through
     * onBackPressed, which checks web history first, and one finishes the activity.
     */
    static final void onBackPressedAdvice(EcoUrlActivity a, View v, JoinPoint joinPoint) {
        a.onBackPressed();
    }

    static final void onFinishAdvice(EcoUrlActivity a, View v, JoinPoint joinPoint) {
        a.finish();
    }

    static final void onBackButtonAdvice(EcoUrlActivity a, View v, JoinPoint joinPoint) {
        a.onBackPressed();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the cast is unchecked and the
        // original throwable is thrown unchanged. The declared return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
