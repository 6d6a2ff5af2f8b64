/*
 * Shared base for speed presenters: it keeps the CleanSpeedView passed to onEvent and turns a
 * loaded speed value into a row index for that view, while subclasses supply the options and the
 * device calls.
 */
package com.obrinex.robot.robot.more.cleanspeed;

import com.obrinex.robot.base.CompletionCallback;

public abstract class AbstractSpeedPresenter implements SpeedPresenter {

	protected CleanSpeedView view;
	protected String deviceId;

	public AbstractSpeedPresenter(String deviceId){
		this.deviceId = deviceId;
	}
	
	@Override
	public void onEvent(CompletionCallback callback) {
		// Only a CleanSpeedView is stored; any other callback is ignored.
		if (callback instanceof CleanSpeedView){
			view = (CleanSpeedView)callback;
		}
	}

	@Override
	public void onStatusChanged() {
		
	}

	protected void notifyViewSelected(){
		if (view != null){
			view.onRefresh();
		}
	}

	protected void notifyViewRefresh(){
		if (view != null){
			view.onComplete();
		}
	}

	/**
	 * Shows the loaded speed. A speed that is not in the configured list is reported to the view
	 * as a failed read.
	 */
	protected void notifySpeedLoaded(Object value){
		if (view == null) return;
		int index = indexOfValue(value);
		if (index >= 0){
			view.onSpeedLoaded(index);
		} else {
			view.onRequestFail(CleanSpeedView.TAG_GET_SPEED);
		}
	}

	/**
	 * Linear search with equals over the option speeds, where the first match wins: with
	 * {STANDARD, STRONG}, a STRONG value gives 1. A null array or null value gives -1.
	 */
	protected int indexOfValue(Object value){
		if (getOptions().getSpeeds() == null) return -1;
		if (value == null) return -1;

		for (int i = 0; i < getOptions().getSpeeds().length; i++){
			if (value.equals(getOptions().getSpeeds()[i])){
				return i;
			}
		}

		return -1;
	}

}
