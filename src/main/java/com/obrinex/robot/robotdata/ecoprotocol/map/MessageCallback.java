package com.obrinex.robot.robotdata.ecoprotocol.map;

public interface MessageCallback {
	public void onMessage(String message);

	/** The map was fetched again. */
	default void onMapUpdated() {
	}

	/** The robot position was fetched again. */
	default void onPositionUpdated() {
	}

	/** The virtual walls were loaded. */
	default void onVirtualWallsLoaded() {
	}

	/** The mop-forbidden areas were loaded. */
	default void onMopForbidWallsLoaded() {
	}
	
}
