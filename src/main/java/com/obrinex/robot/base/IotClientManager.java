/*
 * Runs the shared IOTClient sign-in that uses the RobotSdk account token, and reports its state to
 * one LoginStatusListener2 as the STATUS_ codes defined here. login builds the client for the
 * account's region and installs an AuthListener that answers each auth-code request by fetching a
 * code from the account and handing it back with the token and language. The client's login
 * callbacks then record success or failure. When the MQTT link comes up, each known robot is
 * marked online in its data store. logout resets the status at once and sets logged-out when the
 * client confirms.
 */
package com.obrinex.robot.base;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.econetwork.retrofit.config.NetworkConstants;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.api.StringCallback;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.AppUtils;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.AppPortal;
import com.elnolor.lib_iot_client.AuthListener;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTClientStatusListener;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.LoginStatusListener;
import com.elnolor.lib_iot_client.NeedAuthCallBack;
import com.elnolor.lib_iot_client.NeedInternationalAuthCallBack;
import com.elnolor.lib_iot_client.UnLoginType;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.recommend.RecommendManager;

import java.util.HashMap;

public class IotClientManager {

	private static final String TAG = "com.obrinex.robot.d.i";

	public interface LoginStatusListener2 {
		void onStatusChanged(int status);
	}

	/**
	 * Starts as STATUS_NONE; the login callbacks and logout change it, and both getStatus and
	 * getLoginStatus return it.
	 */
	private int status = 0;
	public static final int STATUS_NONE = 0;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_LOGGED_OUT = 3;

	private static IotClientManager instance;

	/**
	 * Null until login runs; logout checks for that, and registerAuthListener needs login to have
	 * run first.
	 */
	private IOTClient client;

	private IotClientManager.LoginStatusListener2 listener;

	/**
	 * Replaced on every login and reused by registerAuthListener.
	 */
	private static AuthListener authListener;

	private IotClientManager(){

	}

	public static synchronized IotClientManager getInstance() {
		if (instance == null) {
			instance = new IotClientManager();
		}

		return instance;
	}

