/*
 * Manages one XMPP connection for the IoT client through Smack: it builds the connection from the
 * static HOST and PORT, connects, logs in, and sends IQ stanzas only while the connection is
 * connected and authenticated. Callers need connServer, which runs initConn, before login, because
 * login acts only on a connected connection that is not yet authenticated. Every received IQ
 * passes through one packet listener that marks the service online and routes the IQ by type to
 * the ping, rmsg, debug and notify listeners. State changes are reported as numbered messages
 * posted to IOTClient.handler. Three IQ providers, registered at login, flatten the inner XML of
 * query elements into strings that the IQ subclasses return as their child XML.
 */
package com.elnolor.lib_iot_client.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IotService;
import com.elnolor.lib_iot_client.NotifyListener;
import com.elnolor.lib_iot_client.RmsgRecevieListener;
import com.elnolor.lib_iot_client.interfaces_private.ConnectionStatusListener;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.interfaces_private.RmsgDebugListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Shared through getInstance, which uses double-checked locking on the volatile instance field so
 * concurrent first calls build only one object.
 */
public class XmppTool {
    public static final String DOMAIN = "";
    /**
     * Both must be set before initConn; an empty HOST or a PORT of 0 makes initConn build no
     * connection and return false.
     */
    public static String HOST = "";
    public static int PORT = 0;
    static ConnectionConfiguration connConfig;
    /**
     * Guard flag for login: it is tested and set under the class lock and cleared on every exit
     * path of login, so an overlapping call returns 2 instead of logging in twice.
     */
    public static volatile boolean isLoginingRmsg = false;
    private static volatile XmppTool instance;
    /**
     * Static, so the notify listener survives across connections and is read from the IQ listener
     * thread.
     */
    private static NotifyListener notifyListener;
    private static ConnectionStatusListener xmppConnectListener;
    ConnectionCreationListener connectionCreationListener;
    private XMPPConnection con;
    private RmsgDebugListener debugListener = null;
    private PacketTypeFilter iqPacketFilter;
    private PacketListener iqPacketListener;
    /**
     * Set to true by the IQ listener whenever any IQ arrives, and cleared by checkOnlinePing when
     * that method restarts the service, so the restart happens at most once per run of incoming
     * traffic.
     */
    private boolean onceLock = false;
    private String tag = "XmppTool";
    /**
     * Registered only after a successful connect and removed in initConn before the old connection
     * is dropped, so events from a discarded connection are not reported.
     */
    ConnectionListener connectionListener = new ConnectionListener() {

        @Override
        public void connectionClosed() {
            SLog.i(XmppTool.this.tag, "连接关闭");
            // A close reported while the connection still counts as connected and authenticated
            // posts nothing; message 3 is posted only once isOnline is false.
            if(!isOnline()){
                IOTClient.handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void connectionClosedOnError(Exception e) {

            SLog.i(XmppTool.this.tag, "连接出错");
            // The message check only adds a log line; message 4 is posted for every error close,
            // conflict or not.
            if(e.getMessage() != null && e.getMessage().contains("conflict")){
                SLog.i(XmppTool.this.tag, "被挤掉了");
            }
            IOTClient.handler.sendEmptyMessage(4);
        }

        @Override
        public void reconnectingIn(int seconds) {
            SLog.i(XmppTool.this.tag, "重连中");
            IOTClient.handler.sendEmptyMessage(0);
        }

        @Override
        public void reconnectionFailed(Exception e) {
            SLog.i(XmppTool.this.tag, "重连失败");
            IOTClient.handler.sendEmptyMessage(2);
        }

        @Override
        public void reconnectionSuccessful() {
            SLog.i(XmppTool.this.tag, "重连成功");
            IOTClient.handler.sendEmptyMessage(1);
        }
    };
    RmsgRecevieListener pingRecevieListener;
    RmsgRecevieListener rmsgRecevieListener;

    /**
     * Runs on its own thread so the caller, login, does not block on the send; the packet goes out
     * only if the connection is still online when the thread runs, otherwise it is silently
     * dropped.
     */
    private void doBind() {
        new Thread(new Runnable() {
            public void run() {
                String xml = "<sf td=\"bind\" dt=\"Android\" token=\"\" app=\"STQ\"/>";
                IQ iq = new IQ() {
                    @Override
                    public String getChildElementXML() {
                        // The attribute string is wrapped in a query element in the com:sf
                        // namespace, the same namespace PublishIqProvider parses on the way in.
                        return "<query xmlns=\"com:sf\">" + xml + "</query>";
                    }
                };
                iq.setType(IQ.Type.SET);
                iq.setTo("rl.ecorobot.net");
                if (isOnline()) {
                    con.sendPacket(iq);
                }
            }
        }).start();
    }

    public static XmppTool getInstance() {
        if (instance == null) {
            synchronized (XmppTool.class) {
                if (instance == null) {
                    instance = new XmppTool();
                }
            }
        }
        return instance;
    }

    private static String escapeXmlText(String text) {
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped a second time; for example "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The tag argument becomes the packet ID, so the RESULT or ERROR reply carries it back as the
     * packetId passed to onResultMsg or onErrMsg.
     */
    private IQ getXmppPingIq(String tag, String from, String to) {
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<ping xmlns='urn:xmpp:ping'/>";
            }
        };
        iq.setType(IQ.Type.GET);
        iq.setTo(to);
        iq.setFrom(from);
        iq.setPacketID(tag);
        return iq;
    }

    /**
     * Called from login before authenticating, so that query IQs in these three namespaces are
     * parsed by the custom providers from the first stanza the server sends.
     */
    private void registerIqProvider() {
        ProviderManager providerManager = ProviderManager.getInstance();
        providerManager.addIQProvider("query", "com:sf", new PublishIqProvider());
        providerManager.addIQProvider("query", "nms", new NotifyIqProvider());
        providerManager.addIQProvider("query", "com:ctl", new CtlIQProvider());
    }

    public void NotifySetHandler(NotifyListener listener) {
        notifyListener = listener;
    }

    public void checkOnlinePing(Context mContext, String username, String resource, String tagId) {
        // The service is restarted only when isOnlineTag reads 0 and at least one IQ has arrived
        // since the last restart; otherwise, and on every later call until another IQ arrives, a
        // ping is sent instead.
        if (IotService.isOnlineTag == 0 && this.onceLock) {
            this.onceLock = false;
            IotService.isStartingService = true;
            IotService.getInst(mContext).startConn();
            return;
        }
        // Arguments map through pingSend: username becomes the packet ID, resource the sender and
        // tagId the recipient.
        pingSend(username, resource, tagId);
    }

    public boolean connServer() {
        // initConn drops any earlier connection and builds a new one, so the check that follows
        // finds a fresh, not yet connected object and connect runs on it.
        initConn();
        if (this.con == null) {
            return false;
        }
        // Returns true without reconnecting when the connection is already up.
        if (this.con.isConnected()) {
            return true;
        }
        try {
            this.con.connect();
            // Smack takes connection listeners only once connected.
            this.con.addConnectionListener(connectionListener);
            return true;
        } catch (XMPPException e) {
            // Both failure paths post message 2 and fall through to return false.
            IOTClient.handler.sendEmptyMessage(2);
            SLog.e(this.tag, Log.getStackTraceString(e));

        } catch (Exception e) {
            e.printStackTrace();
            IOTClient.handler.sendEmptyMessage(2);
        }
        return false;
    }

    public void disConnectServer() {
        disConnectServer(null);
    }

    public XMPPConnection getCon() {
        return this.con;
    }

    /**
     * Synchronized on the instance, shared with disConnectServer, so a teardown cannot interleave
     * with a rebuild.
     */
    public synchronized boolean initConn() {
        if (con != null) {
            con.removeConnectionListener(connectionListener);
            con.disconnect();
        }
        con = null;
        connConfig = null;
        // Message 0 is posted before the HOST and PORT check, so it goes out even when no
        // connection is built.
        IOTClient.handler.sendEmptyMessage(0);
        if (!TextUtils.isEmpty(HOST) && PORT != 0) {
            connConfig = new ConnectionConfiguration(HOST, PORT, IotService.realm);
            // Lets Smack reconnect on its own; its reconnect events reach the handler through
            // connectionListener.
            connConfig.setReconnectionAllowed(true);
            if (connectionCreationListener == null) {
                connectionCreationListener = new ConnectionCreationListener() {

                    @Override
                    public void connectionCreated(Connection connection) {
                        SLog.i(XmppTool.this.tag, "=====xmpp连接成功！");
                    }
                };
            }
            connConfig.setSendPresence(false);//表示上线登录成功时，是否发送一个出席信息
            con = new XMPPConnection(connConfig);
            try {
                // Receives every incoming IQ: any IQ, whatever its type, marks the service online
                // and arms onceLock before the IQ is routed.
                iqPacketListener = new PacketListener() {
                    public void processPacket(Packet packet) {
                        SLog.i(XmppTool.this.tag, "+++++++++++++++processPacket()++++++++++++++++");
                        SLog.i(XmppTool.this.tag, "packet==>>" + packet.toXML());
                        if (packet instanceof IQ) {
                            IotService.isOnlineTag = 1;
                            XmppTool.this.onceLock = true;
                            IOTClient.handler.sendEmptyMessage(1);
                            IQ parseIq = (IQ) packet;
                            String packetId = parseIq.getPacketID();
                            String childXml = parseIq.getChildElementXML();
                            // ERROR and RESULT replies go to both the rmsg and ping listeners,
                            // each of which must match replies by packetId itself; GET IQs are
                            // only counted as online traffic and routed nowhere.
                            if (parseIq.getType() == IQ.Type.ERROR) {
                                SLog.i(XmppTool.this.tag, "it is a ERROR IQ");
                                SLog.i(XmppTool.this.tag, "getError:" + parseIq.getError());
                                if (XmppTool.this.rmsgRecevieListener != null) {
                                    XmppTool.this.rmsgRecevieListener.onErrMsg(packetId, parseIq);
                                }
                                if (XmppTool.this.pingRecevieListener != null) {
                                    XmppTool.this.pingRecevieListener.onErrMsg(packetId, parseIq);
                                }
                            } else if (parseIq.getType() == IQ.Type.RESULT) {
                                SLog.i(XmppTool.this.tag, "it is a RESULT IQ");
                                SLog.i(XmppTool.this.tag, "childXml=" + childXml);
                                if (XmppTool.this.rmsgRecevieListener != null) {
                                    XmppTool.this.rmsgRecevieListener.onResultMsg(packetId, parseIq);
                                }
                                if (XmppTool.this.pingRecevieListener != null) {
                                    XmppTool.this.pingRecevieListener.onResultMsg(packetId, parseIq);
                                }
                            } else if (parseIq.getType() == IQ.Type.SET) {
                                SLog.i(XmppTool.this.tag, "it is a SET IQ");
                                SLog.i(XmppTool.this.tag, "childXml=" + childXml);
                                if (XmppTool.this.debugListener != null) {
                                    XmppTool.this.debugListener.onReceive(childXml);
                                }
                                // A SET whose child XML starts with "<nms>" is treated as a
                                // notification: the element's text is parsed as JSON and passed to
                                // notifyListener, and a JSON error is only printed. Any other SET
                                // goes to onSetMsg on both listeners.
                                if (!TextUtils.isEmpty(childXml) && childXml.startsWith("<nms>")) {
                                    String chStr = DomUtils.getInstance().xml2Element(childXml).getTextContent();
                                    if (notifyListener != null && !TextUtils.isEmpty(chStr)) {
                                        try {
                                            notifyListener.onNotify(DataParseUtil.parseNotifyData(new JSONObject(chStr)));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    if (XmppTool.this.rmsgRecevieListener != null) {
                                        XmppTool.this.rmsgRecevieListener.onSetMsg(packetId, parseIq);
                                    }
                                    if (XmppTool.this.pingRecevieListener != null) {
                                        XmppTool.this.pingRecevieListener.onSetMsg(packetId, parseIq);
                                    }
                                }
                            }
                        }
                        SLog.i(XmppTool.this.tag, "-----------processPacket() end-----------");

                    }
                };
                // Limits the listener to IQ packets, so message and presence stanzas never reach
                // it.
                iqPacketFilter = new PacketTypeFilter(IQ.class);
                con.addPacketListener(iqPacketListener, iqPacketFilter);
                con.addPacketSendingListener(new PacketListener() {
                    public void processPacket(Packet packet) {
                        SLog.i(XmppTool.this.tag, "send packet>>>>>>:" + packet.toXML());
                        try {
                            // The sending filter accepts every packet, and the cast throws for a
                            // packet that is not an IQ; the catch absorbs it, so onSend sees only
                            // the child XML of SET IQs.
                            if (XmppTool.this.debugListener != null && packet != null && ((IQ) packet).getType() == IQ.Type.SET) {
                                XmppTool.this.debugListener.onSend(((IQ) packet).getChildElementXML());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new PacketFilter() {
                    public boolean accept(Packet packet) {
                        return true;
                    }
                });

                // Returning true means the connection object and its listeners exist; it is not
                // connected yet.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                IOTClient.handler.sendEmptyMessage(2);
                SLog.e(this.tag, Log.getStackTraceString(e));
            }
            return false;
        }
        return false;
    }

    public boolean isOnline() {
        try {
            // Online requires both a live socket and a completed login; any exception from the
            // checks counts as offline.
            if (getCon() != null && getCon().isConnected() && getCon().isAuthenticated()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 2 if a login is already running, 1 on success, 3 on an XMPPException, and 0 when the
     * connection is missing, not connected or already authenticated, or when another exception
     * occurs.
     */
    public int login(String username, String password, String resource) {
        synchronized (XmppTool.class) {
            if (isLoginingRmsg) {
                return 2;
            }
            isLoginingRmsg = true;
        }

        try {
            // Login proceeds only on a connection that is connected and not yet authenticated,
            // which is the state connServer leaves behind.
            if (this.con != null && !this.con.isAuthenticated() && this.con.isConnected()) {
                SLog.i(this.tag, "=====执行登录 " + username + "   " + resource);
                registerIqProvider();
                this.con.login(username, password, resource);
                // Bind is sent after login because doBind sends only when isOnline is true, which
                // needs the connection to be authenticated.
                doBind();
                IOTClient.handler.sendEmptyMessage(1);
                isLoginingRmsg = false;
                return 1;
            }
            IOTClient.handler.sendEmptyMessage(3);
            isLoginingRmsg = false;
            return 0;
        } catch (XMPPException e) {
            e.printStackTrace();
            if (this.con != null) {
                // A failed login also drops the socket, and message 5 is posted after 5000 ms.
                this.con.disconnect();
            }
            IOTClient.handler.sendEmptyMessageDelayed(5, 5000);
            isLoginingRmsg = false;
            return 3;
        } catch (Exception e2) {
            IOTClient.handler.sendEmptyMessage(4);
            e2.printStackTrace();
            isLoginingRmsg = false;
        }
        isLoginingRmsg = false;
        return 0;
    }

    public void pingSend(String account, String fromName, String robotId) {
        if (isOnline()) {
            // Sends nothing while offline, so a ping made before login, or after the link drops,
            // is lost without notice.
            this.con.sendPacket(getXmppPingIq(account, fromName, robotId));
        }
    }

    public void sendPacket(IQ iq) {
        if (isOnline()) {
            this.con.sendPacket(iq);
        }
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        xmppConnectListener = listener;
    }

    public void setPingRecevieListener(RmsgRecevieListener listener) {
        this.pingRecevieListener = listener;
    }

    public void setRmsgDebugListener(RmsgDebugListener listener) {
        this.debugListener = listener;
    }

    public void setRmsgRecevieListener(RmsgRecevieListener listener) {
        this.rmsgRecevieListener = listener;
    }

    public synchronized void disConnectServer(IOTCommonListener<String> listener) {
        // The connection is nulled only when it was connected; a connection that exists but is not
        // connected stays referenced.
        if (this.con != null && this.con.isConnected()) {
            this.con.disconnect();
            this.con = null;
        }
        if (listener != null) {
            // The listener gets an empty-string success whether or not anything was disconnected.
            listener.onSuccess("");
        }
    }

    /**
     * Holds the flattened inner XML from NotifyIqProvider and returns it as its child XML, so
     * toXML embeds that string as it is.
     */
    class NotifyIq extends IQ {
        public String content;

        public NotifyIq(String content) {
            this.content = content;
        }

        @Override
        public String getChildElementXML() {
            return this.content;
        }
    }

    class NotifyIqProvider implements IQProvider {
        NotifyIqProvider() {
        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            String entireRoot = "";
            boolean done = false;
            int eventType=0;
            while (!done) {
                if(eventType==XmlPullParser.START_TAG&&"nm".equals(parser.getName())){
                    entireRoot += "<" + parser.getName();
                    int i = 0;
                    for (int n = parser.getAttributeCount(); i < n; i++) {
                        // Attribute values are copied as the parser returns them.
                        entireRoot += " " + parser.getAttributeName(i) + "=\"" + parser.getAttributeValue(i) + "\"";
                    }
                    entireRoot += ">";
                }else if (eventType == XmlPullParser.START_TAG) {
                    entireRoot += "<" + parser.getName();
                    int i = 0;
                    for (int n = parser.getAttributeCount(); i < n; i++) {
                        entireRoot += " " + parser.getAttributeName(i) + "=\"" + parser.getAttributeValue(i)
                                + "\"";
                    }
                    entireRoot += ">";
                } else if (eventType == XmlPullParser.TEXT) {
                    entireRoot += escapeXmlText(parser.getText());
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Only the closing query tag ends the loop; the matching query tag stays out
                    // of the result, so the string holds only the inner elements.
                    if ("query".equals(parser.getName())) {
                        parser = null;
                        done = true;
                    } else {
                        entireRoot += "</" + parser.getName() + ">";
                    }
                }
                if (!done) {
                    eventType = parser.next();
                }
            }
            return new NotifyIq(entireRoot);
        }
    }

    /**
     * Holds the flattened inner XML from PublishIqProvider for com:sf query IQs and returns it
     * unchanged as its child XML.
     */
    class PublishIq extends IQ {
        public String content;

        public PublishIq(String content) {
            this.content = content;
        }

        @Override
        public String getChildElementXML() {
            return this.content;
        }
    }

    class PublishIqProvider implements IQProvider {
        PublishIqProvider() {
        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            String entireRoot = "";
            boolean done = false;
            int eventType=0;
            while (!done) {
                if(eventType==XmlPullParser.START_TAG&&"ctl".equals(parser.getName())){
                    entireRoot += "<" + parser.getName();
                    int i = 0;
                    for (int n = parser.getAttributeCount(); i < n; i++) {
                        entireRoot += " " + parser.getAttributeName(i) + "=\"" + parser.getAttributeValue(i) + "\"";
                    }
                    entireRoot += ">";
                }else if (eventType == XmlPullParser.START_TAG) {
                    entireRoot += "<" + parser.getName();
                    int i = 0;
                    for (int n = parser.getAttributeCount(); i < n; i++) {
                        entireRoot += " " + parser.getAttributeName(i) + "=\"" + parser.getAttributeValue(i)
                                + "\"";
                    }
                    entireRoot += ">";
                } else if (eventType == XmlPullParser.TEXT) {
                    entireRoot += parser.getText();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("query".equals(parser.getName())) {
                        parser = null;
                        done = true;
                    } else {
                        entireRoot += "</" + parser.getName() + ">";
                    }
                }
                if (!done) {
                    eventType = parser.next();
                }
            }
            return new PublishIq(entireRoot);
        }
    }

    /**
     * Carries the flattened inner XML of com:ctl query IQs as its child XML.
     */
    public class CtlIQ extends IQ {
        private String mContent;

        public CtlIQ(String content) {
            mContent = content;
        }

        @Override
        public String getChildElementXML() {
            return mContent;
        }
    }

    public class CtlIQProvider implements IQProvider {
        /**
         * Same walk as the other providers, ending at the closing query tag. A ctl start tag keeps
         * its attribute values as read; on every other start tag each attribute value is first
         * passed through DataParseUtil.strSpecialMg.
         */
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            String xml = "";
            int eventType = 0;
            boolean done = false;
            while (!done) {
                if (eventType == XmlPullParser.START_TAG && "ctl".equals(parser.getName())) {
                    xml += "<" + parser.getName();
                    for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
                        xml += " " + parser.getAttributeName(i) + "=\"" + parser.getAttributeValue(i) + "\"";
                    }
                    xml += ">";
                } else if (eventType == XmlPullParser.START_TAG) {
                    xml += "<" + parser.getName();
                    for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
                        xml += " " + parser.getAttributeName(i) + "=\"" + DataParseUtil.strSpecialMg(parser.getAttributeValue(i)) + "\"";
                    }
                    xml += ">";
                } else if (eventType == XmlPullParser.TEXT) {
                    xml += parser.getText();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("query".equals(parser.getName())) {
                        done = true;
                        parser = null;
                    } else {
                        xml += "</" + parser.getName() + ">";
                    }
                }
                if (!done) {
                    eventType = parser.next();
                }
            }
            return new CtlIQ(xml);
        }
    }
}
