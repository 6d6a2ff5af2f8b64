/*
 * Opens and authenticates an XMPP connection for the messaging channel through XmppTool, then
 * keeps it alive with a periodic ping, all driven by one shared singleton. startConn posts
 * initConn to the main thread. initConn checks the network and the stored login parameters,
 * resolves the host and port, and hands connect and login to a one-thread executor. Results return
 * as messages to the main-thread handler, which notifies client_CallBack once and clears it. After
 * a successful login, a Timer posts timeTick, and each tick either pings or, when no heartbeat was
 * seen, tries a reconnect through IOTClient.
 */
package com.elnolor.lib_iot_client;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.SLog;
import com.elnolor.lib_iot_client.util.SharedConfiger;
import com.elnolor.lib_iot_client.util.XmppTool;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IotService {

    /**
     * Not read anywhere in this class.
     */
    public static String UserTypeID = "ecouser";
    /**
     * Used as the domain of the ping sender address and as the ping target.
     */
    public static String realm = "ecouser.net";
    /**
     * Cleared here only by initConn when the phone has no network.
     */
    public static boolean isStartingService = false;   //标识是否正在启动服务
    /**
     * Set to 1 by a successful login. sendXmppPing sets it to 0 before each ping and on network
     * loss, so a tick that finds 0 while online reconnects instead of pinging.
     */
    public static int isOnlineTag = 0;   //判断是否有心跳数据
    /**
     * 120000 ms between timer ticks; the first tick comes 30 s after login.
     */
    private static final int timedelay = 2 * 60 * 1000;

    /**
     * One-shot listener: the handler sets it to null after the first success or failure message,
     * so later results reach no listener.
     */
    private static IOTCommonListener client_CallBack = null;
    private static final int xmppLoginSuccess = 0;
    private static final int xmppLoginFail = 1;
    private static final int timeTick = 3;

    private static String tag = "IotService";
    private static IotService inst;
    private static Context context;

    /**
     * Refreshes the stored application context on every call, even when the instance already
     * exists, so the singleton never holds an Activity.
     */
    public static IotService getInst(Context context) {
        IotService.context = context.getApplicationContext();
        if (inst == null)
            inst = new IotService();
        return inst;
    }

    /**
     * Bound to the main looper, so listener callbacks, initConn via startConn, and ping handling
     * all run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case xmppLoginFail:
                    // Every failure message in this class sets obj to a non-empty string, so the
                    // fallback text is used only if obj is empty.
                    String rmsgLog = msg.obj.toString();
                    if (null != client_CallBack) {
                        client_CallBack.onFail(ErrCode.rmsgloginFail, TextUtils.isEmpty(rmsgLog) ? "Rmsg登录失败！" : rmsgLog);
                    }
                    client_CallBack = null;
                    IOTClient.handler.sendEmptyMessage(2);
                    break;
                case xmppLoginSuccess:
                    if (null != client_CallBack) {
                        client_CallBack.onSuccess("登录成功！");
                    }
                    client_CallBack = null;
                    break;
                case timeTick:
                    SLog.i(tag, "启动定时任务！");
                    sendXmppPing();
                    break;

            }
        }
    };

    ThreadPoolExecutor executor;
    String bestRmsgIp = "";
    String bestRmsgPort = "";

    private IotService() {
        // One thread with a SynchronousQueue and DiscardPolicy: a connect task submitted while
        // another is running is dropped silently rather than queued. The idle thread exits after 1
        // s because core timeout is allowed.
        executor = new ThreadPoolExecutor(1, 1, 1000,
                TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardPolicy());
        executor.allowCoreThreadTimeOut(true);
    }

    //注册网络监听广播
    boolean isRegisterNetListener = false;
    private MyBroadcastReceiver networkBroadcast = new MyBroadcastReceiver();

    /**
     * Connectivity-change broadcasts go to MyBroadcastReceiver; isRegisterNetListener records
     * whether it is currently registered.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkBroadcast, filter);
        isRegisterNetListener = true;
    }

    private void unRegisterNetworkReceiver() {
        context.unregisterReceiver(networkBroadcast);
        isRegisterNetListener = false;
    }

    /**
     * Runs on the Timer thread and only posts timeTick, so the ping logic itself runs on the main
     * thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(timeTick);
        }
    }

    MyTimerTask mTimerTask;
    Timer mTimer = new Timer();

    /**
     * Synchronized because it can be entered from the handler and from the network receiver. It
     * must check the network and parameters before any work is handed to the executor.
     */
    private synchronized void initConn() {
        if (!IOTClient.checkNetConn(context)) {
            Message msg = new Message();
            msg.what = xmppLoginFail;
            msg.obj = "mobile has no network";
            handler.sendMessage(msg);
            isStartingService = false;
            return;
        }
        String countryCode = ParamKey.getParam(context, ParamKey.countryCode);
        IOTLB lb = IOTLB.getLbFromCountryCode(countryCode);
        bestRmsgIp = "";
        bestRmsgPort = "";
        if (lb != null && lb.getValue().getCountryDomain(context) != null) {
            // MessageNew is expected as "host:port", e.g. "h.example:5223" gives host "h.example"
            // and port "5223". A value with no colon would throw at index 1.
            bestRmsgIp = lb.getValue().getCountryDomain(context).MessageNew.split(":")[0];
            bestRmsgPort = lb.getValue().getCountryDomain(context).MessageNew.split(":")[1];
        }
        if (TextUtils.isEmpty(bestRmsgIp) || TextUtils.isEmpty(bestRmsgPort)) {
            // With no per-country address, the host is chosen by whether the stored entry host
            // equals the China load balancer value. Both choices use port 5223.
            if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
                bestRmsgIp = "msg.ecouser.net";
                bestRmsgPort = "5223";
            } else {
                bestRmsgIp = "msg-ww.ecouser.net";
                bestRmsgPort = "5223";
            }
        }
        if (!TextUtils.isEmpty(bestRmsgIp) && !TextUtils.isEmpty(bestRmsgPort)) {
            SLog.i(tag, "++++ IOtService start");
            // All three values feed xmppLogin, so if any is empty a failure is posted and any
            // existing connection is dropped.
            if (TextUtils.isEmpty(ParamKey.getParam(context, ParamKey.USERTOKENKEY)) ||
                    TextUtils.isEmpty(ParamKey.getParam(context, ParamKey.USERIDKEY)) ||
                    TextUtils.isEmpty(ParamKey.getParam(context, ParamKey.RESOURCEKEY))) {

                Message msg = new Message();
                msg.what = xmppLoginFail;
                msg.obj = "Rmsg login param is null";
                handler.sendMessage(msg);
                XmppTool.getInstance().disConnectServer();

            } else {

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Host and port are static on XmppTool and must be set before connServer.
                        // A non-numeric port throws NumberFormatException here on the executor
                        // thread.
                        XmppTool.HOST = bestRmsgIp;
                        XmppTool.PORT = Integer.valueOf(bestRmsgPort);
                        SLog.i(tag, "++++ IOtService xmpp start");
                        if (XmppTool.getInstance().connServer()) {

                            // A null connection returns without posting any result, so the
                            // listener gets no answer.
                            if (XmppTool.getInstance().getCon() == null) {
                                return;
                            }
                            // An already authenticated connection reports success without logging
                            // in again and without restarting the timer.
                            if (!XmppTool.getInstance().getCon().isAuthenticated()) {
                                SLog.i(tag, "++++ IOtService xmpp login");
                                xmppLogin();
                            } else {
                                SLog.i(tag, "++++ IOtService xmpp xmppLoginSuccess");
                                handler.sendEmptyMessage(xmppLoginSuccess);
                            }

                        } else {
                            SLog.i(tag, "++++ IOtService xmpp xmppConn  fail");
                            Message msg = new Message();
                            msg.what = xmppLoginFail;
                            msg.obj = "Rmsg connect fail";
                            handler.sendMessage(msg);
                        }
                        SLog.i(tag, "++++ IOtService xmpp xmppConn  end");
                    }
                });
            }
        } else {

            Message msg = new Message();
            msg.what = xmppLoginFail;
            msg.obj = "Rmsg login url is null";
            handler.sendMessage(msg);
        }


    }

    public void startConn() {
        SLog.i(tag, "=====启动连接");
        handler.post(new Runnable() {
            @Override
            public void run() {
                initConn();
            }
        });
    }

    /**
     * The password is built as "0/resource/token", e.g. resource "r1" and token "t9" give
     * "0/r1/t9". A result of 1 starts the heartbeat, 0 posts a failure, and any other value posts
     * nothing.
     */
    private void xmppLogin() {
        int loginResult;
        loginResult = XmppTool.getInstance().login(ParamKey.getParam(context, ParamKey.USERIDKEY), "0/"
                        + ParamKey.getParam(context, ParamKey.RESOURCEKEY) + "/" + ParamKey.getParam(context, ParamKey.USERTOKENKEY),
                ParamKey.getParam(context, ParamKey.RESOURCEKEY));
        if (1 == loginResult) {
            SLog.i(tag, "======XMPP登录成功！");
            isOnlineTag = 1;
            // The timer is started before the success message, so the heartbeat runs even if the
            // listener is already null.
            startTimer();
            handler.sendEmptyMessage(xmppLoginSuccess);
        } else if (0 == loginResult) {
            Message msg = new Message();
            msg.what = xmppLoginFail;
            msg.obj = "Rmsg login fail";
            handler.sendMessage(msg);
        }
    }

    /**
     * Three cases: with no network, it notifies IOTClient with message 3. If the last heartbeat
     * was seen and XmppTool reports online, it pings. Otherwise it attempts a reconnect.
     */
    private void sendXmppPing() {
        if (!IOTClient.checkNetConn(context)) {
            SLog.i(tag, "断网了！！！");
            isOnlineTag = 0;
            IOTClient.handler.sendEmptyMessage(3);
        } else if (1 == isOnlineTag && XmppTool.getInstance().isOnline()) {
            isOnlineTag = 0;
            String froms = ParamKey.getParam(context, ParamKey.USERIDKEY) + "@" + realm + "/" + ParamKey.getParam(context, ParamKey.RESOURCEKEY);
            String req_id = RandomUtil.getReq_Resp_Id();
            XmppTool.getInstance().pingSend(req_id, froms, realm);
        } else {
            // Credentials are read through SharedConfiger here rather than ParamKey. A reconnect
            // is tried only when both values are non-empty. Failures are ignored, so the next tick
            // tries again.
            String username = SharedConfiger.getString(context, ParamKey.USERIDKEY);
            String token = SharedConfiger.getString(context, ParamKey.USERTOKENKEY);
            if (!(TextUtils.isEmpty(username) || TextUtils.isEmpty(token))) {
                IOTClient.getInstance(context).ReConnectRmsg(null, null, new IOTCommonListener<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // A successful reconnect runs the full startConn path again, which logs in
                        // and restarts the timer.
                        IotService.getInst(IotService.context).startConn();
                    }

                    @Override
                    public void onFail(int code, String message) {

                    }
                });
            }
        }
    }

    /**
     * Calling stopTimer first keeps a single heartbeat running. A fresh Timer is needed because a
     * cancelled Timer cannot schedule new tasks.
     */
    private void startTimer() {
        stopTimer();
        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        mTimer.schedule(mTimerTask, 30 * 1000, timedelay);
    }

    private void stopTimer() {
        if (null != mTimerTask)
            mTimerTask.cancel();
        if (null != mTimer)
            mTimer.cancel();
        mTimerTask = null;
        mTimer = null;
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {

            // Sets a StrictMode policy on the thread receiving the broadcast, which logs disk and
            // network access made on it.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork() // 这里可以替换为detectAll()
                    // 就包括了磁盘读写和网络I/O
                    .penaltyLog()
                    .build());
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // mobileNetState actually holds the Wi-Fi state and wiFiNetState the mobile state. So
            // initConn runs only when Wi-Fi is down and mobile data is connected, and a Wi-Fi
            // connection only logs.
            State mobileNetState = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
            State wiFiNetState = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();
            if (mobileNetState != null && wiFiNetState != null
                    && State.CONNECTED != mobileNetState
                    && State.CONNECTED == wiFiNetState) {
                SLog.i(tag, "手机网络连接成功");
                initConn();
            } else if (mobileNetState != null && wiFiNetState != null
                    && State.CONNECTED != mobileNetState
                    && State.CONNECTED != wiFiNetState) {
                SLog.i(tag, "手机没有任何的网络");
            } else if (mobileNetState != null
                    && State.CONNECTED == mobileNetState) {
                SLog.i(tag, "无线网络连接成功");

            }
        }

    }
}
