package com.obrinex.robot.netconfig.configtool.tcp;

/**
 * Events of a TcpConnection, delivered on the main thread.
 */
public interface TcpListener {

    void onConnected(TcpConnection connection);

    void onSent(TcpConnection connection, TcpMsg msg);

    void onReceive(TcpConnection connection, TcpMsg msg);

    void onMessageEvent(TcpConnection connection, TcpMsg msg);

    void onDisconnected(TcpConnection connection, String reason, Exception e);
}
