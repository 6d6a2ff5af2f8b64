package com.obrinex.robot.netconfig.diag.transport;

import com.obrinex.robot.netconfig.configtool.tcp.TcpAddress;
import com.obrinex.robot.netconfig.configtool.tcp.TcpMsg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's one UDP socket for robot discovery. The socket opens with the first send (broadcast
 * allowed) and a reader thread hands every datagram to the listeners on the main thread. stop()
 * closes the socket; release() drops the shared instance.
 */
public class UdpConnection extends MainThreadHelper {
    private static UdpConnection instance;

    private final List<ConnectionListener2> listeners = new ArrayList<>();
    private DatagramSocket socket;

    public static synchronized UdpConnection getInstance() {
        if (instance == null) {
            instance = new UdpConnection();
        }
        return instance;
    }

    public void addListener(ConnectionListener2 listener) {
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ConnectionListener2 listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    public void send(UdpMsg msg) {
        TcpAddress target = msg.getTarget();
        try {
            DatagramSocket s = open();
            byte[] bytes = msg.getSourceBytes();
            s.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(target.getIp()), target.getPort()));
            notifyAll(l -> l.onSent(this, msg));
        } catch (IOException e) {
            notifyAll(l -> l.onError(this, "send failed", e));
        }
    }

    public void stop() {
        DatagramSocket s;
        synchronized (lock) {
            s = socket;
            socket = null;
        }
        if (s != null) {
            s.close();
            notifyAll(l -> l.onDisconnected(this));
        }
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    private DatagramSocket open() throws IOException {
        synchronized (lock) {
            if (socket == null) {
                final DatagramSocket s = new DatagramSocket();
                s.setBroadcast(true);
                socket = s;
                new Thread(() -> readLoop(s), "udp-read").start();
                notifyAll(l -> l.onConnected(this));
            }
            return socket;
        }
    }

    private void readLoop(DatagramSocket s) {
        byte[] buffer = new byte[8 * 1024];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                return;
            }
            UdpMsg msg = new UdpMsg(Arrays.copyOf(packet.getData(), packet.getLength()),
                    new TcpAddress(packet.getAddress().getHostAddress(), packet.getPort()), TcpMsg.MsgType.Receive);
            notifyAll(l -> l.onReceive(this, msg));
        }
    }

    private interface Event {
        void fire(ConnectionListener2 listener);
    }

    private void notifyAll(Event event) {
        postToMain(() -> {
            List<ConnectionListener2> copy;
            synchronized (lock) {
                copy = new ArrayList<>(listeners);
            }
            for (ConnectionListener2 listener : copy) {
                event.fire(listener);
            }
        });
    }
}
