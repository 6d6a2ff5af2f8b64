/*
 * Answers the FW attribute read that follows a successful upgrade report by sending code 0 and the
 * new firmware version to the forwarder's listener; read failures are ignored.
 */
package com.obrinex.robot.atmobot.iot;

class FirmwareCheckCallback implements ResultCallback<String> {
	final ListenerForwarder forwarder;

	FirmwareCheckCallback(ListenerForwarder forwarder) {
		this.forwarder = forwarder;
	}

	@Override
	public void onErr(int errno, String err) {
	}

	@Override
	public void onResult(final String firmwareVer) {
		final DefaultIotListener listener = forwarder.listener;
		if (listener != null) {
			listener.onCode(0);
			listener.onCommandResult(0, forwarder.controller.lastPollResult, firmwareVer);
		}
	}
}
