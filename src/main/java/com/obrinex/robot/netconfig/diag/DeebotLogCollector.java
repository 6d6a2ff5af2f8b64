/*
 * Fetches a robot's saved log over the local network in two stages. startFetch repeats a UDP info
 * request until a reply says ok. handleUdpResponse then opens a TCP link that sends get_saved_log
 * and ends UDP discovery. handleTcpResponse takes the ok reply from that link and opens a second
 * TCP link, whose data onReceive appends to logBuffer. When that link disconnects, onDisconnected
 * reports through Callback2 and an analytics event. collectingLog switches between the
 * JSON-parsing stage and the appending stage, and stop tears down both transports.
 */
package com.obrinex.robot.netconfig.diag;

import android.text.TextUtils;

import com.obrinex.configuration.HostSettings;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.netconfig.configtool.tcp.TcpAddress;
import com.obrinex.robot.netconfig.configtool.tcp.TcpConfig;
import com.obrinex.robot.netconfig.configtool.tcp.TcpConnection;
import com.obrinex.robot.netconfig.configtool.tcp.TcpListener;
import com.obrinex.robot.netconfig.configtool.tcp.TcpMsg;
import com.obrinex.robot.netconfig.diag.transport.ConnectionListener2;
import com.obrinex.robot.netconfig.diag.transport.UdpConnection;
import com.obrinex.robot.netconfig.diag.transport.UdpMsg;
import com.obrinex.robot.util.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地宝日志抓取：udp 广播请求地宝的 ip 和端口，再通过 tcp 请求并接收地宝日志。
 **/
public class DeebotLogCollector implements ConnectionListener2, TcpListener {
    private static final String TAG = "ConfigLogUtil";
    public static DeebotLogCollector instance;

    private UdpConnection udpConnection;
    private TcpConnection tcpConnection;

    /**
     * Raw text of the latest non-empty UDP reply; the final report sends it as sn_log.
     */
    private String snLog = "";
    private String serialNo;

    private StringBuffer logBuffer;
    // 定时器
    private Disposable timerDisposable;
    private Callback2 callback;

    /**
     * Together with broadcastAddress, read from HostSettings, this is the UDP target of the info
     * request.
     */
    private int port = 31010;
    private String broadcastAddress = HostSettings.get(HostSettings.ROBOT_LAN_HOST);

    // 请求地宝ip,smarttype
    private String deebotInfoRequest = "{\"todo\":\"get_deebot_info\",\"seq\":" + 123 + "}\\r\\n";
    //请求地宝日志
    private String savedLogRequest = "{\"todo\":\"get_saved_log\",\"seq\":" + 124 + "}\\r\\n";

    /**
     * onSmartType fires at most once per ok UDP reply, and onComplete fires once, when the log
     * link closes with data.
     */
    public interface Callback2 {
        void onComplete();

        void onSmartType(String smartType);
    }

    private String smartType = "";

    /**
     * False while each TCP reply is parsed as JSON; true once the log link is opened, after which
     * every TCP chunk is appended unparsed.
     */
    private boolean collectingLog = false;

    public static DeebotLogCollector getInstance() {
        if (instance == null) {
            instance = new DeebotLogCollector();
        }

        return instance;
    }

