/*
 * Provisions a device onto Wi-Fi and then binds it to the current user over XMPP. startSmartConfig
 * starts a SmartConfiger broadcast of the SSID and password. With a known JID it pings that
 * device; otherwise SearchTask polls the LAN over UDP until a device answers with a verify code
 * equal to one derived from the Wi-Fi data. After a match the server and the device are pinged,
 * and a Handler runs a chain of control commands: GetLb/SetLb when the enter host is not the China
 * LB, then AddUser, GetACS, SetAC and SetAccessControl, and finally a cloud updateDevice call.
 * Progress goes out as intent broadcasts and SmartConfigListener steps, and each failure path
 * calls onWIFI_CONFIG_FAIL, so registSmartConfigListener must be called before starting.
 */
package com.elnolor.lib_iot_client.smartconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTLB;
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
import com.elnolor.lib_iot_client.entity_private.SendCtlAction;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.smartconfig.connect_config.SmartConfigData;
import com.elnolor.lib_iot_client.smartconfig.connect_config.SmartConfiger;
import com.elnolor.lib_iot_client.smartconfig.localNet_config.UdpClient;
import com.elnolor.lib_iot_client.smartconfig.remoteNet_config.SmartConfigPingDevice;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.SLog;

import java.net.SocketAddress;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance holds a single session: startSmartConfig overwrites the type, verify key, match
 * flag and SmartConfiger of any earlier run.
 */
