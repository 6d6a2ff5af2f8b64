/*
 * Web view client that checks for payment links before normal bridge handling. Tenpay pages are
 * reloaded with the mall host as Referer, weixin pay links open in an external app, and every
 * other url is offered to the Alipay SDK's PayTask. PayTask may take the url over and later report
 * a return url. When it reports none, the web view goes back through a closure run by
 * BigDataAspect, using a join point built in the static block.
 */
package com.obrinex.main.webview;

import android.net.http.SslError;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.econetwork.retrofit.config.APIConfig;
import com.obrinex.webview.jsbridge.BridgeWebView;
import com.obrinex.webview.jsbridge.BridgeWebViewClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Map;

public class MallWebViewClient extends BridgeWebViewClient {
    public MallWebViewClient(BridgeWebView webView, Map<String, String> headers) {
        super(webView, headers);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // On 4.4.3 and 4.4.4 the tenpay page loads normally without the extra header.
        if (url.startsWith("https://wx.tenpay.com")) {
            if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                return false;
            }
            // On other releases, the shared headers map gains the Referer and the page is reloaded
            // with it.
            headers.put("Referer", APIConfig.getMallHost());
            view.loadUrl(url, headers);
            return true;
        } else if (url.startsWith("weixin://wap/pay?")) {
            // If no app handles the weixin link, startActivity throws and a toast is shown. The
            // link counts as handled either way.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(view.getContext(), "没有安装微信客户端，无法使用微信支付", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            // The web view's context must be an Activity here, or the cast fails.
            final Activity currentActivity = (Activity) view.getContext();
            PayTask task = new PayTask(currentActivity);
            // The result arrives in the lambda, so both outcomes switch to the UI thread. A
            // non-empty return url is loaded with the headers; otherwise the closure calls
            // goBackAdvice on the view.
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, result -> {
                final String returnUrl = result.getReturnUrl();
                if (!TextUtils.isEmpty(returnUrl)) {
                    currentActivity.runOnUiThread(() -> view.loadUrl(returnUrl, headers));
                } else {
                    // Going back is passed through the AOP aspect.
                    currentActivity.runOnUiThread(() -> {
                        try {
                            JoinPoint joinPoint = Factory.makeJP(payAdviceSignature, null, null, view);
                            BigDataAspect aspect = BigDataAspect.getAspect();
                            Object[] state = {view, joinPoint};
                            aspect.aroundClickAsync(new ShouldOverrideUrlAdvice(state).linkClosureAndJoinPoint(65536), view);
                        } catch (Throwable throwable) {
                            throw sneakyThrow(throwable);
                        }
                    });
                }
            });
            // Urls that PayTask does not take fall back to the bridge client's own handling.
            if (isIntercepted) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    private static void initAspectPointcuts() {
        Factory factory = new Factory("MallWebViewClient.java", MallWebViewClient.class);
        payAdviceSignature = factory.makeSJP("method-execution", factory.makeMethodSig("100a", "lambda$shouldOverrideUrlLoading$1", "com.obrinex.main.webview.MallWebViewClient", "android.webkit.WebView", "view", "", "void"), 61);
    }

    static {
        initAspectPointcuts();
    }

    static final void goBackAdvice(WebView view, JoinPoint joinPoint) {
        view.goBack();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * This field has no initializer, so it keeps the value set by the earlier static block.
     */
    private static JoinPoint.StaticPart payAdviceSignature;
}
