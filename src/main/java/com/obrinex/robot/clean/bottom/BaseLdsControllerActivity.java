/*
 * Hosts the robot cleaning control screen as an abstract activity that wires a state controller to
 * several panel presenters and handles the dialogs they request. onCreate builds the layout, the
 * controller from createRobotController, the presenters and the optional multi-map card; onResume
 * starts the controller on the first pass and refreshes it on later ones. The screen step lives in
 * the state field and changes only through setRobotState, which also shows or hides the loading
 * dialog. User actions such as starting or stopping a clean, going to the dock or leaving the
 * screen become controller commands, often behind a confirm dialog while a map is being built.
 */
package com.obrinex.robot.clean.bottom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.prefs.MapAreaPrefs;
import com.obrinex.robot.notice.waterbox.WaterBoxNoticePage;
import com.obrinex.robot.notice.waterbox.WaterBoxNoticePager;
import com.obrinex.robot.map.cache.MapCacheHelper;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dn3.StatusBarUtil;
import com.obrinex.robot.robot.clean.CleanModeLookup;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.module.update.UpdateDialogManager;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.warnlist.WarningListActivity;
import com.obrinex.robot.robot.more.multimap.MultiMapManageActivity;
import com.obrinex.robot.robot.more.multimap.MultiMapCardController;
import com.obrinex.robot.robot.more.wateryield.WaterYieldConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.dialog.BottomOptionDialog;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.obrinex.robot.atmobot.iot.CleanAction;

