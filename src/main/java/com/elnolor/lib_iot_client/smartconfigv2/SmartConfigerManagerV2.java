/*
 * Provisions a device onto the user's Wi-Fi in two stages. An Esptouch broadcast runs while the
 * LAN is polled over UDP with GetDeviceInfo; if no suitable reply comes before the poll times out,
 * the code falls back to joining the device's own access point. Once the device answers, it is
 * sent SetSlkParam, then SlkRbt, then registered through the discovery API. In smart-config mode
 * the code then waits for the device to reappear on the LAN with verify key "0" before a final
 * XMPP version query. Run state (ssid, password, sn, iotDeviceType) lives in fields shared by all
 * the asynchronous callbacks, and every outgoing UDP payload is framed by getBufferData.
 */
package com.elnolor.lib_iot_client.smartconfigv2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTXmppDevice;
import com.elnolor.lib_iot_client.IotService;
import com.elnolor.lib_iot_client.SendCtlListener;
import com.elnolor.lib_iot_client.SmartConfigListener;
import com.elnolor.lib_iot_client.SmartConfigerCtx;
import com.elnolor.lib_iot_client.WifiConfigStep;
import com.elnolor.lib_iot_client.api.IOTDiscoveryDevicesApi;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.entity_private.DeviceInfo;
import com.elnolor.lib_iot_client.entity_private.DeviceInfo_Private;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.smartconfig.localNet_config.XmlHelper;
import com.elnolor.lib_iot_client.smartconfig.remoteNet_config.SmartConfigPingDevice;
import com.elnolor.lib_iot_client.smartconfigv2.esptouch.EspWifiAdminSimple;
import com.elnolor.lib_iot_client.smartconfigv2.esptouch.EsptouchTask;
import com.elnolor.lib_iot_client.smartconfigv2.esptouch.IEsptouchListener;
import com.elnolor.lib_iot_client.smartconfigv2.esptouch.IEsptouchResult;
import com.elnolor.lib_iot_client.smartconfigv2.esptouch.IEsptouchTask;
import com.elnolor.lib_iot_client.smartconfigv2.udpconnecter.GetDeviceInfoClient;
import com.elnolor.lib_iot_client.smartconfigv2.udpconnecter.SetSlkParamClient;
import com.elnolor.lib_iot_client.smartconfigv2.wificonnecter.ConnectWifiManager;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.obrinex.configuration.HostSettings;
import com.elnolor.lib_iot_client.util.SLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One instance holds the state of one provisioning run: a new startSmartConfig overwrites ssid,
 * password, sn and the ping helper, and registSmartConfigListener must come first because the
 * listener is called from the very first step.
 */
public class SmartConfigerManagerV2 implements SmartConfigerCtx {

	private static String TAG = "SmartConfigerManagerV2";
	SmartConfigListener smartConfigListener;
	/**
	 * Created afresh by startSmartConfig and dereferenced in checkXmppIsConnectAndPing, so that
	 * method only works after a run has been started.
	 */
	SmartConfigPingDevice smartConfigPingDevice;
	Context context;

	/**
	 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that constructs this manager; message 1 comes from addDevice in AP mode and message 2 from
	 * checkIsConnectedRouter.
	 */
	Handler handler;
	/**
	 * Assigned on the AsyncTask's background thread and interrupted from stop and failure paths;
	 * it stays null until doInBackground has run, hence the null checks wherever it is
	 * interrupted.
	 */
	IEsptouchTask mEsptouchTask;
	private EspWifiAdminSimple mWifiAdmin;
	/**
	 * Kept so transWifiData can unregister the previous callback, both before registering a new
	 * one and when disabling.
	 */
	private ConnectivityManager.NetworkCallback wifiNetworkCallback;

