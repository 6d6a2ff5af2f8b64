/*
 * Builds a help page URL for one device error from the error code, the device class and the client
 * language, and shows that page in a WebView. The serial number and device class come from the
 * argument bundle in onCreate, and the WebView is found in onCreateView. The page is loaded in
 * onActivityCreated once the ErrorWarn has been handed over through setErrorWarn.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.pojo.ErrorWarn;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.StringUtils;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.DataParseUtil;

/**
 * Shows the web page for one device error. setErrorWarn must be called before onActivityCreated,
 * otherwise no page is loaded.
 */
public class WarnDetailFragment extends Fragment implements View.OnClickListener {
   /**
    * Host activity, kept from onActivityCreated for finishing and for back navigation.
    */
   private Activity activity;
   private String defaultText = "";
   private ErrorWarn errorWarn;
   private String serialNumber = "";
   private String deviceClass = "";
   private WebView webView;

   private void setupTitle(View root) {
      ThinnerDeebotTilteView titleView = (ThinnerDeebotTilteView) root.findViewById(R.id.thinnerDeebotTilteView);
      titleView.setTitle(MultiLangBuilder.getInstance().getString("atomlanid_10148"));
   }

   public static WarnDetailFragment newInstance(String sn, String deviceclass) {
      WarnDetailFragment fragment = new WarnDetailFragment();
      Bundle arg = new Bundle();
      arg.putString("sn", sn);
      arg.putString("deviceclass", deviceclass);
      fragment.setArguments(arg);
      return fragment;
   }

   private void loadWarnPage() {
      // The DeviceErr cast holds because onActivityCreated calls this only for DEVICE warnings.
      // The error's value becomes the errcode query parameter.
      String warnUrl = this.buildWarnUrl(((DeviceErr) this.errorWarn.error).getValue(), this.deviceClass, IotClientManager.getInstance().getLanguage());
      this.webView.getSettings().setJavaScriptEnabled(true);
      Logger.log("WarnDetailFragment", "=== loadWebUrl: warnUrl " + warnUrl + " ===");
      this.webView.loadUrl(warnUrl);
      // Loading the link in the same view and returning true keeps every followed link inside this
      // WebView rather than handing it to another app.
      this.webView.setWebViewClient(new WebViewClient() {
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
         }
      });
      // The Chrome client only logs each page title as it arrives.
      this.webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.log("WarnDetailFragment", "=== loadWebUrl: onReceivedTitle " + title + " ===");
         }
      });
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.activity = this.getActivity();
      // With no serial number in the arguments, the host activity is finished.
      if (TextUtils.isEmpty(this.serialNumber)) {
         this.activity.finish();
      }
      // Only DEVICE warnings have a page; a null warning or any other type leaves the WebView
      // empty.
      if (this.errorWarn != null && this.errorWarn.type == ErrorWarn.ErrorType.DEVICE) {
         this.loadWarnPage();
      }
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.back) {
         this.activity.onBackPressed();
      }

   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // getArguments is non-null only when the fragment was made through newInstance. Missing keys
      // fall back to empty strings.
      this.serialNumber = this.getArguments().getString("sn", "");
      this.deviceClass = this.getArguments().getString("deviceclass", "");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.aa30_fragment_warndetail, (ViewGroup) null);
      this.webView = (WebView) view.findViewById(R.id.webview_content);
      this.setupTitle(view);
      return view;
   }

   public void setErrorWarn(ErrorWarn errorWarn) {
      this.errorWarn = errorWarn;
   }

   private String buildWarnUrl(String code, String deviceType, IOTLanguage lang) {
      if (!StringUtils.isEmpty(code) && lang != null) {
         String location = ParamKey.getParam(this.getActivity(), ParamKey.enterHostKey);
         boolean isChina = IOTLB.LB_China.getValue().LB.equals(location);
         String url = DataParseUtil.getPortalUrl(this.getActivity());
         url = "https://" + url + "/api/pim";
         String warnUrl = url + "/eventdetail.html?errcode=" + code + "&class=" + deviceType + "&lang=" + lang.getValue();
         warnUrl = isChina ? warnUrl + "&defaultLang=" + IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE.getValue() : warnUrl + "&defaultLang=" + IOTLanguage.IOTCLIENT_LANG_ENGLISH.getValue();
         return warnUrl;
      } else {
         return "";
      }
   }
}
