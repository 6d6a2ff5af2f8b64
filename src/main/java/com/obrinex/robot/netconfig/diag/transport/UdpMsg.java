package com.obrinex.robot.netconfig.diag.transport;

import com.obrinex.robot.netconfig.configtool.tcp.TcpAddress;
import com.obrinex.robot.netconfig.configtool.tcp.TcpMsg;

/**
 * A TcpMsg used for UDP traffic, carrying text or bytes, a TcpAddress and a MsgType. Each
 * constructor passes its arguments straight to TcpMsg.
 */
public class UdpMsg extends TcpMsg {
	
	public UdpMsg(byte[] bytes, TcpAddress address, MsgType type) {
		super(bytes, address, type);
	}
	
	public UdpMsg(String text, TcpAddress address, MsgType type) {
		super(text, address, type);
	}
	
	public UdpMsg(int size) {
		super(size);
	}

}