	public SmartConfigerManagerV2(Context context) {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// AP mode: posted 5000 ms after cloud registration succeeds, and reports success
				// with no further check on the device.
				case 1:
					smartConfigListener
							.onWIFI_CONFIG_OK(null, sn, iotDeviceType);
					break;

				// Smart-config mode: the rebooted device was seen on the LAN; msg.obj is the
				// DeviceInfo_Private built in addDevice.
				case 2:
					DeviceInfo_Private deviceInfo = (DeviceInfo_Private) msg.obj;
					IOTDeviceInfo iotDeviceInfo = new IOTDeviceInfo();
					iotDeviceInfo.sn = deviceInfo.sn;
					iotDeviceInfo.iotDeviceType = IOTDeviceType
							.getEnumFromRealm(deviceInfo.realm);
					final IOTXmppDevice iotXmppDevice = new IOTXmppDevice(
							IOTClient.getInstance(SmartConfigerManagerV2.this.context), iotDeviceInfo,
							SmartConfigerManagerV2.this.context);
					// A GetWKVer ctl with a fresh request id is sent over XMPP to the device
					// identified by the sn and realm-derived type.
					Document doc = DomUtils.getInstance().getDocument();
					Element sendXml = doc.createElement("ctl");
					sendXml.setAttribute("td", "GetWKVer");
					sendXml.setAttribute("id", RandomUtil.getReq_Resp_Id());
					// Success is reported whether a WKVer reply arrives or the request fails, and
					// the temporary device object is destroyed in both cases.
					iotXmppDevice.SendCtlWithCb(sendXml, "", "WKVer", 3000l, 10,
							new SendCtlListener() {
								@Override
								public void onReceiveCtl(Element ele) {
									smartConfigListener
											.onWIFI_CONFIG_OK(null, sn,
													iotDeviceType);
									iotXmppDevice.Destroy();
								};

								@Override
								public void onErr(int errCode, String errMsg) {
									smartConfigListener
											.onWIFI_CONFIG_OK(null, sn,
													iotDeviceType);
									iotXmppDevice.Destroy();
								}
							});
					break;

				default:
					break;
				}
			}

		};
		// context is set after the handler is created, but the handler only reads it when a
		// message arrives, which is always later.
		this.context = context;
	}

	/**
	 * Starts the broadcast only when a connected BSSID is known, yet starts GetDeviceInfo polling
	 * for smartConfigTimeout (90) loop seconds either way. The first reply with verify key "1" and
	 * c "s" moves on to SetSlkParam; a polling failure switches to AP mode when isNeedAPConfig is
	 * true, otherwise it reports SCM_ROUTER_CONNECT_FAIL.
	 */
	protected void startSmartConfigPlusAndAp(
			final boolean isNeedAPConfig) {
		mWifiAdmin = new EspWifiAdminSimple(context);

		if (null != mWifiAdmin.getWifiConnectedBssid()) {

			// Read by position in doInBackground: ssid, BSSID, password, hidden flag "YES" and
			// result count "1".
			new EsptouchAsyncTask3().execute(ssid, mWifiAdmin.getWifiConnectedBssid()
					, password, "YES", "1");

		} else {
			smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr, "no bssid", null, null, sn, iotDeviceType);
		}
		getDeviceInfo(smartConfigTimeout, new UdpConnectionListener() {

			@Override
			public void onFail(int errCode, String errMsg) {
				// The broadcast and the polling are stopped before AP mode starts, so the two
				// searches do not run at the same time.
				if (mEsptouchTask != null) {
					mEsptouchTask.interrupt();
				}

				GetDeviceInfoClient.getInstance(context).stopUdpConn();
				
				if (isNeedAPConfig) {
					startApConfig();
				} else {
					smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNet_SCM_ROUTER_CONNECT_FAIL,
							"SCM_ROUTER_CONNECT_FAIL", null, null, sn, iotDeviceType);
				}
				
				
			}
			
			@Override
			public void onDataReceive(String resStr, SocketAddress address) {
				// parseDeviceInfo yields null for anything that is not a DeviceInfo ctl with MID
				// and class elements; such packets are skipped and polling continues.
				final DeviceInfo deviceInfo = parseDeviceInfo(resStr, address);
				if (deviceInfo == null) {
					return;
				}
				// Replies with c equal to "a" fall through untouched; only verify key "1" together
				// with c "s" counts as the device having joined the router.
				if (!TextUtils.isEmpty(deviceInfo.c)
						&& deviceInfo.c.equals("a")) {

				} else {
					if (deviceInfo != null
							&& !TextUtils.isEmpty(deviceInfo.getVerifyKey())
							&& "1".equals(deviceInfo.getVerifyKey())
							&& "s".equals(deviceInfo.c)) {

						// The search has found its device, so the Wi-Fi connector, the polling and
						// the broadcast are all stopped before configuring it.
						ConnectWifiManager.getInstance(context).stopConnWifi();
						GetDeviceInfoClient.getInstance(context).stopUdpConn();
					    if (mEsptouchTask != null) {
							mEsptouchTask.interrupt();
						}

						
						// sn and iotDeviceType are parsed from the JID and stored in fields, so
						// every later step and failure report carries them.
						sn = DataParseUtil.parseSN(deviceInfo.getJid()).sn;
						iotDeviceType = DataParseUtil.parseSN(
								deviceInfo.getJid()).iotDeviceType;
						// The XMPP ping runs alongside the UDP exchange and does not block it.
						checkXmppIsConnectAndPing();

						smartConfigListener
								.onWIFI_CONFIGING(WifiConfigStep.SCM_ROUTER_CONNECT_OK);

						// isCloud false, so only user and lb are sent, with 20 loop seconds, to
						// the IP the reply came from.
						setSlkParam(false, 
								20, address, new UdpConnectionListener() {
									@Override
									public void onFail(int errCode, String errMsg) {
										smartConfigListener.onWIFI_CONFIG_FAIL(
												ErrCode.SmartConfigNet_SCM_DEVICE_CONFIG_FAIL,
												"SCM_DEVICE_CONFIG_FAIL", null, null, sn, iotDeviceType);

									}

									@Override
									public void onDataReceive(String resStr, SocketAddress address) {
										SetSlkParamClient.getInstance(context, null).stopUdpConn();
                                        String td = DomUtils.getInstance().getNodeAttribute(DomUtils.getInstance().xml2Element(resStr), "td");
										// On SetSlkParamOK the device is told to reboot, all
										// discovery is stopped and the Wi-Fi binding is released,
										// and only then is the device registered in the cloud.
										if ("SetSlkParamOK".equals(td)) {
                                            SlkRbt(1, address);
                                            stopSmartConfig();
											smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.SCM_DEVICE_CONFIG_OK);
											addDevice(false, deviceInfo);
										} else if ("SetSlkParamFail".equals(td)) {
											String errno = DomUtils.getInstance().getNodeAttribute(DomUtils.getInstance().xml2Element(resStr), "errno");
											String Admin = DomUtils.getInstance().getNodeAttribute(DomUtils.getInstance().xml2Element(resStr), "admin");
											// A missing errno becomes -1; the admin attribute is
											// embedded in a single-quoted JSON-like message.
											smartConfigListener.onWIFI_CONFIG_FAIL(Integer.valueOf(TextUtils.isEmpty(errno)?"-1":errno),
													"{'admin':'" + Admin + "','error':'permission denied'}", null, null, sn, iotDeviceType);
										} else {
											smartConfigListener.onWIFI_CONFIG_FAIL(
													ErrCode.SmartConfigNetTimeout,
													"error td", null, null, sn, iotDeviceType);
										}

									}
								});

					}
				}

			}
		});
	}
	
	/**
	 * Registers the device via updateDevice, using the JID as id and the class as cls with an
	 * empty nickname. Later steps read sn and realm from deviceInfo_Private, and nothing else in
	 * this class assigns them, so they come from the parseSN call.
	 */
	final void addDevice(final boolean isAp, final DeviceInfo deviceInfo) {
		IOTDiscoveryDevicesApi iotDiscoveryDevicesApi = new IOTDiscoveryDevicesApi();
		
		final DeviceInfo_Private deviceInfo_Private = new DeviceInfo_Private();
		deviceInfo_Private.id = deviceInfo.getJid();
		deviceInfo_Private.cls = deviceInfo.getDeviceType();
		deviceInfo_Private.nickname = "";
		
		DataParseUtil.parseSN(deviceInfo_Private);
		
		iotDiscoveryDevicesApi.updateDevice(context, deviceInfo_Private,
				new IOTCommonListener<String>() {
					@Override
					public void onFail(int errCode, String errMsg) {
						smartConfigListener.onWIFI_CONFIG_FAIL(
								ErrCode.SmartConfigNetPermisionDenied_AddDeviceFail, errMsg, null, null, sn, iotDeviceType);
					}

					@Override
					public void onSuccess(String data) {
						// AP mode reports APM_CONFIGURING2 and schedules message 1 after 5000 ms;
						// smart-config mode reports SCM_CLOUD_CONFIG_OK and then waits for the
						// device to come back on the LAN.
						if (isAp) {
							smartConfigListener
									.onWIFI_CONFIGING(WifiConfigStep.APM_CONFIGURING2);
						} else {
							smartConfigListener
									.onWIFI_CONFIGING(WifiConfigStep.SCM_CLOUD_CONFIG_OK);
						}

						
						if (isAp) {
							handler.sendEmptyMessageDelayed(1, 5000);
						} else {
							checkIsConnectedRouter(deviceInfo_Private);
						}
					}
					
					
				});
	}
	

    /**
     * Polls GetDeviceInfo for 60 loop seconds for a reply whose text and JID contain the sn and
     * whose verify key is "0". isFindDevice makes the success message go out at most once and
     * suppresses a failure report that arrives after success.
     */
    private void checkIsConnectedRouter(final DeviceInfo_Private deviceInfo_Private) {

		isFindDevice = false;
        getDeviceInfo(60, new UdpConnectionListener() {

        	@Override
			public void onDataReceive(String resStr, SocketAddress address) {
        		if (TextUtils.isEmpty(resStr)) {
                    return;
                }

                // A plain substring test drops replies from other devices before any XML is
                // parsed.
                if (!resStr.contains(deviceInfo_Private.sn)) {
                    return;
                }
                DeviceInfo deviceInfo = parseDeviceInfo(resStr, address);

                if (deviceInfo == null) {
                    return;

                } else {
                    // getVerifyKey is unset when the reply had no wd element; TextUtils.isEmpty
                    // handles that null before the comparison.
                    if (!TextUtils.isEmpty(deviceInfo.getVerifyKey())
                            && deviceInfo.getJid().contains(deviceInfo_Private.sn)
                            && "0".equals(deviceInfo.getVerifyKey())) {
                    	if (!isFindDevice) {
                    		isFindDevice = true;
                            GetDeviceInfoClient.getInstance(context).stopUdpConn();
                            // The final XMPP check is handed to the handler so it runs on the
                            // handler's thread rather than the UDP callback thread.
                            Message message = new Message();
                            message.what = 2;
                            message.obj = deviceInfo_Private;
                            handler.sendMessage(message);
						}
                        
                    }
                }
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				if (!isFindDevice) {
					// "check reBoot fail" is appended to errMsg with no separator; the type is
					// derived from the realm of the private object.
					smartConfigListener.onWIFI_CONFIG_FAIL(errCode, errMsg + "check reBoot fail", null, null, deviceInfo_Private.sn, IOTDeviceType.getEnumFromRealm(deviceInfo_Private.realm));
				}
				
			}
		});
    }


	/**
	 * Pings the realm with 10 000 ms passed as the loop time. The ping task is stopped on both
	 * outcomes, and a failure also asks IotService to reconnect.
	 */
	private void checkXmppIsConnectAndPing() {
    	SLog.i(TAG,"###########检查xmpp连接");
		smartConfigPingDevice.setLoopConfig(10 * 1000L, 1);
		smartConfigPingDevice.pingDevice(IotService.realm,
				new IOTCommonListener<String>() {
					@Override
					public void onFail(int errCode, String errMsg) {
						SLog.i(TAG, "###########xmpp连接异常开始重连");
						IotService.getInst(context).startConn();
						smartConfigPingDevice.stopTask();
                    	
					}

					@Override
					public void onSuccess(String data) {
						SLog.i(TAG, "###########xmpp连接良好");
						smartConfigPingDevice.stopTask();
					}
				});
	}

	/**
	 * Sends a single SlkRbt ctl to UDP port 3232 on the sender's host with no listener, so any
	 * reply is ignored; exceptions such as an unresolvable host are only printed.
	 */
	final void SlkRbt(int loopSecond, SocketAddress senderSockAdr) {

		String sendMsg = "<ctl td='SlkRbt'/>";
		try {
			String idx_ = senderSockAdr.toString().split(":")[0].replace("/", "");
			SetSlkParamClient.getInstance(context,
					new InetSocketAddress(InetAddress.getByName(idx_), 3232)).startUdpConn(loopSecond, getBufferData(sendMsg), null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This mode needs no preparation; a non-null listener gets an empty result immediately.
	 */
	@Override
	public void PreSmartConfig(String deviceId, String did, String softApSsidPwd, EcoRobotResponseListener<String> mEcoRobotResponseListener) {
		if (mEcoRobotResponseListener != null) {
			mEcoRobotResponseListener.onResult("");
		}
		
	}
	
	

	@Override
	public void registSmartConfigListener(SmartConfigListener smartConfigListener) {
		this.smartConfigListener = smartConfigListener;
	}


    
	/**
	 * Stores the run's parameters, maps deviceType as a realm to iotDeviceType and creates a fresh
	 * ping helper. It then starts smart-config with AP fallback enabled and finally binds the
	 * process to Wi-Fi.
	 */
	@Override
	public void startSmartConfig(String deviceId, String wifiSSID, String wifiPwd, String deviceType) {
		this.id = deviceId;
		this.ssid = wifiSSID;
		this.password = wifiPwd;
		this.deviceType = deviceType;
		iotDeviceType = IOTDeviceType.getEnumFromRealm(deviceType);
		
		smartConfigPingDevice = new SmartConfigPingDevice();

		startSmartConfigPlusAndAp(true);
		
		transWifiData(context, true);
	}

	@Override
	public void stopSmartConfig() {
		ConnectWifiManager.getInstance(context).stopConnWifi();
		GetDeviceInfoClient.getInstance(context).stopUdpConn();
		SetSlkParamClient.getInstance(context, null).stopUdpConn();
	    if (mEsptouchTask != null) {
			mEsptouchTask.interrupt();
		}

		transWifiData(context, false);
	}

	// Binds the process to Wi-Fi networks when enabled, releases the binding otherwise
	@SuppressLint("NewApi") protected void transWifiData(Context context, boolean isEnable) {
		   // Below API 21 the method does nothing.
		   if(Build.VERSION.SDK_INT >= 21){  
			      if(!isEnable){  
			    	  	if (wifiNetworkCallback != null) {
			    	  		((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(wifiNetworkCallback);
			    	  		wifiNetworkCallback = null;
			    	  	}
			    	  	// A null network clears the binding, so sockets follow the system default
			    	  	// network again.
			    	  	ConnectivityManager.setProcessDefaultNetwork(null);  
			     }else{
			      final ConnectivityManager connectivityManager=(ConnectivityManager)
			     context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkRequest.Builder builder = new NetworkRequest.Builder();
						builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
						// Unregistering first means repeated enables leave only one callback
						// registered.
						if (wifiNetworkCallback != null) {
							connectivityManager.unregisterNetworkCallback(wifiNetworkCallback);
						}
						connectivityManager.registerNetworkCallback(
								builder.build(), wifiNetworkCallback = new ConnectivityManager.NetworkCallback() {
									@Override
									public void onAvailable(Network network) {
										super.onAvailable(network);
										// Each time a Wi-Fi network becomes available the whole
										// process is bound to it, so the UDP sockets opened here
										// go over Wi-Fi.
										ConnectivityManager.setProcessDefaultNetwork(network);

									}
								});
			     }
			     return;
		   }
		}
	
	/**
	 * Builds a SetSlkParam ctl from the stored user id with a fixed domain suffix and the
	 * load-balancer URL, and adds escaped ssid and psk only when isCloud is true. It is framed and
	 * sent for loopSecond to port 3232 on the sender's IP, and any exception, such as an
	 * unresolvable host, is reported to listener as SCM_DEVICE_CONFIG_FAIL.
	 */
	final void setSlkParam(final boolean isCloud, int loopSecond, final SocketAddress senderSockAdr, final UdpConnectionListener listener){


        String ecouserJid = ParamKey.getParam(context, ParamKey.USERIDKEY) + "@ecouser.net";
        String strURL = DataParseUtil.getLbUrl(context);

		String msgForSend;
		if (isCloud) {
			msgForSend = "<ctl td='SetSlkParam' ssid='"+ DataParseUtil.strSpecialMg(ssid) +"' psk='"+ DataParseUtil.strSpecialMg(password) +"' user='"+ ecouserJid +"' lb='"+ strURL +"'/>";
		} else {
			msgForSend = "<ctl td='SetSlkParam'  user='"+ ecouserJid +"' lb='"+ strURL +"'/>";
		}


        try {
        	String idx_ = senderSockAdr.toString().split(":")[0].replace("/", "");
        	String sendMsg = msgForSend;

			SetSlkParamClient.getInstance(context,
					new InetSocketAddress(InetAddress.getByName(idx_), 3232)).startUdpConn(loopSecond, getBufferData(sendMsg), listener);

        } catch (Exception e) {
        	listener.onFail(ErrCode.SmartConfigNet_SCM_DEVICE_CONFIG_FAIL, e.getMessage());
            e.printStackTrace();
        }
	}

	/**
	 * 0 maps to false; any other value, including negatives, maps to true.
	 */
	private boolean Int2Boolean(int i) {
		return (i == 0) ? false : true;
	}

	/**
	 * Both are static, so every instance shares the lookup table and its built flag.
	 */
	private static int made_table = 0;
	private static byte[] crc8_table = new byte[256];

	/**
	 * Each index is shifted left eight times, XOR-ing 0x07 whenever the top bit was set before the
	 * shift. For example, index 1 reaches 0x80 after seven shifts, and the eighth gives 0x100 ^
	 * 0x07, stored as 0x07.
	 */
	private void init_crc8() {
		int i, j;
		byte crc;

		crc8_table = new byte[256];
		if (made_table == 0) {
			for (i = 0; i < 256; i++) {
				crc = (byte) i;
				for (j = 0; j < 8; j++)
					crc = (byte) ((Int2Boolean(crc & 0x80) ? (byte) 0x07 : 0) ^ (crc << 1));
				crc8_table[i] = (byte) (crc & 0xff);
			}
			made_table = 1;
		}
	}

	/**
	 * One table step: the new CRC is the entry at crc XOR data, masked to 0..255 because Java
	 * bytes are signed.
	 */
	private byte crc8(byte crc, byte data) {
		if (made_table == 0)
			init_crc8();
		crc = crc8_table[((int) (crc ^ data)) & 0xff];
		return crc;
	}

	// Frame: three header bytes, the CRC-8 of the payload, then the payload itself
	private byte[] getBufferData(String msg) {
		// Clearing the flag makes the first crc8 call rebuild the table, so the table is rebuilt
		// once per message.
		crc8_table = new byte[256];
		made_table = 0;
		// getBytes uses the platform default charset; the CRC and the payload are both taken from
		// these bytes.
		int len = msg.getBytes().length;
		byte[] msgData = msg.getBytes();
		int[] ret = new int[1024];
		for (int i = 0; i < len; i++)
			ret[i] = 0x78 + msgData[i];
		// The CRC starts at 0 and folds in every payload byte, e.g. the single byte 0x01 gives
		// table[0 ^ 1] = 0x07.
		byte crc = 0;
		for (int i = 0; i < len; i++)
			crc = crc8(crc, msgData[i]);
		// A 40-byte message yields a 44-byte frame.
		byte[] buf = new byte[len + 4];
		buf[0] = 0x42;
		buf[1] = (byte) 0xA4;
		buf[2] = 0x59;
		buf[3] = crc;
		for (int i = 0; i < len; i++) {
			buf[4 + i] = msgData[i];
		}

		return buf;
	}

	/**
	 * Sends the framed GetDeviceInfo query, with the fixed su id "123", through the
	 * GetDeviceInfoClient singleton for loopSecond; replies and the final failure arrive on
	 * listener.
	 */
	final void getDeviceInfo(int loopSecond, UdpConnectionListener listener) {

        String ecouserJid = ParamKey.getParam(context, ParamKey.USERIDKEY) + "@ecouser.net";
	    String xmlMsg = "<su id='123' from='" + ecouserJid + "' xmlns='com:ctl'><ctl td=\"GetDeviceInfo\"/></su>";

		GetDeviceInfoClient.getInstance(context).startUdpConn(loopSecond, getBufferData(xmlMsg) ,listener);

	}

	/**
	 * Same query, but sent through SetSlkParamClient to the single host configured as
	 * ROBOT_AP_UDP_HOST on port 1900. The AP fallback uses it after joining the device AP, and
	 * resolution errors reach listener as comErr.
	 */
	final void getDeviceInfoBySingle(int loopSecond, UdpConnectionListener listener) {

		String ecouserJid = ParamKey.getParam(context, ParamKey.USERIDKEY) + "@ecouser.net";
		String xmlMsg = "<su id='123' from='" + ecouserJid + "' xmlns='com:ctl'><ctl td=\"GetDeviceInfo\"/></su>";

		try {
			SetSlkParamClient.getInstance(context,
					new InetSocketAddress(InetAddress.getByName(HostSettings.get(HostSettings.ROBOT_AP_UDP_HOST)), 1900)).startUdpConn(loopSecond, getBufferData(xmlMsg), listener);

		} catch (Exception e) {
			e.printStackTrace();
			listener.onFail(ErrCode.comErr, e.getMessage());
		}

	}

	/**
	 * Returns a DeviceInfo only for a ctl whose td is "DeviceInfo" and that has both MID and class
	 * elements; any other reply, or one of the four caught exceptions, yields null.
	 */
	final DeviceInfo parseDeviceInfo(String resStr, SocketAddress socketAddress) {
		DeviceInfo deviceInfo = null;
		try {
			XmlHelper xmlHelper = new XmlHelper();

			Document doc = xmlHelper.getCtlDoc(xmlHelper.createDocument(resStr));
			Element rootElement = doc.getDocumentElement();
			String td = rootElement.getAttribute("td");

			if (td.equals("DeviceInfo")) {
				NodeList verifyKeyList = rootElement.getElementsByTagName("wd");
				NodeList jidList = rootElement.getElementsByTagName("MID");
				NodeList deviceTypeList = rootElement.getElementsByTagName("class");
				if (jidList.getLength() != 0 && deviceTypeList.getLength() != 0) {
					deviceInfo = new DeviceInfo();

					deviceInfo.c = DomUtils.getInstance()
							.getNodeAttribute(rootElement, "c");
					// The wd text becomes the verify key, left-padded when it has three
					// characters, e.g. "123" becomes "0123"; without a wd element the key stays
					// unset.
					if (verifyKeyList.getLength() != 0) {
						String verifyKey = verifyKeyList.item(0)
								.getFirstChild().getNodeValue();
						if (3 == verifyKey.length()) {
							verifyKey = "0" + verifyKey;

						}
						deviceInfo.setVerifyKey(verifyKey);
					}
					Element tempJid = (Element) jidList.item(0);
					String jid = tempJid.getFirstChild().getNodeValue();
					Element tempDeviceType = (Element) deviceTypeList.item(0);
					String deviceType = tempDeviceType.getFirstChild()
							.getNodeValue();
					deviceInfo.setJid(jid);
					if (socketAddress != null) {
						deviceInfo.setSrcIp(socketAddress.toString().split(":")[0].substring(1));
					}
					deviceInfo.setDeviceType(deviceType);
				}
			}
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}
	
	/**
	 * Reads mobile-data state through a reflected getMobileDataEnabled; a null argObjArray looks
	 * up the no-argument form. Any exception, including a missing method, returns false.
	 */
	public static boolean getMobileDataState(Context context, Object[] argObjArray) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = connectivityManager.getClass().getMethod("getMobileDataEnabled", argObjArray == null ? null : new Class[] {argObjArray.getClass()});
            return ((Boolean) method.invoke(connectivityManager, argObjArray)).booleanValue();
        } catch (Exception e) {
            SLog.i(TAG, "得到移动数据状态出错");
            return false;
        }
    }

    /**
     * Toggles mobile data through reflection; errors are printed and logged, never thrown to the
     * caller.
     */
    public static void setMobileData(Context context, boolean enabled) {
    	try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class cmClass = cm.getClass();
            //反射，获取ConnectivityManager内部的setMobileDataEnabled方法
            Method method = cmClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

            method.invoke(cm, enabled);

        } catch (Exception e) {
            e.printStackTrace();
            SLog.i(TAG, "移动数据设置错误: " + e.toString());
        }
    }


	/**
	 * Loop seconds for the first GetDeviceInfo polling in startSmartConfigPlusAndAp.
	 */
	private static int smartConfigTimeout = 90;
	private final int DI = 7;
	boolean isRcvData = false;	
	
	
	
	/**
	 * Run parameters written by startSmartConfig and read by the asynchronous callbacks.
	 */
	String id;
	String ssid;
	String password;
	String deviceType;
	IOTDeviceType iotDeviceType;
	
	/**
	 * Filled from the device JID once a device answers, so failures reported earlier carry an
	 * empty sn.
	 */
	String sn = "";


	/**
	 * Results are not acted on as they arrive; the device is detected through the UDP polling
	 * instead.
	 */
	private IEsptouchListener myListener = new IEsptouchListener() {
		
		@Override
		public void onEsptouchResultAdded(final IEsptouchResult result) {
		}
	};
	/**
	 * Reset at the start of each checkIsConnectedRouter call.
	 */
	boolean isFindDevice = false;
	/**
	 * Fallback path: it asks the user to join the device AP, then has ConnectWifiManager join it
	 * using the fixed SSID prefix and an empty password. Once joined, it queries the device
	 * directly, sends SetSlkParam, triggers a reboot and registers the device with isAp true.
	 */
	void startApConfig() {
		smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.APM_PLEASE_CONNECT_TO_DEVICE_AP);
		ConnectWifiManager.getInstance(context).startConnWifi(60000, "ELNOLOR_", 12,
				"", new IOTCommonListener() {

					public void onSuccess(Object data) {
						// data is read as a Boolean, and false means the device AP was not joined.
						if (!(Boolean) data) {
							smartConfigListener.onWIFI_CONFIG_FAIL(
									ErrCode.SmartConfigNetTimeout,
									"connect device ap fail", null, null, sn, iotDeviceType);
						} else {
							smartConfigListener
									.onWIFI_CONFIGING(WifiConfigStep.APM_CONFIG_WIFI);
							getDeviceInfoBySingle(20, new UdpConnectionListener() {

								@Override
								public void onDataReceive(String resStr, SocketAddress address) {
									// Unlike smart-config mode, no verify key or c check is made:
									// the first parsable DeviceInfo reply is taken, and an
									// unparsable one fails the run at once.
									final DeviceInfo deviceInfo = parseDeviceInfo(resStr, address);
									if (deviceInfo != null) {


										sn = DataParseUtil.parseSN(deviceInfo.getJid()).sn;
										iotDeviceType = DataParseUtil.parseSN(
												deviceInfo.getJid()).iotDeviceType;
										checkXmppIsConnectAndPing();

										setSlkParam(false, 20, address, new UdpConnectionListener() {
											@Override
											public void onFail(int errCode, String errMsg) {
												smartConfigListener.onWIFI_CONFIG_FAIL(
														ErrCode.SmartConfigNet_APM_DEVICE_CONFIG_FAIL_3,
														"APM_DEVICE_CONFIG_FAIL", null, null, sn, iotDeviceType);
											}

											@Override
											public void onDataReceive(String resStr, SocketAddress address) {
												SetSlkParamClient.getInstance(context, null).stopUdpConn();

												String td = DomUtils.getInstance().getNodeAttribute(DomUtils.getInstance().xml2Element(resStr), "td");
												// Handled as in smart-config mode, except that
												// stopSmartConfig is not called and addDevice runs
												// with isAp true.
												if ("SetSlkParamOK".equals(td)) {
													SlkRbt(1, address);

													smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.SCM_DEVICE_CONFIG_OK);

													addDevice(true, deviceInfo);

												} else if ("SetSlkParamFail".equals(td)) {
													String errno = DomUtils.getInstance().getNodeAttribute(DomUtils.getInstance().xml2Element(resStr), "errno");
													String Admin = DomUtils.getInstance().getNodeAttribute(DomUtils.getInstance().xml2Element(resStr), "admin");
													smartConfigListener.onWIFI_CONFIG_FAIL(Integer.valueOf(TextUtils.isEmpty(errno)?"-1":errno),
															"{'admin':'" + Admin + "','error':'permission denied'}", null, null, sn, iotDeviceType);

												} else {
													smartConfigListener.onWIFI_CONFIG_FAIL(
															ErrCode.SmartConfigNet_APM_DEVICE_CONFIG_FAIL_3,
															"error td", null, null, sn, iotDeviceType);
												}
											}
										});
									} else {

										smartConfigListener.onWIFI_CONFIG_FAIL(
												ErrCode.SmartConfigNet_APM_DEVICE_CONFIG_FAIL_3,
												"can not find device", null, null, sn, iotDeviceType);
									}
								}

								@Override
								public void onFail(int errCode, String errMsg) {
									smartConfigListener.onWIFI_CONFIG_FAIL(
											ErrCode.SmartConfigNet_APM_DEVICE_CONFIG_FAIL_3,
											"APM_DEVICE_CONFIG_FAIL", null, null, sn, iotDeviceType);

								}
							});
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						smartConfigListener.onWIFI_CONFIG_FAIL(
								ErrCode.SmartConfigNetTimeout,
								"connect device ap fail", null, null, sn, iotDeviceType);
					}
				});
	}


	/**
	 * Rejoins the router given by ssid and password, passing ssid.length() where startApConfig
	 * passes 12; ssid must already be set by startSmartConfig.
	 */
	final void connectPreWifi(final IOTCommonListener<Object> listener) {
		ConnectWifiManager.getInstance(context).startConnWifi(60000, ssid, ssid.length(),
				password, listener);
	}

	/**
	 * Runs the Esptouch broadcast on a background thread.
	 */
	private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {
		private final Object mLock = new Object();
		
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<IEsptouchResult> doInBackground(String... params) {
			int taskResultCount = -1;

			// Creating and publishing mEsptouchTask happens under the lock; executeForResults runs
			// after the lock is released.
			synchronized (mLock) {
				// The SSID is converted by the Wi-Fi admin helper before it goes into the task.
				String apSsid = mWifiAdmin.getWifiConnectedSsidAscii(params[0]);
				String apBssid = params[1];
				String apPassword = params[2];
				String isSsidHiddenStr = params[3];
				String taskResultCountStr = params[4];
				
				boolean isSsidHidden = isSsidHiddenStr.equals("YES");
				// The caller passes "1", so the task is asked for one result.
				taskResultCount = Integer.parseInt(taskResultCountStr);
				mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, context);
				mEsptouchTask.setEsptouchListener(myListener);
			}

			// Because mEsptouchTask is a field, stop and failure paths on other threads can
			// interrupt this call.
			return mEsptouchTask.executeForResults(taskResultCount);
		}

		@Override
		protected void onPostExecute(List<IEsptouchResult> result) {

			// result.get(0) expects at least one entry; a first result that is neither cancelled
			// nor successful ends here.
			IEsptouchResult firstResult = result.get(0);
			// check whether the task is cancelled and no results received
			if (!firstResult.isCancelled()) {
				if (!firstResult.isSuc()) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				int count = 0;
				// max results to be displayed, if it is more than maxDisplayCount,
				// just show the count of redundant ones
				final int maxDisplayCount = 5;
				// At most five entries are appended, e.g. seven results give five lines and a note
				// of two more.
				for (IEsptouchResult resultInList : result) {
					sb.append("Esptouch success, bssid = "
							+ resultInList.getBssid()
							+ ",InetAddress = "
							+ resultInList.getInetAddress().getHostAddress()
							+ "\n");
					count++;
					if (count >= maxDisplayCount) {
						break;
					}
				}
				if (count < result.size()) {
					sb.append("\nthere's " + (result.size() - count)
							+ " more result(s) without showing\n");
				}
				return;
			}
		}
	}
}
