package com.obrinex.robot.netconfig.configtool.tcp;

import com.obrinex.robot.netconfig.diag.transport.CharsetUtil;

/**
 * One message sent to or received from a robot: its bytes, the other end's address and whether
 * it goes out or came in. Text is UTF-8.
 */
public class TcpMsg {

    public enum MsgType {
        Send, Receive
    }

    private byte[] sourceBytes;
    private TcpAddress target;
    private MsgType type;

    public TcpMsg(byte[] bytes, TcpAddress address, MsgType type) {
        this.sourceBytes = bytes;
        this.target = address;
        this.type = type;
    }

    public TcpMsg(String text, TcpAddress address, MsgType type) {
        this(CharsetUtil.encode(text, CharsetUtil.CHARSET_UTF8), address, type);
    }

    public TcpMsg(int size) {
        this.sourceBytes = new byte[size];
    }

    public byte[] getSourceBytes() {
        return sourceBytes;
    }

    public TcpAddress getTarget() {
        return target;
    }

    public MsgType getType() {
        return type;
    }

    public String getDataString() {
        return CharsetUtil.decode(sourceBytes, CharsetUtil.CHARSET_UTF8);
    }

    @Override
    public String toString() {
        return type + " " + target + " " + getDataString();
    }
}