public abstract class BaseLdsControllerActivity extends BaseRobotActivity

		implements
		View.OnClickListener,
		CleanPanelHost,
		ScriptGuide.OnFinishListener,
		RelocationPresenter.RecoveryListener{
	/**
	 * Key under which this screen adds its data listeners in onResume and unregisters from the
	 * error manager in onDestroy.
	 */
	private static final String TAG = "BaseLDSControllerActivity";


	/**
	 * Holds one of the BottomPresenter STATE_ values; it starts at STATE_INIT so the first
	 * onResume takes the start-up branch, and reset does nothing until it changes.
	 */
	protected int state = BottomPresenter.STATE_INIT;    // 记录状态
	/**
	 * True between onPause and the next onResume.
	 */
	protected boolean paused = false;
	/**
	 * Kept so showMapUpdatedDialog can skip building a second dialog while one is already showing.
	 */
	protected MessageDialog mapUpdatedDialog;
	/**
	 * 控制器, 指示当前机器的状态
	 */
	protected RobotStatePresenter robotController;
	protected UpdateDialogManager statusListener;
	protected BottomViewPresenter modePresenter;
	protected CleanLogCardPresenter areaPresenter;
	/**
	 * Stays null unless the session has a multi_map attribute, which is why every use checks for
	 * null.
	 */
	private MultiMapCardController multiMapManager;
	protected BaseHintPresenter statusPresenter;
	protected TopStatusPresenter autoPresenter;
	protected BaseSubPresenter subPresenter;
	protected ScriptGuide scriptGuide;
	/**
	 * Set when startScriptGuide schedules the guide; while set it blocks further scheduling, and
	 * onDestroy cancels it if it is still pending.
	 */
	protected Runnable delayedStartTask;
	/**
	 * Posts on the main looper, so the guide is built on the UI thread.
	 */
	private final Handler delayedStartHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created lazily by setRelocationState the first time a relocation state arrives while the
	 * screen is ready.
	 */
	protected RelocationPresenter relocationPresenter;
	// false only when the robot reports its advanced mode as disabled
	public boolean initRobot() {
		boolean haveAdvanceMode = true;
		// Without the senior_guide attribute the stored mode is never read and the result stays
		// true; the class-name check guards the cast on the next line.
		if(isSeniorGuideAvailable() && TypeUtil.isClassNamed(robotSession.getDataStore().get("CALCED_advancemode"), AdvancedMode.class.getName())) {
			AdvancedMode mAdvancedMode = (AdvancedMode) robotSession.getDataStore().get("CALCED_advancemode");
			if (mAdvancedMode != null && mAdvancedMode.getEnable() == 0) {
				haveAdvanceMode = false;
			}
		}
		return haveAdvanceMode;
	}
	public boolean isSeniorGuideAvailable() {
		// A missing session counts as no senior guide.
		return robotSession != null && robotSession.getAttributes().containsKey("senior_guide");
	}
	public void initMultiMap() {
		if(robotSession.getAttributes().containsKey("multi_map")) {
			// Built after createRobotController and initPresenters so the card receives the
			// controller.
			multiMapManager = new MultiMapCardController(robotSession, robotController, this);
		}
	}
	protected void registerStatusListener() {
		// A new update manager is made on each call; it runs only from the STATE_INIT branch of
		// onResume.
		statusListener = new UpdateDialogManager(this);
		robotController.checkForUpdate(statusListener);
	}
	@Override
	public void showStopCleanOptions() {
		// Read once when the dialog is built, so both buttons use the advanced-mode answer from
		// that moment, while the map state is read at click time.
		final boolean isBuildMode = initRobot();
		BottomOptionDialog dialog = BottomOptionDialog.newInstance("return_to_charging_dock", "end_task", "common_cancel");
		dialog.setFirstClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While a map is still being built, going to the dock asks for a confirm first;
				// otherwise the charge command is sent straight away.
				if (isBuildMode && "building".equals(robotController.getMapState())) {
					// Set only once the user confirms the dialog below. confirmStopGoingCharge later reads this
					// flag to skip its own confirmation.
					String content = MultiLangBuilder.getLoader().getString("mapping_going_no_map");
					String action = MultiLangBuilder.getLoader().getString("current_state_go_charging");
					String reset = MultiLangBuilder.getLoader().getString("common_cancel");
					showDialog(null, content, Gravity.CENTER, action, new MessageDialog.OnDialogButtonListener() {
						@Override
						public void onClick() {
							robotSession.getDataStore().put("generated_discard_building_hint", true);
							robotController.sendChargeCommand(true);
							robotSession.getDataStore().put("generated_building_gocharge_hint", true);
							RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
						}
					}, reset, null);
				}else {
					robotController.sendChargeCommand(true);
					RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
				}


			}
		});


		dialog.setSecondClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same split as the dock button, with the stop prompt in place of the charging
				// prompt.
				if (isBuildMode && "building".equals(robotController.getMapState())) {
					String content = MultiLangBuilder.getLoader().getString("mapping_stop_clean_no_map");
					String action = MultiLangBuilder.getLoader().getString("stop_clean");
					String reset = MultiLangBuilder.getLoader().getString("common_cancel");
					showDialog(null, content, Gravity.CENTER, action, new MessageDialog.OnDialogButtonListener() {
						@Override
						public void onClick() {

							robotController.sendCleanCommand("stop", null);
							// The current panel mode is mapped by cleanModeOf for the report, e.g.
							// mode 2 is reported as CUSTOM_AREA.
							BigDataTracker.reportCleanAction(cleanModeOf(modePresenter.getMode()), CleanAction.STOP);
						}
					}, reset, null);

				}else {

					robotController.sendCleanCommand("stop", null);
					BigDataTracker.reportCleanAction(cleanModeOf(modePresenter.getMode()), CleanAction.STOP);
				}


			}
		});

		dialog.showDialog(this, "bottom");
	}
	protected void initPresenters() {
		// The presenters share one session and controller, so robotController has to be set before
		// this runs.
		autoPresenter    = new TopStatusPresenter(robotSession, robotController, this);
		areaPresenter    = new CleanLogCardPresenter(robotSession, robotController, this);
		modePresenter    = new BottomViewPresenter(robotSession, robotController, this);
		// subPresenter is a MapViewPresenter here; setMode, setSuccessCallback and onCleanClicked
		// treat it as a HintHandler.
		subPresenter     = new MapViewPresenter(robotSession, robotController, this);
		statusPresenter  = new BaseHintPresenter(robotSession, this, this);
	}
	@Override
	public Context getContext() {
		return this;
	}
	@Override
	public void showVwallNextTaskHint() {
		showDialog("", MultiLangBuilder.getLoader().getString("common_known"), MultiLangBuilder.getLoader().getString("vwall_work_for_next_clean_task"), Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
			@Override
			public void onClick() {
			}
		});
	}
	@Override
	public void hideMapView() {
	}
	protected void showMapChangedDialogIfNeeded() {
		// The flag is stored per robot model and cleared right after the dialog is shown, so a
		// changed map is announced once.
		if (MapAreaPrefs.isMapAreaChanged(this, robotModel, "map_area_change")) {
			showMapUpdatedDialog();
			MapAreaPrefs.setMapAreaChanged(this, robotModel, "map_area_change", false);
		}
	}
	@Override
	public void showWaterBoxGuide() {
		// The water box guide appears at most once per robot model.
		if (GuidePrefs.getFlag(this, robotModel, "key_sp_water")) {
			return;
		}
	    WaterYieldConfig config = null;
		Object object = robotSession.getAttributes().get("water_yield");
		// Without a WaterYieldConfig attribute nothing is shown and the flag stays unset, so a
		// later call tries again.
		if (object != null && object instanceof WaterYieldConfig) {
			config = (WaterYieldConfig) object;
			int[] icons = config.getIcons();
			String[] titles = MultiLangBuilder.getLoader().getStrings(config.getTitleKeys());
			final String[] contents = MultiLangBuilder.getLoader().getStrings(config.getContentKeys());
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content);
			// The indicator count comes from icons while the loop below runs over titles and
			// indexes icons and contents by the same i, so all three need matching lengths; e.g.
			// three icons and three title keys give three pages.
			radioDialog = new WaterBoxNoticePager(this, frameLayout, radioListener, icons.length);
			radioDialog.setDefaultButton(MultiLangBuilder.getLoader().getString("common_known"));
			radioDialog.setDefaultIndicatorStyle(R.drawable.notice_radio_unckecked, R.drawable.notice_radio_checked);
			// Button clicks do not close the pager by themselves; radioListener dismisses it.
			radioDialog.setCloseOnClick(false);
			for (int i = 0; i < titles.length; i++) {
				WaterBoxNoticePage page = new WaterBoxNoticePage(this, null);
				page.setIconRes(icons[i]);
				page.setTitle(titles[i]);
				page.setContents(contents[i]);
				radioDialog.addItem(page);
			}
			radioDialog.show();
			// Marked only after show, so the guide counts as seen once it has appeared.
			GuidePrefs.setFlag(this, robotModel, "key_sp_water", true);
		}

	}
	/**
	 * Every close path, the button, the close icon or the overlay, dismisses radioDialog; page
	 * changes need no action.
	 */
	public NoticeCallback radioListener = new NoticeCallback() {
		@Override
		public void onActionClick() {
			radioDialog.dismiss();
		}
		@Override
		public void onCloseImageClick(int type) {
			radioDialog.dismiss();
		}
		@Override
		public void onOverlayClick() {
			radioDialog.dismiss();
		}
		@Override
		public void onPageChanged(int index) {
		}
	};
	/**
	 * Assigned in showWaterBoxGuide before the pager is shown, and radioListener reads it to
	 * dismiss.
	 */
	public WaterBoxNoticePager radioDialog;
	protected void showMapUpdatedDialog() {
		// Does nothing while the activity is finishing, and does not stack a second dialog over a
		// visible one.
		if (isFinishing()) {
			return;
		}
		if (mapUpdatedDialog != null && mapUpdatedDialog.isShowing()) {
			return;
		}
		mapUpdatedDialog = new MessageDialog(this);
		mapUpdatedDialog.setTitleText(MultiLangBuilder.getLoader().getString("map_has_updated"));
		mapUpdatedDialog.setContentText(MultiLangBuilder.getLoader().getString("map_updated_area_rearrange"), Gravity.CENTER_HORIZONTAL);
		mapUpdatedDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_known"), new MessageDialog.OnDialogButtonListener() {
			@Override
			public void onClick() {
				// Dismisses whatever dialog the field holds at click time.
				if (mapUpdatedDialog != null) {
					mapUpdatedDialog.dismiss();
				}
			}
		});
		// Only the button closes it, not a touch outside.
		mapUpdatedDialog.setCanceledOnTouchOutside(false);
		mapUpdatedDialog.show();
	}
	@Override
	public void showStandbyHint() {
		showStandbyDialog(1);
	}
	@Override
	public void showRequestTimeout() {
		super.showTimeoutDialog();
	}
	@Override
	public boolean isInForeground() {
		return !paused;
	}
	@Override
	public void onRecovered() {
		// Recovery is forwarded only once the controller exists.
		if (robotController != null) {
			robotController.onRelocationRecovered();
		}
	}
	@Override
	public void showMapBuildTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.map_build_tip_dialog, null);
		TextView firstHintTv = ((TextView) view.findViewById(R.id.mapping_first_hint));
		TextView firstHintDetailTv = ((TextView) view.findViewById(R.id.mapping_first_hint_detail));
		TextView iknowTv = (TextView) view.findViewById(R.id.iknow);
		LinearLayout firstImg = (LinearLayout) view.findViewById(R.id.mapping_first_img);
		firstImg.setBackgroundResource(R.drawable.attention_top2);
		firstHintTv.setText(MultiLangBuilder.getLoader().getString("mapping_first_hint") + ":");
		firstHintDetailTv.setText(MultiLangBuilder.getLoader().getString("mapping_first_hint_detail"));
		iknowTv.setText(MultiLangBuilder.getLoader().getString("common_known"));
		builder.setView(view);
		// Back press also closes it; the known button dismisses it explicitly.
		builder.setCancelable(true);
		final AlertDialog alertDialog = builder.create();
		iknowTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// Color 0 is fully transparent, so only the inflated layout's own background shows.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		alertDialog.show();
	}
	@Override
	public void setSuccessCallback(final OnSuccessCallback callback) {
		// Only an editing HintHandler panel can delay the callback: handleAction gets a listener
		// that returns to STATE_READY and calls onSuccess, and when handleAction returns false
		// both happen at once. Any other panel or state calls onSuccess straight away without
		// touching the state.
		if(subPresenter instanceof HintHandler){
			if(state == BottomPresenter.STATE_EDITING) {
				if(!((HintHandler) subPresenter).handleAction(new MessageDialog.OnDialogButtonListener() {
					@Override
					public void onClick() {
						setRobotState(BottomPresenter.STATE_READY);
						callback.onSuccess();
					}
				})){
					setRobotState(BottomPresenter.STATE_READY);
					callback.onSuccess();
				}
			}else {
				callback.onSuccess();
			}
		} else {
			callback.onSuccess();
		}
	}
	@Override
	public void openMultiMapManage(boolean showGuide) {
		Intent intent = new Intent(this, MultiMapManageActivity.class);
		// Model and id are taken from the session state here, not from the activity fields that
		// showHelp uses.
		intent.putExtra("robotModel", robotSession.getState().robotModel);
		intent.putExtra("show_guide", showGuide);
		intent.putExtra("appLogicId", robotSession.getState().appLogicId);
		startActivity(intent);
	}
	@Override
	public void showToast(String msg) {
		ToastUtil.show(this, msg);
	}
	@Override
	public void confirmStopCharging() {
		// The trip to the dock is stopped only after the confirm button; cancel sends nothing.
		showDialog(null, MultiLangBuilder.getLoader().getString("dialog_battery_low_stop_going_charge"), Gravity.CENTER, MultiLangBuilder.getLoader().getString("common_confirm"), new MessageDialog.OnDialogButtonListener() {
			@Override
			public void onClick() {

				robotController.sendChargeCommand(false);
				RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE_STOP");
			}
		}, MultiLangBuilder.getLoader().getString("common_cancel"), null);

	}
	@Override
	public int getMode() {
		// Delegates to the bottom panel, which holds the selected mode.
		return modePresenter.getMode();
	}
	@Override
	public int getRobotState() {
		return state;
	}
	@Override
	public void onCleanClicked() {
		// Default mode 2 uses the panel's area selection and needs subPresenter to be a
		// HintHandler; default mode 1 sends the mode name from a CleanModeLookup panel; any other
		// default mode sends nothing.
		if (robotController.getDefaultMode() == 2) {
			HintHandler handler = (HintHandler) subPresenter;
			if (modePresenter.getMode() == 1) {
				robotController.sendCleanCommand("start", "auto");
				BigDataTracker.reportCleanAction(cleanModeOf(1), CleanAction.START);
			} else if (modePresenter.getMode() == 0) {
				// An empty selection only shows a toast and sends no command.
				if (TextUtils.isEmpty(handler.getMessage())) {
					ToastUtil.show(this, MultiLangBuilder.getLoader().getString("select_clean_area"));
				} else {
					// Spot-area arguments are the selected message and the clean times as text,
					// e.g. clean times 2 gives the second argument "2".
					robotController.sendCleanCommand("start", "spotArea", new String[]{handler.getMessage(), String.valueOf(handler.getCleanTimes())});
					BigDataTracker.reportCleanAction(cleanModeOf(0), CleanAction.START);
					BigDataTracker.reportSwitchingTimes("ROBOT_CLEAN_AREA_START_TIMES", String.valueOf(handler.getCleanTimes()));
				}
			} else if (modePresenter.getMode() == 2) {
				if (TextUtils.isEmpty(handler.getTitle())) {
					ToastUtil.show(this, MultiLangBuilder.getLoader().getString("guide_custom_please_choose"));
				} else {
					// Custom-area arguments are the title and the code as text.
					robotController.sendCleanCommand("start", "customArea", new String[]{handler.getTitle(), String.valueOf(handler.getCode())});
					BigDataTracker.reportCleanAction(cleanModeOf(2), CleanAction.START);
					BigDataTracker.reportSwitchingTimes("ROBOT_CLEAN_CUSTOM_START_TIMES", String.valueOf(handler.getCode()));
				}
			}
		} else if (robotController.getDefaultMode() == 1) {
			// A panel that is not a CleanModeLookup cannot name its mode, so the click does
			// nothing.
			if (modePresenter instanceof CleanModeLookup) {
				CleanModeLookup lookup = (CleanModeLookup) modePresenter;
				robotController.sendCleanCommand("start", lookup.getModeName(modePresenter.getMode()));
				BigDataTracker.reportCleanAction(cleanModeOf(modePresenter.getMode()), CleanAction.START);
			}
		}


}
	@Override
	public View getContentView() {
		// android.R.id.content holds the layout set in onCreate, so its first child is that
		// layout's root.
		return ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
	}
	@Override
	public void setLoadingShown(boolean shown, boolean force) {
		// force applies only when showing; hiding ignores it.
		if (shown) {
			showLoadingDialog(force);
		} else {
			dismissLoadingDialog();
		}
	}
	@Override
	public void onFinish() {
		// Records the guide as done for this robot model before moving on.
		GuideController.setControllerFlag(this, robotModel, true);
		// After the guide, this opens settings when a "more_list" attribute exists, otherwise it
		// calls robotController.refreshState.
		if (robotSession.getAttributes().get("more_list") != null) {
			showSettings();
		} else {
			robotController.refreshState();
		}
	}

	@Override
	public void startScriptGuide() {
		// The guide is scheduled only when advanced mode is available; otherwise
		// showMapUpdatedDialogHook is called.
		if(initRobot()){
			// Once set, the task stays set in this class, so later calls return here even after
			// the guide has run.
			if (delayedStartTask != null) {
				return;
			}
			delayedStartTask = new Runnable() {
				@Override
				public void run() {
					scriptGuide = new ScriptGuide(BaseLdsControllerActivity.this, BaseLdsControllerActivity.this);
					GuideController controller = new GuideController(scriptGuide);
					// Subclasses receive the guide and its controller through onPresenterAttached
					// before it starts.
					onPresenterAttached(scriptGuide, controller);
					scriptGuide.start();
				}
			};
			// The guide starts 500 ms later on the main thread.
			delayedStartHandler.postDelayed(delayedStartTask, 500);
		} else {
			showMapUpdatedDialogHook();
		}
	}

	protected void onPresenterAttached(ScriptGuide scriptGuide, GuideController guideController) {}

	abstract protected int getLayoutId();
	abstract protected RobotStatePresenter createRobotController();
	@Override
	public void setRobotState(int status) {
		// Repeating the current state changes nothing, so the loading dialog is not shown or
		// dismissed again.
		if (state == status) {
			return;
		}
		// Ready-like states hide the loading dialog and start-up or relocating states show it; any
		// other state only updates the field, e.g. STATE_LOADING to STATE_READY dismisses the
		// dialog.
		if (BottomPresenter.STATE_READY == status
				|| BottomPresenter.STATE_LOADED == status
				|| BottomPresenter.STATE_SHOWN == status) {
			dismissLoadingDialog();
		} else if (BottomPresenter.STATE_INIT == status
				|| BottomPresenter.STATE_LOADING == status
				|| BottomPresenter.STATE_RELOCATING == status) {
			showLoadingDialogSafely();
		}
		state = status;
	}
	/**
	 * The step controllers report their screen step here; it is the robot state of this screen.
	 */
	@Override
	public void setSuctionLevel(int level) {
		// Any level value is taken as a screen state, so it goes through the same repeat check and
		// loading-dialog rules.
		setRobotState(level);
	}
	@Override
	public void setLoading(boolean loading, boolean success) {
		// success has no effect on what is shown.
		if (loading) {
			showLoadingDialogSafely();
		} else {
			dismissLoadingDialog();
		}
	}
	@Override
	public void showHelp() {
		// Uses the activity's own robotModel and appLogicId fields.
		Intent intent = new Intent(this, WarningListActivity.class);
		intent.putExtra("robotModel", robotModel);
		intent.putExtra("appLogicId", appLogicId);
		startActivity(intent);
	}
	@Override
	public void showSettings() {
		Router.INSTANCE
				.build(this, "robot")
				.withString("robot_function_path", "more_list")
				.withString("robotModel", robotModel)
				.withString("appLogicId", appLogicId)
				.navigate();
	}
	@Override
	public void reset() {
		// Before the first state change nothing has started, so there is nothing to stop.
		if (state == BottomPresenter.STATE_INIT) {
			return;
		}
		// Only the panel presenters are stopped; the controller, status presenter and relocation
		// presenter keep running, and the null checks cover parts never built.
		if (modePresenter != null) {
			modePresenter.stop();
		}
		if (autoPresenter != null) {
			autoPresenter.stop();
		}
		if (subPresenter != null) {
			subPresenter.stop();
		}
		if (areaPresenter != null) {
			areaPresenter.stop();
		}
		if (multiMapManager != null) {
			multiMapManager.stop();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		// Leaving may first require confirming pending edits. saveMapAndFinish then saves the map cache and
		// finishes.
		setSuccessCallback(new OnSuccessCallback() {
			@Override
			public void onSuccess() {
				saveMapAndFinish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen that needs a robot closes at once without one, and the return keeps the rest of
		// setup from running.
		if (isRobotRequired() && robotSession == null){
			finish();
			return;
		}
		// Keeps the display on while the control screen is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(getLayoutId());
		AreaUtil.init(this, robotModel);
		// The cache directory is set before the controller starts. saveMapAndFinish sets it again before
		// writing.
		MapCacheHelper.setCacheDir(getApplicationContext());
		// The return value is not kept; initPresenters reads the robotController field next, so
		// this call has to set it.
		createRobotController();
		initPresenters();
		initMultiMap();
		RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CONTROL");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a guide start still waiting on the handler so it does not run after destroy.
		if (delayedStartTask != null) {
			delayedStartHandler.removeCallbacks(delayedStartTask);
		}
		// Each part is null-checked because some, like the multi-map card, may never have been
		// built.
		if (robotController != null) {
			robotController.destroy();
		}
		if (modePresenter != null) {
			modePresenter.destroy();
		}
		if (autoPresenter != null) {
			autoPresenter.destroy();
		}
		if (subPresenter != null) {
			subPresenter.destroy();
		}
		if (areaPresenter != null) {
			areaPresenter.destroy();
		}
		if (multiMapManager != null) {
			multiMapManager.destroy();
		}
		if (relocationPresenter != null) {
			relocationPresenter.dismissAll();
		}

		if (robotSession != null && robotSession.getErrorManager() != null) {
			robotSession.getErrorManager().unregister(TAG);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This flag is what isInForeground reports.
		paused = true;
		StatusBarUtil.release();
	}
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// Device info is refreshed on every resume.
		if (statusPresenter != null) {
			statusPresenter.setDeviceInfo(this);
		}
		StatusBarUtil.applyStatusBar(this, R.drawable.deebot_top_view_bg);
		/**数据监听 */
		getDataDispatcher().addListener(TAG, areaPresenter);
		// areaPresenter is added under TAG on every resume, to both the data dispatcher and the
		// robot module.
		createRobotModule().register(TAG, areaPresenter);
		if (state == BottomPresenter.STATE_INIT) {
			/** 地图显示 状态控制 */
			showLoadingDialogSafely();
			// Only the first resume starts the controller and the update check.
			registerStatusListener();
			robotController.onStart();
			com.obrinex.robot.util.Logger.info(TAG, "init cmd");
		} else {
			// Later resumes refresh the controller and stop the panels through reset.
			robotController.onResumeUi();
			robotController.refreshState();
			reset();
			com.obrinex.robot.util.Logger.info(TAG, "resume cmd");
		}

		// A resume that finds the screen still loading or relocating shows the loading dialog
		// again.
		if (state == BottomPresenter.STATE_LOADING
				|| state == BottomPresenter.STATE_RELOCATING) {
			showLoadingDialogSafely();
		}

		// The multi-map card is stopped on every resume.
		if (multiMapManager != null) {
			multiMapManager.stop();
		}

	}
	@Override
	public void openWorkLog() {
		Intent intent = new Intent(BaseLdsControllerActivity.this, WorkLogV2Activity.class);
		intent.putExtra("appLogicId", appLogicId);
		intent.putExtra("robotModel", robotModel);
		startActivity(intent);
	}
	@Override
	public void setMode(int mode) {

		// Mode 0, spot area in cleanModeOf, also checks for a changed map. A screen with no area
		// panel (DJ_65) has no areaPresenter, as in reset.
		if (subPresenter instanceof HintHandler) {
			HintHandler handler = (HintHandler) subPresenter;
			handler.setMode(mode);
			if (mode == 0) {
				showMapChangedDialogIfNeeded();
			}
		}
		// Runs on every mode change, whatever the panel type.
		if (areaPresenter != null) {
			areaPresenter.stop();
		}
		if (multiMapManager != null) {
			multiMapManager.stop();
		}
	}

	protected CleanMode cleanModeOf(int mode) {
		// Unknown values fall back to AUTO, e.g. mode 5 maps to AUTO just like mode 1.
		if (mode == 0) {
			return CleanMode.SPOT_AREA;
		} else if (mode == 1) {
			return CleanMode.AUTO;
		} else if (mode == 2) {
			return CleanMode.CUSTOM_AREA;
		}
		return CleanMode.AUTO;
	}

	/**
	 * Empty by default; startScriptGuide calls it when initRobot returns false, so subclasses can
	 * react.
	 */
	public void showMapUpdatedDialogHook() {
		
	}

	public void showStandbyDialog(int mode) {
		// Shown once per robot model. Mode 2 and mode 3 pick alternate text; every other value,
		// including the 1 from showStandbyHint, uses description1.
		if (!GuidePrefs.getFlag(this, robotModel, "key_sp_pause")) {
			String message = MultiLangBuilder.getLoader().getString("standby_description1");
			if (mode == 2) {
				message = MultiLangBuilder.getLoader().getString("standby_description2");
			} else if (mode == 3) {
				message = MultiLangBuilder.getLoader().getString("standby_description3");
			}
			showDialog(MultiLangBuilder.getLoader().getString("common_known"), message, Gravity.CENTER,
					new MessageDialog.OnDialogButtonListener() {
						@Override
						public void onClick() {
						}
					}, false);
			// The flag is set as soon as the dialog is shown, not when it is dismissed.
			GuidePrefs.setFlag(this, robotModel, "key_sp_pause", true);
		}
	}

	@Override
	public void saveMapAndFinish() {
		// The map cache is rewritten only with a live map manager, and the old cache is deleted
		// before the new info is saved.
		if (robotSession != null && robotSession.getMapManager() != null) {
			MapCacheHelper.setCacheDir(getApplicationContext());
			MapCacheHelper.deleteMapCache(robotModel);
			MapCacheHelper.saveMapInfo(robotModel, robotSession.getMapManager().getMapInfo());
		}
		// The robot is removed from the factory and the screen finished even without a session.
		DeviceFactory.getInstance().removeRobot(robotModel);
		finish();
	}
	@Override
	public boolean isNetworkConnected() {
		// Only valid when needsNetworkMonitor returns true, otherwise it throws.
		if (!needsNetworkMonitor()) {
			throw new IllegalStateException("Activity must overwrite method isRegisterNetBroadcast and return true");
		}
		return isNetworkConnected;
	}
	@Override
	public void confirmStopGoingCharge() {
		Object object = robotSession.getDataStore().get("generated_discard_building_hint");
		// A true flag from showStopCleanOptions stops at once without asking. A missing or non-Boolean
		// value shows the confirm dialog.
		if (object instanceof Boolean) {
			Boolean hint = (Boolean) object;
			if (hint) {
				// This fast path does not send the ROBOT_CHARGE_STOP event that the dialog path
				// sends.
				robotController.sendChargeCommand(false);
				return;
			}
		}

		String content = MultiLangBuilder.getLoader().getString("mapping_stop_going_no_map");
		String action = MultiLangBuilder.getLoader().getString("stop_going_charging_dock");
		String reset = MultiLangBuilder.getLoader().getString("common_cancel");
		showDialog(null, content, Gravity.CENTER, action, new MessageDialog.OnDialogButtonListener() {
			@Override
			public void onClick() {
				robotController.sendChargeCommand(false);
				RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE_STOP");
			}
		}, reset, null);
	}

	@Override
	public void showEventHint(int code) {
		// Event hints are dropped while there is no status presenter.
		if(null != statusPresenter){
			statusPresenter.showEventHint(code);
		}

	}

	

	@Override
	public void setRelocationState(RelocationState state) {
		// Leaving relocation moves to READY first, which also dismisses the loading dialog; the
		// parameter shadows the field, hence this.state.
		if (this.state == BottomPresenter.STATE_RELOCATING) {
			setRobotState(BottomPresenter.STATE_READY);
		}
		if (this.state != BottomPresenter.STATE_READY) {
			return;
		}
		// Any state other than READY ends here, so relocation is handled only on a ready screen.
		if (relocationPresenter == null) {
			relocationPresenter = new RelocationPresenter(robotSession, this, this,this);
		}
		relocationPresenter.handleRelocationState(state);
	}
}
