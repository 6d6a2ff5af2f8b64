/*
 * Shows the detail page for one device error in a WebView. onCreate reads the error from the
 * intent, sets the title and then loads the page, in that order, because loading needs the values
 * read from the intent. The IoT client is asked first for a detail URL built from the error, the
 * robot's device class and the app language. If it returns an empty URL and a raw error string was
 * passed, a portal URL is built here instead. The activity closes at once when there is no robot
 * session state.
 */
package com.obrinex.robot.robot.module.warnlist;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.StringUtils;
import com.obrinex.robot.view.TilteBarView;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.elnolor.lib_iot_client.util.DataParseUtil;

public class WarningDetailActivity extends BaseRobotActivity {
	private static final String TAG = "WarningDetailActivity";
	/**
	 * Extra key for a serialized DeviceErr, the main input to the IoT client's URL lookup.
	 */
	public static final String INTENT_DEVICE_ERROR = "intent_device_error";
	/**
	 * Extra key for a plain error string, used only to build the fallback portal URL.
	 */
	public static final String INTENT_DEVICE_ERROR_NEW = "intent_device_error_new";
	private DeviceErr deviceErr;
	private String deviceErrorNew;
	private WebView webView;
	private TilteBarView titleBar;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_detail);
		initRobot();
		initView();
		loadWebUrl();
		
	}
	
	private void initRobot() {
		if (getIntent() != null) {
			deviceErr = (DeviceErr) getIntent().getSerializableExtra(INTENT_DEVICE_ERROR);
			deviceErrorNew = getIntent().getStringExtra(INTENT_DEVICE_ERROR_NEW);
		}
	}
	
	private void initView() {
		webView = (WebView) findViewById(R.id.webview_content);
		titleBar = (TilteBarView) findViewById(R.id.tbv_head);
		setTitleTextById(R.id.tbv_head, "alarm_detail");
	}
	
	private void loadWebUrl() {
		// Without session state there is no device class for the URL, so the page closes; return
		// stops the rest of the setup after finish.
		if (robotSession == null || robotSession.getState() == null) {
			finish();
			return;
		}
		String warnUrl = IOTClient.getInstance(this).GetWarningDetailUrl(deviceErr, robotSession.getState().deviceClass, IotClientManager.getInstance().getLanguage());
		// Fall back to the portal page when the client has no URL for this error
		if(StringUtils.isEmpty(warnUrl) && !StringUtils.isEmpty(deviceErrorNew)) {
			warnUrl = buildWarningUrl(deviceErrorNew, robotSession.getState().deviceClass, IotClientManager.getInstance().getLanguage());
		}
		// Set before loading so the detail page's scripts run from the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		Logger.log(TAG, "=== loadWebUrl: warnUrl " + warnUrl + " ===");
		webView.loadUrl(warnUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this WebView instead of passing links to another app.
				view.loadUrl(url);
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Logger.log(TAG, "=== loadWebUrl: onReceivedTitle " + title + " ===");
			}
		});
	}

	/**
	 * Builds an https URL on the portal host with path /api/pim/eventdetail.html and the errcode,
	 * class, lang and defaultLang query values, inserted without encoding; it returns "" when the
	 * error is empty or the language is null.
	 */
	public String buildWarningUrl(String deviceErr, String deviceClass, IOTLanguage iotLang) {
		if (StringUtils.isEmpty(deviceErr) || iotLang == null)
			return "";
		// The stored host-key parameter decides the region: the China value gives simplified
		// Chinese as defaultLang and any other value gives English.
		boolean isChina = IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(this, ParamKey.enterHostKey));
		String url = null;
		String strErr = deviceErr;
		String strDeviceClass = deviceClass;
		String strLang = String.valueOf(iotLang.getValue());
		url = DataParseUtil.getPortalUrl(this);
		url = "https" + "://" + url + "/api/pim";
		url += "/eventdetail.html" + "?" + "errcode=" + strErr + "&" + "class=" + strDeviceClass + "&" + "lang=" + strLang;

		if (isChina) {
			String strDefLang = IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE.getValue();
			url += "&" + "defaultLang=" + strDefLang;
		} else {
			String strDefLang = IOTLanguage.IOTCLIENT_LANG_ENGLISH.getValue();
			url += "&" + "defaultLang=" + strDefLang;
		}
		return url;
	}

	/**
	 * Closes the page when called with the tapped view.
	 */
	public void title_left(View v) {
		finish();
	}
}
