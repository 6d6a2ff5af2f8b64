package com.obrinex.robot.netconfig.configtool.tcp;

import com.obrinex.robot.netconfig.diag.transport.MainThreadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A TCP client to a robot. connect() opens the socket on a worker thread; messages sent before
 * the socket is open wait for it. Every chunk read is handed to the listeners as one TcpMsg; the
 * peer closing the socket ends the connection.
 */
public class TcpConnection extends MainThreadHelper {
    private enum State { Disconnected, Connecting, Connected }

    private final TcpAddress address;
    private final List<TcpListener> listeners = new ArrayList<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private TcpConfig config = new TcpConfig.TcpConfigBuilder().build();
    private volatile State state = State.Disconnected;
    private Socket socket;

    private TcpConnection(TcpAddress address) {
        this.address = address;
    }

    public static TcpConnection create(TcpAddress address) {
        return new TcpConnection(address);
    }

    public void setConfig(TcpConfig config) {
        this.config = config;
    }

    public void addListener(TcpListener listener) {
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(TcpListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    public boolean isConnected() {
        return state == State.Connected;
    }

    public boolean isDisconnected() {
        return state == State.Disconnected;
    }

    public void connect() {
        state = State.Connecting;
        writer.execute(() -> {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(address.getIp(), address.getPort()), config.getConnectTimeout());
                synchronized (lock) {
                    if (state != State.Connecting) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                        return;
                    }
                    socket = s;
                    state = State.Connected;
                }
                notifyAll(l -> l.onConnected(this));
                new Thread(this::readLoop, "tcp-read-" + address).start();
            } catch (IOException e) {
                closed("connect failed", e);
            }
        });
    }

    public void sendMsg(String text) {
        final TcpMsg msg = new TcpMsg(text, address, TcpMsg.MsgType.Send);
        writer.execute(() -> {
            if (state != State.Connected) {
                return;
            }
            try {
                byte[] bytes = msg.getSourceBytes();
                if (bytes != null && bytes.length > 0) {
                    OutputStream out = socket.getOutputStream();
                    out.write(bytes);
                    out.flush();
                }
                notifyAll(l -> l.onSent(this, msg));
            } catch (IOException e) {
                closed("write failed", e);
            }
        });
    }

    public void disconnect() {
        closed("disconnect", null);
        writer.shutdown();
    }

    private void readLoop() {
        byte[] buffer = new byte[config.getReceiveBufferSize()];
        try {
            InputStream in = socket.getInputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                TcpMsg msg = new TcpMsg(Arrays.copyOf(buffer, n), address, TcpMsg.MsgType.Receive);
                notifyAll(l -> l.onReceive(this, msg));
            }
            closed("closed by peer", null);
        } catch (IOException e) {
            closed("read failed", e);
        }
    }

    private void closed(String reason, Exception e) {
        synchronized (lock) {
            if (state == State.Disconnected && socket == null) {
                return;
            }
            state = State.Disconnected;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
            }
        }
        notifyAll(l -> l.onDisconnected(this, reason, e));
    }

    private interface Event {
        void fire(TcpListener listener);
    }

    private void notifyAll(Event event) {
        postToMain(() -> {
            List<TcpListener> copy;
            synchronized (lock) {
                copy = new ArrayList<>(listeners);
            }
            for (TcpListener listener : copy) {
                event.fire(listener);
            }
        });
    }
}