public class SmartConfigerManager
 implements SmartConfigerCtx 
{
	private Context context;
	/**
	 * Loop condition of SearchTask; stopSmartConfigThread clears it, and SearchTask clears it
	 * itself on timeout.
	 */
	private boolean searchSwitcher = false;
	/**
	 * Set when SearchTask.run begins and used as the base for its 4-minute and 5-minute limits.
	 */
	private long startTime;
	private String tag=SmartConfigerManager.class.getSimpleName();
	private  String LOG_TAG="zmx-SmartConfigerManager";
	UdpClient udpClient;
	private SmartConfiger smartConfiger;
	/**
	 * Hex verify string taken from SmartConfigData for the current SSID and password; a UDP reply
	 * is accepted only if its wd value equals it.
	 */
	private String verifyKeyStr;
	private Thread searchThread;
	/**
	 * Makes only the first matching UDP reply start the binding chain; startSmartConfig resets it
	 * for each run.
	 */
	private boolean hasAddLAN;
	private SmartConfigListener smartConfigListener;
	/**
	 * 60 * 1000 = 60,000 ms.
	 */
	private final long MINUTE=60*1000;
	private SmartConfigPingDevice smartConfigPingDevice;
	/**
	 * Used as the ping interval in directPing and as the send interval for the GetDeviceInfo
	 * command.
	 */
	private final int GET_DEVICEINFO_DELAY=3000;
	/**
	 * Handed to every SendCtlWithCb call; IsSend is set true when a run or chain starts and false
	 * in stopSmartConfig.
	 */
	private SendCtlAction sendCtlAction=new SendCtlAction();
	/**
	 * Realm the caller expects the device to have; when it is empty, a device of any realm is
	 * accepted.
	 */
	private String deviceType;
	IOTDeviceType iotDeviceType;
	/**
	 * Serial parsed from the matched device's JID and reported with every success or failure
	 * callback.
	 */
	String sn="";
	public SmartConfigerManager(Context context) {
		super();
		// Keeps the application context for broadcasts and parameter lookups, but UdpClient below
		// receives the context that was passed in.
		this.context = context.getApplicationContext();
		udpClient = new UdpClient(context, new UdpClient.UdpClientListener() {

			@Override
			public void onReceiveData(Document receiveDoc, SocketAddress sourceAddress) {
				
				Element root=receiveDoc.getDocumentElement();
				// The td attribute selects the reply type; only "DeviceInfo" replies are handled
				// and all others are dropped.
				String td=root.getAttribute("td");
				

				DeviceInfo deviceInfo=null;
				if(td.equals("DeviceInfo")){
					NodeList wd = root.getElementsByTagName("wd");
					NodeList MID = root.getElementsByTagName("MID");
					NodeList Class = root.getElementsByTagName("class");

					// A reply needs both MID and class; without either one deviceInfo stays null
					// and the reply is ignored.
					if(MID.getLength()==0||Class.getLength()==0){
					}else {
						deviceInfo=new DeviceInfo();
						if(wd.getLength()!=0){
							String verifyCode = ((Element)wd.item(0)).getFirstChild().getNodeValue();
							// Left-pads a 3-character code with one zero, e.g. "7af" becomes
							// "07af", before it is compared with verifyKeyStr.
							if(3==verifyCode.length()){
								verifyCode="0"+verifyCode;
							}
							deviceInfo.setVerifyKey(verifyCode);
						}

						String jid = ((Element)MID.item(0)).getFirstChild().getNodeValue();
						String cls = ((Element)Class.item(0)).getFirstChild().getNodeValue();

						deviceInfo.setJid(jid);
						deviceInfo.setDeviceType(cls);
						if(sourceAddress!=null ){
							String sourceIP=sourceAddress.toString().split(":")[0].substring(1);
							deviceInfo.setSrcIp(sourceIP);
						}else {
							Log.e(LOG_TAG,"########null sourceAddress");
						}
					}
					// A reply without wd leaves the verify key unset, so equals fails and the
					// device is not taken.
					if(deviceInfo!=null && verifyKeyStr.equals(deviceInfo.getVerifyKey())){
						if(!hasAddLAN){
							hasAddLAN=true;
							// Stops the UDP polling, the SmartConfiger broadcast and any running
							// ping once a device has matched.
							stopSmartConfigThread();
							DeviceInfo_Private deviceInfo_private=new DeviceInfo_Private();
							deviceInfo_private.id=deviceInfo.getJid();
							// parseSN is relied on to fill sn and realm from the JID in id,
							// because both fields are read right after.
							DataParseUtil.parseSN(deviceInfo_private);
							sendConfigBroadcast("发现设备"+deviceInfo_private.id);
							sn=deviceInfo_private.sn;
							iotDeviceType= IOTDeviceType.getEnumFromRealm(deviceInfo_private.realm);
							// When the caller named a type, the device realm must equal it;
							// otherwise the run fails with resultDataErr, naming each side by its
							// enum name when getEnumFromRealm knows it and by the raw realm when
							// it does not.
							if(TextUtils.isEmpty(deviceType)==false){
								if (!deviceType.equals(deviceInfo_private.realm)){
									String ipRealm=deviceInfo_private.realm;
									if(IOTDeviceType.getEnumFromRealm(deviceInfo_private.realm)!=null){
										ipRealm=IOTDeviceType.getEnumFromRealm(deviceInfo_private.realm).name();
									}
									String remote="device is not match,需要配的设备："+
											(IOTDeviceType.getEnumFromRealm(deviceType)==null?deviceType:IOTDeviceType.getEnumFromRealm(deviceType).name())+",配成功的设备："+ipRealm;
									smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.resultDataErr,remote,null,null,sn,iotDeviceType);
								}else {
									checkXmppIsConnectAndPing(deviceInfo);
								}
							}else {
								checkXmppIsConnectAndPing(deviceInfo);
							}
							
						}						
					}
					 
				}
			}
		});
		smartConfigPingDevice = new SmartConfigPingDevice();
		
	}
	

	
	private String action = "com.elnolor.smartconfig";

	/**
	 * Progress is sent as a broadcast with action "com.elnolor.smartconfig" and the text in the
	 * "status" extra.
	 */
	private void sendConfigBroadcast(String msg){

		Intent intent = new Intent(action );
		intent.putExtra("status", msg);
		context.sendBroadcast(intent);
	}
	

	/**
	 * Created with no Looper argument, so it runs on the Looper of the thread that built the
	 * manager, and callbacks post here to continue. what=1 starts AddUser for a DeviceInfo, what=2
	 * sends GetDeviceInfo for a JID string, and what=3 runs the LB check for a DeviceInfo.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				IOTClient iotClient = IOTClient.getInstance(context);
				DeviceInfo_Private deviceInfo_private=new DeviceInfo_Private();
				deviceInfo_private.id=((DeviceInfo) msg.obj).getJid();
				DataParseUtil.parseSN(deviceInfo_private);
                IOTDeviceInfo iotDeviceInfo=new IOTDeviceInfo();
                iotDeviceInfo.sn=deviceInfo_private.sn;
                iotDeviceInfo.iotDeviceType=IOTDeviceType.getEnumFromRealm(deviceInfo_private.realm);
				final IOTXmppDevice iotXmppDevice = new IOTXmppDevice(iotClient, iotDeviceInfo,context);
				// Builds userId@realm/resource from the stored login parameters; AddUser and SetAC
				// both send this JID.
				final String currentUserJid = ParamKey.getParam(context,ParamKey.USERIDKEY) + "@" + IotService.realm
						+ "/" + ParamKey.getParam(context,ParamKey.RESOURCEKEY);
				// Set again here because getAndSetLb can lead here after earlier steps.
				sendCtlAction.IsSend=true;
				addUser(currentUserJid, (DeviceInfo)msg.obj, iotXmppDevice);				
				break;
            case 2:
                getDeviceInfo(String.valueOf(msg.obj));
				break;
			case 3:
				getAndSetLb((DeviceInfo) msg.obj);
			default:
				break;
			}
		}
	};
	/**
	 * Ping设备是否通信成功.通信成功才算配置成功
	 */
	private void pingDevice(final DeviceInfo deviceInfo) {
		// 根据JID去ping设备
		sendConfigBroadcast("开始ping设备");
		// Uses the delay (10000) and retryCount (12) fields declared further down.
		smartConfigPingDevice.setLoopConfig(delay,retryCount);
		smartConfigPingDevice.pingDevice(deviceInfo.getJid(), new IOTCommonListener<String>() {

			@Override
			public void onSuccess(String resp) {
				smartConfigPingDevice.stopTask();
				sendConfigBroadcast("ping设备成功");
				smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.SCM0_SERVER_CONNECT_OK);
				String enterHost = ParamKey.getParam(context, ParamKey.enterHostKey);

				if(!TextUtils.isEmpty(enterHost)){
					// A China enter host goes straight to AddUser (what=1); any other non-empty
					// host first checks the device LB (what=3).
					if(IOTLB.LB_China.getValue().LB.equals(enterHost)){
						Message message = new Message();
						message.obj = deviceInfo;
						message.what = 1;
						handler.sendMessage(message);
					}else {
						Message message = new Message();
						message.obj = deviceInfo;
						message.what = 3;
						handler.sendMessage(message);
					}

				}else {
					// An empty enter host ends the run here, before any command is sent to the
					// device.
					smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr,"enterhost error",null,null,sn,iotDeviceType);
				}

			}

			@Override
			public void onFail(int errCode, String errMsg) {
				smartConfigPingDevice.stopTask();
				smartConfigListener.onWIFI_CONFIG_FAIL(errCode, errMsg,null,null,sn,iotDeviceType);
			}
		});
	}

	/**
	 * 根据LB去设置设备的登录LB
	 * @param deviceInfo
	 */
	private void getAndSetLb(final DeviceInfo deviceInfo) {

		IOTClient iotClient = IOTClient.getInstance(context);
		DeviceInfo_Private deviceInfo_private=new DeviceInfo_Private();
		deviceInfo_private.id=(deviceInfo).getJid();
		DataParseUtil.parseSN(deviceInfo_private);
		IOTDeviceInfo iotDeviceInfo=new IOTDeviceInfo();
		iotDeviceInfo.sn=deviceInfo_private.sn;
		iotDeviceInfo.iotDeviceType=IOTDeviceType.getEnumFromRealm(deviceInfo_private.realm);
		final IOTXmppDevice iotXmppDevice = new IOTXmppDevice(iotClient,iotDeviceInfo, context);
		Document doc = DomUtils.getInstance().getDocument();
		Element ctl = doc.createElement("ctl");
		ctl.setAttribute("td", "GetLb"); 
		ctl.setAttribute("id", RandomUtil.getReq_Resp_Id());
		sendConfigBroadcast("国际版获取LB"); 
		// Waits for a reply of type "LbSvr" and retries with the delay and retryCount fields;
		// errors stop the whole config.
		iotXmppDevice.SendCtlWithCb(ctl, nomatchId, "LbSvr", delay, retryCount,sendCtlAction, new SendCtlListener() {

			@Override
			public void onErr(int err, String errMsg) {
				stopSmartConfig();
				iotXmppDevice.Destroy();
				smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.ctlSendTimeout,errMsg+" getAndSetLbErr",null,null,sn,iotDeviceType);
			}

			@Override
			public void onReceiveCtl(Element ctl) {

				sendConfigBroadcast("获取LB成功");
				String svr = DomUtils.getInstance().getNodeAttribute(ctl, "svr");
				String lb_url = DataParseUtil.getLbUrl(context);
				if(!TextUtils.isEmpty(lb_url)){
					// When the LB reported by the device equals the login LB, the flow moves on to
					// AddUser.
					if(svr!=null && lb_url.equals(svr)){
						SLog.i(tag, "##############lb一致");
						sendConfigBroadcast("获取LB与当前登录LB一致");
						Message message = new Message();
						message.obj = deviceInfo;
						message.what = 1;
						handler.sendMessage(message);
					}else{
						SLog.i(tag, "##############lb不一致");
						sendConfigBroadcast("获取LB与当前登录LB不一致，机器LB："+svr);
						// Otherwise SetLb is sent and what=3 is posted again after 1000 ms, so
						// GetLb repeats until the device reports the login LB or a send fails.
						setLB(lb_url, iotXmppDevice,deviceInfo); 
						Message message = new Message();
						message.obj = deviceInfo;
						message.what = 3;
						handler.sendMessageDelayed(message,1000);
					}
				}else {
					// An empty login LB fails the run, and no SetLb is sent.
					smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr,"login_lb is null ,maybe need login",null,null,sn,iotDeviceType);
				}
				iotXmppDevice.Destroy();
			}
		});

	}

	private void setLB(String lb_url, IOTXmppDevice iotXmppDevice, DeviceInfo deviceInfo) {
		Document doc = DomUtils.getInstance().getDocument();
		Element ctl = doc.createElement("ctl");
		ctl.setAttribute("td", "SetLb");
		ctl.setAttribute("svr", lb_url);
		SLog.i(tag, "##############setlb");
		sendConfigBroadcast("设置新的LB："+lb_url);
		// Both outcomes are ignored here; the GetLb repeated after 1000 ms checks whether the new
		// LB took effect.
		iotXmppDevice.SendCtlWithCb(ctl, "", "", delay, retryCount,sendCtlAction, new SendCtlListener() {
			@Override
			public void onErr(int err, String errMsg) {
				SLog.i(tag, "##############setlb  over");

			}

			@Override
			public void onReceiveCtl(Element ctl) {

			}
		});
		
	}

	/**
	 * 根据SN获取能力列表
	 * @param iotXmppDevice
	 * @param sendCtlWithCbResult
	 */
	private void getACS(final IOTXmppDevice iotXmppDevice, final SendCtlListener sendCtlWithCbResult) {
		
		Document doc = DomUtils.getInstance().getDocument();
		Element ctl = doc.createElement("ctl");
		ctl.setAttribute("td", "GetACS"); 

		// Waits for an "ACS" reply; the caller's listener handles both the list and any error.
		iotXmppDevice.SendCtlWithCb(ctl, "", "ACS", delay, retryCount,sendCtlAction, sendCtlWithCbResult);
	}
	/**
	 * 获取到设备信息之后，添加当前用户
	 * @param currentUserJid
	 * @param deviceInfo
	 * @param iotXmppDevice
	 */
	private void addUser(final String currentUserJid, final DeviceInfo deviceInfo, final IOTXmppDevice iotXmppDevice) {

		Document doc = DomUtils.getInstance().getDocument();
		final Element ctl = doc.createElement("ctl");
		ctl.setAttribute("id", RandomUtil.getReq_Resp_Id()); 
		ctl.setAttribute("td", "AddUser"); 
		ctl.setAttribute("jid", currentUserJid);
		sendConfigBroadcast("开始添加用户");
		iotXmppDevice.SendCtlWithCb(ctl, "", "", delay, retryCount,sendCtlAction, new SendCtlListener() {
			@Override
			public void onErr(int err, String errMsg) {
				iotXmppDevice.Destroy();
				smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.ctlSendTimeout,"addUser"+errMsg,null,null,sn,iotDeviceType);
			}

			@Override
			public void onReceiveCtl(Element ctl) {
				SLog.i(tag, "##############addUser:"+DomUtils.getInstance().element2Str(ctl));
				if(null != ctl){
					String ret = ctl.getAttribute("ret");

					// A ret of "ok" or an errno of "6" both continue to setAC; any other reply
					// fails with SmartConfigNetPermisionDenied_adduser.
					if("ok".equals(ret)){
						setAC(currentUserJid,deviceInfo,iotXmppDevice);
					}else{
						if(ctl.hasAttribute("errno") && "6".equals(ctl.getAttribute("errno"))){
							setAC(currentUserJid,deviceInfo,iotXmppDevice);
						}else {
							smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNetPermisionDenied_adduser,"adduser error",null,null,sn,iotDeviceType);
							iotXmppDevice.Destroy();
						}

						
					}
				}else{
					smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr,"adduser error",null,null,sn,iotDeviceType);
					iotXmppDevice.Destroy();
				}
			}
		});
	}
	
	/**
	 * Grants the user every capability named by GetACS, then hands over to setAccessControl once
	 * SetAC succeeds.
	 */
	private void setAC(final String currentUserJid, final DeviceInfo deviceInfo, final IOTXmppDevice iotXmppDevice) {
		sendConfigBroadcast("添加用户成功");
		sendConfigBroadcast("开始获取用户权限");
		// One Document is kept for the reply callback so the acs, ac and ctl elements all belong
		// to the same document.
		final Document doc = DomUtils.getInstance().getDocument();
		getACS(iotXmppDevice,new SendCtlListener() {
			@Override
			public void onErr(int err, String errMsg) {
				iotXmppDevice.Destroy();
				smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.ctlSendTimeout,"getACS:"+errMsg,null,null,sn,iotDeviceType);
			}

			@Override
			public void onReceiveCtl(Element ctl) {

				if(null != ctl){
					sendConfigBroadcast("获取用户权限成功");
					NodeList childNodes = ctl.getChildNodes();
					Element acs = doc.createElement("acs");
					// Each child's "n" attribute becomes an ac entry with allow="1"; with no
					// children, an empty acs element is sent.
					if(null != childNodes && childNodes.getLength() > 0){
						for(int j = 0; j < childNodes.getLength(); j ++){
							Node acNode = childNodes.item(j);
							String name = DomUtils.getInstance().getNodeAttribute(acNode, "n");
							Element ac = doc.createElement("ac"); 
							ac.setAttribute("name", name);
							ac.setAttribute("allow", "1");
							acs.appendChild(ac);
						}
					}
					Element ctl2 = doc.createElement("ctl");
					ctl2.setAttribute("id", RandomUtil.getReq_Resp_Id());
					ctl2.setAttribute("td", "SetAC");
					ctl2.setAttribute("jid", currentUserJid);
					ctl2.appendChild(acs);
					sendConfigBroadcast("开始设置用户权限");
					iotXmppDevice.SendCtlWithCb(ctl2, "", "", delay, retryCount,sendCtlAction, new SendCtlListener() {
						@Override
						public void onErr(int err, String errMsg) {
							iotXmppDevice.Destroy();
							smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.ctlSendTimeout,"setAC:"+errMsg,null,null,sn,iotDeviceType);
						}

						@Override
						public void onReceiveCtl(Element ctl) {
							SLog.i(tag, "##############setAC:"+DomUtils.getInstance().element2Str(ctl));
							if(null != ctl){
								String ret = ctl.getAttribute("ret");
								if("ok".equals(ret)){
									sendConfigBroadcast("设置用户权限成功");
									setAccessControl(deviceInfo,iotXmppDevice);
								}else{
									smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNetPermisionDenied_SetAC,"setAC error",null,null,sn,iotDeviceType);
									iotXmppDevice.Destroy();
								}
							}else{
								smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr,"setAC error",null,null,sn,iotDeviceType);
								iotXmppDevice.Destroy();
							}
						}
					});
				}else{
					smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr,"getACS error",null,null,sn,iotDeviceType);
					iotXmppDevice.Destroy();
				}
			}
		});
		
	}

	/**
	 * Last device command: enable="1" switches access control on; an "ok" reply reports
	 * DEVICE_CONFIG_OK and then registers the device in the cloud.
	 */
	private void setAccessControl(final DeviceInfo deviceInfo,final IOTXmppDevice iotXmppDevice){
		sendConfigBroadcast("开始设置权限开关");
		Document doc = DomUtils.getInstance().getDocument();
		Element ctl = doc.createElement("ctl");
		ctl.setAttribute("id", RandomUtil.getReq_Resp_Id()); 
		ctl.setAttribute("td", "SetAccessControl"); 
		ctl.setAttribute("enable", "1");
		
		iotXmppDevice.SendCtlWithCb(ctl, "", "", delay, retryCount,sendCtlAction, new SendCtlListener() {
			@Override
			public void onErr(int err, String errMsg) {
				smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.ctlSendTimeout,"SetAccessControl:"+errMsg,null,null,sn,iotDeviceType);
				iotXmppDevice.Destroy();
			}
			@Override
			public void onReceiveCtl(Element ctl) {
				SLog.i(tag, "##############setAccessControl:"+DomUtils.getInstance().element2Str(ctl));
				// Destroyed before the reply is read because no further XMPP command follows on
				// this device.
				iotXmppDevice.Destroy();
				if(null != ctl){
					String ret = ctl.getAttribute("ret");
					if("ok".equals(ret)){
						sendConfigBroadcast("权限开关设置 成功");
						sendConfigBroadcast("开始添加设备");
						smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.SCM0_DEVICE_CONFIG_OK);
						IOTDiscoveryDevicesApi iotDiscoveryDevicesApi=new IOTDiscoveryDevicesApi();
						DeviceInfo_Private deviceInfo_private=new DeviceInfo_Private();
						deviceInfo_private.id=deviceInfo.getJid();
						deviceInfo_private.cls=deviceInfo.getDeviceType();
						// Only id and cls are sent; success reports CLOUD_CONFIG_OK and then
						// onWIFI_CONFIG_OK, while failure reports AddDeviceFail.
						iotDiscoveryDevicesApi.updateDevice(context, deviceInfo_private, new IOTCommonListener<String>() {
							@Override
							public void onFail(int errCode, String errMsg) {
								smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNetPermisionDenied_AddDeviceFail,errMsg,null,null,sn,iotDeviceType);
							}

							@Override
							public void onSuccess(String resp) {
								sendConfigBroadcast("添加设备成功");
								smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.SCM0_CLOUD_CONFIG_OK);
								smartConfigListener.onWIFI_CONFIG_OK(null,sn,iotDeviceType); 
							}
						});

					}else{
						String errno= ctl.getAttribute("errno");
						// The device errno is added to the message, so callers can tell refusals
						// apart.
						smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNetPermisionDenied_SetAccessControl,"setAccessControl error,errno:"+errno,null,null,sn,iotDeviceType);
					}
				}else{
					smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr,"setAccessControl error",null,null,sn,iotDeviceType);
				}
				
			}
		});
		
	}
	
	/**
	 * Pings the realm once, at a 10-second rate, to test the server link; either outcome goes on
	 * to pingDevice, but a failure first asks IotService to reconnect.
	 */
	private void checkXmppIsConnectAndPing(final DeviceInfo deviceInfo) {
		smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.SCM0_ROUTER_CONNECT_OK);
		SLog.i(tag, "###########检查xmpp连接");
		sendConfigBroadcast("检查服务器连接");
		long pingRate=10*1000;
		int retryCount=1;
		smartConfigPingDevice.setLoopConfig(pingRate, retryCount);
		smartConfigPingDevice.pingDevice(IotService.realm, new IOTCommonListener<String>() {
			@Override
			public void onFail(int errCode, String errMsg) {
				smartConfigPingDevice.stopTask();
				SLog.i(tag, "###########xmpp连接异常开始重连");
				sendConfigBroadcast("服务器连接异常开始重连");
				IotService.getInst(context).startConn();
				pingDevice(deviceInfo);
			}

			@Override
			public void onSuccess(String resp) {
				smartConfigPingDevice.stopTask();
				SLog.i(tag, "###########xmpp连接良好");
				sendConfigBroadcast("服务器连接良好");
				pingDevice(deviceInfo);
			}
		});
	}
	
	/**
	 * Used when the caller already knows the JID: the device is pinged with a loop config of 3000
	 * ms and 100, with no UDP search.
	 */
	private void directPing(final String jid) {
		// 根据JID去ping设备
		smartConfigPingDevice.setLoopConfig(GET_DEVICEINFO_DELAY,100);
		smartConfigPingDevice.pingDevice(jid, new IOTCommonListener<String>() {

			@Override
			public void onSuccess(String resp) {
				// Both ROUTER and SERVER steps are reported here because the LAN-match step that
				// normally reports ROUTER_CONNECT_OK is skipped.
				smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.SCM0_ROUTER_CONNECT_OK);
				smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.SCM0_SERVER_CONNECT_OK);
				Message message = new Message();
				message.what = 2;
				message.obj = jid;
				handler.sendMessage(message);

			}

			@Override
			public void onFail(int errCode, String errMsg) {
				// Failure stops the SmartConfiger broadcast that startSmartConfig left running on
				// this path.
				stopSmartConfigThread();
				smartConfigListener.onWIFI_CONFIG_FAIL(errCode, errMsg,null,null,sn,iotDeviceType);
			}
		});
	}

	/**
	 * Fetches MID and class for a known JID and posts them as what=1, which starts AddUser without
	 * the LB check.
	 */
	private void getDeviceInfo(final String jid){
		// Stops the broadcast first, because stopSmartConfig clears IsSend, which the next line
		// must set true again.
		stopSmartConfig();
		sendCtlAction.IsSend=true;
		IOTClient iotClient = IOTClient.getInstance(context);
		DeviceInfo_Private deviceInfo_private=new DeviceInfo_Private();
		deviceInfo_private.id=jid;
		Document doc = DomUtils.getInstance().getDocument();
		final Element ctl = doc.createElement("ctl");
		ctl.setAttribute("td", "GetDeviceInfo");
		DataParseUtil.parseSN(deviceInfo_private);
		IOTDeviceInfo iotDeviceInfo=new IOTDeviceInfo();
		iotDeviceInfo.sn=deviceInfo_private.sn;
		iotDeviceInfo.iotDeviceType=IOTDeviceType.getEnumFromRealm(deviceInfo_private.realm);
		final IOTXmppDevice iotXmppDevice = new IOTXmppDevice(iotClient,iotDeviceInfo, context);

		// Uses its own send settings, 3000 ms and 5, instead of the delay and retryCount fields.
		iotXmppDevice.SendCtlWithCb(ctl, "", "DeviceInfo",GET_DEVICEINFO_DELAY,5, sendCtlAction, new SendCtlListener() {
			@Override
			public void onErr(int err, String errMsg) {
				SLog.i(tag,"###############getDeviceInfoErr");
				stopSmartConfig();
				iotXmppDevice.Destroy();
				smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.ctlSendTimeout,errMsg+" getDeviceInfoErr",null,null,sn,iotDeviceType);
			}

			@Override
			public void onReceiveCtl(Element ctl) {
				SLog.i(tag, "###############getDeviceInfo");
				NodeList MID = ctl.getElementsByTagName("MID");
				NodeList Class = ctl.getElementsByTagName("class");
				// A reply missing MID or class only destroys the device, and no listener callback
				// is made.
				if(MID.getLength()==0||Class.getLength()==0){
				}else {
					DeviceInfo deviceInfo=new DeviceInfo();
					String mid = ((Element)MID.item(0)).getFirstChild().getNodeValue();
					String cls = ((Element)Class.item(0)).getFirstChild().getNodeValue();

					deviceInfo.setJid(mid);
					deviceInfo.setDeviceType(cls);
					
					Message message = new Message();
					message.obj = deviceInfo;
					message.what = 1;
					handler.sendMessage(message);
				}
				iotXmppDevice.Destroy();
			}
		});
	}
	/**
	 * Default delay and retry count for pingDevice and for every SendCtlWithCb except
	 * GetDeviceInfo.
	 */
	int delay=10000;
	int retryCount=12;
	@Override
	public void registSmartConfigListener(SmartConfigListener smartConfigListener) {
		this.smartConfigListener=smartConfigListener;
	}

	/**
	 * Does no preparation; it only answers a non-null listener with an empty string.
	 */
	@Override
	public void PreSmartConfig(final String ssid, final String wifiPwd, final String user,
							   final EcoRobotResponseListener<String> stringResponseListener) {
		if(stringResponseListener!=null){
			stringResponseListener.onResult("");
		}
	}

	/**
	 * Resets the match state, derives the verify key, starts the Wi-Fi broadcast, and then takes
	 * the direct or the search path.
	 */
	@Override
	public void startSmartConfig(String jid, String ssid, String wifiPwd,String type) {

		hasAddLAN=false;
		deviceType=type;
		iotDeviceType= IOTDeviceType.getEnumFromRealm(type);
		sendCtlAction.IsSend=true;
		SmartConfigData smartConfigData = new SmartConfigData();
		smartConfigData.setSsid(ssid);
		smartConfigData.setPassword(wifiPwd);
		String verifyHexStr = smartConfigData.getVerifyHexStr();
		verifyKeyStr=verifyHexStr;
		smartConfiger=new SmartConfiger();
		smartConfiger.startConfig(smartConfigData);
		if(!TextUtils.isEmpty(jid)){
			// Builds the full JID from the id and the type, e.g. "abc" and "xyz" give
			// "abc@xyz/atom".
			directPing(jid+"@"+type+"/atom");
		}else{
			startSearchConfigDevice();
		}

	}

	/**
	 * Starts a new thread each time; the SearchTask constructor opens udpClient on the calling
	 * thread before that thread runs.
	 */
	private void startSearchConfigDevice() {
		searchSwitcher = true;
		searchThread = new Thread(new SearchTask());
		searchThread.start();
	}

	/**
	 * Stops the search, the UDP socket, the Wi-Fi broadcast and any ping; each step is skipped
	 * when its object is null.
	 */
	private void stopSmartConfigThread() {
		searchSwitcher = false;
		if (searchThread != null) {
			// Interrupting wakes the 3-second sleep; the exception is caught, and the loop then
			// sees searchSwitcher false and exits without a timeout failure.
			searchThread.interrupt();
		}
		if (udpClient != null) {
			udpClient.close();
		}
		if (smartConfiger != null) {
			smartConfiger.stopConfig();
		}
		if(smartConfigPingDevice!=null){
			smartConfigPingDevice.stopTask();
		}

	}
	
	
	/**
	 * Sends a UDP device-info probe every 3 seconds. After 4 minutes it stops the SmartConfiger
	 * broadcast once and keeps probing; after 5 minutes without a match it reports
	 * SmartConfigNetTimeout.
	 */
	class SearchTask implements Runnable{
		/**
		 * Ensures stopConfig is called only once after the 4-minute mark.
		 */
		boolean hasStoped=false;
		public SearchTask() {
			udpClient.open();
		}
		@Override 
		public void run() { 
			startTime = System.currentTimeMillis();
			while (searchSwitcher&&(System.currentTimeMillis()-startTime)<(5*MINUTE)) {
				if((System.currentTimeMillis()-startTime)>4*MINUTE&&!hasStoped){
					SLog.i(tag, "#########SearchTask  stop");
					smartConfiger.stopConfig();
					hasStoped=true;
				}
				
				SLog.i(tag, "#########getDeviceInfo");
				udpClient.getDeviceInfo() ;
				try { 
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Still true only when the loop ended on the 5-minute limit, not when a match or a
			// stop cleared it.
			if(searchSwitcher){ 
				Log.w(LOG_TAG,"####config timeout,SearchTask stop####");
				searchSwitcher = false;
				udpClient.close();
				if(smartConfigListener!=null){
					smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNetTimeout,"smartconfig timeout",null,null,sn,iotDeviceType);
				}
			} 
		}
	}
	/**
	 * Passed as the second argument of the GetLb send in getAndSetLb.
	 */
	public static String nomatchId="noMatchId";
	@Override
	public void stopSmartConfig() {
		stopSmartConfigThread();
		sendCtlAction.IsSend=false;
	}
}
