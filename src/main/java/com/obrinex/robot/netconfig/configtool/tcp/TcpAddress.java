package com.obrinex.robot.netconfig.configtool.tcp;

/**
 * Host and port of one end of a TCP or UDP exchange.
 */
public class TcpAddress {
    private final String ip;
    private final int port;

    public TcpAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
