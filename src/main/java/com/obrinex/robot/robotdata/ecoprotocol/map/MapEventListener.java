package com.obrinex.robot.robotdata.ecoprotocol.map;

public interface MapEventListener {
	public void onStart();

	public void onStop2();

	public void onCancel();

	public void onFinish();

	public void notifyStatus(String result);

	public void notifyMessage(String message);

	public void onComplete();

	public void onPause();

	public void onResume();

	public void onPrepare();

	public void onReset();

	/** Redraws the cleaning trace; only the map panels that draw one override it. */
	default void refreshTrace() {
	}
	
}
