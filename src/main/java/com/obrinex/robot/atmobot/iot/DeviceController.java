/*
 * Front end for one robot device: most public methods answer at once with canned values in mock
 * mode, or otherwise forward to the XmlDeviceClient or send a JSON request on the IOTDevice, and
 * pass the outcome to a ResultCallback. Callbacks update shared state here: the cached map
 * (restored from a per-serial file and refreshed piece by piece by CRC), the trace (fetched in
 * 200-point chunks), the work mode (derived from charge, clean and error queries) and a timer poll
 * started after an upgrade. setRobotListener routes device reports and poll results to the app;
 * destroy stops the timers and the device.
 */
package com.obrinex.robot.atmobot.iot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.elnolor.lib_iot_client.PurifyLogsListener;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.FileUtil;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.SLog;

import com.obrinex.robot.atmobot.iot.query.XmlDeviceClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class DeviceController {

	/** 轨迹点数据分包大小 */
	final int traceChunkSize = 199;

	/**
	 * Together with pollIntervalMs this also sets a wall-clock limit: 60 * 5000 ms = 300000 ms
	 * after lastPollTime, the poll gives up even if fewer ticks have run.
	 */
	private static int maxPollCount = 60;// 查询次数上限
	private static int pollIntervalMs = 5000;// 轮询时间间隔，单位毫秒
	/**
	 * 0 means no poll is running; the elapsed-time limit is checked only while this is non-zero.
	 */
	private long lastPollTime = 0;// 上次发起轮询的时间
	private int pollCount;// 轮询计数
	private TimerTask pollTask;// 轮询任务
	private Timer pollTimer;// 轮询线程
	/**
	 * Baseline attribute value from the first successful poll answer; a later, different value
	 * ends the poll as a change. Cleared by stopPolling.
	 */
	String lastPollResult;// 上次查询结果

	Context context;
	IOTDevice device;// 设备实例
	XmlDeviceClient deviceClient;// 客户端实例
	/**
	 * When true, many commands and queries answer with fixed values without touching the device;
	 * methods with no mock check still go to the device.
	 */
	protected boolean mockMode = false;// 模拟执行命令
	/**
	 * Set by setRobotListener; receives poll outcomes, code 0 on a change and 1000 when a limit is
	 * reached.
	 */
	private DefaultIotListener robotListener;// 当前设备监听器
	MapInfoCallback mapListener;// 地图数据监听器
	TraceInfoCallback traceListener;// 轨迹数据监听器

	/**
	 * Shared by loadMap for the default map and by MapPieceTask; replaced with a fresh instance
	 * when a map build starts.
	 */
	MapInfo mapInfo = new MapInfo();// 当前地图数据
	/**
	 * Replaced by getTraceInfo and filled by loadTracePoints and by trace reports handled in
	 * ListenerForwarder.
	 */
	TraceInfo traceInfo = new TraceInfo();// 当前轨迹数据
	/**
	 * The four values below are read by computeWorkMode, and each query callback overwrites its
	 * own value when the answer arrives. deviceErr stays UNKNOW, and so does the computed mode,
	 * until the first error query completes; after that it is either HOST_HANG (some error) or
	 * null (none).
	 */
	protected AppWorkMode workMode = AppWorkMode.UNKNOW;// 当前设备工作模式
	protected ChargeState chargeState = ChargeState.UNKNOWN;// 当前设备充电状态
	protected DeviceErr deviceErr = DeviceErr.UNKNOW;// 当前设备故障状态
	protected CleanInfo2 cleanState = new CleanInfo2();// 当前清扫状态

	/**
	 * The cache file name is the device serial number plus this suffix, stored through the app
	 * context.
	 */
	static String mapFileSuffix = "_map.bin";// 地图文件后缀
	/**
	 * Static and shared, which is why decodeMapData is synchronized.
	 */
	static lzma.sdk.lzma.Decoder lzmaDecoder;// 地图数据解压器

	/**
	 * A SynchronousQueue holds no tasks: up to 20 threads run at once, and any further execute is
	 * rejected with RejectedExecutionException under the default policy. Idle threads above the 5
	 * core threads end after 200 ms.
	 */
	ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 20, 200, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());

	// 定时发送开启地图自动上报指令的计时器
	private Timer heartbeatTimer = new Timer();

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 */
	public DeviceController(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
		// Keeping the application context avoids holding a shorter-lived context for the
		// controller's lifetime.
		this.context = context.getApplicationContext();
		this.device = new IOTDevice(client, deviceInfo, context);
		// All XML-based queries and commands go through deviceClient, which wraps the same device.
		deviceClient = new XmlDeviceClient(device, context);
	}

	/**
	 * 检查更新状态
	 * 
	 * @param callback 查询状态返回处理
	 *                 发送{@link UpdateStatus}
	 */
	public void checkUpdateStatus(final ResultCallback<UpdateStatus> callback) {
		deviceClient.getUpdateStatus(new ResultCallback<UpdateStatus>() {

			@Override
			public void onResult(UpdateStatus status) {
				callback.onResult(status);
				// The caller is answered first. A DOWNLOADING or UPGRADING status then starts the
				// attribute poll, whose outcome arrives on the robot listener, not on this
				// callback.
				if (status.upgradeStatus == UpgradeStatus.DOWNLOADING
						|| status.upgradeStatus == UpgradeStatus.UPGRADING) startPolling();
			}

			@Override
			public void onErr(int errno, String err) {
				callback.onErr(errno, err);
			}
		});
	}

	/**
	 * 获取固件当前升级进度
	 * 
	 * @param callback 接收设备返回信息 Integer
	 */
	public void getUpgradeProgress(ResultCallback<Integer> callback) {
		deviceClient.getVolume(callback);
	}

	/**
	 * 查询固件版本号
	 * 
	 * @param callback 返回固件版本号
	 */
	public void getWkVersion(final ResultCallback<DeviceNameInfo> callback) {
		// Same request shape as getNetInfo and setTimeZone: a JSON payload whose td names the
		// command, sent with a 10000 ms timeout.
		JSONObject payload = new JSONObject();
		try {
			payload.put("td", "GetWKVer");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		device.SendRequest("GetWKVer", new IOTPayload<String>(IOTPayloadType.JSON, payload.toString()), (long) 10000, new IOTResponseListener<IOTPayload<String>>() {
			@Override
			public void onResponse(IOTPayload<String> response) {
				// With no callback, the response is dropped.
				if (callback == null) {
					return;
				}
				String responseText = response.getPayload();
				try {
					JSONObject responseJson = new JSONObject(responseText);
					// checkResponse has already reported any failure, so returning is enough.
					if (!checkResponse(responseJson, callback)) {
						return;
					}
					DeviceNameInfo deviceNameInfo = new DeviceNameInfo();
					// optString yields an empty string when ver is absent instead of failing.
					deviceNameInfo.value = responseJson.optString("ver");
					callback.onResult(deviceNameInfo);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onErr(ErrCode.jsonDataErr, e.getMessage());
				}
			}

			@Override
			public void onErr(int errno, String err) {
				if (callback != null) {
					callback.onErr(errno, err);
				}
			}
		});
	}

	/**
	 * 查询水箱状态
	 * 
	 * @param callback 接收设备返回信息 Boolean
	 */
	public void getBoolSetting(ResultCallback<Boolean> callback) {
		deviceClient.getWaterBoxState(callback);
	}

	/**
	 * 查询滤网信息
	 * 
	 * @param callback 接收设备返回信息 Integer
	 */
	public void getIntSetting(ResultCallback<Integer> callback) {
		deviceClient.getWaterPermeability(callback);
	}

	/**
	 * 删除地图数据
	 * 
	 * @param callback 接收设备返回信息
	 */
	public void resetMap(ResultCallback<Object> callback) {
		// Mock mode answers success with an empty string and sends nothing; the same pattern
		// recurs in the mutating methods below.
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.checkMapExists(callback);
	}

	/**
	 * 发送0指令
	 * 
	 * @param callback 接收设备返回信息
	 */
	public void sendZeroCommand(ResultCallback<Object> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.playSound("0", callback);
	}

	/**
	 * 停止清扫
	 * 
	 * @param callback 接收设备返回信息
	 */
	public void stopCleaning(ResultCallback<Object> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.recoverMap(callback);
	}

	/**
	 * 查询地毯/拖地区域设置
	 * 
	 * @param callback 接收设备返回信息 MapSetting
	 */
	public void getCarpetMapSet(ResultCallback<MapSetting> callback) {
		loadMapSet(MapSetType.cp, callback);
	}

	// 查询地图数据
	public void getMapInfo(ResultCallback<MapInfo> callback) {
		loadMap(null, callback);
	}

	// 指定/屏蔽区域设置
	public void getSpotMapSet(ResultCallback<MapSetting> callback) {
		loadMapSet(MapSetType.sa, callback);
	}

	// 查询轨迹数据
	public void getTraceInfo(final ResultCallback<TraceInfo> callback) {
		// A fresh TraceInfo is installed before the request, so readers see an empty trace until
		// points arrive.
		traceInfo = new TraceInfo();
		deviceClient.getTraceInfo(new ResultCallback<TraceInfo>() {

			@Override
			public void onResult(TraceInfo traceInfo) {
				// Only the id and count are copied; the points are fetched afterwards by
				// loadTracePoints.
				DeviceController.this.traceInfo.traceID = traceInfo.traceID;
				DeviceController.this.traceInfo.count = traceInfo.count;
				// With count > 0 the points load asynchronously and only traceListener sees them;
				// the callback below is answered right away with the trace not yet filled.
				if (DeviceController.this.traceInfo.count > 0) {
					loadTracePoints(0, DeviceController.this.traceInfo.count - 1);
				} else {
					// With no points, the listener is told once here, because loadTracePoints is
					// not started.
					if (traceListener != null) {
						traceListener.onTraceInfo(DeviceController.this.traceInfo);
					}
				}
				if (callback != null) {
					callback.onResult(DeviceController.this.traceInfo);
				}
			}

			@Override
			public void onErr(int errno, String err) {
				if (callback != null) {
					callback.onErr(errno, err);
				}
			}
		});
	}

	// 虚拟墙设置
	public void getVirtualWallSet(ResultCallback<MapSetting> callback) {
		loadMapSet(MapSetType.vw, callback);
	}

	/**
	 * 清空清扫记录
	 * 
	 * @param callback 接收设备返回信息
	 */
	public void clearCleanRecords(final ResultCallback<Object> callback) {
		deviceClient.quickUpgrade(new ResultCallback<Object>() {

			@Override
			public void onErr(int errno, String err) {
				callback.onErr(errno, err);
			}

			@Override
			public void onResult(Object result) {
				callback.onResult(result);
				// After the caller has the result, the attribute poll starts; its outcome goes to
				// the robot listener. callback must be non-null, since both paths call it without
				// a check.
				startPolling();
			}
		});
	}

	/**
	 * 查询app工作模式
	 * 
	 * @param callback 接收设备返回信息
	 */
	protected void queryWorkMode(final ResultCallback<AppWorkMode> callback) {
		// Starts the chain ChargeStateCallback, then CleanStateCallback, then DeviceErrCallback.
		// Each step updates one field, and callback may get onResult up to three times, the last
		// time from DeviceErrCallback.
		ResultCallback<ChargeState> chargeStateCallback = new ChargeStateCallback(this, callback);
		getChargeState(chargeStateCallback);
	}

	/**
	 * 查询禁区设置
	 * 
	 * @param callback 接收设备返回信息 Rect2
	 */
	public void getCleanPreference(ResultCallback<Rect2> callback) {
		deviceClient.getBlockTime(callback);
	}

	/**
	 * 查询建图状态
	 * 
	 * @param callback 接收设备返回信息 BuildMapCommand
	 */
	public void getBuildMapState(ResultCallback<BuildMapCommand> callback) {
		deviceClient.getBuildMapState(callback);
	}

	public void getChargeState(ResultCallback<ChargeState> callback) {
		// Mock mode answers GOING at once without a device request.
		if (mockMode) {
			if (callback != null) {
				callback.onResult(ChargeState.GOING);
			}
			return;
		}
		deviceClient.getChargeState(callback);
	}

	public void getRobotPosition(ResultCallback<Point2> callback) {
		deviceClient.getChargerPos(callback);
	}

	/**
	 * 查询耗材信息
	 * 
	 * @param callback 接收设备返回信息 CleanHistory
	 */
	public void getSettingInfo(ResultCallback<CleanHistory> callback) {
		deviceClient.getCleanStatistics(callback);
	}

	public void getDeviceStatus(ResultCallback<RobotPose> callback) {
		deviceClient.getPos(callback);
	}

	public void getDeviceErrors(ResultCallback<ArrayList<DeviceErr>> callback) {
		deviceClient.getErrors(callback);
	}

	/**
	 * 查询杀菌模式状态
	 * 
	 * @param callback 接收设备返回信息 WorkStateInfo
	 */
	public void getIonSterilizeState(ResultCallback<WorkStateInfo> callback) {
		deviceClient.getIonSterilizeState(callback);
	}

	public void getCleanRecords(ResultCallback<ArrayList<LanguageSetting>> callback) {
		deviceClient.getLanguages(callback);
	}

	/**
	 * 查询音量范围
	 * 
	 * @param callback 接收设备返回信息
	 */
	public void getVolumeLimit(ResultCallback<Integer> callback) {
		// Answers the fixed value 20 without asking the device.
		if (callback != null) {
			callback.onResult(20);
		}
	}

	public void getMapSummary(ResultCallback<MapBuildState2> callback) {
		deviceClient.getMapStatus(callback);
	}

	/**
	 * 查询静音模式
	 * 
	 * @param callback 接收设备返回信息 Boolean
	 */
	public void isNoDisturbOn(ResultCallback<Boolean> callback) {
		deviceClient.getMute(callback);
	}

	/**
	 * 查询网络信息
	 * 
	 * @param callback 接收设备详细信息 DeviceDetail
	 */
	public void getNetInfo(final ResultCallback<DeviceDetail> callback) {
		JSONObject payload = new JSONObject();
		try {
			payload.put("td", "GetNetInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		device.SendRequest("GetNetInfo", new IOTPayload<String>(IOTPayloadType.JSON, payload.toString()), (long) 10000, new IOTResponseListener<IOTPayload<String>>() {
			@Override
			public void onResponse(IOTPayload<String> response) {
				if (callback == null) {
					return;
				}
				String responseText = response.getPayload();
				try {
					JSONObject responseJson = new JSONObject(responseText);
					if (!checkResponse(responseJson, callback)) {
						return;
					}
					DeviceDetail deviceDetail = new DeviceDetail();
					try {
						deviceDetail.id = responseJson.getString("s");
						deviceDetail.name = responseJson.getString("p");
						deviceDetail.model = responseJson.getString("wi");
						deviceDetail.firmware = responseJson.getString("wm");
						deviceDetail.serial = responseJson.getString("st");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callback.onResult(deviceDetail);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onErr(ErrCode.jsonDataErr, e.getMessage());
				}
			}

			@Override
			public void onErr(int errno, String err) {
				if (callback != null) {
					callback.onErr(errno, err);
				}
			}
		});
	}

	/**
	 * 查询定时器列表
	 */
	public void getSchedules(ResultCallback<ArrayList<Schedule>> callback) {
		deviceClient.getSchedules(callback);
	}

	/**
	 * 查询设备时间
	 * 
	 * @param callback 返回设备时间 TimeRange
	 */
	public void getDeviceTime(ResultCallback<TimeRange> callback) {
		deviceClient.getTimeOffState(callback);
	}

	/**
	 * attr names the attribute to read: startPolling passes an empty string and the firmware
	 * checks pass "FW". Mock mode always answers "0.16.22", so a poll in mock mode never sees a
	 * change and ends on its limits.
	 */
	public void queryAttribute(String attr, ResultCallback<String> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("0.16.22");
			}
			return;
		}
		deviceClient.getVersion(attr, callback);
	}

	/**
	 * 清空地图数据
	 * 
	 * @param callback 接收设备返回信息
	 */
	public void clearData(ResultCallback<Object> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.factoryReset(callback);
	}

	/**
	 * 查询清扫状态
	 * 
	 * @param callback 接收设备返回信息 CleanInfo2
	 */
	public void getCleanState(ResultCallback<CleanInfo2> callback) {
		deviceClient.getAirCleanState(callback);
	}

	public void getCleanRecord(ResultCallback<ConsumableInfo2> callback) {
		deviceClient.getAirCleanSum(callback);
	}

	/**
	 * 查询空气质量
	 * 
	 * @param callback 接收设备返回信息 Pm25Info
	 */
	public void getAirQuality(ResultCallback<Pm25Info> callback) {
		deviceClient.getAirQuality(callback);
	}

	/**
	 * 查询工作模式
	 * 
	 * @param callback 接收设备信息 AppWorkMode
	 */
	public void getWorkMode(ResultCallback<AppWorkMode> callback) {
		// A null callback means there is nothing to deliver, so nothing is queried.
		if (callback == null) return;
		if (mockMode) {
			callback.onResult(AppWorkMode.CLEANING);
			return;
		}
		// The cached mode is answered unless it is still UNKNOW; only then does the three-query
		// chain run, so once a mode is known this method no longer queries the device.
		if (workMode == AppWorkMode.UNKNOW) {
			queryWorkMode(callback);
		} else {
			callback.onResult(workMode);
		}
	}

	/**
	 * 查询电池电量
	 * 
	 * @param callback 接收设备信息 String
	 */
	public void getBattery(ResultCallback<String> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("88");
			}
			return;
		}
		deviceClient.getBatteryInfo(callback);
	}

	/**
	 * 启动轮询任务：定时查询设备属性，结果变化或超时后停止并通知监听器
	 */
	private void startPolling() {
		// Any running poll is cancelled and its counters reset first, so a second start restarts
		// the count instead of adding a second task.
		stopPolling();
		lastPollTime = System.currentTimeMillis();
		// stopPolling cancels and nulls the timer, so a new one is made on each start.
		if (pollTimer == null) pollTimer = new Timer();
		pollTask = new TimerTask() {

			public void run() {
				// Runs on the Timer thread. pollCount counts ticks, not answers, so a tick whose
				// query is still pending still counts toward maxPollCount.
				pollCount++;
				queryAttribute("", new ResultCallback<String>() {
					@Override
					public void onErr(int errno, String err) {
						// A failed query never sets the baseline; it only checks whether a limit
						// is reached, and if so reports code 1000.
						if (pollCount >= maxPollCount
								|| (0 != lastPollTime && ((System.currentTimeMillis() - lastPollTime) >= (maxPollCount * pollIntervalMs)))) {
							stopPolling();
							if (robotListener != null) {
								robotListener.onCode(1000);
								robotListener.onCommandResult(1000, lastPollResult, "");
							}
						}
					}

					@Override
					public void onResult(String attribute) {
						// The first answer becomes the baseline. For example, a baseline of "1.0"
						// followed by "1.1" on a later tick stops the poll and reports code 0 with
						// the new value. An unchanged answer only checks the limits.
						if (lastPollResult == null) {
							lastPollResult = attribute;
						} else if (!lastPollResult.equals(attribute)) {
							stopPolling();
							if (robotListener != null) {
								robotListener.onCode(0);
								robotListener.onCommandResult(0, lastPollResult, attribute);
							}
						} else if (pollCount >= maxPollCount
								|| (0 != lastPollTime && ((System.currentTimeMillis() - lastPollTime) >= (maxPollCount * pollIntervalMs)))) {
							stopPolling();
							if (robotListener != null) {
								robotListener.onCode(1000);
								robotListener.onCommandResult(1000, lastPollResult, "");
							}
						}
					}
				});
			}
		};
		// The first tick comes after 500 ms and then one every 5000 ms, so tick 60 falls at 500 +
		// 59 * 5000 = 295500 ms, before the 300000 ms time limit.
		pollTimer.schedule(pollTask, 500, pollIntervalMs);
	}

	/** 定时发送开启地图自动上报指令 */
	private void startHeartbeat() {
		// destroy cancels and nulls heartbeatTimer; a cancelled Timer cannot schedule again, so a
		// new one is made here.
		if (heartbeatTimer == null) {
			heartbeatTimer = new Timer();
		}
		// Only one report task runs at a time; the previous one is cancelled before the new one is
		// scheduled.
		if (mapReportTask != null) {
			mapReportTask.cancel();
		}
		mapReportTask = new MapAutoReportTask();
		// The first send comes after 100 ms and then one every 10000 ms; each run sends
		// SetMapAutoReport with on=1.
		heartbeatTimer.schedule(mapReportTask, 100, 10000);

	}

	private MapAutoReportTask mapReportTask;

	/** 停止轮询任务 */
	final void stopPolling() {
		// Each step is null-guarded, so calling this with no poll running only resets the
		// counters.
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		// Resetting these makes the next startPolling begin with no baseline, zero ticks and a
		// fresh start time.
		lastPollResult = null;
		pollCount = 0;
		lastPollTime = 0;
	}

	/**
	 * 查询机器语言
	 * 
	 * @param callback 接收设备返回信息
	 */
	public void getLanguage(ResultCallback<Language> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult(Language.ENGLISH);
			}
			return;
		}
		deviceClient.getActiveLanguage(callback);
	}

	/** 获取空气净化区域列表 */
	public void getAirCleanPoints(ResultCallback<ArrayList<AirCleanPointInfo>> callback) {
		deviceClient.getAirCleanPoints(callback);
	}

	/**
	 * 查询空气净化速度
	 * 
	 * @param callback 接收设备返回信息 CleanSpeed
	 */
	public void getCleanSpeed(ResultCallback<CleanSpeed> callback) {
		deviceClient.getAirCleanSpeed(callback);
	}

	/**
	 * 设置机器功能
	 * 
	 * @param value 设置值
	 * @param callback 接收设备返回信息
	 */
	public void setOption(int value, ResultCallback<Object> callback) {
		deviceClient.setWaterPermeability(value, callback);
	}

	/**
	 * 重置部件寿命
	 * 
	 * @param componentType 部件类型
	 * @param callback 接收设备返回信息
	 */
	public void resetComponent(ComponentType componentType, ResultCallback<Object> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.resetLifeSpan(componentType, callback);
	}

	/**
	 * 获取部件使用记录
	 * 
	 * @param componentType 部件类型
	 * @param callback 接收设备返回信息
	 */
	public void getComponentLife(int componentType, ResultCallback<ArrayList<LogEntry>> callback) {
		deviceClient.getLogs(componentType, callback);
	}

	/**
	 * 解析坐标点字符串，格式为 x,y;x,y
	 */
	public static ArrayList<Point2> parsePoints(String pointString) {
		ArrayList<Point2> points = new ArrayList<Point2>();
		if (!TextUtils.isEmpty(pointString)) {
			// Each ';'-separated entry is split on its comma into x and y floats, and empty
			// entries are skipped: "1.5,2;;3,4" gives (1.5,2) and (3,4). An entry without a comma
			// throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
			// NumberFormatException.
			for (String pair : pointString.split(";")) {
				if (!TextUtils.isEmpty(pair))
					points.add(new Point2(Float.valueOf(pair.split(",")[0]), Float.valueOf(pair.split(",")[1])));
			}
		}
		return points;
	}

	/**
	 * 设置机器水量
	 * 
	 * @param waterLevel 水量
	 * @param callback 接收设备返回信息
	 */
	public void setWaterLevel(int waterLevel, ResultCallback<Object> callback) {
		deviceClient.setVolume(waterLevel, callback);
	}

	public static ArrayList<TracePoint> parseTracePoints(String base64) {
		ArrayList<TracePoint> points = new ArrayList<TracePoint>();
		// The payload is LZMA-compressed like map pieces; a null decode, empty output or a length
		// not divisible by 5 gives an empty list.
		byte[] mapBytes = decodeMapData(base64);
		if (null == mapBytes || 0 == mapBytes.length || (0 != (mapBytes.length % 5))) // 每个轨迹点数据占5字节,包括纵坐标(二字节)、横坐标(二字节)、类型（一字节）
			return points;
		int pointCount = mapBytes.length / 5;
		for (int i = 0; i < pointCount; i++) {
			byte[] buffer_y = new byte[2];
			byte[] buffer_x = new byte[2];
			buffer_y[0] = mapBytes[i * 5];
			buffer_y[1] = mapBytes[i * 5 + 1];
			buffer_x[0] = mapBytes[i * 5 + 2];
			buffer_x[1] = mapBytes[i * 5 + 3];
			byte attr = mapBytes[i * 5 + 4];
			TracePoint point = new TracePoint();
			// Example record F6 FF 10 00 81 (hex): y reads as -10, plus 2000 gives 1990; x reads
			// as 16, plus 2000 gives 2016; attr 0x81 has bit 7 set, so connectedWithPrevious is
			// false, and bit 0 set, so type is 1.
			point.y = readShort(buffer_y, 0) + 2000;
			point.x = readShort(buffer_x, 0) + 2000;
			point.connectedWithPrevious = 0 == ((attr >>> 7) & 1);
			point.type = (byte) (attr & 1);
			points.add(point);
		}
		return points;
	}

	private static short readShort(byte[] rom, int offset) {
		// Little-endian: the high byte keeps its sign and the low byte is masked to 0..255, so
		// {0x10, 0x00} gives 16 and {0xF6, 0xFF} gives -10.
		return (short) (((rom[offset + 1] << 8) | rom[offset + 0] & 0xff));
	}

	/**
	 * 清空记录
	 */
	public void resetCleaning(ResultCallback<Object> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.emptyLog(callback);
	}

	/**
	 * 已停用，调用时抛出异常，请使用{@link #setRobotListener(DefaultIotListener)}
	 * 
	 * @param listener 用于监听设备事件
	 */
	public void setOldListener(IotEventListener listener) {
		// Always throws; setRobotListener is the way to register.
		throw new RuntimeException("please use EcoAllRobotListener");
	}

	/**
	 * 注册监听器
	 * 
	 * @param listener 用于监听设备事件
	 */
	public void setRobotListener(DefaultIotListener listener) {
		// Device reports go first to a ListenerForwarder, which updates the map and trace state
		// here and forwards to listener; the same listener also receives poll outcomes as
		// robotListener.
		deviceClient.registerReportListener(new ListenerForwarder(this, listener));
		robotListener = listener;
	}

	public void onPause() {}

	public void onUnsupported(int req, int requestParam, ResultCallback<Object> callback) {

	}

	public void clearListeners() {

	}

	/**
	 * 设置空气净化区域
	 */
	public void addAirCleanPoints(ArrayList<AirCleanPointInfo> zones, ResultCallback<ArrayList<AirCleanPointInfo>> callback) {
		deviceClient.setAirCleanPoints(zones, callback);
	}

	/**
	 * 设置空气净化定时器（直接返回成功）
	 */
	public void setAirCleanTimer(long timeOut, int AMPM, ResultCallback<Object> callback) {
		// Answers success without contacting the device; timeOut and AMPM are not used.
		if (callback != null) callback.onResult("");
	}

	/**
	 * 按id查询空气净化区域状态
	 */
	@Deprecated
	public void setAirCleanPointsByIds(String[] ids, ResultCallback<ArrayList<AirCleanPointInfo>> callback) {
		deviceClient.getAirCleanPointState(ids, callback);
	}

	public void sendMoveAction(final MoveAction action) {
		deviceClient.move(action);
	}

	/**
	 * 下载净化日志
	 */
	@SuppressLint("DefaultLocale")
	public void downloadPurifyLogs(String logType, IOTDeviceType deviceType, long startTime, long endTime, boolean isTestMode, int poll, PurifyLogsListener listener) {
		// A new PurifyLogRequester is created on each call, with the application context.
		PurifyLogRequester purifyLogRequester = new PurifyLogRequester(this.context);
		purifyLogRequester.requestStartPurifyLogs(logType, deviceType, startTime, endTime, isTestMode, poll, listener);
	}

	/**
	 * 返回充电
	 */
	public void setPowerState(boolean returnCharge, ResultCallback<Object> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.charge(returnCharge, callback);
	}

	/**
	 * 查询空气质量
	 * 
	 * @param startTime 查询起始时间
	 * @param endTime 查询结束时间
	 */
	public void queryAirQuality(String startTime, String endTime, ResultCallback<Pm25Info> callback) {
		PurifyLogRequester purifyLogRequester = new PurifyLogRequester(this.context);
		purifyLogRequester.requestPm25(startTime, endTime, callback);
	}

	/**
	 * 设置静音
	 */
	public void setSwitch(boolean open, ResultCallback<Object> callback) {
		deviceClient.setMute(open, callback);
	}

	public void getAirQualityHistory(int day, ResultCallback<ArrayList<Pm25Info>> callback) {
		deviceClient.getAirQualityLogs(day, callback);
	}

	/**
	 * Returns null for null input and for text that Base64.decode rejects, after printing the
	 * exception.
	 */
	public static byte[] decodeBase64(String base64) {
		if (null != base64) {
			try {
				return Base64.decode(base64, Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void getComponentInfo(ComponentType type, ResultCallback<ComponentInfo> callback) {
		deviceClient.getLifeSpan(type, callback);
	}

	/**
	 * 添加计划
	 */
	public void addSchedule(final Schedule schedule, final ResultCallback<Object> callback) {
		if (this.mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		// Offset in minutes east of UTC, DST included: a raw offset of 3600000 ms with 3600000 ms
		// of DST gives (3600000 + 3600000) / 60000 = 120.
		int offset = ((Calendar.getInstance().get(Calendar.DST_OFFSET) + Calendar.getInstance().getTimeZone().getRawOffset()) / 60000);
		// When the stored host key equals the China LB value, the offset is fixed at 480 minutes
		// whatever the phone's zone is.
		if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
			offset = 480;
		}
		// The time zone is set first, and the schedule is sent only after SetTZ succeeds; a SetTZ
		// failure reaches callback, which must then be non-null.
		setTimeZone("", offset, null, new ResultCallback<Object>() {
			@Override
			public void onResult(Object o) {
				// td is overwritten on the caller's schedule object before the schedule is sent.
				schedule.td = "AirClean";
				deviceClient.addSchedule(schedule, callback);
			}

			@Override
			public void onErr(int errno, String err) {
				callback.onErr(errno, err);
			}
		});

	}

	/**
	 * 编辑计划
	 */
	public void updateSchedule(final String id, final Schedule schedule, final ResultCallback<Object> callback) {
		// Same time-zone step as addSchedule, but with no mock check, so this method always
		// contacts the device.
		int offset = ((Calendar.getInstance().get(Calendar.DST_OFFSET) + Calendar.getInstance().getTimeZone().getRawOffset()) / 60000);
		if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
			offset = 480;
		}
		setTimeZone("", offset, null, new ResultCallback<Object>() {
			@Override
			public void onResult(Object o) {
				schedule.td = "AirClean";
				deviceClient.modifySchedule(id, schedule, callback);
			}

			@Override
			public void onErr(int errno, String err) {
				callback.onErr(errno, err);
			}
		});
	}

	/**
	 * 删除计划
	 */
	public void setName(String id, ResultCallback<Object> callback) {
		if (mockMode) {
			if (null != callback) callback.onResult("");
			return;
		}
		deviceClient.deleteSchedule(id, callback);
	}

	/**
	 * 启动/停止清扫
	 */
	public void startClean(CleanType cleanType, CleanSpeed speed, CleanAction action, String[] ids, ArrayList<Point2> points, ResultCallback<Object> callback) {
		if (mockMode) {
			if (null != callback) callback.onResult("");
			return;
		}
		deviceClient.setAirClean(cleanType, speed, action, ids, points, callback);
	}

	public void startAirClean(ArrayList<AirCleanPointInfo> points, ResultCallback<ArrayList<AirCleanPointInfo>> callback) {
		deviceClient.addAirCleanPoints(points, callback);
	}

	public void setAirCleanPointAttr(ArrayList<AirCleanPointInfo> points, AirCleanPointAttr attr, ResultCallback<Object> callback) {
		deviceClient.updateAirCleanPoints(points, attr, callback);
	}

	public void setZones(String[] ids, ResultCallback<Object> callback) {
		deviceClient.deleteAirCleanPoints(ids, callback);
	}

	/**
	 * 设置设备时间
	 */
	public void setDeviceTime(TimeRange timeRange, ResultCallback<Object> callback) {
		deviceClient.setTimeOffState(timeRange, callback);
	}

	/**
	 * 重置清扫状态
	 */
	public void resetCleanState(ResultCallback<Object> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.clearMap(callback);
	}

	/**
	 * 设置机器语言
	 * 
	 * @param language 目标语言
	 */
	public void setLanguage(Language language, ResultCallback<Object> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.setLanguage(language, callback);
	}

	/**
	 * 设置禁区
	 */
	public void setMapSet(Rect2 rect, ResultCallback<Object> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.setBlockTime(rect, callback);
	}

	/**
	 * 查询开关状态，模拟模式下返回false
	 */
	public void getSwitchState(SwitchType type, ResultCallback<Boolean> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult(false);
			}
			return;
		}
		deviceClient.getSwitchState(type, callback);
	}

	/**
	 * 设置开关状态
	 */
	public void setSwitchState(SwitchType type, boolean on, ResultCallback<Object> callback) {
		if (mockMode) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		deviceClient.setSwitchState(type, on, callback);
	}

	/**
	 * 建图操作
	 */
	public void buildMap(BuildMapAction action, ResultCallback<Object> callback) {
		deviceClient.buildMap(action, callback);
	}

	/**
	 * 设置虚拟墙
	 * 
	 * @param mapSet mapSet包含一个或多个地图，mapSet的mapSetType必须是虚拟墙
	 */
	public void getVirtualWallPoints(MapSetting mapSet, ResultCallback<int[]> callback) {
		// mapSet must be non-null and of type vw; otherwise a RuntimeException is thrown before
		// anything is sent.
		if (mapSet.type != MapSetType.vw) throw new RuntimeException("mapSet's mapSetType is not vwall");
		deviceClient.setMapSet(mapSet, callback);
	}

	/**
	 * 设置空净速度
	 */
	public void setCleanSpeed(CleanSpeed speed, ResultCallback<Object> callback) {
		deviceClient.setAirCleanSpeed(speed, callback);
	}

	/**
	 * 检查升级包
	 * 
	 * @param lang 语言代码
	 * @param callback 返回升级包信息
	 */
	public void checkNewVersion(final IOTLanguage lang, final ResultCallback<NewVersionInfo> callback) {
		queryAttribute("FW", new ResultCallback<String>() {

			@Override
			public void onErr(int errno, String err) {
				// Any failure to read the FW attribute is reported as comErr with the original
				// message.
				callback.onErr(ErrCode.comErr, err);
			}

			@Override
			public void onResult(String result) {
				requestNewVersion(lang, result, callback);
			}
		});
	}

	/**
	 * 查询新版本
	 * 
	 * @param lang 语言
	 * @param firmwareVer 固件版本号
	 * @param callback 返回处理
	 */
	public void requestNewVersion(IOTLanguage lang, String firmwareVer, final ResultCallback<NewVersionInfo> callback) {
		String downloadUrl = "https://%s/products/wukong/class/%s/firmware/latest.json?did=%s&sn=%s&ver=%s&module=%s&ts=%s";
		// The placeholders are filled in order with the download host from DataParseUtil, the
		// device info mid, sn and name, the firmware version, "fw0" and the current time in ms.
		downloadUrl = String.format(downloadUrl, DataParseUtil.getDlUrl(context), device.GetIOTDeviceInfo().mid, device.GetIOTDeviceInfo().sn, device.GetIOTDeviceInfo().name, firmwareVer, "fw0",
				System.currentTimeMillis() + "");
		if (lang != null) downloadUrl += "&lang=" + lang.getValue();
		SLog.i("OTA", downloadUrl);
		NetRequestUtil.getInstance(context).addStringRequest(downloadUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				SLog.i("NewVersion", response);
				try {
					NewVersionInfo versionInfo = new NewVersionInfo();
					JSONObject json = new JSONObject(response);
					// version is required: if it is absent, getString throws and the caller gets
					// jsonDataErr. changeLog is optional and is Base64-decoded to text, and force
					// defaults to false.
					versionInfo.version = json.getString("version");
					if (json.has("fw0")) {
						JSONObject fw0 = json.getJSONObject("fw0");
						if (fw0.has("changeLog")) {
							versionInfo.changeLog = new String(decodeBase64(fw0.getString("changeLog")));
						}
					}
					versionInfo.force = json.optBoolean("force", false);
					callback.onResult(versionInfo);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onErr(ErrCode.jsonDataErr, e.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				callback.onErr(ErrCode.comErr, error.getMessage());
			}
		});
	}

	/**
	 * Scheduled by startHeartbeat; each run sends SetMapAutoReport with on=1.
	 */
	class MapAutoReportTask extends TimerTask {

		@Override
		public void run() {
			setMapAutoReport(1);
		}
	}

	private void setMapAutoReport(int on) {
		// Sent as an XML ctl element with a fresh request id through SendMessage; no response is
		// handled here.
		Element ctl = DomUtils.getInstance().getDocument().createElement("ctl");
		ctl.setAttribute("id", RandomUtil.getReq_Resp_Id());
		ctl.setAttribute("td", "SetMapAutoReport");
		ctl.setAttribute("on", on + "");
		device.SendMessage("SetMapAutoReport", new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(ctl)));
	}

	/**
	 * synchronized because every call replaces and then clears the shared static lzmaDecoder.
	 */
	public static synchronized byte[] decodeMapData(String base64) {
		byte[] source = decodeBase64(base64);
		if (source == null) return null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(source);
		// Layout: 5 property bytes, a 4-byte little-endian output size, then the compressed
		// stream. Input shorter than the header leaves zeros in these arrays, which fail the
		// property check below and give null.
		byte[] properties = new byte[5];
		inputStream.read(properties, 0, 5);
		byte[] fileSize = new byte[4];
		inputStream.read(fileSize, 0, 4);
		int size = readInt(fileSize, 0);
		byte[] outBuffer;
		try {
			// Only this exact property set is accepted; any other header returns null without
			// decoding.
			if (93 != properties[0] || properties[1] != 0 || properties[2] != 0 || 4 != properties[3] || properties[4] != 0) {
				return null;
			}
			lzmaDecoder = new lzma.sdk.lzma.Decoder();
			lzmaDecoder.setDecoderProperties(properties);
			// size is the expected output length handed to the decoder.
			lzmaDecoder.code(inputStream, outputStream, size);
			outBuffer = outputStream.toByteArray();
		} catch (IOException e1) {
			e1.printStackTrace();
			// A decoding IOException yields null.
			outBuffer = null;
		}
		try {
			outputStream.close();
			inputStream.close();
			lzmaDecoder = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outBuffer;
	}

	/**
	 * Assembles four little-endian bytes as unsigned parts: {0x00, 0x10, 0x00, 0x00} gives 4096.
	 */
	private static int readInt(byte[] rom, int offset) {
		int i0 = (rom[offset + 0]) & 0xff;
		int i1 = ((rom[offset + 1]) << 8) & 0xff00;
		int i2 = ((rom[offset + 2]) << 16) & 0xff0000;
		int i3 = ((rom[offset + 3]) << 24) & 0xff000000;
		return i0 | i1 | i2 | i3;
	}

	/**
	 * 设置时区和时间
	 * 
	 * @param tz 时区名称
	 * @param offset 时差
	 * @param notOverwrite NotOverwrite字段，为null时不发送
	 */
	public void setTimeZone(String tz, int offset, Boolean notOverwrite, final ResultCallback<Object> callback) {
		// TZ is included only for a non-empty tz and NotOverwrite only when it is non-null; offset
		// is always sent.
		JSONObject payload = new JSONObject();
		try {
			payload.put("td", "SetTZ");
			if (!TextUtils.isEmpty(tz)) {
				payload.put("TZ", tz);
			}
			payload.put("offset", offset);
			if (notOverwrite != null) {
				payload.put("NotOverwrite", notOverwrite.booleanValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		device.SendRequest("SetTZ", new IOTPayload<String>(IOTPayloadType.JSON, payload.toString()), (long) 10000, new IOTResponseListener<IOTPayload<String>>() {
			@Override
			public void onResponse(IOTPayload<String> response) {
				if (callback == null) {
					return;
				}
				String responseText = response.getPayload();
				try {
					JSONObject responseJson = new JSONObject(responseText);
					if (!checkResponse(responseJson, callback)) {
						return;
					}
					// Success carries no data, so an empty string is passed.
					callback.onResult("");
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onErr(ErrCode.jsonDataErr, e.getMessage());
				}
			}

			@Override
			public void onErr(int errno, String err) {
				if (callback != null) {
					callback.onErr(errno, err);
				}
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean checkResponse(JSONObject content, final ResultCallback callback) {
		if (content == null) {
			callback.onErr(ErrCode.comErr, "response is null");
			return false;
		}
		try {
			if ("ok".equals(content.getString("ret"))) {
				return true;
			}
			String strErr = content.getString("errno");
			String err = content.getString("error");
			int errno = TextUtils.isEmpty(strErr) ? ErrCode.comErr : Integer.valueOf(strErr);
			callback.onErr(errno, err);
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onErr(ErrCode.jsonDataErr, "jsonDataErr：" + e.getMessage());
		}
		return false;
	}

	/**
	 * 设置地图监听器，监听地图信息
	 * 
	 * @param listener {@link MapInfoCallback}
	 */
	public void setMapListener(MapInfoCallback listener) {
		mapListener = listener;
	}


	/**
	 * 设置轨迹监听器
	 * 
	 * @param listener {@link TraceInfoCallback}
	 */
	public void setTraceListener(TraceInfoCallback listener) {
		traceListener = listener;
	}

	public void getAirCleanLogs(int count, ResultCallback<ArrayList<CleanHistory>> callback) {
		deviceClient.getAirCleanLogs(count, callback);
	}

	/**
	 * 开启模拟模式
	 */
	public void setMockMode(boolean enabled) {
		this.mockMode = enabled;
	}

	public void loadMap(final MapType mapType, final ResultCallback<MapInfo> callback) {
		// A null mapType means the controller's own map: the shared mapInfo is updated in place,
		// restored from the cache file and saved back as pieces arrive. Any other mapType fills a
		// new MapInfo that is not cached.
		deviceClient.getMapMeta(mapType, new ResultCallback<MapDataInfo>() {
			@Override
			public void onResult(MapDataInfo meta) {
				MapInfo mapInfo;
				if (mapType == null) {
					mapInfo = DeviceController.this.mapInfo;
					mapInfo.mapType = null;
				} else {
					mapInfo = new MapInfo();
					mapInfo.mapType = mapType;
				}
				mapInfo.mapId = meta.width;
				mapInfo.init(meta.originX, meta.height, meta.originY, meta.resolution);
				mapInfo.pixelWidth = meta.version;
				mapInfo.boxTopLeft = meta.start;
				mapInfo.boxButtomRight = meta.end;

				if (mapType == null) {
					// meta.rooms holds one CRC32 per piece, and the reference is the CRC32 of
					// originX * height zero bytes (for example 100 * 100 = 10000), a blank piece.
					// If any piece differs, the cache file of originX * height * originY *
					// resolution bytes is loaded; if all are blank, the file is deleted.
					CRC32 crc32 = new CRC32();
					crc32.update(new byte[meta.originX * meta.height]);
					long emptyRegionCrc32 = crc32.getValue();
					for (int i = 0; i < meta.rooms.length; i++) {
						if (meta.rooms[i] != emptyRegionCrc32) {
							mapInfo.UpdateMapBuffer(FileUtil.readMapFile(device.GetIOTDeviceInfo().sn + mapFileSuffix, meta.originX * meta.height * meta.originY * meta.resolution, context));
							break;
						}
						if (i == meta.rooms.length - 1) {
							// 如果地图数据为空，删除文件
							context.deleteFile(device.GetIOTDeviceInfo().sn + mapFileSuffix);
						}
					}
				}

				// The listener sees the map with its cached content before any piece is fetched.
				if (mapListener != null) {
					mapListener.onMapInfo(mapInfo);
				}
				// Pieces are then compared and fetched one by one; if meta.rooms is null, no
				// pieces are fetched and callback is not answered.
				if (meta.rooms != null) {
					loadMapPieces(mapInfo, mapType, 0, meta.rooms, callback);
				}
			}

			@Override
			public void onErr(int errno, String err) {
				if (callback != null) {
					callback.onErr(errno, err);
				}
			}
		});
	}

	/**
	 * Walks roomCrc32s one index at a time, requesting the next index only from inside the
	 * previous answer, so at most one pullMapPart is outstanding. A piece whose stored CRC already
	 * matches, or whose request fails, is skipped. callback gets the map once the index passes the
	 * end, at once for an empty array.
	 */
	private void loadMapPieces(final MapInfo mapInfo, final MapType mapType, final int index, final long[] roomCrc32s, final ResultCallback<MapInfo> callback) {
		if (index >= roomCrc32s.length) {
			if (callback != null) callback.onResult(mapInfo);
			return;
		}
		if (roomCrc32s[index] == mapInfo.getPieceCrc32(index)) {
			loadMapPieces(mapInfo, mapType, index + 1, roomCrc32s, callback);
		} else {
			deviceClient.pullMapPart(mapType, index, new ResultCallback<String>() {
				@Override
				public void onResult(String resultString) {
					if (!TextUtils.isEmpty(resultString)) {
						byte[] mapPiece = decodeMapData(resultString);
						mapInfo.UpdateMapBuffer(index, mapPiece);
						if (mapType == null) {
							// Only the controller's own map is written to the cache file, as the
							// whole buffer after each piece.
							FileUtil.writeFile(device.GetIOTDeviceInfo().sn + mapFileSuffix, mapInfo.GetBuffer(), context);
						}
					}
					if (mapListener != null) {
						mapListener.onMapInfo(mapInfo);
					}
					loadMapPieces(mapInfo, mapType, index + 1, roomCrc32s, callback);
				}

				@Override
				public void onErr(int errno, String err) {
					loadMapPieces(mapInfo, mapType, index + 1, roomCrc32s, callback);
				}
			});
		}
	}

	/**
	 * Fetches the setting list, then requests every map's points at once; answers arrive in any
	 * order, and the one that completes the set answers callback. With no maps, callback gets the
	 * setting immediately. A failed request calls onErr and leaves its points null, so onResult
	 * never follows. callback must be non-null.
	 */
	private void loadMapSet(MapSetType mapSetType, final ResultCallback<MapSetting> callback) {
		deviceClient.getMapSet(mapSetType, new ResultCallback<MapSetting>() {

			@Override
			public void onResult(final MapSetting mapSet) {
				if (mapSet.maps == null || mapSet.maps.size() <= 0) {
					callback.onResult(mapSet);
					return;
				}
				for (final MapSetInfo mapSetInfo : mapSet.maps) {
					deviceClient.pullMap(mapSet.type, mapSet.name, mapSetInfo.width + "", 0, new ResultCallback<String>() {

						@Override
						public void onResult(String bitString) {
							List<Point2> point2s = new ArrayList<Point2>();
							if (!TextUtils.isEmpty(bitString)) {
								if (mapSet.type == MapSetType.vw) {
									// Virtual walls arrive as a bracketed flat list whose
									// consecutive numbers pair up as x,y: "[131,543,63,543]" gives
									// (131,543) and (63,543), and an odd trailing number is
									// dropped.
									String strB = bitString.replace("[", "").replace("]", ""); // [131,543,63,543]
									String[] boundaryP = strB.split(",");
									for (int i = 0; i < boundaryP.length / 2; i++) {
										Point2 poi = new Point2();
										poi.x = Integer.parseInt(boundaryP[i * 2]);
										poi.y = Integer.parseInt(boundaryP[i * 2 + 1]);
										point2s.add(poi);
									}
								} else {
									// Other types use x,y entries separated by ';'; entries
									// without a comma are skipped.
									for (String p : bitString.split(";")) {
										if (!TextUtils.isEmpty(p) && p.contains(",")) {
											String[] split = p.split(",");
											Point2 point = new Point2();
											point.x = Integer.parseInt(split[0]);
											point.y = Integer.parseInt(split[1]);
											point2s.add(point);
										}
									}
								}
							}
							// Assigning points, even an empty list for an empty answer, marks this
							// map as done for isMapSetComplete.
							mapSetInfo.points = point2s;
							if (isMapSetComplete(mapSet)) {
								callback.onResult(mapSet);
							}
						}

						@Override
						public void onErr(int errno, String err) {
							callback.onErr(errno, err);
						}
					});
				}
			}

			@Override
			public void onErr(int errno, String err) {
				callback.onErr(errno, err);
			}
		});
	}

	/**
	 * True when there are no maps or when the points list of every map is non-null.
	 */
	boolean isMapSetComplete(MapSetting mapSet) {
		if (mapSet.maps == null || mapSet.maps.size() <= 0) return true;
		for (MapSetInfo mapSetInfo : mapSet.maps) {
			if (mapSetInfo.points == null) return false;
		}
		return true;
	}

	/**
	 * 删除禁区、虚拟墙
	 * @param type 设置类型
	 * @param name 设置名称
	 * @param callback 返回处理
	 */
	public void setVirtualWalls(String type, String name, ResultCallback<Object> callback) {
		deviceClient.deleteMap(MapSetType.vw, type, name, callback);
	}

	/**
	 * 设置指定/屏蔽区
	 */
	public void setSpotAreas(String id, Map<Integer, String> name, ResultCallback<Object> callback) {
		deviceClient.renameMap(MapSetType.sa, id, name, callback);
	}

	/**
	 * add virtualwall
	 * @param points collection of type {@link Point2}
	 * @param callback returns virtualwall id
	 */
	public void setVirtualWallsWithPoints(String type, String name, List<Point2> points, ResultCallback<String> callback) {
		// Builds the same flat bracketed form that loadMapSet parses, truncating coordinates to
		// int: (131.7,543) and (63,543) give "[131,543,63,543]", and an empty list gives "[]".
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < points.size(); i++) {
			Point2 p = points.get(i);
			if (i != 0) sb.append(",");
			sb.append((int) p.x);
			sb.append(",");
			sb.append((int) p.y);
		}
		sb.append("]");
		String boundary = sb.toString();
		deviceClient.addMap(MapSetType.vw, type, name, boundary, callback);
	}

	/**
	 * 分段查询轨迹点，失败的分段以空点占位
	 */
	private void loadTracePoints(final int from, final int to) {
		// Requests from..min(from + 199, to), inclusive, and recurses for the rest only after the
		// answer. Example: count 450 (to 449) gives 0-199, 200-399 and 400-449.
		deviceClient.getTrace(traceInfo.traceID, from, to - from > traceChunkSize ? from + traceChunkSize : to, new ResultCallback<ArrayList<TracePoint>>() {

			@Override
			public void onResult(ArrayList<TracePoint> points) {
				// Each successful chunk is stored and announced to the trace listener; a failed
				// chunk is filled but not announced.
				traceInfo.updateTrace(traceInfo.traceID, from, to - from > traceChunkSize ? from + traceChunkSize : to, points);
				if (traceListener != null) {
					traceListener.onTraceInfo(traceInfo);
				}
				if (to - from > traceChunkSize) {
					loadTracePoints(from + traceChunkSize + 1, to);
				}
			}

			@Override
			public void onErr(int errno, String err) {
				// A failed chunk is filled with nulls of its size, 200 or to - from + 1 (50 for
				// 400-449), so later indices keep their place, and loading continues.
				int count = to - from > traceChunkSize ? traceChunkSize + 1 : to - from + 1;
				ArrayList<TracePoint> points = new ArrayList<TracePoint>();
				for (int i = 0; i < count; i++) points.add(null);
				traceInfo.updateTrace(traceInfo.traceID, from, to - from > traceChunkSize ? from + traceChunkSize : to, points);
				if (to - from > traceChunkSize) {
					loadTracePoints(from + traceChunkSize + 1, to);
				}
			}
		});
	}

	/**
	 * Listeners are cleared and the poll stopped before the device is destroyed; heartbeatTimer is
	 * nulled so that a later startHeartbeat makes a new one.
	 */
	public void destroy() {
		mapListener = null;
		traceListener = null;
		clearListeners();
		stopPolling();
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
		device.Destroy();
	}

	/**
	 * 依据当前状态，计算工作模式
	 * 
	 * @param chargeState 充电状态
	 * @param cleanInfo 清扫状态
	 * @param deviceErr 设备故障
	 * @return 工作模式 {@link AppWorkMode}
	 */
	protected AppWorkMode computeWorkMode(ChargeState chargeState, CleanInfo2 cleanInfo, DeviceErr deviceErr) {
		// The first match wins: any UNKNOW input gives UNKNOW, and any non-null deviceErr gives
		// ERROR. After that come non-IR cleaning or paused, slot or wire charging, going to
		// charge, and IR cleaning or paused; otherwise the result is STANDBY. Example: with
		// deviceErr null, non-IR cleaning while SLOT_CHARGING gives CLEANING. cleanInfo must be
		// non-null, because the first test reads it.
		if (deviceErr == DeviceErr.UNKNOW || chargeState == ChargeState.UNKNOWN || cleanInfo.status == CleanStatus.UNKNOW || cleanInfo.cleanType == CleanType.UNKNOWN) {
			return AppWorkMode.UNKNOW;// 未识别
		} else if (deviceErr != null && deviceErr != null) {
			return AppWorkMode.ERROR;// 故障
		} else if (cleanInfo != null && cleanInfo.cleanType != CleanType.IR && cleanInfo.status == CleanStatus.CLEANNING) {
			return AppWorkMode.CLEANING; // 清扫中
		} else if (cleanInfo != null && cleanInfo.cleanType != CleanType.IR && cleanInfo.status == CleanStatus.PAUSED) {
			return AppWorkMode.CLEAN_PAUSE; // 暂停
        } else if (chargeState != null && (chargeState == ChargeState.SLOT_CHARGING || chargeState == ChargeState.WIRE_CHARGING)) {
            return AppWorkMode.CHARGING; // 充电中
        } else if (chargeState != null && chargeState == ChargeState.GOING) {
            return AppWorkMode.GOING_CHARGE; // 回充中
        } else if (cleanInfo != null && ((cleanInfo.status == CleanStatus.CLEANNING || cleanInfo.status == CleanStatus.PAUSED)
                && CleanType.IR == cleanInfo.cleanType)) { //红外遥控模式
            return AppWorkMode.IR;
		}
		return AppWorkMode.STANDBY;
	}

	/**
	 * 下载净化日志
	 */
	@SuppressLint("DefaultLocale")
	public void fetchPurifyLogs(String logType, IOTDeviceType deviceType, long startTime, long endTime, boolean isTestMode, int poll, PurifyLogsListener listener) {
		// Same as downloadPurifyLogs except that it calls requestPurifyLogs instead of
		// requestStartPurifyLogs.
		PurifyLogRequester purifyLogRequester = new PurifyLogRequester(this.context);
		purifyLogRequester.requestPurifyLogs(logType, deviceType, startTime, endTime, isTestMode, poll, listener);
	}
}
