/*
 * Adapts the inherited controller fragment to the DN58 look and to three integer clean modes: 0
 * (area), 1, and 2 (custom). After the activity is created, it recolours the text views, swaps
 * icons and caches typed views of the status bar and controller. The times picker records a pass
 * count of 1 or 2 in areaCleanTimes or customCleanTimes, depending on the current mode. setMode
 * feeds that count back to the picker as a zero-based position and sets the map layer flags for
 * the chosen mode. refreshControlView then decides which controls show, based on whether a map is
 * ready and its build status.
 */
package com.obrinex.robot.robot.dn58;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.robot.dn3.Dn3ControllerFragment;
import com.obrinex.robot.robot.module.controller.UIControllerDN58;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.StatusBarUtils;
import com.obrinex.robot.view.CleanTimesPicker;
import com.obrinex.robot.view.TopStatusViewDN58;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.elnolor.lib_iot_client.robot.MapSet;

public class DN58ControllerFragment extends Dn3ControllerFragment {

	public static final String TAG = DN58ControllerFragment.class.getSimpleName();

	private ImageView modeImage;

	/**
	 * Typed view of the inherited controller, set in initViews and used by refreshControlView, so
	 * initViews must have run before any refresh.
	 */
	protected UIControllerDN58 dn58Controller;

	protected TopStatusViewDN58 topStatus;
	
	/**
	 * Called from onActivityCreated after super, because it uses views and the controller that the
	 * parent class sets up.
	 */
	private void initViews(){
		modeNameView.setTextColor(getResources().getColor(R.color.color_cbaa7a));
		modeIntroView.setTextColor(getResources().getColor(R.color.color_cbaa7a));
		buildTipsView.setTextColor(getResources().getColor(R.color.color_cbaa7a));

		modeImage = (ImageView)contentView.findViewById(R.id.iv_mode);
		modeImage.setImageResource(R.drawable.dn58_no_map);

		// The cast requires the layout's status view to be a TopStatusViewDN58, and the one below
		// requires the controller to be a UIControllerDN58; otherwise a ClassCastException is
		// thrown.
		topStatus = (TopStatusViewDN58) statusView;
		topStatus.setBackIcon(R.drawable.dn58_com_back)
		.setMoreIconRes(R.drawable.dn58_com_more)
		.setDianLiangIconRes(R.drawable.dn58_com_battery)
		.setScheduleIconRes(R.drawable.dn58_com_time)
		.setBatteryChargingIconRes(R.drawable.dn58_battery_charging)
		.setTextColorRes(R.color.color_cbaa7a);
		
		dn58Controller = (UIControllerDN58)controller;
		dn58Controller.setViewImageResource(UIControllerEnum.ViewType.MapMgr, R.drawable.dn58_vwall_selector);
	}

	@Override
	protected UIControllerEnum.ViewType[] getViewTypes(){
    	return new UIControllerEnum.ViewType[] { UIControllerEnum.ViewType.Clean,
        		UIControllerEnum.ViewType.StopRightClean,
        		UIControllerEnum.ViewType.PauseClean,
        		UIControllerEnum.ViewType.ContinueClean,
        		UIControllerEnum.ViewType.GoCharge,
        		UIControllerEnum.ViewType.StopGoCharge };
    }

