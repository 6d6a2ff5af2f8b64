package com.obrinex.robot.robotdata.ecoprotocol.map;

public interface MessageCallback {
	public void onMessage(String message);
	
}
