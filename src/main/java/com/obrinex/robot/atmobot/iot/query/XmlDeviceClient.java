/*
 * Wraps an IOTDevice with XML request builders and reply parsers for a robot's queries, commands
 * and pushed reports. Most request methods create a detached ctl element from the shared document,
 * stamp it with a fresh id and a td name, serialize it, and send it through SendRequest under that
 * td name with the class-wide timeout. Their anonymous response listener turns the reply text back
 * into an element, runs checkResponse, and then maps attributes onto a result object for the
 * ResultCallback. Commands that only need success or failure go through sendCtl, which reports
 * success as an empty string. Pushed reports arrive through registerReportListener, are posted to
 * the main looper and are routed by td in dispatchReport. Static helpers convert point lists to
 * and from text and decode Base64 plus LZMA trace data into points.
 */
package com.obrinex.robot.atmobot.iot.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.obrinex.robot.atmobot.iot.AirCleanPointAttr;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.AirCleanPointState_Enum;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.BuildMapCommand;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeInfo;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanHistory;
import com.obrinex.robot.atmobot.iot.CleanInfo2;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStartReason;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanTimeInfo;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentInfo;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.ConsumableInfo2;
import com.obrinex.robot.atmobot.iot.DefaultIotListener;
import com.obrinex.robot.atmobot.iot.Day;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.IotEventListener;
import com.obrinex.robot.atmobot.iot.Language;
import com.obrinex.robot.atmobot.iot.LanguageSetting;
import com.obrinex.robot.atmobot.iot.LogEntry;
import com.obrinex.robot.atmobot.iot.LogEvent;
import com.obrinex.robot.atmobot.iot.MapBuildInfo;
import com.obrinex.robot.atmobot.iot.MapBuildMethod;
import com.obrinex.robot.atmobot.iot.MapBuildReloc;
import com.obrinex.robot.atmobot.iot.MapBuildState2;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.MapDataInfo;
import com.obrinex.robot.atmobot.iot.MapSetInfo;
import com.obrinex.robot.atmobot.iot.MapSetType;
import com.obrinex.robot.atmobot.iot.MapSetting;
import com.obrinex.robot.atmobot.iot.MapType;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.obrinex.robot.atmobot.iot.Pm25Info;
import com.obrinex.robot.atmobot.iot.PositionInfo;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Rect2;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.atmobot.iot.RobotPose;
import com.obrinex.robot.atmobot.iot.SchedSource;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.atmobot.iot.TimeRange;
import com.obrinex.robot.atmobot.iot.TimedValue;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.obrinex.robot.atmobot.iot.TracePoint;
import com.obrinex.robot.atmobot.iot.Trigger;
import com.obrinex.robot.atmobot.iot.UpdateStatus;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;
import com.obrinex.robot.atmobot.iot.WorkState;
import com.obrinex.robot.atmobot.iot.WorkStateInfo;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.DeviceListener;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTReportListener;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.RandomUtil;

import lzma.sdk.lzma.Decoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps no per-request state of its own: each call builds one message, and everything needed to
 * handle the reply lives in that call's anonymous listener. Calls may therefore overlap, and their
 * callbacks arrive in whatever order the device library delivers the replies.
 */
public class XmlDeviceClient {

    /**
     * Transport for every request, fire-and-forget message and report subscription in this class;
     * the constructor stores it as given.
     */
    IOTDevice device;

    /**
     * Used only as an element factory. Elements created from it are never appended to it, only
     * serialized by element2Str, so requests do not build up a tree inside it.
     */
    Document document;
    /**
     * Read only in checkResponse, where it receives through onRecevieCtl any reply that arrives
     * for a null callback; while it is null such replies are dropped.
     */
    protected DeviceListener listener;
    /**
     * Shared by all instances and touched only inside the synchronized static decodeTraceData,
     * which creates a decoder for each call and clears this field again in its finally block.
     */
    static Decoder lzmaDecoder;
    /**
     * Timeout passed to every SendRequest call in this class. No method here changes it, so all
     * requests use the same value.
     */
    private long timeoutMs = 10000;
    /**
     * Bound to the main looper, so the report dispatch that registerReportListener posts runs on
     * the main thread.
     */
    private Handler handler;
    Context context;

