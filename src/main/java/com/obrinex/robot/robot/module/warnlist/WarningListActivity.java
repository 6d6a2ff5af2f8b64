/*
 * Lists the robot's current alarms and consumable warnings through WarningAdapter. onCreate gets
 * the error manager from the session; an empty list closes the screen, and a list whose only entry
 * is a consumable key sends the user to the lifespan screen. The activity registers as a hint
 * callback in onResume and unregisters in onDestroy, both keyed by TAG. Each hint refills the
 * shown list from the manager and redraws it.
 */
package com.obrinex.robot.robot.module.warnlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.ListDividerDecoration;

import java.util.ArrayList;

public class WarningListActivity extends BaseRobotActivity implements ErrorManagerApi.ErrorHintCallback {
	private static final String TAG = "WarningListActivity";
	private ErrorManagerApi deviceErrManager;
	private RecyclerView recyclerView;
	private WarningAdapter adapter;
	private ArrayList<Object> errorList;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_list);
		if (robotSession == null) {
			// With no session, nothing is set up and deviceErrManager stays null, so onResume and
			// onDestroy skip registration.
			return;
		}
		initRobot();
		initView();
		
	}
	
	@Override
	protected void onDestroy() {
		if (deviceErrManager != null) {
			deviceErrManager.unregister(TAG);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (deviceErrManager != null) {
			deviceErrManager.register(TAG, this);
		}
	}
	
	// 检测设备故障和一般消息提醒
	private void initRobot() {
		deviceErrManager = robotSession.getErrorManager();
		ArrayList<Object> errorLogList = deviceErrManager.getErrorList();
		Logger.log(TAG, "=== initErrorList: errorLogList.size() " + errorLogList.size() + "  ===");
		// finish only schedules the close; initRobot and then initView keep running.
		if (errorLogList.isEmpty()) {
			finish();
		}
		
		// A single consumable warning opens the lifespan screen directly
		if (errorLogList.size() == 1 && errorLogList.get(0) instanceof String) {
			finish();
			Intent intent = new Intent(WarningListActivity.this, LifeSpanActivity.class);
			intent.putExtra("robotModel", robotModel);
			intent.putExtra("appLogicId", appLogicId);
			startActivity(intent);
		}
	}
	
	private void initView() {
		setTitleTextById(R.id.tbv_head, "alarm_msg");
		recyclerView = (RecyclerView) findViewById(R.id.recycleView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// 添加分割线
		recyclerView.addItemDecoration(new ListDividerDecoration(this, 0, 30, getResources().getColor(R.color.color_f3f5f9)));
		// A separate list owned by this activity and filled from the manager; the adapter holds
		// this same instance, so onErrorHint refills it in place.
		errorList = new ArrayList<>();
		errorList.addAll(deviceErrManager.getErrorList());
		adapter = new WarningAdapter(errorList, this, deviceErrManager, robotModel, appLogicId);
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	public void onErrorHint(String hintMsg, boolean dialogShowing) {
		// The hint text and dialog flag are not used; any hint triggers a full reload from the
		// manager followed by a redraw.
		errorList.clear();
		errorList.addAll(deviceErrManager.getErrorList());
		adapter.refresh();
	}
	
	/**
	 * Closes the list when called with the tapped view.
	 */
	public void title_left(View v) {
		finish();
	}
}
