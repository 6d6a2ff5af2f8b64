/*
 * Serves as the base for the screen's panel presenters, which get robot data through
 * RobotDataListener and work with a shared RobotStatePresenter and CleanPanelHost. The robot and
 * the host are each held in two fields that the constructor and setters keep equal.
 * postToMainThread builds a handler on the host context's main looper on each call, so UI updates
 * from data callbacks run on the UI thread.
 */
package com.obrinex.robot.clean.bottom;

import android.os.Handler;

import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.util.Logger;

public abstract class BaseSubPresenter implements RobotDataListener {
	private static final String TAG = "BaseSubPresenter";
	protected RobotStatePresenter controller;
	protected CleanPanelHost view;
	protected Robot robotManager;
	/** The same robot and host under the names the panel subclasses use. */
	protected Robot robot;
	protected CleanPanelHost panelHost;
	public BaseSubPresenter(Robot robot, RobotStatePresenter controller, CleanPanelHost view) {
		this.controller = controller;
		this.robotManager = robot;
		this.robot = robot;
		this.view = view;
		this.panelHost = view;
	}
	public void setController(RobotStatePresenter controller) {
		this.controller = controller;
	}
	public RobotStatePresenter getController() {
		return controller;
	}
	public abstract void stop();
	public abstract void destroy();
	/**
	 * Returns null after logging when there is no host or the host has no context, so callers must
	 * check.
	 */
	protected Handler createMainHandler() {
		if (view == null || view.getContext() == null) {
			Logger.error(TAG, "onDataReceived handler null");
			return null;
		}
		return new Handler(view.getContext().getMainLooper());
	}
	public Robot getRobotManager() {
		return robotManager;
	}
	public CleanPanelHost getView() {
		return view;
	}
	public void setView(CleanPanelHost view) {
		this.view = view;
		this.panelHost = view;
	}
	public void setRobotManagerListener(AbstractEcoRobot dataListener) {
		this.robotManager = dataListener;
		this.robot = dataListener;
	}
	public void postToMainThread(Runnable action) {
		Handler h = createMainHandler();
		if (h != null) {
			h.post(action);
		} else {
			Logger.error(TAG, "error refresh ui, handler null");
		}
	}
}