    public XmlDeviceClient(IOTDevice device, Context context) {
        this.device = device;
        // Storing the application context instead of the context passed in means this object does
        // not keep a short-lived context, such as an Activity, alive.
        this.context = context.getApplicationContext();
        // A single Document from the DomUtils singleton serves as the factory for every element
        // built by the request methods below.
        document = DomUtils.getInstance().getDocument();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null callback returns before anything is sent. The result is true only when the reply's on
     * attribute is exactly 1. A value of 0, an empty value, or any other text gives false.
     */
    public void getSilentMode(final ResultCallback<Boolean> callback) {
        if (callback == null) return;
        // Every request is a bare ctl element. It carries a fresh id from RandomUtil for each call
        // and a td naming the command, and the same name is passed to SendRequest as its first
        // argument.
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetSilentModeState");
        // Sent with timeoutMs. onResponse handles a device reply. onErr receives errors that the
        // library reports, and their code and message reach the callback unchanged.
        device.SendRequest("GetSilentModeState",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs,
                new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        // xml2Element turns the reply text back into its root element, and
                        // checkResponse then decides whether parsing continues. The attributes
                        // read afterwards are taken from that root.
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        String powerState = DomUtils.getInstance().getNodeAttribute(root, "on");
                        boolean on = !TextUtils.isEmpty(powerState) && "1".equals(powerState);
                        callback.onResult(on);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        // The null test is repeated in every onErr because several methods here
                        // send their request even when the callback is null.
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * There is no null guard here. With a null callback the request is still sent, and
     * checkResponse hands the reply to listener and returns false, so nothing below the check
     * runs.
     */
    public void getTime(final ResultCallback<TimedValue> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetTime");
        device.SendRequest("GetTime",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        TimedValue info = new TimedValue();
                        // The t attribute becomes the numeric time and must parse as a long. tz is
                        // kept as plain text in value. setTime writes these two names on a time
                        // child.
                        info.time = Long.valueOf(DomUtils.getInstance().getNodeAttribute(root, "t"));
                        info.value = DomUtils.getInstance().getNodeAttribute(root, "tz");
                        callback.onResult(info);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * The reply carries its data on a child element rather than on the root. Like getTime, this
     * method has no null guard.
     */
    public void getTimeOffState(final ResultCallback<TimeRange> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetTimeOffState");
        device.SendRequest("GetTimeOffState",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs,
                new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        TimeRange lightBar = new TimeRange();
                        // Only the reply's first child is read. on is stored as text in id, and s
                        // and t are parsed only when non-empty, so start and end otherwise keep
                        // their defaults. For example, on=1 s=1800 t=3600 gives id "1", start 1800
                        // and end 3600.
                        Node dataChild = root.getFirstChild();
                        lightBar.id = DomUtils.getInstance().getNodeAttribute(dataChild, "on");
                        if (!TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(dataChild, "s"))) {
                            lightBar.start = Long.valueOf(DomUtils.getInstance().getNodeAttribute(dataChild, "s"));
                        }
                        if (!TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(dataChild, "t"))) {
                            lightBar.end = Long.valueOf(DomUtils.getInstance().getNodeAttribute(dataChild, "t"));
                        }
                        callback.onResult(lightBar);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Asks for the trace summary that getTrace needs. getTrace sends its traceId in the same trid
     * attribute that this reply provides.
     */
    public void getTraceInfo(final ResultCallback<TraceInfo> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetTrM");
        device.SendRequest("GetTrM",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // trid and c must both parse as integers. A failure is caught and reported
                        // as comErr with the exception's message, and no partial TraceInfo is
                        // delivered.
                        try {
                            TraceInfo info = new TraceInfo();
                            info.traceID = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "trid"));
                            info.count = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "c"));
                            callback.onResult(info);
                        } catch (Exception e) {
                            callback.onErr(ErrCode.comErr, e.getMessage());
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Reads the firmware upgrade status. Like several other queries here, it has no null guard, so
     * with a null callback the reply goes to listener.
     */
    public void getUpdateStatus(final ResultCallback<UpdateStatus> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        // The td value fw is shared with quickUpgrade, and only the act attribute tells the two
        // requests apart. The request name passed to SendRequest is fw in both cases.
        body.setAttribute("td", "fw");
        body.setAttribute("act", "GetStatus");
        device.SendRequest("fw",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // The status attribute is read into a variable named version and mapped
                        // through UpgradeStatus.getEnum. isforce is kept as a raw string without
                        // interpretation.
                        String version = DomUtils.getInstance().getNodeAttribute(root, "status");
                        UpdateStatus updateStatus = new UpdateStatus();
                        updateStatus.upgradeStatus = UpgradeStatus.getEnum(version);
                        updateStatus.isforce = DomUtils.getInstance().getNodeAttribute(root, "isforce");
                        callback.onResult(updateStatus);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Queries the device volume. The reply is searched by tag name rather than by position.
     */
    public void getVolume(final ResultCallback<Integer> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetVolume");

        // The request carries a volume child with unit percentage. setVolume sends the same
        // element shape with a val attribute added.
        Element state = document.createElement("volume");
        state.setAttribute("unit", "percentage");
        body.appendChild(state);

        device.SendRequest("GetVolume",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // getElementsByTagName searches all descendants, so the first volume
                        // element anywhere in the reply supplies val, which must parse as an
                        // integer. For example, val=60 gives 60.
                        NodeList nodeList = root.getElementsByTagName("volume");
                        if (nodeList.getLength() > 0) {
                            Node node = nodeList.item(0);
                            int vol = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(node, "val"));
                            callback.onResult(vol);
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Returns the water box state as a boolean taken from the reply root's on attribute.
     */
    public void getWaterBoxState(final ResultCallback<Boolean> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetWaterBoxInfo");
        device.SendRequest("GetWaterBoxInfo",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        String on = DomUtils.getInstance().getNodeAttribute(root, "on");
                        // Only the exact text 1 yields true. A missing on attribute, 0, or any
                        // other value yields false.
                        callback.onResult("1".equals(on));
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Reads a single integer level from the reply root.
     */
    public void getWaterPermeability(final ResultCallback<Integer> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetWaterPermeability");
        device.SendRequest("GetWaterPermeability",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // v must parse as an integer. setWaterPermeability writes the same v
                        // attribute on its request root, so a value read here can be sent back
                        // unchanged.
                        Integer v = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "v"));
                        callback.onResult(v);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Goes through sendCtl, so the result is only success or failure. onResult receives an empty
     * string, and any data the device puts in its reply is not read.
     */
    public void checkMapExists(final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "IfHaveMap");
        sendCtl(body, callback);
    }

    /**
     * Unlike checkMapExists, a null callback stops this call before anything is sent.
     */
    public void recoverMap(final ResultCallback<Object> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "RecoverMap");
        sendCtl(body, callback);
    }

    /**
     * Uses the same fw td as getUpdateStatus, with act set to QuickUpgrade. sendCtl reads fw back
     * from the td attribute to use as the SendRequest name.
     */
    public void quickUpgrade(final ResultCallback<Object> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "fw");
        body.setAttribute("act", "QuickUpgrade");
        sendCtl(body, callback);
    }

    /**
     * A null callback returns before sending. The name argument selects which component's version
     * is asked for.
     */
    public void getVersion(String name, final ResultCallback<String> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetVersion");
        // An empty or null name asks for FW. The lookup in onResponse applies the same default, so
        // the name in the request and the name matched in the reply agree.
        body.setAttribute("name", TextUtils.isEmpty(name) ? "FW" : name);
        device.SendRequest("GetVersion",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // Scans the reply's children for the first one whose name attribute equals
                        // the requested name and returns its text content. For example, with a
                        // null name and children named HW and FW, where FW holds 1.2, the result
                        // is 1.2. No match, or no children, gives an empty string rather than
                        // null.
                        NodeList nodeList = root.getChildNodes();
                        if (nodeList != null && nodeList.getLength() > 0) {
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                String findName = TextUtils.isEmpty(name) ? "FW" : name;
                                if (findName.equals(DomUtils.getInstance().getNodeAttribute(nodeList.item(i), "name"))) {
                                    String version = nodeList.item(i).getTextContent();
                                    callback.onResult(version);
                                    return;
                                }
                            }
                            callback.onResult("");
                        } else {
                            callback.onResult("");
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Fetches up to count log entries. count is sent as decimal text and is not checked here.
     */
    public void getLogs(int count, final ResultCallback<ArrayList<LogEntry>> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetLogs");
        // The reply may hold any number of entries, and every child is parsed below.
        body.setAttribute("count", count + "");
        device.SendRequest("GetLogs",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        ArrayList<LogEntry> entries = new ArrayList<>();
                        NodeList logsList = root.getChildNodes();
                        // Each child contributes evt, mapped by LogEvent.getEnum, and t, parsed as
                        // a long. One entry whose t fails to parse ends the whole call with
                        // comErr, and the entries already parsed are discarded rather than
                        // delivered.
                        for (int i = 0; i < logsList.getLength(); i++) {
                            Node node = logsList.item(i);
                            String event = DomUtils.getInstance().getNodeAttribute(node, "evt");
                            String time = DomUtils.getInstance().getNodeAttribute(node, "t");
                            LogEntry data = new LogEntry();
                            try {
                                data.event = LogEvent.getEnum(event);
                                data.time = Long.valueOf(time);
                                entries.add(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onErr(ErrCode.comErr, e.getMessage());
                                }
                                return;
                            }
                        }
                        callback.onResult(entries);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. The active language comes back in the root's l
     * attribute.
     */
    public void getActiveLanguage(final ResultCallback<Language> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetActiveLanguage");
        device.SendRequest("GetActiveLanguage",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs,
                new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        String lang = DomUtils.getInstance().getNodeAttribute(root, "l");
                        // An empty or missing l gives null without calling getEnum. setLanguage
                        // sends a language code back in the same l attribute.
                        Language data = (!TextUtils.isEmpty(lang)) ? Language.getEnum(lang) : null;
                        callback.onResult(data);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Lists the stored air clean points. A null callback returns before sending.
     */
    public void getAirCleanPoints(final ResultCallback<ArrayList<AirCleanPointInfo>> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetAirCleanPoint");
        device.SendRequest("GetAirCleanPoint",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // An empty list, never null, is delivered when the reply has no children.
                        ArrayList<AirCleanPointInfo> dataList = new ArrayList<>();
                        /** 解析返回数据*/
                        if (root.hasChildNodes()) {
                            NodeList nodes = root.getChildNodes();
                            for (int i = 0; i < nodes.getLength(); i++) {
                                Node node = nodes.item(i);
                                AirCleanPointInfo data = new AirCleanPointInfo();
                                /** 对应协议字段*/
                                data.id = DomUtils.getInstance().getNodeAttribute(node, "id");
                                data.model = DomUtils.getInstance().getNodeAttribute(node, "c");
                                data.name = DomUtils.getInstance().getNodeAttribute(node, "n");
                                data.state = AirCleanPointState_Enum.getEnum(DomUtils.getInstance().getNodeAttribute(node, "s"));
                                // The text content holds the position as x,y. For example,
                                // 120.5,80 becomes Point2(120.5, 80). The point is set only when
                                // both halves are non-empty, so position can remain null for an
                                // entry.
                                if (!TextUtils.isEmpty(node.getTextContent())) {
                                    String pstrX = node.getTextContent().split(",")[0];
                                    String pstrY = node.getTextContent().split(",")[1];
                                    if (!TextUtils.isEmpty(pstrX) && !TextUtils.isEmpty(pstrY)) {
                                        data.position = new Point2(Float.valueOf(pstrX), Float.valueOf(pstrY));
                                    }
                                }
                                // ad is kept in code. setAirCleanPoints sends the same attribute,
                                // and updateAirCleanPoints changes it when attr is ADBIND.
                                data.code = DomUtils.getInstance().getNodeAttribute(node, "ad");
                                dataList.add(data);
                            }
                        }
                        callback.onResult(dataList);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Reads the fan speed from the reply root.
     */
    public void getAirCleanSpeed(final ResultCallback<CleanSpeed> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetAirCleanSpeed");
        device.SendRequest("GetAirCleanSpeed",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // speed is mapped through CleanSpeed.getEnum, the same mapping used for
                        // the speed attribute in getAirCleanState and getSchedules.
                        callback.onResult(CleanSpeed.getEnum(DomUtils.getInstance().getNodeAttribute(root, "speed")));
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. The state is read from the reply's first child, not
     * from the root.
     */
    public void getAirCleanState(final ResultCallback<CleanInfo2> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetAirCleanState");
        device.SendRequest("GetAirCleanState",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // A reply without children delivers null rather than an empty CleanInfo2.
                        Node node = root.getFirstChild();
                        if (node != null) {
                            CleanInfo2 info = new CleanInfo2();
                            info.cleanType = CleanType.getEnum(DomUtils.getInstance().getNodeAttribute(node, "type"));
                            info.speed = CleanSpeed.getEnum(DomUtils.getInstance().getNodeAttribute(node, "speed"));
                            info.status = CleanStatus.getEnum(DomUtils.getInstance().getNodeAttribute(node, "st"));
                            // t, a and s are optional numbers. An empty one is skipped. A
                            // malformed one is printed and skips the rest of this block, so the
                            // later fields keep their defaults while the call still succeeds.
                            try {
                                if (!TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "t"))) {
                                    info.duration = Long.valueOf(DomUtils.getInstance().getNodeAttribute(node, "t"));
                                }
                                if (!TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "a"))) {
                                    info.area = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(node, "a"));
                                }
                                if (!TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "s"))) {
                                    info.startTime = Long.valueOf(DomUtils.getInstance().getNodeAttribute(node, "s"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            info.trigger = Trigger.getEnum(DomUtils.getInstance().getNodeAttribute(node, "tr"));
                            // pid is split on commas into room ids; for example, 3,5 gives {3, 5}.
                            // p goes through parseLocations, so a p of 1,2;3,4 yields two points.
                            info.rooms = DomUtils.getInstance().getNodeAttribute(node, "pid").split(",");
                            info.path = parseLocations(DomUtils.getInstance().getNodeAttribute(node, "p"));
                            callback.onResult(info);
                        } else {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Reads consumable usage figures. This method has no null guard, and the parsing below needs a
     * non-null callback.
     */
    public void getAirCleanSum(final ResultCallback<ConsumableInfo2> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetAirCleanSum");
        device.SendRequest("GetAirCleanSum",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        // The reply is parsed without going through checkResponse. c becomes used,
                        // a becomes total and l becomes time, each defaulting to 0 when empty. If
                        // one of them fails to parse, the fields set before it keep their values,
                        // the later ones keep their defaults, and onResult still receives the
                        // object.
                        ConsumableInfo2 info = new ConsumableInfo2();
                        try {
                            String used = DomUtils.getInstance().getNodeAttribute(root, "c");
                            info.used = Integer.valueOf(TextUtils.isEmpty(used) ? "0" : used);
                            String total = DomUtils.getInstance().getNodeAttribute(root, "a");
                            info.total = Integer.valueOf(TextUtils.isEmpty(total) ? "0" : total);
                            String time = DomUtils.getInstance().getNodeAttribute(root, "l");
                            info.time = Long.valueOf(TextUtils.isEmpty(time) ? "0" : time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onResult(info);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. The readings sit on the reply's first child.
     */
    public void getAirQuality(final ResultCallback<Pm25Info> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetAirQuality");
        device.SendRequest("GetAirQuality",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        Pm25Info info = new Pm25Info();
                        // val, PM and gas are read from the first child and kept as strings
                        // without parsing. getAirQualityLogs reads the same three attributes from
                        // each child.
                        Node node = root.getFirstChild();
                        info.level = DomUtils.getInstance().getNodeAttribute(node, "val");
                        info.pm25 = DomUtils.getInstance().getNodeAttribute(node, "PM");
                        info.gas = DomUtils.getInstance().getNodeAttribute(node, "gas");
                        callback.onResult(info);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Only the first child counts: spm goes to x and epm to y. With no children, a fresh
     * PositionInfo is returned. Any child with a non-integer value fails the call with comErr.
     * setPosition writes the same two attributes.
     */
    public void requestPosition(final ResultCallback<PositionInfo> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetAutoAirLevel");
        device.SendRequest("GetAutoAirLevel",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        ArrayList<PositionInfo> dataList = new ArrayList<>();
                        PositionInfo info = new PositionInfo();
                        NodeList data = root.getChildNodes();
                        for (int i = 0; i < data.getLength(); i++) {
                            Node node = data.item(i);
                            String spm = DomUtils.getInstance().getNodeAttribute(node, "spm");
                            String epm = DomUtils.getInstance().getNodeAttribute(node, "epm");
                            // Each child gets a new object. When children exist, either every
                            // child parses and dataList is non-empty, or the first failure returns
                            // early, so the object made before the loop is only ever the result
                            // for a childless reply.
                            info = new PositionInfo();
                            try {
                                info.x = Integer.valueOf(spm);
                                info.y = Integer.valueOf(epm);
                                dataList.add(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onErr(ErrCode.comErr, e.getMessage());
                                }
                                return;
                            }
                        }
                        PositionInfo stringSets = dataList.size() > 0 ? dataList.get(0) : info;
                        callback.onResult(stringSets);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * len of the first child becomes time; the no-children and failure rules are the same as in
     * requestPosition. The td is spelled with a lower-case g, and setCleanTime's td likewise
     * starts lower-case.
     */
    public void requestCleanTime(final ResultCallback<CleanTimeInfo> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "getAutoCleanInterval");
        device.SendRequest("getAutoCleanInterval",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        ArrayList<CleanTimeInfo> dataList = new ArrayList<>();
                        CleanTimeInfo info = new CleanTimeInfo();
                        NodeList data = root.getChildNodes();
                        for (int i = 0; i < data.getLength(); i++) {
                            Node node = data.item(i);
                            String len = DomUtils.getInstance().getNodeAttribute(node, "len");
                            // Built the same way as the loop in requestPosition. Every child must
                            // have a len that parses as a long, even though only the first child's
                            // value is returned.
                            info = new CleanTimeInfo();
                            try {
                                info.time = Long.valueOf(len);
                                dataList.add(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onErr(ErrCode.comErr, e.getMessage());
                                }
                                return;
                            }
                        }
                        CleanTimeInfo timeInfo = dataList.size() > 0 ? dataList.get(0) : info;
                        callback.onResult(timeInfo);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. The battery level is read as text from the reply's
     * first child.
     */
    public void getBatteryInfo(final ResultCallback<String> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetBatteryInfo");
        device.SendRequest("GetBatteryInfo",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // power is passed on as raw text, and the BatteryInfo report in
                        // dispatchReport reads it the same way. A reply with no child gives an
                        // empty string.
                        Node node = root.getFirstChild();
                        if (node != null) {
                            String power = DomUtils.getInstance().getNodeAttribute(node, "power");
                            callback.onResult(power);
                        } else {
                            callback.onResult("");
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. This query reads only the switch state, while
     * getBlockTime reads the configured times.
     */
    public void getBlockTimeState(final ResultCallback<Boolean> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetBlockTimeState");
        device.SendRequest("GetBlockTimeState",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // Uses the same rule as getSilentMode and getSwitchState: only on equal to
                        // 1 means enabled.
                        String powerState = DomUtils.getInstance().getNodeAttribute(root, "on");
                        boolean on = !TextUtils.isEmpty(powerState) && "1".equals(powerState);
                        callback.onResult(on);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. The reply's children each carry one time window, and
     * only the first one is delivered.
     */
    public void getBlockTime(final ResultCallback<Rect2> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetBlockTime");
        device.SendRequest("GetBlockTime",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        ArrayList<Rect2> dataList = new ArrayList<>();
                        Rect2 info = new Rect2();
                        NodeList data = root.getChildNodes();
                        // Every child must carry sh, sm, eh and em as integers, mapped to left,
                        // top, right and bottom. For example, sh=22 sm=0 eh=7 em=30 gives left 22,
                        // top 0, right 7 and bottom 30. A bad value in any child ends the call
                        // with comErr. setBlockTime writes the same four attributes from the same
                        // fields.
                        for (int i = 0; i < data.getLength(); i++) {
                            Node node = data.item(i);
                            String sh = DomUtils.getInstance().getNodeAttribute(node, "sh");
                            String sm = DomUtils.getInstance().getNodeAttribute(node, "sm");
                            String eh = DomUtils.getInstance().getNodeAttribute(node, "eh");
                            String em = DomUtils.getInstance().getNodeAttribute(node, "em");

                            info = new Rect2();
                            try {
                                info.left = Integer.valueOf(sh);
                                info.top = Integer.valueOf(sm);
                                info.right = Integer.valueOf(eh);
                                info.bottom = Integer.valueOf(em);
                                dataList.add(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onErr(ErrCode.comErr, e.getMessage());
                                }
                                return;
                            }

                        }
                        // dataList is empty only when the reply has no children, because a failing
                        // child returns early. In that case the blank Rect2 made before the loop
                        // is delivered.
                        Rect2 stringSets = dataList.size() > 0 ? dataList.get(0) : info;
                        callback.onResult(stringSets);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Reads the map-building command state from the reply root. There is no null guard.
     */
    public void getBuildMapState(final ResultCallback<BuildMapCommand> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetBuildMapState");
        device.SendRequest("GetBuildMapState",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> payload) {
                String xml = payload.getPayload();
                Element root = DomUtils.getInstance().xml2Element(xml);
                //payload check
                if (!checkResponse(root, callback)) {
                    return;
                }
                BuildMapCommand command = new BuildMapCommand();
                // act and tr are mapped through BuildMapAction and Trigger. buildMap sends its act
                // value from the same BuildMapAction type.
                command.action = BuildMapAction.getEnum(DomUtils.getInstance().getNodeAttribute(root, "act"));
                command.trigger = Trigger.getEnum(DomUtils.getInstance().getNodeAttribute(root, "tr"));
                callback.onResult(command);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onErr(errCode, errMsg);
                }
            }
        });
    }

    /**
     * A null callback returns before sending. The charge state sits on the reply's first child.
     */
    public void getChargeState(final ResultCallback<ChargeState> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetChargeState");
        device.SendRequest("GetChargeState",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // Only the first child's type is read. The ChargeState report in
                        // dispatchReport also extracts reason and failure details that this query
                        // does not return. A reply with no child gives null.
                        Node node = root.getFirstChild();
                        if (node != null) {
                            String type = DomUtils.getInstance().getNodeAttribute(node, "type");
                            callback.onResult(ChargeState.getEnum(type));
                        } else {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. The reply root carries the position in p and an
     * optional a attribute.
     */
    public void getChargerPos(final ResultCallback<Point2> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetChargerPos");
        device.SendRequest("GetChargerPos",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        Point2 point = new Point2();
                        // p holds two integers separated by a comma. Each is divided by 10 using
                        // integer division, which truncates toward zero, and then offset by 2000.
                        // For example, p=1234,-567 gives x=2123 and y=1944.
                        String pstr = DomUtils.getInstance().getNodeAttribute(root, "p");
                        try {
                            point.x = Integer.valueOf(pstr.split(",")[0]) / 10 + 2000;
                            point.y = Integer.valueOf(pstr.split(",")[1]) / 10 + 2000;
                            // a is optional, and when present it must be an integer for
                            // point.type. Any parse or split failure, including a p without a
                            // comma or a missing p, is caught and ends the call with comErr.
                            if (root.hasAttribute("a"))
                                point.type = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "a"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onErr(ErrCode.comErr, e.getMessage());
                            return;
                        }
                        callback.onResult(point);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. The statistics are read from attributes on the reply
     * root.
     */
    public void getCleanStatistics(final ResultCallback<CleanHistory> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetCleanStatistics");
        device.SendRequest("GetCleanStatistics",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        CleanHistory info = new CleanHistory();
                        // Empty a, s and l values become 0 for id, startTime and endTime, and t is
                        // mapped to trigger. getAirCleanLogs reads the same attributes from each
                        // child, and the AirCleanSt report reads them from its root.
                        info.id = TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(root, "a")) ? 0 : Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "a"));
                        info.startTime = TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(root, "s")) ? 0L : Long.valueOf(DomUtils.getInstance().getNodeAttribute(root, "s"));
                        info.endTime = TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(root, "l")) ? 0L : Long.valueOf(DomUtils.getInstance().getNodeAttribute(root, "l"));
                        info.trigger = Trigger.getEnum(DomUtils.getInstance().getNodeAttribute(root, "t"));
                        callback.onResult(info);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. The position is scaled the same way as in
     * getChargerPos.
     */
    public void getPos(final ResultCallback<RobotPose> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetPos");
        device.SendRequest("GetPos",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        RobotPose pose = new RobotPose();

                        pose.position = new Point2();
                        try {
                            String pstr = DomUtils.getInstance().getNodeAttribute(root, "p");
                            // The position is set only when p is non-empty and contains a comma;
                            // otherwise it keeps the new Point2's defaults. For example, p=500,300
                            // gives 2050 and 2030. The Pos report uses float division instead, so
                            // 505 there gives 2050.5 rather than 2050.
                            if (!TextUtils.isEmpty(pstr) && pstr.contains(",")) {
                                pose.position.x = Integer.valueOf(pstr.split(",")[0]) / 10 + 2000;
                                pose.position.y = Integer.valueOf(pstr.split(",")[1]) / 10 + 2000;
                            }

                            // a is required. A missing or non-integer angle ends the call with
                            // comErr even when the position parsed successfully.
                            pose.angle = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "a"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onErr(ErrCode.comErr, e.getMessage());
                            }
                            return;
                        }
                        callback.onResult(pose);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Answers synchronously on the calling thread with a fixed list, STUCK then NO_DUST_BOX,
     * without contacting the device. The callback must be non-null. getErrors is the method that
     * asks the device.
     */
    public void getErrorList(ResultCallback<ArrayList<DeviceErr>> callback) {
        ArrayList<DeviceErr> errs = new ArrayList<>();
        errs.add(DeviceErr.STUCK);
        errs.add(DeviceErr.NO_DUST_BOX);
        callback.onResult(errs);
    }

    /**
     * A null callback returns before sending. The reply root carries the error codes in errs.
     */
    public void getErrors(final ResultCallback<ArrayList<DeviceErr>> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetError");
        device.SendRequest("GetError",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        ArrayList<DeviceErr> errorlist = new ArrayList<>();
                        // errs is a comma-separated list of codes. Codes for which
                        // DeviceErr.getEnum returns null are dropped, so the list holds only
                        // recognised errors. A missing or empty errs gives an empty list rather
                        // than null.
                        String nodeStr = DomUtils.getInstance().getNodeAttribute(root, "errs");
                        if (!TextUtils.isEmpty(nodeStr)) {
                            if (nodeStr.split(",").length > 0) {
                                for (String err : nodeStr.split(",")) {
                                    DeviceErr deviceErr = DeviceErr.getEnum(err);
                                    if (deviceErr != null) errorlist.add(deviceErr);
                                }
                            }
                        }
                        callback.onResult(errorlist);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Reads the sterilizer work state from the reply root. There is no null guard.
     */
    public void getIonSterilizeState(final ResultCallback<WorkStateInfo> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetIonSterilizeState");
        device.SendRequest("GetIonSterilizeState",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }

                        // Only state is read, and the other fields of WorkStateInfo keep their
                        // defaults.
                        WorkState mode = WorkState.getEnum(DomUtils.getInstance().getNodeAttribute(root, "state"));
                        WorkStateInfo info = new WorkStateInfo();
                        info.state = mode;
                        callback.onResult(info);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. Each child of the reply describes one language.
     */
    public void getLanguages(final ResultCallback<ArrayList<LanguageSetting>> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetLanguages");
        device.SendRequest("GetLanguages",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        ArrayList<LanguageSetting> dataList = new ArrayList<>();
                        NodeList stateList = root.getChildNodes();
                        // One LanguageSetting is made per child: n is mapped through
                        // Language.getEnum, and ac equal to 1 marks the language as enabled.
                        // Entries keep the reply's order.
                        for (int i = 0; i < stateList.getLength(); i++) {
                            Node node = stateList.item(i);
                            LanguageSetting info = new LanguageSetting();
                            info.language = Language.getEnum(DomUtils.getInstance().getNodeAttribute(node, "n"));
                            info.enabled = "1".equals(DomUtils.getInstance().getNodeAttribute(node, "ac"));
                            dataList.add(info);
                        }
                        callback.onResult(dataList);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. The map build state is read from four attributes on
     * the reply root.
     */
    public void getMapStatus(final ResultCallback<MapBuildState2> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetMapSt");
        device.SendRequest("GetMapSt",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // Uses the same four attributes and enum mappings as the MapSt report in
                        // dispatchReport, so a query and a pushed report produce comparable
                        // MapBuildState2 objects.
                        MapBuildState2 state = new MapBuildState2();
                        state.status = MapBuildStatus.getEnum(DomUtils.getInstance().getNodeAttribute(root, "st"));
                        state.reloc = MapBuildReloc.getEnum(DomUtils.getInstance().getNodeAttribute(root, "reloc"));
                        state.method = MapBuildMethod.getEnum(DomUtils.getInstance().getNodeAttribute(root, "method"));
                        state.info = MapBuildInfo.getEnum(DomUtils.getInstance().getNodeAttribute(root, "info"));
                        callback.onResult(state);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Reads the mute flag from the first mute element in the reply. There is no null guard.
     */
    public void getMute(final ResultCallback<Boolean> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());

        body.setAttribute("td", "GetMute");
        device.SendRequest("GetMute",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // val must parse as an integer. 1 means muted, and any other integer means
                        // not muted. setMute sends the same mute element with val 1 or 0.
                        NodeList nodeList = root.getElementsByTagName("mute");
                        if (nodeList.getLength() > 0) {
                            Node node = nodeList.item(0);
                            int vol = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(node, "val"));
                            callback.onResult((vol == 1));
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback returns before sending. The reply lists every schedule, one per child.
     */
    public void getSchedules(final ResultCallback<ArrayList<Schedule>> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetSched");
        device.SendRequest("GetSched",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs,
                new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // Each child is one schedule, with n, o, h, m, r and f on the child
                        // itself; an empty h or m is read as 0. Its first child is the nested ctl
                        // carrying the command td, and that ctl's first child carries type, speed,
                        // pid and p. This mirrors the structure that addSchedule builds.
                        NodeList stateList = root.getChildNodes();
                        ArrayList<Schedule> scheduleEntries = new ArrayList<>();
                        for (int i = 0; i < stateList.getLength(); i++) {
                            Schedule entry = new Schedule();
                            Node node = stateList.item(i);
                            entry.name = DomUtils.getInstance().getNodeAttribute(node, "n");
                            entry.on = "1".equals(DomUtils.getInstance().getNodeAttribute(node, "o"));
                            entry.hour = TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "h")) ? 0 : Integer.valueOf(DomUtils.getInstance().getNodeAttribute(node, "h"));
                            entry.minute = TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "m")) ? 0 : Integer.valueOf(DomUtils.getInstance().getNodeAttribute(node, "m"));
                            entry.repeat = Day.parseWeeks(DomUtils.getInstance().getNodeAttribute(node, "r"));
                            entry.schedSource = SchedSource.getEnum(DomUtils.getInstance().getNodeAttribute(node, "f"));
                            // Either nested level may be missing, and the matching fields then
                            // keep their defaults. pids is set only when pid is non-empty, while
                            // locations is always assigned the parseLocations result, which can be
                            // an empty list.
                            Node firstChild = node.getFirstChild();
                            if (firstChild != null) {
                                entry.td = DomUtils.getInstance().getNodeAttribute(firstChild, "td");
                                Node secondChild = firstChild.getFirstChild();
                                if (secondChild != null) {
                                    entry.type = CleanType.getEnum(DomUtils.getInstance().getNodeAttribute(secondChild, "type"));
                                    entry.speed = CleanSpeed.getEnum(DomUtils.getInstance().getNodeAttribute(secondChild, "speed"));
                                    if (!TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(secondChild, "pid"))) {
                                        entry.pids = DomUtils.getInstance().getNodeAttribute(secondChild, "pid").split(",");
                                    }
                                    entry.locations = parseLocations(DomUtils.getInstance().getNodeAttribute(secondChild, "p"));
                                }
                            }
                            scheduleEntries.add(entry);
                        }
                        callback.onResult(scheduleEntries);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Subscribes with the single filter + and handles only XML payloads; payloads of any other
     * type are ignored.
     */
    public void registerReportListener(IotEventListener listener) {
        device.RegisterReportListener(new String[]{"+"}, new IOTReportListener() {
            @Override
            public void onReceivePayload(String td, IOTPayload<String> payload) {
                if (payload.getPayloadType() == IOTPayloadType.XML) {
                    // Parsing happens on whichever thread the library uses to deliver the report.
                    // A payload that does not parse to an element is dropped before it is logged
                    // or posted.
                    Element element = DomUtils.getInstance().xml2Element(new String(payload.getPayload()));
                    if (element == null) return;
                    Logger.log("EcoRobotAir", "onReceivePayload: payload=" + payload.getPayload());
                    // The work is posted to the main-looper handler, so dispatchReport and every
                    // IotEventListener method run on the main thread, whereas request callbacks
                    // are called directly from their response listeners. The td is copied onto the
                    // root before dispatch, so a listener that receives the raw element through
                    // onRecevieCtl can still tell which report it was.
                    handler.post(() -> {
                        element.setAttribute("td", td);
                        dispatchReport(td, element, listener);
                    });
                }
            }
        });
    }

    /**
     * Sets the device clock. The values are written as decimal text without any range check.
     */
    public void setTime(long timestamp, int timezone, final ResultCallback<Object> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("td", "SetTime");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        // timestamp and timezone travel on a time child as t and tz. getTime reads the same names
        // back from the reply root.
        Element node = document.createElement("time");
        // 添加time参数
        node.setAttribute("t", timestamp + "");
        node.setAttribute("tz", timezone + "");
        body.appendChild(node);
        sendCtl(body, callback);
    }

    /**
     * Goes through sendCtl, so only success or failure is reported.
     */
    public void setVolume(int level, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetVolume");
        Element state = document.createElement("volume");
        state.setAttribute("unit", "percentage");
        // level is sent exactly as given, with no clamping to a percentage range.
        state.setAttribute("val", String.valueOf(level));
        body.appendChild(state);
        sendCtl(body, callback);
    }

    public void setWaterPermeability(int level, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetWaterPermeability");
        body.setAttribute("v", level + "");
        sendCtl(body, callback);
    }

    /**
     * componentType must be non-null, because its value is written straight into type. getLifeSpan
     * queries the same type attribute for the same component.
     */
    public void resetLifeSpan(ComponentType componentType, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "ResetLifeSpan");
        body.setAttribute("type", componentType.getValue());
        sendCtl(body, callback);
    }

    /**
     * sid is passed through without checks, and only success or failure is reported.
     */
    public void playSound(String sid, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "PlaySound");
        body.setAttribute("sid", sid);
        sendCtl(body, callback);
    }

    /**
     * Fire-and-forget: there is no id attribute, and SendMessage takes no listener, so there is no
     * reply handling, timeout or callback for a move.
     */
    public void move(MoveAction action) {
        Element body = document.createElement("ctl");
        body.setAttribute("td", "Move");
        Element move = document.createElement("move");
        move.setAttribute("action", action.getValue());
        body.appendChild(move);
        device.SendMessage("Move", new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)));
    }

    public void emptyLog(final ResultCallback<Object> callback) {
        if (callback == null) return;
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "EmptyLog");
        sendCtl(body, callback);
    }

    /**
     * Sends on as 1 or 0, the same encoding that getSilentMode interprets.
     */
    public void setSilentMode(final boolean on, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetSilentModeState");
        body.setAttribute("on", on ? "1" : "0");
        sendCtl(body, callback);
    }

    /**
     * Each point takes five bytes: y and x as little-endian 16-bit signed values, followed by a
     * flag byte. Input that does not decode, is empty, or has a length not divisible by five gives
     * an empty list, never null.
     */
    public static ArrayList<TracePoint> parseTracePoints(String traceStr) {
        ArrayList<TracePoint> datas = new ArrayList<>();
        byte[] bytes = decodeTraceData(traceStr);
        if (bytes == null || bytes.length == 0 || bytes.length % 5 != 0) return datas;
        int len = bytes.length / 5;
        for (int i = 0; i < len; i++) {
            byte[] temp_y = new byte[2];
            byte[] temp_x = new byte[2];
            byte[] temp_boolean = new byte[1];
            temp_y[0] = bytes[i * 5];
            temp_y[1] = bytes[i * 5 + 1];
            temp_x[0] = bytes[i * 5 + 2];
            temp_x[1] = bytes[i * 5 + 3];
            temp_boolean[0] = bytes[i * 5 + 4];
            TracePoint tracePoint = new TracePoint();
            // Both coordinates are offset by 2000. For example, the record 38 FF 64 00 80 has y
            // bytes giving -200, so y is 1800, and x bytes giving 100, so x is 2100.
            tracePoint.y = readShort(temp_y, 0) + 2000;
            tracePoint.x = readShort(temp_x, 0) + 2000;
            // The byte is widened to int with sign extension before the shift, but the mask keeps
            // only the former bit 7, so 0x80 gives 1. Bit 0 separately becomes type, which is 0
            // for 0x80.
            int type = temp_boolean[0] >>> 7 & 0x1;
            // top bit clear means the point connects to the previous one
            tracePoint.connectedWithPrevious = (type == 0);
            tracePoint.type = (byte) (temp_boolean[0] & 0x1);
            datas.add(tracePoint);
        }
        return datas;
    }

    /**
     * A null callback returns before sending. Each child of the reply is one air quality sample.
     */
    public void getAirQualityLogs(int count, final ResultCallback<ArrayList<Pm25Info>> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetAirQualityLogs");
        body.setAttribute("c", count + "");
        // The count goes in c here, whereas getLogs and getAirCleanLogs send it as count.
        device.SendRequest("GetAirQualityLogs",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        ArrayList<Pm25Info> datas = new ArrayList<>();
                        /** 解析返回数据*/
                        NodeList nodeList = root.getChildNodes();
                        if (nodeList != null && nodeList.getLength() > 0) {
                            // Each child becomes one Pm25Info. An empty t is treated as 0 for the
                            // timestamp, while val, PM and gas stay strings, as in getAirQuality.
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Pm25Info pm25Info = new Pm25Info();
                                Node node = nodeList.item(i);
                                String t = DomUtils.getInstance().getNodeAttribute(node, "t");
                                if (TextUtils.isEmpty(t)) t = "0";
                                pm25Info.timestamp = Long.valueOf(t);
                                pm25Info.level = DomUtils.getInstance().getNodeAttribute(node, "val");
                                pm25Info.pm25 = DomUtils.getInstance().getNodeAttribute(node, "PM");
                                pm25Info.gas = DomUtils.getInstance().getNodeAttribute(node, "gas");
                                datas.add(pm25Info);
                            }
                        }
                        callback.onResult(datas);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null callback means nothing is sent. Otherwise sendCtl reports only plain success or
     * failure.
     */
    public void factoryReset(ResultCallback<Object> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "FactoryReset");
        sendCtl(body, callback);
    }

    /**
     * Asks the device to go to its charger or to stop going there.
     */
    public void charge(boolean go, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "Charge");
        Element chargeEle = document.createElement("charge");
        // go selects type go, and false selects stopGo. The reply is handled exactly as in
        // sendCtl, with success reported as an empty string.
        chargeEle.setAttribute("type", go ? "go" : "stopGo");
        body.appendChild(chargeEle);
        device.SendRequest("Charge",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        callback.onResult("");
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Splits the text on semicolons into points and each point on a comma. For example,
     * 10,20;;30.5,40 yields two points, because empty segments are skipped. Null or empty input
     * gives an empty list. A segment without a comma, or with non-numeric parts, throws to the
     * caller. serializeLocations produces this same format.
     */
    public static ArrayList<Point2> parseLocations(String locations) {
        ArrayList<Point2> datas = new ArrayList<>();
        if (!TextUtils.isEmpty(locations)) {
            if (locations.split(";").length > 0) {
                for (String location : locations.split(";")) {
                    if (!TextUtils.isEmpty(location)) {
                        Point2 data = new Point2(Float.valueOf(location.split(",")[0]), Float.valueOf(location.split(",")[1]));
                        datas.add(data);
                    }
                }
            }
        }
        return datas;
    }

    /**
     * Replaces the stored points and returns the list the device sends back. There is no null
     * guard, and data must be non-null.
     */
    public void setAirCleanPoints(ArrayList<AirCleanPointInfo> data, final ResultCallback<ArrayList<AirCleanPointInfo>> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetAirCleanPoint");
        // Each point needs a non-null position, which is written as x,y text content. c is added
        // only for a non-empty model, and ad is written from code for every point.
        for (int i = 0; i < data.size(); i++) {
            Element p = document.createElement("p");
            if (!TextUtils.isEmpty(data.get(i).model)) {
                p.setAttribute("c", data.get(i).model);
            }
            p.setTextContent(data.get(i).position.x + "," + data.get(i).position.y);
            p.setAttribute("ad", data.get(i).code);
            body.appendChild(p);
        }
        device.SendRequest("SetAirCleanPoint",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // The reply is parsed like getAirCleanPoints, but without name and state,
                        // so those fields stay unset in the returned entries.
                        ArrayList<AirCleanPointInfo> dataList = new ArrayList<>();
                        /** 解析返回数据*/
                        if (root.hasChildNodes()) {
                            NodeList nodes = root.getChildNodes();
                            for (int i = 0; i < nodes.getLength(); i++) {
                                Node node = nodes.item(i);
                                AirCleanPointInfo data = new AirCleanPointInfo();
                                /** 对应协议字段*/
                                data.id = DomUtils.getInstance().getNodeAttribute(node, "id");
                                data.model = DomUtils.getInstance().getNodeAttribute(node, "c");
                                data.code = DomUtils.getInstance().getNodeAttribute(node, "ad");
                                if (!TextUtils.isEmpty(node.getTextContent())) {
                                    String pstrX = node.getTextContent().split(",")[0];
                                    String pstrY = node.getTextContent().split(",")[1];
                                    if (!TextUtils.isEmpty(pstrX) && !TextUtils.isEmpty(pstrY)) {
                                        data.position = new Point2(Float.valueOf(pstrX), Float.valueOf(pstrY));
                                    }
                                }
                                dataList.add(data);
                            }
                        }
                        callback.onResult(dataList);

                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });

    }

    /**
     * component must be non-null, because its value goes into type. The reply root carries type,
     * left and total.
     */
    public void getLifeSpan(final ComponentType component, final ResultCallback<ComponentInfo> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetLifeSpan");
        body.setAttribute("type", component.getValue());
        device.SendRequest("GetLifeSpan",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs,
                new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        ComponentInfo componentInfo = new ComponentInfo();
                        // left is stored in used and total in total, each only when non-empty. A
                        // malformed value ends the call with comErr. The LifeSpan report in
                        // dispatchReport parses the same attributes but needs both of them
                        // present.
                        try {
                            componentInfo.type = ComponentType.getEnum(DomUtils.getInstance().getNodeAttribute(root, "type"));
                            String left = DomUtils.getInstance().getNodeAttribute(root, "left");
                            if (!TextUtils.isEmpty(left)) {
                                componentInfo.used = Integer.valueOf(left);
                            }
                            String total = DomUtils.getInstance().getNodeAttribute(root, "total");
                            if (!TextUtils.isEmpty(total)) {
                                componentInfo.total = Integer.valueOf(total);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onErr(ErrCode.comErr, e.getMessage());
                            }
                            return;
                        }

                        callback.onResult(componentInfo);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Builds an s element with the schedule fields, wrapping a ctl whose td is entry.td, which in
     * turn wraps an airClean element with the clean settings. getSchedules reads back this same
     * nesting.
     */
    public void addSchedule(Schedule entry, final ResultCallback<Object> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "AddSched");

        Element ctl = document.createElement("ctl");
        ctl.setAttribute("td", entry.td);
        //AirClean
        Element airClean = document.createElement("airClean");
        if (entry.type != null)
            airClean.setAttribute("type", entry.type.getValue());
        if (entry.speed != null)
            airClean.setAttribute("speed", entry.speed.getValue());
        //pid
        if (entry.pids != null) {
            // pids are joined with commas and no trailing comma, so {a, b, c} becomes a,b,c. An
            // empty array gives an empty pid attribute.
            String pids = "";
            for (int i = 0; i < entry.pids.length; i++) {
                pids += i > 0 ? "," : "";
                pids += entry.pids[i];
            }
            airClean.setAttribute("pid", pids);
        }
        //p
        if (entry.locations != null) {
            // p is written only when locations is non-null. modifySchedule writes it
            // unconditionally, as an empty string for null.
            airClean.setAttribute("p", serializeLocations(entry.locations));
        }
        ctl.appendChild(airClean);
        //s
        Element s = document.createElement("s");
        //name
        s.setAttribute("n", entry.name);
        //enabled
        s.setAttribute("o", entry.on ? "1" : "0");
        //hour
        s.setAttribute("h", entry.hour + "");
        //minute
        s.setAttribute("m", entry.minute + "");
        //repeat
        s.setAttribute("r", Day.getWeekStr(entry.repeat));
        // r comes from Day.getWeekStr, and getSchedules reads it back through Day.parseWeeks.
        s.appendChild(ctl);
        body.appendChild(s);
        sendCtl(body, callback);
    }

    /**
     * Asks for the state of the listed points. There is no null guard.
     */
    public void getAirCleanPointState(String[] pids, final ResultCallback<ArrayList<AirCleanPointInfo>> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetAirCleanPointState");
        // A null pids array sends an empty pid attribute instead of leaving it out.
        String pid = "";
        if (pids != null) {
            for (int i = 0; i < pids.length; i++) {
                pid += i > 0 ? "," : "";
                pid += pids[i];
            }
        }
        body.setAttribute("pid", pid);
        device.SendRequest("GetAirCleanPointState",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        ArrayList<AirCleanPointInfo> dataList = new ArrayList<>();
                        // onResult is called only when checkResponse passes, since failures were
                        // already reported there. Unlike getAirCleanPoints, the position is built
                        // whenever the text is non-empty, without checking each half separately.
                        if (checkResponse(root, callback)) {
                            /** 解析返回数据*/
                            if (root.hasChildNodes()) {
                                NodeList nodes = root.getChildNodes();
                                for (int i = 0; i < nodes.getLength(); i++) {
                                    Node node = nodes.item(i);
                                    AirCleanPointInfo data = new AirCleanPointInfo();
                                    /** 对应协议字段*/
                                    data.id = DomUtils.getInstance().getNodeAttribute(node, "id");
                                    data.model = DomUtils.getInstance().getNodeAttribute(node, "c");
                                    data.state = AirCleanPointState_Enum.getEnum(DomUtils.getInstance().getNodeAttribute(node, "s"));
                                    String pstr = node.getTextContent();
                                    if (!TextUtils.isEmpty(pstr))
                                        data.position = new Point2(Float.valueOf(pstr.split(",")[0]), Float.valueOf(pstr.split(",")[1]));
                                    data.code = DomUtils.getInstance().getNodeAttribute(node, "ad");
                                    dataList.add(data);
                                }
                            }
                            callback.onResult(dataList);
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Sends val as 1 for mute or 0 otherwise, on the same mute element that getMute reads back.
     */
    public void setMute(final boolean mute, final ResultCallback<Object> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetMute");
        Element state = document.createElement("mute");
        state.setAttribute("val", mute ? "1" : "0");
        body.appendChild(state);
        sendCtl(body, callback);
    }

    /**
     * Shared by every command that needs only success or failure. The request name comes from the
     * td attribute already on body, so callers must set td before calling. A passing reply gives
     * onResult with an empty string, checkResponse handles failures, and a null callback hands the
     * reply to listener.
     */
    protected void sendCtl(Element body, final ResultCallback<Object> callback) {
        device.SendRequest(DomUtils.getInstance().getNodeAttribute(body, "td"),
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        callback.onResult("");
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Null gives null. Malformed Base64, which makes Base64.decode throw IllegalArgumentException,
     * is printed and also gives null, so callers cannot tell the two cases apart.
     */
    public static byte[] decodeBase64(String base64) {
        try {
            if (base64 == null) {
                return null;
            }
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 两个字节转换short类型
     *
     * @param src 字节数组
     * @param offset 运算初始位置
     */
    private static short readShort(byte[] src, int offset) {
        // Little-endian: src[offset] is the low byte and src[offset+1] the high byte, and the cast
        // keeps the sign. For example, bytes 38 FF give 0xFF38, which is -200.
        return (short) ((src[offset + 1] << 8 & 0xFF00) | (src[offset + 0] & 0xFF));
    }

    /**
     * Uses the same s, ctl and airClean nesting as addSchedule, wrapped in a ModSched element
     * whose n is oldName. The device therefore receives both the current name and entry.name in
     * one request.
     */
    public void modifySchedule(String oldName, Schedule entry, final ResultCallback<Object> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "ModSched");

        Element ctl = document.createElement("ctl");
        ctl.setAttribute("td", entry.td);
        //AirClean
        Element airClean = document.createElement("airClean");
        if (entry.type != null)
            airClean.setAttribute("type", entry.type.getValue());
        if (entry.speed != null)
            airClean.setAttribute("speed", entry.speed.getValue());
        //pid
        if (entry.pids != null) {
            String pids = "";
            for (int i = 0; i < entry.pids.length; i++) {
                pids += i > 0 ? "," : "";
                pids += entry.pids[i];
            }
            airClean.setAttribute("pid", pids);
        }
        //p
        airClean.setAttribute("p", serializeLocations(entry.locations));
        // p was set unconditionally just above. serializeLocations turns null locations into an
        // empty string, so the attribute is always present.
        ctl.appendChild(airClean);

        //s
        Element s = document.createElement("s");
        //name
        s.setAttribute("n", entry.name);
        //enabled
        s.setAttribute("o", entry.on ? "1" : "0");
        //hour
        s.setAttribute("h", entry.hour + "");
        //minute
        s.setAttribute("m", entry.minute + "");
        //repeat
        s.setAttribute("r", Day.getWeekStr(entry.repeat));
        s.appendChild(ctl);

        // The inner wrapper element is also named ModSched, the same as the td on the outer ctl.
        Element orignSched = document.createElement("ModSched");
        orignSched.setAttribute("n", oldName);
        orignSched.appendChild(s);

        body.appendChild(orignSched);

        sendCtl(body, callback);
    }

    /**
     * The schedule to remove is named in an inner DelSched element's n attribute, not on the outer
     * ctl.
     */
    public void deleteSchedule(String name, final ResultCallback<Object> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "DelSched");

        Element sched = document.createElement("DelSched");
        sched.setAttribute("n", name);
        body.appendChild(sched);

        sendCtl(body, callback);
    }

    /**
     * Every argument except callback is optional, and a null one leaves its attribute out. For
     * example, passing only action sends an airClean element carrying act alone. pids are joined
     * with commas, and locations are serialized as x,y;x,y.
     */
    public void setAirClean(final CleanType type, final CleanSpeed speed, final CleanAction action, final String[] pids, final ArrayList<Point2> locations, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "AirClean");
        Element airClean = document.createElement("airClean");
        if (type != null) {
            airClean.setAttribute("type", type.getValue());
        }
        if (speed != null) {
            airClean.setAttribute("speed", speed.getValue());
        }
        if (action != null) {
            airClean.setAttribute("act", action.getValue());
        }
        if (pids != null) {
            String pid = "";
            for (int i = 0; i < pids.length; i++) {
                pid += i > 0 ? "," : "";
                pid += pids[i];
            }
            airClean.setAttribute("pid", pid);
        }
        if (locations != null) {
            airClean.setAttribute("p", serializeLocations(locations));
        }
        body.appendChild(airClean);
        sendCtl(body, callback);
    }

    /**
     * A null callback returns before sending. The type attribute is fixed to all.
     */
    public void clearMap(final ResultCallback<Object> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "ClearMap");
        body.setAttribute("type", "all");
        sendCtl(body, callback);
    }

    /**
     * language must be non-null. Its getLanguageCode result is sent in l, the attribute that
     * getActiveLanguage reads back.
     */
    public void setLanguage(Language language, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetActiveLanguage");
        body.setAttribute("l", language.getLanguageCode());
        sendCtl(body, callback);
    }

    /**
     * Writes the four block-time attributes from the Rect2 fields, using the same mapping that
     * getBlockTime reads.
     */
    public void setBlockTime(Rect2 blockTime, ResultCallback<Object> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetBlockTime");
        Element bt = document.createElement("bt");
        // A null blockTime still sends the bt element, with no attributes on it.
        if (blockTime != null) {
            bt.setAttribute("sh", blockTime.left + "");
            bt.setAttribute("sm", blockTime.top + "");
            bt.setAttribute("eh", blockTime.right + "");
            bt.setAttribute("em", blockTime.bottom + "");
        }
        body.appendChild(bt);
        sendCtl(body, callback);
    }

    /**
     * onOff is unboxed when it is written, so it must be non-null.
     */
    public void setBlockTimeState(final Boolean onOff, final ResultCallback<Object> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetBlockTimeState");
        body.setAttribute("on", onOff ? "1" : "0");
        sendCtl(body, callback);
    }

    /**
     * One query covers several switches: type's value goes in t, and the reply's on attribute is 1
     * for on. setSwitchState writes the same t and on attributes.
     */
    public void getSwitchState(final SwitchType type, final ResultCallback<Boolean> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetOnOff");
        body.setAttribute("t", type.getValue());
        device.SendRequest("GetOnOff",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        String powerState = DomUtils.getInstance().getNodeAttribute(root, "on");
                        boolean on = !TextUtils.isEmpty(powerState) && "1".equals(powerState);
                        callback.onResult(on);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * type must be non-null. on is sent as 1 or 0, as getSwitchState expects.
     */
    public void setSwitchState(final SwitchType type, final boolean on, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetOnOff");
        body.setAttribute("t", type.getValue());
        body.setAttribute("on", on ? "1" : "0");
        sendCtl(body, callback);
    }

    /**
     * Fetches up to count past cleaning records. There is no null guard.
     */
    public void getAirCleanLogs(int count, final ResultCallback<ArrayList<CleanHistory>> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetAirCleanLogs");
        body.setAttribute("count", count + "");
        device.SendRequest("GetAirCleanLogs",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        ArrayList<CleanHistory> historyList = new ArrayList<>();
                        NodeList stateList = root.getChildNodes();
                        // For each child, a, s and l are parsed only when non-empty, and t and f
                        // are mapped to trigger and stopReason. This is the list form of
                        // getCleanStatistics with the stop reason added.
                        for (int i = 0; i < stateList.getLength(); i++) {
                            CleanHistory history = new CleanHistory();
                            Node node = stateList.item(i);
                            String a = DomUtils.getInstance().getNodeAttribute(node, "a");
                            String s = DomUtils.getInstance().getNodeAttribute(node, "s");
                            String l = DomUtils.getInstance().getNodeAttribute(node, "l");
                            if (!TextUtils.isEmpty(a)) {
                                history.id = Integer.valueOf(a);
                            }
                            if (!TextUtils.isEmpty(s)) {
                                history.startTime = Long.valueOf(s);
                            }
                            if (!TextUtils.isEmpty(l)) {
                                history.endTime = Long.valueOf(l);
                            }
                            history.trigger = Trigger.getEnum(DomUtils.getInstance().getNodeAttribute(node, "t"));
                            history.stopReason = CleanStopReason.getEnum(DomUtils.getInstance().getNodeAttribute(node, "f"));
                            historyList.add(history);
                        }
                        callback.onResult(historyList);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Adds new points and returns the device's listing. data must be non-null.
     */
    public void addAirCleanPoints(ArrayList<AirCleanPointInfo> data, final ResultCallback<ArrayList<AirCleanPointInfo>> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "AddAirCleanPoint");
        // Points without a position are skipped entirely, and unlike setAirCleanPoints no ad
        // attribute is sent. If every point is skipped, the request still goes out with no p
        // children.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).position != null) {
                Element p = document.createElement("p");
                if (!TextUtils.isEmpty(data.get(i).model)) {
                    p.setAttribute("c", data.get(i).model);
                }
                p.setTextContent(data.get(i).position.x + "," + data.get(i).position.y);
                body.appendChild(p);
            }
        }
        device.SendRequest("AddAirCleanPoint",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        // The reply is parsed like getAirCleanPoints without name and state, so
                        // each returned entry carries the id attribute of its child.
                        ArrayList<AirCleanPointInfo> datas = new ArrayList<>();
                        /** 解析返回数据*/
                        if (root.hasChildNodes()) {
                            NodeList nodes = root.getChildNodes();
                            for (int i = 0; i < nodes.getLength(); i++) {
                                Node node = nodes.item(i);
                                AirCleanPointInfo point = new AirCleanPointInfo();
                                /** 对应协议字段*/
                                point.id = DomUtils.getInstance().getNodeAttribute(node, "id");
                                point.model = DomUtils.getInstance().getNodeAttribute(node, "c");
                                if (!TextUtils.isEmpty(node.getTextContent())) {
                                    String pstrX = node.getTextContent().split(",")[0];
                                    String pstrY = node.getTextContent().split(",")[1];
                                    if (!TextUtils.isEmpty(pstrX) && !TextUtils.isEmpty(pstrY)) {
                                        point.position = new Point2(Float.valueOf(pstrX), Float.valueOf(pstrY));
                                    }
                                }
                                point.code = DomUtils.getInstance().getNodeAttribute(node, "ad");
                                datas.add(point);
                            }
                        }
                        callback.onResult(datas);

                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * A null or empty list returns before sending and without calling callback. Each point needs
     * an id. attr selects one extra field: NAME writes n and ADBIND writes ad, with null sent as
     * an empty string. Any other attr value sends ids only.
     */
    public void updateAirCleanPoints(ArrayList<AirCleanPointInfo> data, AirCleanPointAttr attr, final ResultCallback<Object> callback) {
        //check
        if (data == null || data.size() == 0) return;
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "UpdateAirCleanPoint");
        for (AirCleanPointInfo point : data) {
            Element p = document.createElement("p");
            /** 此字段必传*/
            p.setAttribute("id", point.id);
            /** 其他使用需要修改的字段*/
            if (attr == AirCleanPointAttr.NAME) {
                p.setAttribute("n", point.name == null ? "" : point.name);
            }
            if (attr == AirCleanPointAttr.ADBIND) {
                p.setAttribute("ad", point.code == null ? "" : point.code);
            }
            body.appendChild(p);
        }
        sendCtl(body, callback);
    }

    /**
     * Uses the same comma join as getAirCleanPointState. A null array sends pid as an empty
     * string.
     */
    public void deleteAirCleanPoints(String[] pids, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "DelAirCleanPoint");
        String pid = "";
        if (pids != null) {
            for (int i = 0; i < pids.length; i++) {
                pid += i > 0 ? "," : "";
                pid += pids[i];
            }
        }
        body.setAttribute("pid", pid);
        sendCtl(body, callback);
    }

    /**
     * lightBar must be non-null. Its id becomes on and start becomes s. end, which getTimeOffState
     * reads from t, is not sent.
     */
    public void setTimeOffState(TimeRange lightBar, ResultCallback<Object> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetTimeOffState");
        Element st = document.createElement("st");
        st.setAttribute("on", lightBar.id);
        st.setAttribute("s", lightBar.start + "");
        /** 添加请求参数*/
        body.appendChild(st);
        /** 发送指令*/
        sendCtl(body, callback);
    }

    /**
     * A null callback returns before sending. The reply describes the map layout and lists its
     * pieces.
     */
    public void getMapMeta(MapType type, final ResultCallback<MapDataInfo> callback) {
        if (callback == null) return;
        final Element body = document.createElement("ctl");
        // tp is left out when type is null, the same rule that pullMapPart follows.
        if (type != null) {
            body.setAttribute("tp", type.getValue());
        }
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetMapM");
        device.SendRequest("GetMapM",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        MapDataInfo info = new MapDataInfo();
                        try {
                            // Six attributes are required integers, each feeding a fixed field: i,
                            // w, h, c, r and p, in that order. If any one fails to parse, the call
                            // ends with comErr and no partial MapDataInfo is delivered.
                            info.width = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "i"));
                            info.originX = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "w"));
                            info.height = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "h"));
                            info.resolution = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "c"));
                            info.originY = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "r"));
                            info.version = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "p"));
                            // m is a comma-separated list of longs, one per piece, and an empty
                            // item leaves 0 in its slot. For example, m=11,,33 gives {11, 0, 33}.
                            String pieces = DomUtils.getInstance().getNodeAttribute(root, "m");
                            if (!TextUtils.isEmpty(pieces)) {
                                String[] pieceStrs = pieces.split(",");
                                long[] values = new long[pieceStrs.length];
                                for (int i = 0; i < pieceStrs.length; i++) {
                                    if (!TextUtils.isEmpty(pieceStrs[i])) {
                                        values[i] = Long.valueOf(pieceStrs[i]);
                                    }
                                }
                                info.rooms = values;
                            }
                            // o needs at least four comma-separated numbers: the first pair
                            // becomes start and the second pair end. For example, o=0,0,400,300
                            // gives start (0,0) and end (400,300). Fewer than four values leave
                            // both null, and extra values are ignored.
                            String bounds = DomUtils.getInstance().getNodeAttribute(root, "o");
                            if (!TextUtils.isEmpty(bounds)) {
                                String[] coords = bounds.split(",");
                                if (coords.length >= 4) {
                                    info.start = new Point2(Float.valueOf(coords[0]), Float.valueOf(coords[1]));
                                    info.end = new Point2(Float.valueOf(coords[2]), Float.valueOf(coords[3]));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onErr(ErrCode.comErr, e.getMessage());
                            return;
                        }
                        callback.onResult(info);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * pieceId goes into pid. The reply's p attribute is delivered undecoded as a string.
     */
    public void pullMapPart(MapType type, int pieceId, final ResultCallback<String> callback) {
        final Element body = document.createElement("ctl");
        if (type != null) {
            body.setAttribute("tp", type.getValue());
        }
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "PullMP");
        body.setAttribute("pid", pieceId + "");
        device.SendRequest("PullMP",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        String piece = DomUtils.getInstance().getNodeAttribute(root, "p");
                        callback.onResult(piece);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Asks for points tf to tt of trace trid and decodes the reply's tr attribute with
     * parseTracePoints. A tr that cannot be decoded gives an empty list, not an error.
     */
    public void getTrace(int traceId, int from, int to, final ResultCallback<ArrayList<TracePoint>> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetTr");
        body.setAttribute("trid", traceId + "");
        body.setAttribute("tf", from + "");
        body.setAttribute("tt", to + "");
        device.SendRequest("GetTr",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        String trace = DomUtils.getInstance().getNodeAttribute(root, "tr");
                        if (callback != null) {
                            callback.onResult(parseTracePoints(trace));
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * type must be non-null. The reply's tp and msid describe the map set, and its children
     * describe the maps in it.
     */
    public void getMapSet(MapSetType type, final ResultCallback<MapSetting> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "GetMapSet");
        body.setAttribute("tp", type.getValue());
        device.SendRequest("GetMapSet",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        MapSetting info = new MapSetting();
                        // Each child adds a MapSetInfo: n becomes name, mid is parsed into width
                        // and p into height. Both must be integers. The maps list stays unset when
                        // there are no children.
                        info.type = MapSetType.getEnum(DomUtils.getInstance().getNodeAttribute(root, "tp"));
                        info.name = DomUtils.getInstance().getNodeAttribute(root, "msid");
                        NodeList nodeList = root.getChildNodes();
                        if (nodeList != null && nodeList.getLength() > 0) {
                            ArrayList<MapSetInfo> maps = new ArrayList<>();
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Node node = nodeList.item(i);
                                MapSetInfo map = new MapSetInfo();
                                map.name = DomUtils.getInstance().getNodeAttribute(node, "n");
                                map.width = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(node, "mid"));
                                map.height = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(node, "p"));
                                maps.add(map);
                            }
                            info.maps = maps;
                        }
                        callback.onResult(info);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * type must be non-null. The reply's m attribute is returned undecoded, and seq is sent as
     * given.
     */
    public void pullMap(MapSetType type, String setId, String mapId, int seq, final ResultCallback<String> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "PullM");
        body.setAttribute("tp", type.getValue());
        body.setAttribute("msid", setId);
        body.setAttribute("mid", mapId);
        body.setAttribute("seq", seq + "");
        device.SendRequest("PullM",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        callback.onResult(DomUtils.getInstance().getNodeAttribute(root, "m"));
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * type must be non-null. setId and mapId go into msid and mid as text, and only success or
     * failure is reported.
     */
    public void deleteMap(MapSetType type, String setId, String mapId, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "DelM");
        body.setAttribute("tp", type.getValue());
        body.setAttribute("msid", setId);
        body.setAttribute("mid", mapId);
        sendCtl(body, callback);
    }

    /**
     * type and names must be non-null. Only success or failure is reported.
     */
    public void renameMap(MapSetType type, String setId, Map<Integer, String> names, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "RenameM");
        body.setAttribute("tp", type.getValue());
        body.setAttribute("msid", setId);
        // One m child is added per map entry, with the key as mid and the value as n. Their order
        // follows the Map's key iteration, so a HashMap gives no fixed order.
        for (Integer mid : names.keySet()) {
            Element m = document.createElement("m");
            m.setAttribute("mid", mid + "");
            m.setAttribute("n", names.get(mid));
            body.appendChild(m);
        }
        sendCtl(body, callback);
    }

    /**
     * The map data is sent inline as the m attribute, and the reply's mid is delivered as a
     * string.
     */
    public void addMap(MapSetType type, String setId, String name, String mapData, final ResultCallback<String> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "AddM");
        body.setAttribute("tp", type.getValue());
        body.setAttribute("msid", setId);
        body.setAttribute("n", name);
        body.setAttribute("m", mapData);
        device.SendRequest("AddM",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        callback.onResult(DomUtils.getInstance().getNodeAttribute(root, "mid"));
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * mapSet and its type must be non-null. The reply lists the resulting map ids.
     */
    public void setMapSet(MapSetting mapSet, final ResultCallback<int[]> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetM");
        body.setAttribute("tp", mapSet.type.getValue());
        body.setAttribute("msid", mapSet.name);
        ArrayList<MapSetInfo> maps = mapSet.maps;
        // Each map becomes an m element with an optional n and a v list that flattens its points
        // into bracketed integers. For example, points (10.7, 20.2) and (30, 40) give
        // [10,20,30,40], since the cast truncates. map.points must be non-null.
        if (maps != null && maps.size() > 0) {
            for (MapSetInfo map : mapSet.maps) {
                Element m = document.createElement("m");
                if (!TextUtils.isEmpty(map.name)) {
                    m.setAttribute("n", map.name);
                }
                List<Point2> vertices = map.points;
                StringBuffer buffer = new StringBuffer();
                buffer.append("[");
                for (int i = 0; i < vertices.size(); i++) {
                    Point2 point = vertices.get(i);
                    if (i != 0) {
                        buffer.append(",");
                    }
                    buffer.append((int) point.x);
                    buffer.append(",");
                    buffer.append((int) point.y);
                }
                m.setAttribute("v", buffer.append("]").toString());
                body.appendChild(m);
            }
        }
        device.SendRequest("SetM",
                new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(body)),
                timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> payload) {
                        String xml = payload.getPayload();
                        Element root = DomUtils.getInstance().xml2Element(xml);
                        //payload check
                        if (!checkResponse(root, callback)) {
                            return;
                        }
                        String mids = DomUtils.getInstance().getNodeAttribute(root, "mids");
                        // An empty or missing mids value yields an empty array rather than an
                        // error.
                        if (TextUtils.isEmpty(mids)) {
                            callback.onResult(new int[0]);
                            return;
                        }
                        try {
                            int[] ids;
                            // mids 4,9 gives {4, 9}, and a single 7 gives {7}. Any part that fails
                            // to parse goes to this listener's own onErr with -1, which forwards
                            // to callback.
                            if (mids.contains(",")) {
                                String[] midStrs = mids.split(",");
                                if (TextUtils.isEmpty(midStrs[midStrs.length - 1])) {
                                    ids = new int[midStrs.length - 1];
                                } else {
                                    ids = new int[midStrs.length];
                                }
                                for (int i = 0; i < ids.length; i++) {
                                    ids[i] = Integer.parseInt(midStrs[i]);
                                }
                            } else {
                                ids = new int[]{Integer.parseInt(mids)};
                            }
                            callback.onResult(ids);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onErr(-1, "response data is Error");
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onErr(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * speed must be non-null. Its value is the one getAirCleanSpeed reads back through
     * CleanSpeed.getEnum.
     */
    public void setAirCleanSpeed(CleanSpeed speed, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetAirCleanSpeed");
        body.setAttribute("speed", speed.getValue());
        sendCtl(body, callback);
    }

    /**
     * action must be non-null, and its value goes in act. Only success or failure is reported.
     */
    public void buildMap(BuildMapAction action, final ResultCallback<Object> callback) {
        final Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "BuildMap");
        body.setAttribute("act", action.getValue());
        sendCtl(body, callback);
    }

    public void setCleanTime(CleanTimeInfo interval, final ResultCallback<Object> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "setAutoCleanInterval");
        Element l = document.createElement("l");
        // A null interval sends an l element with no len attribute.
        if (interval != null) {
            l.setAttribute("len", interval.time + "");
        }
        body.appendChild(l);
        sendCtl(body, callback);
    }

    /**
     * spm comes from x and epm from y, matching requestPosition. A null level sends an empty bt
     * element.
     */
    public void setPosition(PositionInfo level, final ResultCallback<Object> callback) {
        Element body = document.createElement("ctl");
        body.setAttribute("id", RandomUtil.getReq_Resp_Id());
        body.setAttribute("td", "SetAutoAirLevel");
        Element bt = document.createElement("bt");
        if (level != null) {
            bt.setAttribute("spm", level.x + "");
            bt.setAttribute("epm", level.y + "");
        }
        body.appendChild(bt);
        sendCtl(body, callback);
    }

    /**
     * Writes points as x,y pairs joined by semicolons, with no trailing separator. The values
     * print with a decimal point, so points (10,20) and (30,40) give 10.0,20.0;30.0,40.0. Null or
     * empty input gives an empty string. parseLocations reads this format back.
     */
    public static String serializeLocations(ArrayList<Point2> locations) {
        String sn = "";
        if (locations != null) {
            if (locations.size() > 0) {
                for (int i = 0; i < locations.size(); i++) {
                    Point2 point = locations.get(i);
                    sn += point.x + "," + point.y;
                    if (i < locations.size() - 1) {
                        sn += ";";
                    }
                }
            }
        }
        return sn;
    }

    /**
     * Decodes Base64, then LZMA data laid out as a five-byte properties header, a four-byte
     * little-endian uncompressed size, and the compressed stream. The method is synchronized
     * because it keeps its decoder in the static lzmaDecoder field.
     */
    public static synchronized byte[] decodeTraceData(String base64) {
        byte[] src = decodeBase64(base64);
        if (src == null) {
            return null;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream bytesStream = new ByteArrayInputStream(src);
        //header
        byte[] header = new byte[5];
        // A read shorter than requested leaves the rest of header, or of sizeArray below, as
        // zeros.
        bytesStream.read(header, 0, header.length);
        //read length
        byte[] sizeArray = new byte[4];
        bytesStream.read(sizeArray, 0, sizeArray.length);
        // readInt gives the number of bytes the decoder is told to produce.
        int size = readInt(sizeArray, 0);
        try {
            // Only a header matching this fixed five-byte pattern is decoded. Any other header
            // gives null without touching the decoder.
            if (93 == header[0] && header[1] == 0x00 && header[2] == 0x00 && 4 == header[3] && header[4] == 0x00) {
                lzmaDecoder = new Decoder();
                lzmaDecoder.setDecoderProperties(header);
                // code reads the rest of bytesStream after the nine bytes already consumed and
                // writes up to size decoded bytes into outStream.
                lzmaDecoder.code(bytesStream, outStream, size);
                src = outStream.toByteArray();
                return src;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after either return, closing both in-memory streams and
            // clearing lzmaDecoder. An IOException from decoding falls through to the final return
            // of null.
            try {
                outStream.close();
                bytesStream.close();
                lzmaDecoder = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static int readInt(byte[] src, int offset) {
        // Little-endian: bytes 10 27 00 00 give 0x2710, which is 10000. Each byte is masked after
        // shifting, so the sign extension of a negative byte cannot spill into the other byte
        // positions.
        return ((src[offset] & 0xFF) | (src[offset + 1] << 8 & 0xFF00) | (src[offset + 2] << 16 & 0xFF0000)
                | (src[offset + 3] << 24 & 0xFF000000));
    }

    /**
     * Routes one pushed report to listener by td, reading the same attribute names as the matching
     * queries. Any td not listed falls through to onRecevieCtl with the raw element. The method
     * returns at once when root or listener is null or td is empty.
     */
    public void dispatchReport(String td, Element root, IotEventListener listener) {
        if (root == null || listener == null || TextUtils.isEmpty(td)) return;
        if ("BatteryInfo".equals(td)) {
            // power from the first child goes to onBatteryInfo as text. A report with no child is
            // ignored.
            Node node = root.getFirstChild();
            if (node != null) {
                String power = DomUtils.getInstance().getNodeAttribute(node, "power");
                listener.onBatteryInfo(power);
            }
        } else if ("PowerOff".equals(td)) {
            // r is mapped to a PowerOffReason, and i is passed on as raw text.
            PowerOffReason reason = PowerOffReason.getEnum(DomUtils.getInstance().getNodeAttribute(root, "r"));
            listener.onPowerOff(DomUtils.getInstance().getNodeAttribute(root, "i"), reason);
        } else if ("ChargeState".equals(td)) {//充电状态
            Node node = root.getFirstChild();
            if (node != null) {
                ChargeState state = ChargeState.getEnum(DomUtils.getInstance().getNodeAttribute(node, "type"));
                // The reason taken from r is replaced by the enum for s whenever the s attribute
                // is 1, whatever r said.
                ChargeGoingReason reason = ChargeGoingReason.getEnum(DomUtils.getInstance().getNodeAttribute(node, "r"));
                if (!TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "s")) && "1".equals(DomUtils.getInstance().getNodeAttribute(node, "s"))) {
                    reason = ChargeGoingReason.getEnum("s");
                }
                String fail = DomUtils.getInstance().getNodeAttribute(node, "h");
                // onChargeStateChanged fires for every report that has a child. onChargeGoingFail
                // fires only for GOING with a non-empty h, and failed is true only when h is 1.
                listener.onChargeStateChanged(state, reason);
                boolean failed = false;
                if (state != null && state == ChargeState.GOING && !TextUtils.isEmpty(fail)) {
                    failed = "1".equals(fail);
                    listener.onChargeGoingFail(failed);
                }
                // A DefaultIotListener also receives the combined ChargeInfo. failed stays false
                // unless the GOING branch ran, and charging is true only when g is 1.
                if (listener instanceof DefaultIotListener) {
                    ChargeInfo chargeInfo = new ChargeInfo();
                    chargeInfo.state = state;
                    chargeInfo.reason = reason;
                    chargeInfo.failed = failed;
                    chargeInfo.charging = "1".equals(DomUtils.getInstance().getNodeAttribute(node, "g"));
                    ((DefaultIotListener) listener).onChargeInfo(chargeInfo);
                }
            }
        } else if ("LifeSpan".equals(td)) {//Component life
            // Both left and total must parse. If either fails, the report is printed and dropped,
            // so onComponentInfo is not called.
            try {
                ComponentInfo info = new ComponentInfo();
                info.type = ComponentType.getEnum(DomUtils.getInstance().getNodeAttribute(root, "type"));
                info.used = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "left"));
                info.total = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "total"));
                listener.onComponentInfo(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("CleanReport".equals(td)) {
            Node node = root.getFirstChild();
            if (node != null) {
                CleanInfo2 info = new CleanInfo2();
                info.cleanType = CleanType.getEnum(DomUtils.getInstance().getNodeAttribute(node, "type"));
                info.speed = CleanSpeed.getEnum(DomUtils.getInstance().getNodeAttribute(node, "speed"));
                info.status = CleanStatus.getEnum(DomUtils.getInstance().getNodeAttribute(node, "st"));
                // For SPOT_AREA, mid lists integers that become counts: mid=2,5 gives {2, 5}, and
                // mid=4 gives {4}. Other clean types leave counts unset.
                if (info.cleanType == CleanType.SPOT_AREA) {
                    String mid = DomUtils.getInstance().getNodeAttribute(node, "mid");
                    if (!TextUtils.isEmpty(mid)) {
                        if (mid.contains(",")) {
                            String[] midstrs = mid.split(",");
                            int[] mids;
                            if (TextUtils.isEmpty(midstrs[midstrs.length - 1])) {
                                mids = new int[midstrs.length - 1];
                            } else
                                mids = new int[midstrs.length];
                            for (int i = 0; i < mids.length; i++) {
                                mids[i] = Integer.parseInt(midstrs[i]);
                            }
                            info.counts = mids;
                        } else {
                            info.counts = new int[]{Integer.parseInt(mid)};
                        }
                    }
                } else if (info.cleanType == CleanType.SPOT) {

                }
                // p is a flat list of coordinates taken in pairs, so 10,20,30,40 gives points
                // (10,20) and (30,40). An odd number of values leaves points unset.
                String pstr = DomUtils.getInstance().getNodeAttribute(node, "p");
                if (!TextUtils.isEmpty(pstr)) {
                    String[] psegs = pstr.split(",");
                    if (psegs != null && psegs.length > 0 && psegs.length % 2 == 0) {
                        Point2[] points = new Point2[psegs.length / 2];
                        for (int i = 0; i < psegs.length / 2; i++) {
                            Point2 point2 = new Point2(Float.parseFloat(psegs[2 * i]), Float.parseFloat(psegs[2 * i + 1]));
                            points[i] = point2;
                        }
                        info.points = points;
                    }
                }
                // HALTED reports carry rsn as the stop reason, plus a, l and sts, each defaulting
                // to 0 when empty. CLEANNING reports carry rsn as the start reason. Other statuses
                // read neither.
                if (info.status != null) {
                    /** 暂停需要的字段*/
                    if (CleanStatus.HALTED == info.status) {
                        info.stopReason = CleanStopReason.getEnum(DomUtils.getInstance().getNodeAttribute(node, "rsn"));
                        info.area = Integer.valueOf(TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "a")) ? "0" : DomUtils.getInstance().getNodeAttribute(node, "a"));
                        info.level = Integer.valueOf(TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "l")) ? "0" : DomUtils.getInstance().getNodeAttribute(node, "l"));
                        info.startTime = Long.valueOf(!TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "sts")) ? DomUtils.getInstance().getNodeAttribute(node, "sts") : "0");
                    } else if (CleanStatus.CLEANNING == info.status) {
                        /** 开始需要的字段*/
                        info.startReason = CleanStartReason.getEnum(DomUtils.getInstance().getNodeAttribute(node, "rsn"));
                    }
                }

                // deep is read last, so when it is present it replaces the level taken from l in a
                // halted report.
                String deep = DomUtils.getInstance().getNodeAttribute(node, "deep");
                if (!TextUtils.isEmpty(deep)) {
                    info.level = Integer.valueOf(deep);
                }
                listener.onCleanInfo(info);
            }
        } else if ("Sched".equals(td)) {
            // Unlike getSchedules, h and m must be present integers here. An entry that fails is
            // printed and skipped while the others still reach onSched. The nested command is not
            // read.
            NodeList schedList = root.getChildNodes();
            ArrayList<Schedule> entries = new ArrayList<>();
            for (int i = 0; i < schedList.getLength(); i++) {
                try {
                    Schedule entry = new Schedule();
                    Node node = schedList.item(i);
                    entry.name = DomUtils.getInstance().getNodeAttribute(node, "n");
                    entry.on = "1".equals(DomUtils.getInstance().getNodeAttribute(node, "o"));
                    entry.hour = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(node, "h"));
                    entry.minute = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(node, "m"));
                    entry.repeat = Day.parseWeeks(DomUtils.getInstance().getNodeAttribute(node, "r"));
                    entry.schedSource = SchedSource.getEnum(DomUtils.getInstance().getNodeAttribute(node, "f"));
                    entries.add(entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            listener.onSched(entries);
        } else if ("error".equals(td)) {
            // When errs is present, each code becomes getEnum's result, null included, and the
            // list goes to onErr. Otherwise a non-empty errno, which must be an integer, calls
            // onActionError with the action and error text. With neither attribute, onErr receives
            // null.
            String errsStr = DomUtils.getInstance().getNodeAttribute(root, "errs");
            //errs 模式和app差异部分处理,除去errs拿到ActionError参数
            if (!TextUtils.isEmpty(errsStr)) {
                String[] errs = errsStr.split(",");
                ArrayList<DeviceErr> deviceErrs = new ArrayList<>();
                for (String err : errs) {
                    deviceErrs.add(DeviceErr.getEnum(err));
                }
                listener.onErr(deviceErrs);
            } else {
                if (!TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(root, "errno"))) {
                    listener.onActionError(Integer.valueOf(DomUtils.getInstance().getNodeAttribute(root, "errno")), DomUtils.getInstance().getNodeAttribute(root, "action"), DomUtils.getInstance().getNodeAttribute(root, "error"));
                } else
                    listener.onErr(null);
            }
        } else if ("errors".equals(td)) {
            // The list comes from the new attribute, and an empty one calls onErr with null.
            String errsStr = DomUtils.getInstance().getNodeAttribute(root, "new");
            if (!TextUtils.isEmpty(errsStr)) {
                String[] errs = errsStr.split(",");
                ArrayList<DeviceErr> deviceErrs = new ArrayList<>();
                for (String err : errs) {
                    deviceErrs.add(DeviceErr.getEnum(err));
                }
                listener.onErr(deviceErrs);
            } else {
                listener.onErr(null);
            }
        } else if ("MapSt".equals(td)) {
            MapBuildState2 state = new MapBuildState2();
            state.status = MapBuildStatus.getEnum(DomUtils.getInstance().getNodeAttribute(root, "st"));
            state.reloc = MapBuildReloc.getEnum(DomUtils.getInstance().getNodeAttribute(root, "reloc"));
            state.method = MapBuildMethod.getEnum(DomUtils.getInstance().getNodeAttribute(root, "method"));
            state.info = MapBuildInfo.getEnum(DomUtils.getInstance().getNodeAttribute(root, "info"));
            listener.onMapBuildState(state);
        } else if ("AirCleanSt".equals(td)) {
            // Uses the same fields and defaults as getCleanStatistics: an empty a, s or l gives 0,
            // and t is mapped to trigger.
            String a = DomUtils.getInstance().getNodeAttribute(root, "a");
            String s = DomUtils.getInstance().getNodeAttribute(root, "s");
            String l = DomUtils.getInstance().getNodeAttribute(root, "l");
            String t = DomUtils.getInstance().getNodeAttribute(root, "t");
            CleanHistory history = new CleanHistory();
            history.id = !TextUtils.isEmpty(a) ? Integer.valueOf(a) : 0;
            history.startTime = TextUtils.isEmpty(s) ? 0L : Long.valueOf(s);
            history.endTime = TextUtils.isEmpty(l) ? 0L : Long.valueOf(l);
            history.trigger = Trigger.getEnum(t);
            listener.onCleanHistory(history);
        } else if ("Pos".equals(td)) {
            RobotPose pose = new RobotPose();
            // p is scaled with float division, so p=1234,-567 gives x 2123.4 and y 1943.3. The
            // angle is read only when p is non-empty.
            String type = DomUtils.getInstance().getNodeAttribute(root, "t");
            String dstr = DomUtils.getInstance().getNodeAttribute(root, "p");
            if (!TextUtils.isEmpty(dstr)) {
                pose.position.x = Float.valueOf(dstr.split(",")[0]) / 10 + 2000;
                pose.position.y = Float.valueOf(dstr.split(",")[1]) / 10 + 2000;
                String angle = DomUtils.getInstance().getNodeAttribute(root, "a");
                if (!TextUtils.isEmpty(angle)) {
                    pose.angle = Integer.valueOf(angle);
                }
            }
            // A t equal to p sends the pose to onRobotPose. Any other t, including none, reuses
            // the angle value as the point's type and sends only the position to onPoint.
            if ("p".equals(type)) {
                listener.onRobotPose(pose);
            } else {
                pose.position.type = pose.angle;
                listener.onPoint(pose.position);
            }
        } else if ("AppWorkMode".equals(td)) {
            // This branch and the following ones each pass one attribute, mapped through an enum
            // or kept as raw text, to a single listener method.
            AppWorkMode mode = AppWorkMode.getEnum(DomUtils.getInstance().getNodeAttribute(root, "m"));
            listener.onWorkModeChanged(mode);
        } else if ("evt".equals(td)) {
            EventType type = EventType.getEnum(DomUtils.getInstance().getNodeAttribute(root, "e"));
            listener.onEvent(type);
        } else if ("WaterBoxInfo".equals(td)) {
            String on = DomUtils.getInstance().getNodeAttribute(root, "on");
            listener.onWaterBoxInfo(on);
        } else if ("DustCaseST".equals(td)) {
            String on = DomUtils.getInstance().getNodeAttribute(root, "st");
            listener.onDustCase(on);
        } else {
            // A td not matched above reaches the listener as the raw element, which carries the td
            // attribute set in registerReportListener.
            listener.onRecevieCtl(root);
        }
    }


    /**
     * Returns true only when a callback exists and the reply either has no ret attribute or has
     * ret equal to ok, so a missing ret counts as success. Any other ret reports an error and
     * returns false. With a null callback the reply goes to listener.onRecevieCtl and false is
     * returned, so the caller's parsing is skipped.
     */
    protected boolean checkResponse(Element root, final ResultCallback callback) {
        if (callback != null) {//请求类
            if (root.hasAttribute("ret")) {
                if (!"ok".equals(DomUtils.getInstance().getNodeAttribute(root, "ret"))) {
                    String errno = DomUtils.getInstance().getNodeAttribute(root, "errno");
                    if (!TextUtils.isEmpty(errno)) {
                        try {
                            // Example: ret=fail errno=3 admin=x gives onErr(3, {'admin':'x'}).
                            // Without admin the message is fail, and without errno the code is
                            // comErr.
                            String admin = "fail";
                            if (root.hasAttribute("admin")) {
                                admin = "{'admin':'" + DomUtils.getInstance().getNodeAttribute(root, "admin") + "'}";
                            }
                            callback.onErr(Integer.valueOf(errno), admin);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        callback.onErr(ErrCode.comErr, "fail");
                    }
                    return false;
                }
            }
            return true;
        } else {
            // The listener gets the whole reply root, the same route that unmatched reports take
            // in dispatchReport.
            if (listener != null) {
                listener.onRecevieCtl(root);
            }
            return false;
        }
    }
}