	@Override
	protected void initTimesPicker() {
		// The first option stores one pass for the active mode; in mode 1 it only changes the
		// background image.
		timesPicker.setFirstOption(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == 0) {
					areaCleanTimes = 1;
				} else if (mode == 2) {
					customCleanTimes = 1;
				}
				timesPicker.setTimesBgImg(R.drawable.dn58_com_number_normal);
			}
		});
		timesPicker.setSecondOption(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == 0) {
					areaCleanTimes = 2;
				} else if (mode == 2) {
					customCleanTimes = 2;
				}
				timesPicker.setTimesBgImg(R.drawable.dn58_com_number_normal2);
			}
		});
		// Starts the picker on the first option.
		timesPicker.setDefaultChoosed(0);
	}

	@Override
	protected void refreshControlView() {
		if (mapData.isMapReady) {
			// Only modes 0 and 2 use a pass count. In those modes the picker is hidden here only
			// when an area map set exists with an empty list; a null set or null list leaves the
			// visibility that setMode chose.
			if(mode!=0&&mode!=2){
				timesPicker.setVisibility(View.GONE);
			}else{
				MapSet areaMapSet = mapData.getAreaMapSet();
				if(areaMapSet!=null&&areaMapSet.maps!=null&&areaMapSet.maps.size()<=0){
					timesPicker.setVisibility(View.GONE);
				}
				setPanelVisibility(View.INVISIBLE);
			}
			// 地图建图中无法区域清扫 没有地图无法区域清扫
			if (mapData.getBuildStatus() == MapBuildStatus.NONE) {
				// NONE and BUILDING give the same result: no mode scroller and a hidden, disabled
				// map-management button. A status other than these three leaves the controls as
				// they were.
				controller.hideModeScroller();

				controller.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
				controller.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
			} else if (mapData.getBuildStatus() == MapBuildStatus.BUILDING) {
				controller.hideModeScroller();

				controller.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
				controller.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
			} else if (mapData.getBuildStatus() == MapBuildStatus.BUILT) {
				controller.showModeScroller();

				controller.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
				controller.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
			}

			// LeftClean gets the same selector image that initViews gave MapMgr, and is shown
			// whenever a map is ready.
			dn58Controller.setViewImageResource(UIControllerEnum.ViewType.LeftClean, R.drawable.dn58_vwall_selector);
			controller.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.VISIBLE);
		} else {
			controller.isModeSupported(1);
			// Without a ready map, the pass picker, LeftClean, MapMgr, the mode scroller and the
			// build tips are all hidden.
			timesPicker.setVisibility(View.GONE);
			controller.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
			controller.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
			controller.hideModeScroller();
			if (buildTipsView.getVisibility() != View.GONE) {
				buildTipsView.setVisibility(View.GONE);
			}
		}

		// The controller is made visible in both branches, after its children have been
		// configured.
		if(controller.getVisibility()!=View.VISIBLE){
			controller.setVisibility(View.VISIBLE);
		}
		Logger.debug(TAG, "refreshControlView->initWorkStateUI  DN3 doCmd == ");
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// 设置顶部状态栏颜色
		StatusBarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_65252c));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dn58_activity_controller;
	}

	@Override
	protected void setMode(int mode) {
		// The mode is stored before the switch, so the picker's click listeners see the new mode
		// right away.
		this.mode = mode;
		switch (mode) {
			case 0:// 区域清扫
				customAreaImage.setVisibility(View.GONE);
				// The picker is hidden first and shown again below only if the area map set holds
				// at least one map.
				timesPicker.setVisibility(View.GONE);
				// The stored count maps to a zero-based position, e.g. areaCleanTimes 2 gives
				// position 1 and the second background. Positions above 1 keep the current
				// background.
				timesPicker.chooseAndNotify(areaCleanTimes - 1, new CleanTimesPicker.OnSelectedListener() {
					@Override
					public void onSelected(int position) {
						if (position <= 0) {
							timesPicker.setTimesBgImg(R.drawable.dn58_com_number_normal);
						} else if (position == 1) {
							timesPicker.setTimesBgImg(R.drawable.dn58_com_number_normal2);
						}
					}
				});
				mapData.setCharging(true);
				mapData.setUpdating(true);
				mapData.setAreaVisible(true);
				mapData.setTracking(false);
				mapData.setPathVisible(false);
				mapData.setWallVisible(false);
				mapData.setAutoClean(true);

				setPanelVisibility(View.INVISIBLE);

				MapSet mapSet = mapData.getAreaMapSet();
				// A null set or null list shows the empty-area layout. An empty list keeps the
				// previous views but is still passed to handleMapSet.
				if (mapSet != null && mapSet.maps != null) {
					if (mapSet.maps.size() > 0) {
						noAreaLayout.setVisibility(View.GONE);
						gridMapView.setVisibility(View.VISIBLE);
						timesPicker.setVisibility(View.VISIBLE);
					}
					handleMapSet(mapSet);
				} else { // 没有地图
					gridMapView.setVisibility(View.GONE);
					timesPicker.setVisibility(View.GONE);
					noAreaLayout.setVisibility(View.VISIBLE);
				}

				customAreaGuideView.setVisibility(View.GONE);

				gridMapView.postInvalidate();
				RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_AREA_SELECT");
				break;
			case 1:
				// Mode 1 resets the grid view, turns off every map layer and auto-clean, and shows
				// the panel instead of the map overlays.
				gridMapView.resetView();
				noAreaLayout.setVisibility(View.GONE);
				gridMapView.setVisibility(View.VISIBLE);

				customAreaImage.setVisibility(View.GONE);
				timesPicker.setVisibility(View.GONE);

				mapData.setCharging(false);
				mapData.setUpdating(false);
				mapData.setAreaVisible(false);
				mapData.setTracking(false);
				mapData.setPathVisible(false);
				mapData.setWallVisible(false);

				customAreaGuideView.setVisibility(View.GONE);
				mapData.setAutoClean(false);

				setPanelVisibility(View.VISIBLE);

				gridMapView.postInvalidate();
				break;
			case 2:// 自定义清扫
				noAreaLayout.setVisibility(View.GONE);
				gridMapView.setVisibility(View.VISIBLE);
				customAreaImage.setVisibility(View.VISIBLE);
				timesPicker.setVisibility(View.VISIBLE);
				timesPicker.chooseAndNotify(customCleanTimes - 1, new CleanTimesPicker.OnSelectedListener() {
					@Override
					public void onSelected(int position) {
						if (position <= 0) {
							timesPicker.setTimesBgImg(R.drawable.dn58_com_number_normal);
						} else if (position == 1) {
							timesPicker.setTimesBgImg(R.drawable.dn58_com_number_normal2);
						}
					}
				});
				mapData.setCharging(false);
				mapData.setUpdating(false);
				mapData.setTracking(false);
				mapData.setAreaVisible(false);
				mapData.setAutoClean(true);
				mapData.setPathVisible(false);
				mapData.setWallVisible(true);

				// Three cases. If a custom area is selected and enabled, the guide is shown with
				// the path. If a recharge is in progress and corner points exist, the selection is
				// restored and onWallCreated(1) replays the wall, without the guide. Otherwise the
				// selection, path and recharge flag are cleared.
				if(customAreaImage.isEnabled()&&customAreaImage.isSelected()){
					setViewSelected(customAreaImage, true);
					mapData.setPathVisible(true);
					mapData.setRecharging(true);
					customAreaGuideView.setVisibility(View.VISIBLE);
				}else if(mapData!=null&&mapData.isRecharging()&&mapData.cornerPositions!=null&&mapData.cornerPositions.size()>0){
					setViewSelected(customAreaImage, true);

					onWallCreated(1);
					mapData.setPathVisible(true);
					mapData.setRecharging(true);
					customAreaGuideView.setVisibility(View.GONE);
				}else{
					setViewSelected(customAreaImage, false);
					mapData.setPathVisible(false);
					mapData.setRecharging(false);
					customAreaGuideView.setVisibility(View.GONE);
				}

				setPanelVisibility(View.INVISIBLE);

				gridMapView.postInvalidate();
				RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_CUSTOM_SELECT");
				break;
			default:
				break;
		}
	}
}