    public void startFetch(String serialNo, Callback2 callback) {
        Logger.log(TAG, "===getDeebotLog start===");
        this.serialNo = serialNo;
        this.callback = callback;

        // The buffer, flag and smartType are reset so that a repeated call does not keep data from
        // an earlier fetch.
        logBuffer = new StringBuffer();
        collectingLog = false;
        smartType = "";

        udpConnection = UdpConnection.getInstance();
        udpConnection.addListener(this);

        final TcpAddress address = new TcpAddress(broadcastAddress, port);

        // interval(0, 500).take(10) sends at 0, 500, … 4500 ms, which is ten requests over 4.5
        // seconds. stopUdpDiscovery disposes the timer early once an ok reply arrives.
        timerDisposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS).take(10).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // stopUdpDiscovery sets udpConnection to null, so a tick that still fires
                        // after it sends nothing.
                        if (udpConnection != null) {
                            UdpMsg request = new UdpMsg(deebotInfoRequest, address, TcpMsg.MsgType.Send);
                            udpConnection.send(request);
                        }
                    }
                });
    }


    @Override
    public void onSent(TcpConnection connection, TcpMsg msg) {
        Logger.log(TAG, "===TCP连接发送数据：=== " + msg.toString());
    }


    @Override
    public void onSent(UdpConnection connection, UdpMsg udpMsg) {
        Logger.log(TAG, "===UDP连接发送数据：===" + udpMsg.toString());
    }


    @Override
    public void onConnected(TcpConnection connection) {

    }

    @Override
    public void onMessageEvent(TcpConnection connection, TcpMsg msg) {

    }

    //获取地宝的日志 ：Udp收到的数据
    private void handleUdpResponse(String response) {
        if (TextUtils.isEmpty(response))
            return;

        // This is stored before parsing, so a reply that is not ok, or not even JSON, still
        // becomes sn_log.
        snLog = response;

        try {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.has("ret")) {
                String ret = responseJson.getString("ret");
                if (ret != null && "ok".equals(responseJson.getString("ret"))) {
                    //请求地宝ip，TCP请求日志
                    connectTcp(responseJson.getString("ip"), responseJson.getInt("port"), savedLogRequest);
                    stopUdpDiscovery();

                    if (responseJson.has("smartType")) {
                        // smartType is reported only after the TCP link has been requested, and
                        // only when it is non-empty.
                        smartType = responseJson.getString("smartType");
                        if (!TextUtils.isEmpty(smartType)) {
                            callback.onSmartType(smartType);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(TcpConnection connection, TcpMsg msg) {
        Logger.log(TAG, "===TCP连接收到数据：===" + msg.getDataString());
        // Before the log link exists, each chunk must be a complete JSON reply. After that, chunks
        // are joined in arrival order.
        if (collectingLog) {
            logBuffer.append(msg.getDataString());
        } else {
            handleTcpResponse(msg.getDataString());
        }
    }

    /**
     * The timer is disposed first so that no further request is queued. The singleton is released
     * and the field cleared, so the next startFetch takes it again from getInstance.
     */
    private void stopUdpDiscovery() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (udpConnection != null) {
            udpConnection.stop();
            udpConnection.removeListener(this);
            UdpConnection.getInstance().release();
            udpConnection = null;
        }
    }


    /**
     * An empty sendMes marks the log link: it sets collectingLog before sending, so replies on
     * that link are appended instead of parsed. A non-empty sendMes (get_saved_log) leaves the
     * flag false, so the reply goes to handleTcpResponse.
     */
    public void connectTcp(String hostIp, int port, String sendMes) {
        //tcp已经连接
        if (tcpConnection != null && tcpConnection.isConnected()) {
            Logger.log(TAG, "===tcpConnect ===" + tcpConnection.isConnected());
            // The old connection keeps this object as its listener, but collectingLog is still
            // false here, so any disconnect it reports does not complete the fetch.
            tcpConnection.disconnect();
        }
        TcpAddress address = new TcpAddress(hostIp, port); // 初始化地址
        tcpConnection = TcpConnection.create(address);
        tcpConnection.addListener(this);

        TcpConfig config = new TcpConfig.TcpConfigBuilder().build();
        tcpConnection.setConfig(config);

        if (tcpConnection.isDisconnected()) {
            tcpConnection.connect();
        }
        if (tcpConnection != null) {
            if (TextUtils.isEmpty(sendMes)) {
                //日志请求记录
                collectingLog = true;
            }
            tcpConnection.sendMsg(sendMes);
        }
    }

    //日志收集完毕
    @Override
    public void onDisconnected(TcpConnection connection, String reason, Exception e) {
        Logger.log(TAG, "===TCP连接断开===");

        // Completion needs both collected text and the flag. A disconnect of the first link (flag
        // false), or a log link that sent nothing, is ignored.
        if (!TextUtils.isEmpty(logBuffer)) {
            if (collectingLog) {
                // stop() clears the flag and removes this listener before disconnecting, so the
                // same fetch cannot be reported twice.
                stop();
                callback.onComplete();
                androidx.collection.ArrayMap<String, String> map = new androidx.collection.ArrayMap<>();
                map.put("sn_log", snLog);
                map.put("operateseria_no", serialNo);
                // The event carries three keys, for example sn_log = the raw UDP reply,
                // operateseria_no = serialNo, and wifi_diagnosis_data = all appended chunks.
                map.put("wifi_diagnosis_data", logBuffer.toString());

                RobotEventReporter.sendDefaultEvents().sendRobotEventData("WIFI_DIAGNOSIS_DEEBOT", map);
            }
        }
    }

    @Override
    public void onDisconnected(UdpConnection connection) {
        Logger.log(TAG, "===UDP断开连接===");
    }

    @Override
    public void onReceive(UdpConnection connection, UdpMsg udpMsg) {
        Logger.log(TAG, "==UDP连接收到数据：===" + udpMsg.getDataString());
        handleUdpResponse(udpMsg.getDataString());
    }

    @Override
    public void onError(UdpConnection connection, String reason, Exception e) {

    }

    @Override
    public void onConnected(UdpConnection connection) {

    }

    //获取地宝的日志 ：TCP收到的数据
    private void handleTcpResponse(String response) {
        if (TextUtils.isEmpty(response))
            return;

        try {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.has("ret")) {
                String ret = responseJson.getString("ret");
                if (ret != null && "ok".equals(responseJson.getString("ret"))) {
                    //连接tcp
                    connectTcp(responseJson.getString("ip"), responseJson.getInt("port"), "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // The flag is cleared first so that no disconnect during teardown counts as a finished
        // log.
        collectingLog = false;

        stopUdpDiscovery();

        if (tcpConnection != null) {
            tcpConnection.removeListener(this);
            tcpConnection.disconnect();
            tcpConnection = null;
        }
    }
}
