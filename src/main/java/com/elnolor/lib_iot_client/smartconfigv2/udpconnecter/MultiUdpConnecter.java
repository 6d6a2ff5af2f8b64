/*
 * Keeps a multicast UDP socket for exchanging datagrams with devices on the local Wi-Fi network.
 * open() hands socket setup to a background thread. That thread picks a free local port above
 * targetPort and joins group 226.1.1.1. Once the socket is installed in udpSocket, it starts
 * ReceiveThread, which passes each payload, minus a four-byte prefix, to the registered
 * UdpConnectionListener. send() and sendBroadcast() each post one packet from a new thread; if no
 * socket exists yet, they call open() and drop that packet. close() and the setup thread
 * coordinate through initThread under the object lock, so a setup that finishes after close()
 * discards its socket.
 */
package com.elnolor.lib_iot_client.smartconfigv2.udpconnecter;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.elnolor.lib_iot_client.smartconfigv2.UdpConnectionListener;
import com.elnolor.lib_iot_client.util.SLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class MultiUdpConnecter {
    private final String LOG_TAG = "hjy-UdpConnecter";
    /**
     * Every received payload is expected to start with a prefix of this length (4). Shorter
     * packets are ignored, and the prefix is cut off before the listener sees the text.
     */
    private final String REVERSED_DATA = "    ";

    private UdpConnectionListener udpConnectionListener;
    private MulticastSocket udpSocket;
    /**
     * Loop condition of ReceiveThread. It is set true when a socket is installed and false by
     * close(), which also closes the socket, so a blocked receive() throws and the loop ends on
     * its next check.
     */
    private boolean reciveSwitcher;
    private Context context;
    //用于接收数据的线程
    private Thread receivThread;
    // Thread currently building the socket, or null; guarded by this.
    private Thread initThread;
    /**
     * Base for the port search; the first port tried is one above it, 30001.
     */
    private int targetPort = 30000;

    public MultiUdpConnecter(Context context) {
        this.context = context;
    }

    /**
     * Probes a port by binding a throwaway socket and closing it at once. A bind failure (port in
     * use, unresolvable host) propagates as the exception that isPortAvailable() treats as taken.
     */
    private void bindPort(String host, int port) throws Exception {
        DatagramSocket s = new DatagramSocket(new InetSocketAddress(host, port));
        s.close();
    }

    //获取广播地址
    private InetAddress getBroadCastAddress() throws UnknownHostException {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp == null) {
            Log.e("wifiAddress", "can't access wifi info");
            return null;
        }
        int bcastLong = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = intToByteIp(bcastLong);
        return InetAddress.getByAddress(quads);
    }

    /**
     * Counts upward from port+1, so the given port itself is never returned. Each taken port costs
     * a 150 ms wait before the next one is tried, and the loop only ends when some port passes
     * isPortAvailable().
     */
    private int getUnUsingPort(int port) {
        while (true) {
            port = port + 1;
            try {
                if (isPortAvailable(port)) {//当前可用，返回
                    return port;
                } else {//当前不可用，睡眠150ms再查看
                    Thread.sleep(150);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void iniSocket() {
        // A setup that is still running is reused instead of starting another socket.
        if (initThread != null) {
            return;
        }
        initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MulticastSocket socket = null;
                try {
                    InetAddress remoteInetAddress = InetAddress.getByName("226.1.1.1");
                    // The search runs on this setup thread because it may sleep repeatedly before
                    // finding a port.
                    final int localPort = getUnUsingPort(targetPort);
                    SLog.i(LOG_TAG, "port:" + localPort);
                    //arg 组播端口
                    socket = new MulticastSocket(localPort);
                    //加入到组播组，并使用监听127.0.0.1本地回写消息
                    socket.joinGroup(remoteInetAddress);
                    socket.setLoopbackMode(false);

                    synchronized (MultiUdpConnecter.this) {
                        // close() ran meanwhile; the socket is released in finally.
                        if (initThread != Thread.currentThread()) {
                            return;
                        }
                        udpSocket = socket;
                        reciveSwitcher = true;
                        //监听消息
                        if (receivThread == null || !receivThread.isAlive()) {
                            receivThread = new Thread(new ReceiveThread());
                        }
                        if (receivThread != null && !receivThread.isAlive()) {
                            receivThread.start();
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    synchronized (MultiUdpConnecter.this) {
                        if (initThread == Thread.currentThread()) {
                            initThread = null;
                        }
                        // A socket that was not handed over (failed setup or close() meanwhile) is released.
                        if (socket != null && socket != udpSocket) {
                            socket.close();
                        }
                    }
                }
            }
        });
        initThread.start();
    }

    /**
     * Byte k takes bits 8k to 8k+7 of the int, so the lowest-order byte becomes the first octet of
     * the returned address.
     */
    private byte[] intToByteIp(int bcastLong) {
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((bcastLong >> k * 8) & 0xFF);
        return quads;
    }

    public synchronized void close() {
        // A socket setup still in progress is discarded when it finishes.
        initThread = null;
        // The flag is cleared before the socket is closed, so the receive loop exits after the
        // resulting exception instead of reading again.
        reciveSwitcher = false;
        if (udpSocket != null) {
            udpSocket.close();
        }
        if (receivThread != null) {
            receivThread.interrupt();
            // The reference is dropped so the next setup creates and starts a fresh receiver
            // thread.
            receivThread = null;
        }
        SLog.i(LOG_TAG, "....UdpConnection close");
    }

    /**
     * 查看一个端口在系统中是否可以用
     */
    public boolean isPortAvailable(int port) {
        // A port counts as free only if a UDP bind succeeds on both the wildcard and the local
        // host address. Each test socket is closed at once.
        try {
            bindPort("0.0.0.0", port);
            bindPort(InetAddress.getLocalHost().getHostAddress(), port);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns at once; the socket exists only when the background setup completes, so a send right
     * after open() may still find udpSocket null.
     */
    public void open() {
        iniSocket();
        SLog.i(LOG_TAG, "....UdpConnection open");
    }

    public void registerUdpConnectionListener(UdpConnectionListener udpConnectionListener) {
        this.udpConnectionListener = udpConnectionListener;
    }

    /**
     * When no socket exists yet, this call starts setup and the packet is lost, so the caller must
     * resend later. Each packet is sent from its own thread, so the caller never waits on network
     * I/O.
     */
    public void send(final byte[] data, final SocketAddress socketAddress) {
        SLog.i(LOG_TAG, "^^^^^ send data:" + new String(data));
        if (data == null || data.length == 0) {
            Log.w(LOG_TAG, "^^^^^  no data to send");
            return;
        }
        if (udpSocket == null) {
            Log.w(LOG_TAG, "^^^^^^^^ null udpSocket can not send MultiUdpConnecter");
            open();
            return;
        }
        final DatagramPacket packet = new DatagramPacket(data, data.length);
        packet.setSocketAddress(socketAddress);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    udpSocket.send(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Follows the same rules as send(), but the target is the subnet broadcast address from the
     * current DHCP info, on port 2375. The packet is dropped with a warning when that info is
     * unavailable.
     */
    public void sendBroadcast(final byte[] data) {
        SLog.i(LOG_TAG, "sendBroadcast data:" + new String(data));
        if (data == null || data.length == 0) {
            Log.w(LOG_TAG, "^^^^^ sendBroadcast no data to send");
            return;
        }
        if (udpSocket == null) {
            Log.w(LOG_TAG, "^^^^^^^^ sendBroadcast null udpSocket can not send");
            open();
            return;
        }
        final DatagramPacket packet = new DatagramPacket(data, data.length);
        InetSocketAddress socketAddress = null;

        try {
            InetAddress broadcastAddress = getBroadCastAddress();
            if (broadcastAddress != null) {
                socketAddress = new InetSocketAddress(broadcastAddress, 2375);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        if (socketAddress == null) {
            Log.w(LOG_TAG, "^^^^^^^^sendBroadcast get InetSocketAddress failed!");
            return;
        } else {
            packet.setSocketAddress(socketAddress);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        udpSocket.send(packet);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public void unregisterUdpConnectionListener() {
        this.udpConnectionListener = null;
    }

    /**
     * Reads into a fresh 1024-byte buffer per packet, so longer datagrams are cut to 1024 bytes. A
     * 10-byte packet yields a 6-character string starting after the prefix. The listener is called
     * on this thread.
     */
    class ReceiveThread implements Runnable {
        @Override
        public void run() {
            while (reciveSwitcher) {
                if (udpSocket != null) {
                    byte data[] = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(data, data.length);
                    try {
                        udpSocket.receive(packet);
                        if (packet.getLength() < REVERSED_DATA.length()) {
                            continue;
                        }
                        String dataString = new String(data, REVERSED_DATA.length(), packet.getLength() - REVERSED_DATA.length());
                        SLog.i(LOG_TAG, "rev data:" + dataString);
                        if (udpConnectionListener != null) {
                            udpConnectionListener.onDataReceive(dataString, packet.getSocketAddress());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
