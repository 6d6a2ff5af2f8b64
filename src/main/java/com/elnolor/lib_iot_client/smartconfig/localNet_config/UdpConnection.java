/*
 * Owns one UDP socket that both sends XML text to devices and receives their replies. Outgoing
 * text gets a four-space prefix and is sent on a short-lived thread. It goes either to a given
 * address or to the Wi-Fi subnet broadcast address on port 2375, which is computed from DHCP info.
 * open starts ReceiveThread, which blocks on the same socket, strips the first four bytes of each
 * datagram and parses the rest as XML. It then passes the first ctl element to the registered
 * listener. close stops that loop and closes the socket, and a later open creates a new one.
 */
package com.elnolor.lib_iot_client.smartconfig.localNet_config;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.elnolor.lib_iot_client.util.SLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class UdpConnection{

    private final String LOG_TAG = "hjy-UdpConnection";
    /**
     * Destination port for broadcasts only; the local socket binds to any free port.
     */
    private final int UDP_PORT = 2375;
    /**
     * Four spaces put in front of every outgoing payload; ReceiveThread drops the first four bytes
     * of each incoming datagram, matching this length.
     */
    private final String REVERSED_DATA = "    ";
    private UdpConnectionListener udpConnectionListener;
    private Thread receivThread;
    private DatagramSocket udpSocket;
    private Context context;
    private XmlHelper xmlHelper;
    /**
     * Cleared by close() to end the receive loop; open() sets it before starting the thread.
     */
    private boolean reciveSwitcher;



    public UdpConnection(Context context) {
        this.context = context;
        try {
            xmlHelper = new XmlHelper();
            // Bound to an ephemeral local port, so only datagrams addressed to that port reach
            // ReceiveThread.
            udpSocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算广播地址
     *
     * @return InetAddress
     * @throws UnknownHostException
     */
    private InetAddress getBroadCastAddress() throws UnknownHostException {
        WifiManager manager = (WifiManager)context.getSystemService(android.content.Context.WIFI_SERVICE);
        DhcpInfo info = manager.getDhcpInfo();
        // A null DhcpInfo makes this return null, which sendBroadcast treats as a failed lookup,
        // so nothing is sent.
        if (info == null) {
            Log.e("wifiAddress", "can't access wifi info");
            return null;
        }
        int address = info.ipAddress;
        int mask = info.netmask;
        int broadcast = (address & mask) | (~mask);
        byte[] quads = intToByteIp(broadcast);
        return InetAddress.getByAddress(quads);
    }

    /**
     * Puts the lowest byte into ip[0], so an address stored with its first octet in the low byte
     * comes out in normal dotted order.
     */
    private byte[] intToByteIp(int address) {
        int temp;
        byte[] ip = new byte[4];
        for (int i = 0; i < 4; i++) {
            temp = (address >> i * 8) & 0xFF; // 以一个字节位单位获取ip
            ip[i] = (byte) (temp & 0xff);
        }
        return ip;
    }

    /**
     * <p>close this udp connection<p>
     */
    public void close() {
        // The flag is cleared first so the loop exits once receive() stops blocking.
        this.reciveSwitcher = false;
        if (receivThread != null) {
            // Interrupting does not unblock DatagramSocket.receive. Closing the socket below does,
            // by making receive throw; the cleared flag then ends the loop.
            receivThread.interrupt();
            receivThread = null;
        }
        if (udpSocket != null) {
            udpSocket.close();
        }
        SLog.i(LOG_TAG, "....UdpConnection close");
    }

    /**
     * <p>open this udp connection<p>
     */
    public void open() {
        // A live receive thread means the connection is already open, so repeated calls do not
        // start a second reader.
        if (receivThread != null && receivThread.isAlive()) {
            return;
        }
        // close() leaves a closed socket behind, so reopening needs a new one; a failure here is
        // only printed.
        if (udpSocket == null || udpSocket.isClosed()) {
            try {
                udpSocket = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        reciveSwitcher = true;
        // A new Thread is created each time, because a finished Thread cannot be started again.
        receivThread = new Thread(new ReceiveThread());
        receivThread.start();
        SLog.i(LOG_TAG, "....UdpConnection open");
    }

    /**
     * register callback to check udp data.
     */
    public void registerUdpConnectionListener(UdpConnectionListener connectionListener) {
        this.udpConnectionListener = connectionListener;
    }

    /**
     * send non-broadCast
     * @param sendData
     * @param remoteAddress
     */
    public void send(String sendData, SocketAddress remoteAddress) {
        SLog.i(LOG_TAG, "send data:" + sendData );
        // Null or empty text is logged and not sent.
        if (sendData != null && !"".equals(sendData)) {
            if(udpSocket == null){
                SLog.w(LOG_TAG, "^^^^^^^^ null udpSocket can not send");
                return;
            }
            // getBytes here and new String in ReceiveThread both use the platform default charset.
            byte[] dataWithReverse = (REVERSED_DATA + sendData).getBytes();
            final DatagramPacket sendPacket = new DatagramPacket(dataWithReverse, dataWithReverse.length);
            sendPacket.setSocketAddress(remoteAddress);
            // The send runs on its own thread, so this call returns at once. An IOException is
            // printed there and never reaches the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        udpSocket.send(sendPacket);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else
            SLog.w(LOG_TAG, "^^^^^  no data to send");
    }

    public void sendBroadcast(String sendData) {
        SLog.i(LOG_TAG, "send data:" + sendData);
        if (sendData != null && !"".equals(sendData)) {
            if (udpSocket == null) {
                SLog.w(LOG_TAG, "^^^^^^^^ null udpSocket can not send");
                return;
            }
            byte[] dataWithReverse = (REVERSED_DATA + sendData).getBytes();
            final DatagramPacket sendPacket = new DatagramPacket(dataWithReverse, dataWithReverse.length);
            // Stays null when DHCP info is missing or the address bytes are rejected; in that case
            // nothing is sent.
            SocketAddress remoteAddress = null;
            try {
                InetAddress broadcastAddress = getBroadCastAddress();
                if (broadcastAddress != null) {
                    remoteAddress = new InetSocketAddress(broadcastAddress, UDP_PORT);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            if(remoteAddress == null){
                SLog.w(LOG_TAG, "^^^^^^^^get InetSocketAddress failed!");
                return;
            }
            sendPacket.setSocketAddress(remoteAddress);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        udpSocket.send(sendPacket);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else
            SLog.w(LOG_TAG, "^^^^^  no data to send");
    }

    public void unregisterUdpConnectionListener() {
        this.udpConnectionListener = null;
    }

    /**
     * Each datagram is read into a new 1024-byte buffer, and receive cuts longer ones to that
     * size. An IO or parse error for one datagram is printed and the loop goes on.
     */
    class ReceiveThread implements Runnable {
        @Override
        public void run() {
            while (reciveSwitcher && !Thread.currentThread().isInterrupted()) {
                if (udpSocket != null) {
                    byte[] inBuff = new byte[1024];
                    DatagramPacket inPacket = new DatagramPacket(inBuff, inBuff.length);
                    try {
                        udpSocket.receive(inPacket);
                        // A datagram shorter than the prefix carries no payload and is skipped.
                        if (inPacket.getLength() < 4) {
                            SLog.w(LOG_TAG, "^^^^^ received packet too short: " + inPacket.getLength());
                            continue;
                        }
                        // Drops the four prefix bytes. Example: a 30-byte datagram yields 26
                        // bytes, which are decoded as the XML text.
                        String strRecived = new String(inBuff, 4, inPacket.getLength()-4);
                        Document docCtls = xmlHelper.createDocument(strRecived);
                        if (udpConnectionListener != null) {
                            // Passes null to the listener when the reply has no ctl element.
                            Document docCtl = xmlHelper.getCtlDoc(docCtls);
                            udpConnectionListener.onDataReceive(docCtl, inPacket.getSocketAddress());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public interface UdpConnectionListener{
        void onDataReceive(Document docData, SocketAddress remoteAddress);
    }

}
