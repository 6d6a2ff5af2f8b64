/*
 * Signs the app in to the IoT cloud with an app key, as a lazily created singleton.
 * registerWithAppKey sets up the IoT client, then posts a signed auto-register request. The reply
 * carries a user name and password, which are saved to preferences and passed to login. login
 * posts the MD5 of that password with a per-install resource id, then stores the returned token,
 * user id and resource in shared config and in UserSession, and starts the Ali sign-in. Each
 * outcome writes status and notifies the single listener, if one is set.
 */
package com.obrinex.robot.base;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.configuration.HostSettings;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.retrofit.config.NetworkConstants;
import com.obrinex.main.net.NetRequestUtil2;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.utils.PreferenceUtils;
import com.elnolor.lib_iot_client.AliSdkApiHelper;
import com.elnolor.lib_iot_client.AppPortal;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.MD5Util;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.SharedConfiger;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IotAccountManager {

	private static final String TAG = "h";
	/**
	 * volatile so that a thread reading a non-null instance outside the lock sees it fully built.
	 */
	private static volatile IotAccountManager instance;
	private IOTClient iotClient;
	/**
	 * Prepended to the hashed id in buildResource.
	 */
	private String prefix = "";
	/**
	 * Stays STATUS_NONE until a request completes, then holds STATUS_SUCCESS after a successful
	 * login or STATUS_FAILED after any failed step.
	 */
	private int status = IotClientManager.STATUS_NONE;
	/**
	 * Only one listener is held; setListener replaces any earlier one.
	 */
	private IotClientManager.LoginStatusListener2 listener;

	private IotAccountManager() {

	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both passed the outer check from each creating one.
	 */
	public static IotAccountManager getInstance() {
		if (instance == null) {
			synchronized (IotAccountManager.class) {
				if (instance == null) {
					instance = new IotAccountManager();
				}
			}
		}

		return instance;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Keeps the id stable per install: the UUID is created and saved only when none is stored
	 * under "device_uuid", and later calls reuse it. The result is prefix followed by the first 8
	 * characters of the UUID's MD5.
	 */
	private String buildResource(Context context) {
		String uuid = SharedConfiger.getString(context, "device_uuid", "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedConfiger.saveString(context, "device_uuid", uuid);
		}
		uuid = MD5Util.md5(uuid);
		uuid = uuid.substring(0, 8);

		return prefix + uuid;
	}

	public void setListener(IotClientManager.LoginStatusListener2 listener) {
		this.listener = listener;
	}

	/**
	 * Runs PreLogin on the client for the region's load balancer, then sets portal, channel and
	 * vendor on it; login depends on this having run first, either here or through
	 * registerWithAppKey.
	 */
	protected void initClient(Context context) {
		iotClient = IOTClient.getInstance(context, getLoadBalancer());
		iotClient.PreLogin();
		iotClient.SetAppPortal(AppPortal.ECO_GLOBAL);
		iotClient.SetChannel(NetworkConstants.getChannelID());
		NetworkConstants.setVendor(context, context.getClass(), "REECOO_VENDOR");
		iotClient.SetVendor(NetworkConstants.getVendor());
		// the Ali cloud's client (its robots, the DR_935's camera), signed in after the IoT sign-in
		IOTClient.initAli(HostSettings.get(HostSettings.ALI_ENV), HostSettings.get(HostSettings.ALI_APP_KEY),
				HostSettings.get(HostSettings.ALI_AUTHCODE), context);
	}

	public void registerWithAppKey(final Context context, String key, String secret) {
		initClient(context);
		// nextInt(899999) returns 0 to 899998, so reqId runs from 100000 to 999998 and always has
		// six digits.
		String reqId = String.valueOf(new Random().nextInt(899999) + 100000);
		String ts = String.valueOf(System.currentTimeMillis());
		String todo = "IotAutoRegisterWithAppKey";
		String datas = "todo=" + todo;
		String sign = new StringBuffer().append(key).append(reqId).append(ts).append(datas)
				.append(secret).toString();
		sign = MD5Util.md5(sign);
		JSONObject jsonobject = new JSONObject();
		JSONObject auth = new JSONObject();
		// A JSONException here is only printed, and the request is still sent with whatever fields
		// were already put.
		try {
			auth.put("with", "appKey");
			auth.put("appKey", key);
			auth.put("reqId", reqId);
			auth.put("ts", ts);
			auth.put("sign", sign);
			jsonobject.put("auth", auth);
			jsonobject.put("todo", todo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = DataParseUtil.getUsersUrl(context);
		String tmp = "--- " + url;

		// Sent as JSON through NetRequestUtil2, unlike login, which posts form fields through
		// NetRequestUtil.
		NetRequestUtil2.getInstance(context).sendJson(1, DataParseUtil.getUsersUrl(context),
				jsonobject, new IOTCommonListener<String>() {

					@Override
					public void onSuccess(String result) {
						// The reply must hold both "username" and "password"; a missing field or
						// malformed JSON ends in STATUS_FAILED instead of a login.
						try {
							JSONObject jsonObject = new JSONObject(result);
							String userName = jsonObject.getString("username");
							String userPwd = jsonObject.getString("password");
							PreferenceUtils.putString(context, "iotUserName", userName);
							PreferenceUtils.putString(context,  "iotPassword", userPwd);
							// false skips initClient, which already ran at the top of
							// registerWithAppKey.
							login(context, userName, userPwd, false);
						} catch (JSONException e) {
							e.printStackTrace();
							status = IotClientManager.STATUS_FAILED;
							if (listener != null) {
								listener.onStatusChanged(status);
							}
						}
					}

					// The error code and message are dropped; the listener sees only
					// STATUS_FAILED.
					@Override
					public void onFail(int errCode, String errMsg) {
						status = IotClientManager.STATUS_FAILED;
						if (listener != null) {
							listener.onStatusChanged(status);
						}
					}
				});
	}


	/**
	 * Pass haveIOTClient as true when initClient has not yet run for this sign-in.
	 */
	public void login(final Context context, final String userName, String password, boolean haveIOTClient) {
		if (haveIOTClient) {
			initClient(context);
		}
		Map<String, String> formListParam = new HashMap<String, String>();
		formListParam.put("todo", "IotLogin");
		formListParam.put("username", userName);
		// The password is sent only as its MD5.
		formListParam.put("pwdMd5", MD5Util.md5(password));
		formListParam.put("resource", buildResource(context));
		// "last" is always sent, as an empty value.
		formListParam.put("last", "");
		String url = DataParseUtil.getUsersUrl(context);
		String tmp = "--- " + url;
		NetRequestUtil.getInstance(context).addStringRequest(1, DataParseUtil.getUsersUrl(context),
				formListParam,
				new IOTCommonListener<String>() {
					@Override
					public void onSuccess(String result) {
						// The reply must carry token, userid and resource; the stored resource is
						// the one the server returns, not the one that was sent.
						try {
							JSONObject jsonObject = new JSONObject(result);
							String token = jsonObject.getString("token");
							String userId = jsonObject.getString("userid");
							String resource = jsonObject.getString("resource");
							SharedConfiger.saveString(context, ParamKey.USERTOKENKEY, token);
							SharedConfiger.saveString(context, ParamKey.USERIDKEY, userId);
							SharedConfiger.saveString(context, ParamKey.USERNAMEKEY, userName);
							SharedConfiger.saveString(context, ParamKey.RESOURCEKEY, resource);
							// Also copied into the static UserSession fields so other code can
							// read the signed-in user.
							UserSession.userId = userId;
							UserSession.accessToken = token;
							UserSession.email = userName;
							// The Ali sign-in starts only after the IoT credentials are saved, and
							// status turns to success only after that call returns.
							AliSdkApiHelper.getInstance().aliLogin();
							status = IotClientManager.STATUS_SUCCESS;
							if (listener != null) {
								listener.onStatusChanged(status);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							status = IotClientManager.STATUS_FAILED;
							if (listener != null) {
								listener.onStatusChanged(status);
							}
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						status = IotClientManager.STATUS_FAILED;
						if (listener != null) {
							listener.onStatusChanged(status);
						}
					}
				});

	}

	/**
	 * Picks the China balancer unless the account's area is something other than "CN"; with no
	 * account the area counts as "CN". For example, area "DE" goes to
	 * IOTLB.getLbFromCountryCode("DE").
	 */
	public IOTLB getLoadBalancer(){
		IOTLB mIOTLB = IOTLB.LB_China;
		String country = RobotSdk.getAccount() != null ? RobotSdk.getAccount().getArea() : "CN";
		if (!"CN".equals(country)){
			mIOTLB = IOTLB.getLbFromCountryCode(country);
		}
		return mIOTLB;
	}
}
