package com.obrinex.main.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrinex.econetwork.retrofit.config.APIConfig;
import com.obrinex.main.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mall page: an Alipay checkout is taken over by the pay stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MallUrlActivityTest {

    @Test
    public void alipayCheckoutComesBackUnpaidAndThePageGoesBack() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/mall/order");
        MallUrlActivity mall = Robolectric.buildActivity(MallUrlActivity.class, intent).setup().get();
        WebView web = mall.getWebView();
        assertTrue(web instanceof MallWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/mall/item"));
        assertEquals("http://127.0.0.1/mall/item", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).setCanGoBack(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/pay?order=1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(client.shouldOverrideUrlLoading(web, "tel:400"));
    }

    /** The mall page is loaded with the mall host as its Referer. */
    @Test
    public void mallPageIsLoadedWithTheMallReferer() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/mall/order");
        WebView web = Robolectric.buildActivity(MallUrlActivity.class, intent).setup().get().getWebView();
        assertEquals(APIConfig.getMallHost(), shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
    }
}
