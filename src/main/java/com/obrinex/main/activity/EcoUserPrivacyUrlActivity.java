/*
 * Shows either the user agreement or the privacy policy in a web view, chosen by the TYPE extra.
 * initExtras reads the type and any agreement objects passed in. doBusiness then loads the passed
 * object's URL, or fetches the URL through the presenter when that object is absent. The action
 * bar title follows the title reported by the web view and falls back to a localized default when
 * that title is empty, a load error is reported, or the fetch gives nothing.
 */
package com.obrinex.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.robot.view.ProgressWebView;
import com.obrinex.econetwork.bean.AgreementResponse;
import com.obrinex.econetwork.bean.AgreementUrlBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.robot.R;

/**
 * 用户协议、隐私协议Activity
 */
public class EcoUserPrivacyUrlActivity extends LoginRedirectActivity {
    @BindView(com.obrinex.base.R.id.actionbar)
    EcoActionBar ecoActionBar;
    @BindView(com.obrinex.global.app.R.id.web_view)
    ProgressWebView webView;
    @BindView(R.id.actionbar_title)
    TextView actionbarTitle;
    /**
     * "" when no TYPE extra is given. Any value other than USER or PRIVACY loads nothing and
     * leaves the title unchanged.
     */
    private String pageType;
    private AgreementResponse userAgreement;
    private AgreementResponse privacyPolicy;


    /**
     * Fetches the URL for the given type. A null body or an error leaves the page blank and shows
     * the default title.
     */
    private void loadAgreementUrl(String type) {
        presenter.fetchAgreementUrl(type, new ResultCallback<AgreementUrlBean>() {
            @Override
            public void refresh(AgreementUrlBean data) {

            }

            @Override
            public void onSuccess(AgreementUrlBean data) {
                if (data == null) {
                    showDefaultTitle();
                    return;
                }
                EcoUserPrivacyUrlActivity.this.webView.loadUrl(data.getUrl());

            }

            @Override
            public void onError(ApiError error) {
                showDefaultTitle();
            }
        });
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_special_url;
    }

    /**
     * Releases the web view, which must not be used after this.
     */
    @Override
    public void destroy() {
        webView.destroy();

    }

    @Override
    public void doBusiness(Context mContext) {
        // A passed-in AgreementResponse wins, and the network fetch runs only when the matching
        // extra is missing.
        if ("USER".equals(pageType)) {
            if (userAgreement != null) {
                this.webView.loadUrl(userAgreement.getUrl());
            } else {
                loadAgreementUrl(pageType);
            }
        } else if ("PRIVACY".equals(pageType)) {
            if (privacyPolicy != null) {
                this.webView.loadUrl(privacyPolicy.getUrl());
            } else {
                loadAgreementUrl(pageType);
            }
        }
    }

    @Override
    public void initListeners() {
        ecoActionBar.setPositionClickListener(EcoActionBar.Position.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().finish();
            }
        });
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                showDefaultTitle();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    EcoUserPrivacyUrlActivity.this.actionbarTitle.setText(title);
                } else {
                    showDefaultTitle();
                }
            }
        });
    }

    @Override
    public void initExtras(Bundle bundle) {
        // The "" default keeps pageType non-null, which showDefaultTitle relies on when it calls
        // pageType.equals.
        this.pageType = bundle.getString("TYPE", "");
        this.userAgreement = (AgreementResponse) bundle.getSerializable("USER");
        this.privacyPolicy = (AgreementResponse) bundle.getSerializable("PRIVACY");
    }

    @Override
    public void refreshLanguage() {

    }

    @Override
    public void refreshData() {

    }

    private void showDefaultTitle() {
        if (pageType.equals("USER")) {
            actionbarTitle.setText(getLocalizedText("userAggrement_protocol_text"));
        } else if (pageType.equals("PRIVACY")) {
            actionbarTitle.setText(getLocalizedText("privatePolicy_policy_text"));
        }
    }
}