	public IOTLB getLoadBalancer(){
		IOTLB mIOTLB = IOTLB.LB_China;
		String country = RobotSdk.getAccount() != null ? RobotSdk.getAccount().getArea() : "CN";
		if (!"CN".equals(country)){
			mIOTLB = IOTLB.getLbFromCountryCode(country);
		}
		return mIOTLB;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Needs RobotSdk.getAccount() to be non-null, as no null check is made here.
	 */
	public boolean hasLoginToken() {
		return !TextUtils.isEmpty(RobotSdk.getAccount().getToken());
	}

	/**
	 * The listener gets STATUS_NONE at once, even with no client. If a client exists, a confirmed
	 * logout moves status to STATUS_LOGGED_OUT and notifies again, while an error leaves it at
	 * STATUS_NONE.
	 */
	public void logout() {
		Logger.debug(TAG, "logoutIOTClient");
		status = STATUS_NONE;
		if (listener != null) {
			listener.onStatusChanged(STATUS_NONE);
		}
		if (client == null) {
			return;
		}
		client.LogOut(new EcoRobotResponseListener<Object>() {
			@Override
			public void onResult(Object result) {
				status = STATUS_LOGGED_OUT;
				if (listener != null) {
					listener.onStatusChanged(status);
				}
			}
			@Override
			public void onErr(int errId, String errMsg) {

			}
		});
	}

	/**
	 * Reinstalls the AuthListener from the last login, paired with a LoginStatusListener that only
	 * logs, so these callbacks do not change status or notify the listener.
	 */
	public void registerAuthListener() {
		client.SetAuthListener(authListener, new LoginStatusListener() {
			@Override
			public void onLoginFail(int responseCode, String reason) {
				Logger.debug(TAG, "SetAuthListener onLoginFail");
			}

			@Override
			public void onLoginSuccess(String accessToken, String userId, String userName, String password) {
				Logger.debug(TAG, "SetAuthListener onLoginSuccess");
			}
		});
	}

	/**
	 * Checks "ZH_CN" and "ZH_TW" first, then any IOTLanguage whose value matches, all ignoring
	 * case. With no match it logs and falls back by area: simplified Chinese for "CN", English
	 * otherwise. For example, an unmatched language with area "US" gives English.
	 */
	public IOTLanguage getLanguage() {
		String language = RobotSdk.getAccount().getLang();
		if ("ZH_CN".equalsIgnoreCase(language)) {
			return IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE;
		} else if ("ZH_TW".equalsIgnoreCase(language)) {
			return IOTLanguage.IOTCLIENT_LANG_CHINESE_TW;
		}
		for (IOTLanguage o : IOTLanguage.values()) {
			if (o.getValue().equalsIgnoreCase(language)) {
				return o;
			}
		}
		Logger.error(TAG, "IOT LANGUAGE MATCH ERROR !!!!!! " + language);
		if ("CN".equals(RobotSdk.getAccount().getArea())) {
			return IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE;
		} else {
			return IOTLanguage.IOTCLIENT_LANG_ENGLISH;
		}
	}

	public void setLoginStatusListener(LoginStatusListener2 listener) {
		this.listener = listener;
		Logger.info(TAG, "setLoginStatusListener ");
	}

	public void login(Context context,boolean haveIOTClient) {
		Logger.info(TAG, "loginIOTClient " + AppUtils.getProcessNameByPid(context, android.os.Process.myPid()));
		client = IOTClient.getInstance(context, getLoadBalancer());
		// PreLogin runs before any listener, portal or channel is set on the client.
		client.PreLogin();
		authListener = new AuthListener() {
			@Override
			public void onNeedInternationalAuth(final NeedInternationalAuthCallBack callBack) {
				Logger.info(TAG, "iot onNeedInternationalAuth");
				// With no account token the sign-in is dropped through logout, and callBack is
				// never answered.
				if (!hasLoginToken()) {
					logout();
					return;
				}
				// The code is fetched under "ELNOLOR_IOT"; a fetch that fails still answers the
				// client, with an empty code.
				RobotSdk.getAccount().registerCallback("ELNOLOR_IOT", new StringCallback() {
					@Override
					public void onResult(String code) {
						callBack.onAuthCode(
								RobotSdk.getAccount().getToken(),
								code,
								getLanguage()
						);
					}

					@Override
					public void onFail(int errId, String errMsg) {
						callBack.onAuthCode(
								RobotSdk.getAccount().getToken(),
								"",
								getLanguage()
						);
					}
				});
			}

			@Override
			public void onNeedItAuthCode(final NeedAuthCallBack callBack) {
				Logger.info(TAG, "iot onNeedItAuthCode");
				if (!hasLoginToken()) {
					logout();
					return;
				}
				RobotSdk.getAccount().registerCallback("ELNOLOR_IOT", new StringCallback() {
					@Override
					public void onResult(String code) {
						Logger.info(TAG, "iot onNeedItAuthCode onSuccess");
						callBack.onAuthCode(
								RobotSdk.getAccount().getToken(),
								code,
								getLanguage()
						);
					}

					@Override
					public void onFail(int errId, String errMsg) {
						Logger.info(TAG, "iot onNeedItAuthCode onFail");
						callBack.onAuthCode(
								RobotSdk.getAccount().getToken(),
								"",
								getLanguage()
						);
					}
				});
			}
		};
		// A successful login hands the iotId to RecommendManager before status becomes
		// STATUS_SUCCESS.
		client.SetAuthListener(authListener, new LoginStatusListener() {
			@Override
			public void onLoginSuccess(String userId, String accessToken, String iotId, String userName) {
				Logger.info(TAG, "LoginStatusListener onLoginSuccess");
				RecommendManager.getInstance().setIotId(iotId);
				status = STATUS_SUCCESS;
				if (listener != null) {
					listener.onStatusChanged(status);
				}
			}

			@Override
			public void onLoginFail(int errorCode, String errorMsg) {
				Logger.info(TAG, "LoginStatusListener onLoginFail:" + errorCode + " " + errorMsg);
				status = STATUS_FAILED;
				if (listener != null) {
					listener.onStatusChanged(status);
				}
			}
		});
		client.SetAppPortal(AppPortal.ECO_GLOBAL);
		client.SetClientStatusListener(new IOTClientStatusListener() {
			@Override
			public void connected() {
				Logger.debug(TAG, "IOTClientStatusListener connected");
			}

			@Override
			public void connecting() {
				Logger.debug(TAG, "IOTClientStatusListener connecting");
			}

			@Override
			public void unLogin(UnLoginType unLoginType) {
				Logger.debug(TAG, "LoginStatusListener unLogin");
			}

			// Sets "CALCED_mqtt_online" to "connected" in the data store of each robot
			// DeviceFactory holds, skipping null entries.
			@Override
			public void mqConnected() {
				Logger.debug(TAG, "IOTClientStatusListener MQTT connected");
				HashMap<String, Robot> robotHashMap = DeviceFactory.getInstance().getRobots();
				if (robotHashMap != null && robotHashMap.keySet() != null) {
					for (String did : robotHashMap.keySet()) {
						if (robotHashMap.get(did) != null) {
							Logger.debug(TAG, "IOTClientStatusListener MQTT connected send MQTT ONLINE");
							robotHashMap.get(did).getDataStore().put("CALCED_mqtt_online", "connected");
						}
					}
				}
			}

			@Override
			public void mqConnecting() {
				Logger.debug(TAG, "IOTClientStatusListener MQTT connecting");
			}
		});
		// The channel is set last, after every listener and the portal are in place.
		String channelID = NetworkConstants.getChannelID();
		client.SetChannel(channelID);
	}

	public int getLoginStatus() {
		return status;
	}
}
