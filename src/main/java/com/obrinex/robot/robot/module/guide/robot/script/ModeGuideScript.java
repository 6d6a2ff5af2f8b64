/*
 * Builds the default mode-selection guide: the public methods queue steps on controller, and
 * setupModeScroller draws the shared overlay views those steps show. That method may copy the
 * clean button, places a ScrollerModeView at scrollerAnchor, runs a caller hook, and then adds a
 * white label and a vertical line aligned to the scroller. The views are kept in the fields
 * cleanView, modeAnchor, modeInfoView and modeLineView, which getViews here and in
 * LdsModeGuideScript read back after show.
 */
package com.obrinex.robot.robot.module.guide.robot.script;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obrinex.robot.robot.module.scriptguide.BaseGuideStep;
import com.obrinex.robot.robot.module.scriptguide.BaseGuideStep.StepStarter;
import com.obrinex.robot.robot.module.scriptguide.DelayedGuideStep;
import com.obrinex.robot.robot.module.scriptguide.GuideViewManager;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.guide.scene.view.SceneLineView;
import com.obrinex.robot.robot.module.guide.scene.view.MaskedBackgroundView;
import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.guide.scene.view.ScrollerModeView;
import com.obrinex.robot.robot.module.guide.scene.view.TextOverlayView;

import java.util.ArrayList;

/**
 * 默认机身的模式选择脚本
 */
public class ModeGuideScript extends GuideScriptHelper {

	/**
	 * Builds the scroller, runs setupCallback inside it, and then lets the delayed base class
	 * continue; the base receives sceneListener and 500.
	 */
	protected class ModeSetupStep extends DelayedGuideStep {
		protected StepStarter setupCallback;

		public ModeSetupStep(StepStarter callback) {
			super(sceneListener, 500);
			setupCallback = callback;
		}

		@Override
		public void show(Activity activity, GuideViewManager manager) {
			setupModeScrollerDefault(activity, manager, setupCallback);
			super.show(activity, manager);
		}

		@Override
		public SceneItem[] getViews() {
			return new SceneItem[0];
		}

	}

	/**
	 * Shows the scroller with its label and line, under a tap mask wired to touchAdapter.
	 */
	protected class ModeScrollerStep extends BaseGuideStep {

		protected SceneItem maskView;

		@Override
		public void show(Activity activity, GuideViewManager manager) {
			setupModeScrollerDefault(activity, manager, null);

			maskView = new MaskedBackgroundView(activity, manager, true);
			manager.attachSceneView(maskView, touchAdapter);
		}

		@Override
		public SceneItem[] getViews() {
			return new SceneItem[] { cleanView, modeAnchor, ModeGuideScript.this.modeInfoView,
					ModeGuideScript.this.modeLineView, maskView };
		}

	}

	public interface ModeSelectListener {

		public void onModeSelected(int index);

	}

	protected View scrollerAnchor, cleanTargetView;
	protected ArrayList<String> modeList;
	protected boolean showScroller;
	protected int modeIndex;
	protected SceneLineView modeLineView;
	protected SceneItem cleanView;
	protected TextOverlayView modeInfoView;

	/**
	 * Defaults showScroller to true.
	 */
	public ModeGuideScript(ScriptGuide scriptGuide, View scrollerAnchor, View cleanView, ArrayList<String> modeList,
						   int modeIndex) {
		this(scriptGuide, scrollerAnchor, cleanView, modeList, modeIndex, true);
	}

	public ModeGuideScript(ScriptGuide scriptGuide, View scrollerAnchor, View cleanView, ArrayList<String> modeList,
						   int modeIndex, boolean showScroller) {
		super(scriptGuide);
		this.scrollerAnchor = scrollerAnchor;
		this.cleanTargetView = cleanView;
		this.modeList = modeList;
		this.modeIndex = modeIndex;
		// Also written to the static selectedIndex, so the value is shared by all script
		// instances.
		GuideScriptHelper.selectedIndex = modeIndex;
		this.showScroller = showScroller;
	}

	public void addModeScrollerStep() {
		controller.addStep(new ModeScrollerStep());
	}

	/**
	 * Stores fingerListener in touchListener, which addDelayStep and addWaitStep reuse, so this
	 * must be called before them.
	 */
	public void startModeSelection(int selectedIndex, ModeSelectListener fingerListener) {
		touchListener = fingerListener;
		controller.addStep(new ModeSetupStep(null));
		controller.addStep(new FingerModeStep(selectedIndex, true, fingerListener));
	}

	public void addDelayStep(int selectedIndex) {
		controller.addStep(new FingerModeStep(selectedIndex, touchListener));
	}

	public void addWaitStep(int selectedIndex) {
		// Inserts a delayed step of 1000 ahead of the finger step.
		controller.addStep(createDelayedStep(1000));
		controller.addStep(new FingerModeStep(selectedIndex, touchListener));
	}

	protected void setupModeScrollerDefault(Activity activity, GuideViewManager manager, StepStarter starter) {
		setupModeScroller(activity, manager, starter, true);
	}

	/**
	 * When hasClean is false, the existing cleanView is kept. When scrollerAnchor is null,
	 * modeAnchor keeps its earlier value, and the label and line align to that.
	 */
	protected void setupModeScroller(Activity activity, GuideViewManager manager, StepStarter starter, boolean hasClean) {
		if (hasClean) {
			cleanView = manager.createNamedView(activity, cleanTargetView, "ID_Clean", false, null);
		}
		if (scrollerAnchor != null) {
			modeAnchor = new ScrollerModeView(activity, manager, scrollerAnchor,
					false, modeList, modeIndex);
			manager.addWithId(modeAnchor, "ID_ModeScroller", null);
		}
		// INVISIBLE rather than GONE, so the hidden scroller keeps its layout space.
		if (!showScroller) modeAnchor.getView().setVisibility(View.INVISIBLE);
		// The hook runs after the scroller is registered and before the label and line exist.
		if (starter != null) {
			starter.start(activity, manager);
		}

		// The label is aligned 40 from modeAnchor and shows white text at 15 sp.
		modeInfoView = new TextOverlayView(activity, manager, false, 60);
		TextView textView = modeInfoView.getView();
		textView.setTextColor(Color.WHITE);
		textView.setText(strings.getString("guide_mode_scroller"));
		modeInfoView.addItemAligned(40, false, modeAnchor);
		modeInfoView.setTextSizeSp(15);
		modeInfoView.clearItems();
		manager.addWithId(modeInfoView, "ID_ModeInfo", null);

		// A vertical line of length 30 and width 1, aligned 0 from the scroller and registered as
		// ID_ModeInfo_Line.
		modeLineView = new SceneLineView(manager);
		modeLineView.createVertical(activity, SceneLineView.Direction.VERTICAL_TOP, 30);
		modeLineView.addItemAligned(0, false, modeAnchor);
		modeLineView.clearItems();
		modeLineView.setLineWidth(1);
		manager.addWithId(modeLineView, "ID_ModeInfo_Line", null);
	}
}
