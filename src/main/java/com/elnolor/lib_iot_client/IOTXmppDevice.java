package com.elnolor.lib_iot_client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnolor.lib_iot_client.entity_private.SendCtlAction;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.RandomUtil;

import org.jivesoftware.smack.packet.IQ;
import org.w3c.dom.Element;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A robot reached over XMPP: ctls go out as IQs to sn@realm, answers come back as RESULT IQs with
 * the same id, and the robot's pushed ctls as SET IQs.
 */
public class IOTXmppDevice extends IIOTDevice {
    private final IOTClient client;
    private final IOTDeviceInfo deviceInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    private final Vector<DeviceListener> listeners = new Vector<>();

    private static class Pending {
        String xml;
        int retriesLeft;
        long timeout;
        SendCtlAction action;
        SendCtlListener listener;
    }

    private final RmsgRecevieListener rmsgRecevieListener = new RmsgRecevieListener() {
        @Override
        public void onResultMsg(String id, IQ iq) {
            final Pending p = id == null ? null : pending.remove(id);
            if (p == null) {
                return;
            }
            final Element ctl = DomUtils.getInstance().xml2Element(iq.getChildElementXML());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ctl == null) {
                        p.listener.onErr(ErrCode.jsonDataErr, "bad answer");
                    } else {
                        p.listener.onReceiveCtl(ctl);
                    }
                }
            });
        }

        @Override
        public void onSetMsg(String id, IQ iq) {
            final Element ctl = DomUtils.getInstance().xml2Element(iq.getChildElementXML());
            if (ctl == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceListener listener : listeners) {
                        listener.onRecevieCtl(ctl);
                    }
                }
            });
        }

        @Override
        public void onErrMsg(String id, IQ iq) {
            final Pending p = id == null ? null : pending.remove(id);
            if (p == null) {
                return;
            }
            final int code = iq.getError() == null ? ErrCode.comErr : iq.getError().getCode();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    p.listener.onErr(code, iq.getError() == null ? "error" : iq.getError().toString());
                }
            });
        }
    };

    public IOTXmppDevice(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
        super(client, deviceInfo, context);
        this.client = client;
        this.deviceInfo = deviceInfo;
        client.OnRecevieRmsg(deviceInfo.sn, this);
    }

    private String realm() {
        return deviceInfo.iotDeviceType != null ? deviceInfo.iotDeviceType.getRealm() : "ecorobot.net";
    }

    @Override
    public void SendCtl(Element request) {
        client.SendCtl(request, deviceInfo.sn, realm());
    }

    @Override
    public void SendCtlWithCb(Element request, String addTopic, String msgId, long requestTimeOut, int sendQos, SendCtlListener sendCtlListener) {
        SendCtlWithCb(request, addTopic, msgId, requestTimeOut, sendQos, null, sendCtlListener);
    }

    /**
     * Sends the ctl and waits requestTimeOut ms (15 s for 0) for its answer, sending it again up
     * to retry times; the listener then gets ctlSendTimeout. With an action, sending stops once
     * the action's IsSend is cleared.
     */
    public void SendCtlWithCb(Element request, String addTopic, String msgId, long requestTimeOut, int retry, SendCtlAction action, SendCtlListener sendCtlListener) {
        if (request == null || sendCtlListener == null) {
            return;
        }
        String id = request.getAttribute("id");
        if (id == null || id.length() == 0) {
            id = RandomUtil.getReq_Resp_Id();
            request.setAttribute("id", id);
        }
        Pending p = new Pending();
        p.xml = DomUtils.getInstance().element2Str(request);
        p.retriesLeft = retry;
        p.timeout = requestTimeOut <= 0 ? 15000 : requestTimeOut;
        p.action = action;
        p.listener = sendCtlListener;
        pending.put(id, p);
        send(id, p);
    }

    private void send(final String id, final Pending p) {
        if (p.action != null && !p.action.IsSend) {
            pending.remove(id);
            return;
        }
        client.SendCtl(DomUtils.getInstance().xml2Element(p.xml), deviceInfo.sn, realm());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pending.get(id) != p) {
                    return;
                }
                if (p.retriesLeft > 0) {
                    p.retriesLeft--;
                    send(id, p);
                } else {
                    pending.remove(id);
                    p.listener.onErr(ErrCode.ctlSendTimeout, "send ctl timeout");
                }
            }
        }, p.timeout);
    }

    @Override
    public void SetListener(DeviceListener deviceListener) {
        if (deviceListener != null) {
            listeners.add(deviceListener);
        }
    }

    @Override
    public RmsgRecevieListener getRmsgRecevieListener() {
        return rmsgRecevieListener;
    }

    @Override
    public String getDeviceId() {
        return deviceInfo.sn;
    }

    @Override
    public IOTDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public void Destroy() {
        pending.clear();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        client.unRegOnReceiveMsg(deviceInfo.sn);
    }
}
