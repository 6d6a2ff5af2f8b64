package com.obrinex.robot.netconfig.configtool.tcp;

/**
 * Settings of a TcpConnection: connect timeout and read buffer size.
 */
public class TcpConfig {
    private int connectTimeout = 5000;
    private int receiveBufferSize = 8 * 1024;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public static class TcpConfigBuilder {
        private final TcpConfig config = new TcpConfig();

        public TcpConfigBuilder setConnectTimeout(int millis) {
            config.connectTimeout = millis;
            return this;
        }

        public TcpConfigBuilder setReceiveBufferSize(int size) {
            config.receiveBufferSize = size;
            return this;
        }

        public TcpConfig build() {
            return config;
        }
    }
}
