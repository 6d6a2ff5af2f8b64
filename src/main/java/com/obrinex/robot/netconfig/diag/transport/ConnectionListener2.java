package com.obrinex.robot.netconfig.diag.transport;

/**
 * Callbacks from a UdpConnection for receive, send, connect, disconnect and error events. A
 * listener such as DeebotLogCollector registers with addListener and unregisters with
 * removeListener.
 */
public interface ConnectionListener2 {

	public void onReceive(UdpConnection connection, UdpMsg msg);
	
	public void onSent(UdpConnection connection, UdpMsg msg);
	
	public void onDisconnected(UdpConnection connection);
	
	public void onConnected(UdpConnection connection);
	
	public void onError(UdpConnection connection, String reason, Exception e);
	
	/**
	 * Implements every callback as empty, so a subclass overrides only the events it handles.
	 */
	public static class ConnectionListenerAdapter implements ConnectionListener2 {

		@Override
		public void onReceive(UdpConnection connection, UdpMsg msg) {
		}

		@Override
		public void onSent(UdpConnection connection, UdpMsg msg) {
		}

		@Override
		public void onDisconnected(UdpConnection connection) {
		}

		@Override
		public void onConnected(UdpConnection connection) {
		}

		@Override
		public void onError(UdpConnection connection, String reason, Exception e) {
		}
	}
}
