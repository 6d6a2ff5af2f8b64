/*
 * Builds the guide sequence for the LDS body, where a square map picture sits on screen and the
 * mode scroller, masks and hint texts are drawn around it. The public add and init methods queue
 * step objects on controller. Each step's show builds overlay views through GuideViewManager and
 * stores them in outer fields, and its getViews reads them back. The steps share mapView,
 * sceneWidth, sceneHeight and modeAnchor, so a step that calls showMapImage or showMapView must
 * run before any step that places text on the map or swaps its picture.
 */
package com.obrinex.robot.robot.module.guide.robot.script;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.overlay.scene.Scene;
import com.obrinex.robot.robot.module.overlay.scene.SceneCallback;
import com.obrinex.robot.robot.module.scriptguide.BaseGuideStep;
import com.obrinex.robot.robot.module.scriptguide.DelayedGuideStep;
import com.obrinex.robot.robot.module.scriptguide.GuideViewList;
import com.obrinex.robot.robot.module.scriptguide.GuideViewManager;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.guide.scene.view.MaskedBackgroundView;
import com.obrinex.robot.robot.module.guide.scene.view.ImageOverlayView;
import com.obrinex.robot.robot.module.guide.scene.view.ClickableLayoutView;
import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.guide.scene.view.ScrollerModeView;
import com.obrinex.robot.robot.module.guide.scene.view.SnapshotView;
import com.obrinex.robot.robot.module.guide.scene.view.TextOverlayView;

import java.util.ArrayList;

/**
 * LDS机身的模式选择脚本
 */
public class LdsModeGuideScript extends ModeGuideScript {

	static final String TAG = "b";

	/**
	 * Shows the area-choice screen: an optional vertical hint at areaView, a caption placed on the
	 * map, and then either a labelled button or a full mask, depending on showKnown.
	 */
	protected class AreaChooseStep extends BaseGuideStep {

		protected boolean showKnown;
		protected View areaView;
		protected int areaLayoutId;
		protected SceneItem knownView, chooseView;

		/**
		 * Defaults showKnown to true, so the step ends with a button.
		 */
		public AreaChooseStep(View areaView, int areaLayoutId) {
			this(areaView, areaLayoutId, true);
		}

		public AreaChooseStep(View areaView, int areaLayoutId, boolean showKnown) {
			this.areaView = areaView;
			this.areaLayoutId = areaLayoutId;
			this.showKnown = showKnown;
		}

		@Override
		public void show(Activity activity, GuideViewManager manager) {
			// When areaView is null, customAreaViews keeps whatever value it already had.
			if (areaView != null) {
				customAreaViews = buildVerticalHint(activity, manager, areaView,
						strings.getString("guide_custom_choose_area"), false, 50, 10, null);
			}

			// The caption point is counted in from the map's right edge and down from its top
			// edge. A 700x700 region at (0,100) gives mapX 200, so x is 500, and mapY 280, so y is
			// 380; the lds_guide_areachoose_930 picture uses height/3.2 = 218, so y is 318. This
			// reads mapView, so a map must already be shown.
			int mapX = (int) (mapView.getRegion().width / 3.5d), mapY = (int) (mapView.getRegion().height / 2.5d);
			if (areaLayoutId == R.drawable.lds_guide_areachoose_930) {
				mapY = (int) (mapView.getRegion().height / 3.2d);
			}
			mapX = mapView.getRegion().x + mapView.getRegion().width - mapX;
			mapY = mapView.getRegion().y + mapY;
			// Text size scales with sceneHeight, multiplying before the integer division: a
			// sceneHeight of 260 gives 113*260/826 = 35.
			int mapTextSize = 113 * sceneHeight / 826;
			areaChosenViews = buildPlainHint(activity, manager,
					strings.getString("guide_custom_area_chosen"), true, true, mapTextSize, mapX, mapY);

			// Either way, taps go to touchAdapter: through a labelled button when showKnown is
			// set, otherwise through a mask over the scene.
			if (showKnown) {
				knownView = buildButton(activity, manager,
						strings.getString("common_known"), 25, touchAdapter);
			} else {
				chooseView = new MaskedBackgroundView(activity, manager, true);
				manager.attachSceneView(chooseView, touchAdapter);
			}
		}

		@Override
		public SceneItem[] getViews() {
			GuideViewList gvList = new GuideViewList();
			gvList.add(modeAnchor);
			gvList.add(areaChosenViews);
			gvList.add(customAreaViews);
			if (showKnown) {
				gvList.add(knownView);
			} else {
				gvList.add(chooseView);
			}

			return gvList.toArray();
		}
	}

	/**
	 * Marks the selected area with a clean-times hint at selectedView, a caption near the map's
	 * lower-right corner, and a mask whose tap reports modeIndex to the listener.
	 */
	protected class SelectedAreaStep extends CallbackStep {

		protected View selectedView;

		public SelectedAreaStep(View selectedView,
								LdsMapListener modeListener, int modeIndex) {
			super(modeListener, modeIndex);
			this.selectedView = selectedView;
		}

		@Override
		public void show(Activity activity, GuideViewManager manager) {
			if (selectedView != null) {
				cleanTimeViews = buildVerticalHint(activity, manager, selectedView,
						strings.getString("guide_select_clean_times"), false, LINE_OFFSET, 10, null);
			}

			// The caption point is counted in from the right and up from the bottom: a 700x700
			// region at (0,100) gives x = 700 - 125 = 575 and y = 100 + 700 - 162 = 638.
			int mapX = (int) (mapView.getRegion().width / 5.6d), mapY = (int) (mapView.getRegion().height / 4.3d);
			mapX = mapView.getRegion().x + mapView.getRegion().width - mapX;
			mapY = mapView.getRegion().y + mapView.getRegion().height - mapY;
			// A sceneHeight of 260 gives 186*260/826 = 58.
			int mapTextSize = 186 * sceneHeight / 826;
			selectedAreaViews = buildPlainHint(activity, manager,
					strings.getString("guide_selected_area"), true, true, mapTextSize, mapX, mapY);

			// The mask uses stepCallback, not touchAdapter, so a tap on it reports modeIndex.
			showStepView(activity, manager);
		}

		@Override
		public SceneItem[] getViews() {
			GuideViewList gvList = new GuideViewList();
			gvList.add(modeAnchor);
			gvList.add(selectedAreaViews);
			gvList.add(cleanTimeViews);
			gvList.add(stepView);

			return gvList.toArray();
		}
	}

	/**
	 * Swaps the map picture without adding a mask; the base class is handed sceneListener and 200.
	 */
	protected class DelayStep extends DelayedGuideStep {

		protected int stepId, stepDuration;
		protected boolean useDuration = false;

		public DelayStep(int modeId) {
			super(sceneListener, 200);
			this.stepId = modeId;
		}

		/**
		 * The second argument is passed on as a mode index, not a time: it sets useDuration, so
		 * show rebuilds the scroller at that index.
		 */
		public DelayStep(int modeId, int duration) {
			this(modeId);
			this.useDuration = true;
			this.stepDuration = duration;
		}

		/**
		 * Runs before super.show so the picture and the scroller are in place first. It reads
		 * mapView, so a map step must already have run.
		 */
		@Override
		public void show(Activity activity, GuideViewManager manager) {
			showModeScroller(activity, manager, stepId, stepDuration, useDuration);
			super.show(activity, manager);
		}

		@Override
		public SceneItem[] getViews() {
			return new SceneItem[0];
		}

	}

	/**
	 * Base for steps that end on a tappable mask, which reports a fixed mode index to
	 * LdsMapListener.
	 */
	protected abstract class CallbackStep extends BaseGuideStep {
		protected int modeIndex;
		protected SceneItem stepView;
		protected LdsMapListener modeListener;

		protected SceneCallback stepCallback = new SceneCallback() {

			// Each scene change moves the shared controller on to its next step.
			@Override
			public void onSceneChanged(Scene scene) {
				controller.next();
			}

			@Override
			public boolean onSceneView(SceneItem sceneView) {
				// A null listener is skipped, but true is still returned.
				if (modeListener != null) modeListener.onMapSelected(modeIndex);
				return true;
			}
		};

		public CallbackStep(LdsMapListener modeListener, int modeIndex) {
			this.modeListener = modeListener;
			this.modeIndex = modeIndex;
		}

		/**
		 * The new mask replaces any earlier stepView, so getViews sees it only after show has run.
		 */
		protected void showStepView(Activity activity, GuideViewManager manager) {
			stepView = new MaskedBackgroundView(activity, manager, true);
			manager.attachSceneView(stepView, stepCallback);
		}

	}

	/**
	 * First map screen: a copy of the clean button, the first-map picture aligned 140 from it, a
	 * press-start hint and a tap mask, all collected in one list.
	 */
	protected class MapFirstStep extends BaseGuideStep {

		protected GuideViewList mapFirstViews = new GuideViewList();

		@Override
		public void show(Activity activity, GuideViewManager manager) {
			// Assigns the outer cleanView, so later steps that read that field see this copy.
			cleanView = manager.createNamedView(activity, cleanTargetView, "ID_Clean", false, null);
			mapFirstViews.add(cleanView);

			showMapView(activity, manager, R.drawable.lds_guide_map_first, cleanView, 140);

			SceneItem[] views = buildVerticalHintDefault(activity, manager, cleanTargetView,
					strings.getString("guide_onpress_start"), true, 15, null);
			mapFirstViews.add(views);

			MaskedBackgroundView stepView = new MaskedBackgroundView(activity, manager, true);
			manager.attachSceneView(stepView, touchAdapter);
			mapFirstViews.add(stepView);
		}

		@Override
		public SceneItem[] getViews() {
			return mapFirstViews.toArray();
		}
	}

	/**
	 * Side of the square map, derived from the screen width in dp; the steps also use it for
	 * caption text sizes.
	 */
	protected int sceneWidth, sceneHeight;
	protected ImageOverlayView mapView;
	/**
	 * These hint view arrays are filled in each step's show and read back by the same step's
	 * getViews.
	 */
	protected SceneItem[] cleanTimeViews;
	protected SceneItem[] selectedAreaViews;
	protected SceneItem[] customAreaViews;
	protected SceneItem[] areaChosenViews;

	/**
	 * Called with the modeIndex of the CallbackStep whose mask was tapped; addLdsModeSteps uses 0
	 * and 2.
	 */
	public interface LdsMapListener {

		public void onMapSelected(int modeId);

	}

	/**
	 * MASK_SIZE is the anchored offset for the map view, and LINE_OFFSET is the hint-line offset
	 * used by several steps.
	 */
	public static final int MASK_SIZE = 50;
	public static final int LINE_OFFSET = 30;
	public static final int LABEL_OFFSET = 30;

	public LdsModeGuideScript(ScriptGuide scriptGuide, View scrollerAnchor, View cleanView, ArrayList<String> modeList,
							  int modeIndex) {
		super(scriptGuide, scrollerAnchor, cleanView, modeList, modeIndex);
	}

	/**
	 * Queues a MapFirstStep, which builds its views from the clean view given to the constructor.
	 */
	public void addMapFirstStep(View cleanTargetView, View scrollerView, int modeId, int statId,
								ModeSelectListener listener) {
		controller.addStep(new MapFirstStep());
	}

	public void addCleanInfoStep() {
		controller.addStep(new CleanInfoStep());
	}

	/**
	 * Queues six steps in this order. Map select at mode 0 on mapIds[0]. Picture mapIds[1] with
	 * the scroller rebuilt at index 0. Selected area at mode 2. Picture mapIds[2] with the
	 * scroller at index 2. Area choice. Picture mapIds[0] again, leaving the scroller alone.
	 */
	public void addLdsModeSteps(View selectedView, View areaView,
							 LdsMapListener modeListener, int[] mapIds, boolean showKnown) {
		// A null array or one with fewer than three ids fails before any step is queued.
		if (mapIds == null || mapIds.length < 3) {
			throw new IllegalArgumentException("=== initLDSModeScript mapIds need 3 elements");
		}
		controller.addStep(new MapSelectStep(modeListener, 0, mapIds[0]));
		controller.addStep(new DelayStep(mapIds[1], 0));
		controller.addStep(new SelectedAreaStep(selectedView, modeListener, 2));
		controller.addStep(new DelayStep(mapIds[2], 2));
		controller.addStep(new AreaChooseStep(areaView, mapIds[2], showKnown));
		controller.addStep(new DelayStep(mapIds[0]));
	}

	public void initLdsModeScript(View equalView, View powerView,
							 View selectedView, View areaView,
							 LdsMapListener modeListener) {

		// The area step here gets the plain lds_guide_areachoose picture, so its caption uses
		// height/2.5, and it ends with a button.
		addLdsModeSteps(selectedView, areaView, modeListener, new int[] {
				R.drawable.lds_guide_map_first,
				R.drawable.lds_guide_maparea,
				R.drawable.lds_guide_areachoose }, true);
	}

	public void addGuideStartStep(View anchorView) {
		controller.addStep(new HintStep(anchorView, MultiLangBuilder.getInstance().getString("robotlanid_10108")));
	}

	public void addHintStep(View anchorView, String hintText) {
		controller.addStep(new HintStep(anchorView, hintText));
	}

	/**
	 * Intro hint made of a clean-button copy, a hidden map frame, a press-start hint, a coloured
	 * highlight over targetView with hintText under it, and a styled button.
	 */
	protected class HintStep extends BaseGuideStep {

		protected View targetView;
		protected String hintText;
		protected GuideViewList hintViews = new GuideViewList();
		protected SceneItem hintView;

		public HintStep(View anchorView, String hintText) {
			this.targetView = anchorView;
			this.hintText = hintText;
		}

		@Override
		public void show(Activity activity, GuideViewManager manager) {
			cleanView = manager.createNamedView(activity, cleanTargetView, "ID_Clean", false, null);
			// Only a SnapshotView gets the home picture; other view types keep their content.
			if (cleanView instanceof SnapshotView) {
				((SnapshotView) cleanView).getView().setImageResource(R.drawable.com_home);
			}
			hintViews.add(cleanView);

			// -1 hides the picture, but the map view is still sized, aligned 140 from cleanView
			// and attached, so mapView and sceneHeight are set for later steps.
			showMapView(activity, manager, -1, cleanView, 140);

			SceneItem[] gviews = buildVerticalHint(activity, manager, cleanTargetView,
					strings.getString("guide_onpress_start"), true, LINE_OFFSET, 0, null);
			hintViews.add(gviews);

			hintView = manager.addSceneViewWithCallback(activity, targetView, true, touchAdapter);
			hintView.getView().setBackgroundColor(Color.parseColor("#0d6cb3"));

			int tvh = 60;
			// The hint point is the bottom centre of the highlight: a region at (40,300) that is
			// 200x80 gives (140,380).
			int hintX = hintView.getRegion().x + hintView.getRegion().width / 2;
			int hintY = hintView.getRegion().y + hintView.getRegion().height;
			// The next line relies on buildPlainHint returning the text overlay at index 1.
			gviews = buildPlainHint(activity, manager, hintText, false, true, tvh, hintX, hintY);
			((TextOverlayView) gviews[1]).getView().setGravity(Gravity.RIGHT);
			hintViews.add(gviews);

			int bh = 180, br = R.drawable.white_round_rect_selector;
			buildButtonStyled(activity, manager, MultiLangBuilder.getInstance().getString("guide_get_started"), bh, br,
					touchAdapter);
		}

		@Override
		public SceneItem[] getViews() {
			return new SceneItem[0];
		}

	}

	/**
	 * Info card tied to the clean button, using layout minimal_info_layout with tv_info_confirm as
	 * the clickable id; title, text and confirm label are filled from localized strings.
	 */
	protected class CleanInfoStep extends BaseGuideStep {

		protected GuideViewList cleanViews = new GuideViewList();

		@Override
		public void show(Activity activity, GuideViewManager manager) {
			cleanView = manager.createNamedView(activity, cleanTargetView, "ID_Clean", false, null);
			cleanViews.add(cleanView);

			ClickableLayoutView infoView = new ClickableLayoutView(activity, manager, true, 200, 150,
					R.layout.minimal_info_layout, R.id.tv_info_confirm);
			// The layout root must be a ViewGroup holding the three TextViews below, or the casts
			// and setText calls fail.
			ViewGroup vg = (ViewGroup) infoView.getView();

			TextView tvTitle = (TextView) vg.findViewById(R.id.tv_info_title),
					tvText = (TextView) vg.findViewById(R.id.tv_info_content),
					tvConfirm = (TextView) vg.findViewById(R.id.tv_info_confirm);

			tvTitle.setText(MultiLangBuilder.getInstance().getString("guide_onpress_start"));
			tvText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10275"));
			tvConfirm.setText(MultiLangBuilder.getInstance().getString("common_known"));

			// Follows the same add, align and clear sequence as the map views, placing the card
			// relative to cleanView before it is attached with touchAdapter.
			infoView.addItem(cleanView);
			infoView.addItemAligned(10, false, cleanView);
			infoView.clearItems();
			manager.attachSceneView(infoView, touchAdapter);
			cleanViews.add(infoView);
		}

		@Override
		public SceneItem[] getViews() {
			return cleanViews.toArray();
		}

	}

	/**
	 * First LDS step: shows the map picture, then the scroller without a new clean copy, then the
	 * mask that reports modeIndex.
	 */
	protected class MapSelectStep extends CallbackStep {

		int mapId;

		public MapSelectStep(LdsMapListener modeListener, int modeIndex, int mapId) {
			super(modeListener, modeIndex);
			this.mapId = mapId;
		}

		@Override
		public void show(Activity activity, GuideViewManager manager) {
			// Must come first, because it creates the mapView and sceneHeight that the later steps
			// in addLdsModeSteps read.
			showMapImage(activity, manager, mapId);
			setupModeScroller(activity, manager, null, false);
			showStepView(activity, manager);
		}

		@Override
		public SceneItem[] getViews() {
			return new SceneItem[] { modeAnchor, modeInfoView,
					modeLineView, stepView };
		}

	}

	/**
	 * Builds the square map view. Its side is the screen width in dp minus 100: 1080 px at density
	 * 3 gives 360 - 100 = 260.
	 */
	protected void showMapImage(Activity activity, GuideViewManager manager, int mapId) {
		initScreenMetrics(activity);
		sceneWidth = sceneHeight = (int) (screenWidth / displayDensity) - 100;

		mapView = new ImageOverlayView(activity, manager, false, sceneWidth, sceneHeight);
		ImageView imageView = mapView.getView();
		imageView.setImageResource(mapId);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// Offset below the scroller: the y466 dimension converted to dp, plus 80.
		int scrollerDp = pxToDp(
				(int) activity.getResources().getDimension(R.dimen.y466));
		scrollerDp += 80;

		mapView.addItemAnchored(MASK_SIZE, true, null);
		mapView.addItemAligned(scrollerDp, false, null);
		mapView.clearItems();
		manager.attachSceneView(mapView, null);
	}

	/**
	 * Builds the same map frame as showMapImage but aligns it animDy from anchor; a mapId of -1
	 * hides the picture and keeps the frame.
	 */
	protected void showMapView(Activity activity, GuideViewManager manager, int mapId, SceneItem anchor, int animDy) {
		initScreenMetrics(activity);
		sceneWidth = sceneHeight = (int) (screenWidth / displayDensity) - 100;

		mapView = new ImageOverlayView(activity, manager, false, sceneWidth, sceneHeight);
		ImageView imageView = mapView.getView();
		if (mapId == -1) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(mapId);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		mapView.addItemAnchored(MASK_SIZE, true, null);
		mapView.addItemAligned(animDy, false, anchor);
		mapView.clearItems();
		manager.attachSceneView(mapView, null);
	}

	/**
	 * force stores modeIndex and rebuilds the scroller at it. The map picture is always replaced,
	 * which needs mapView from an earlier call.
	 */
	protected void showModeScroller(Activity activity, GuideViewManager manager,
									int imageId, int modeIndex, boolean force) {
		if (force) {
			this.modeIndex = modeIndex;

			modeAnchor = new ScrollerModeView(activity, manager, scrollerAnchor,
					false, modeList, this.modeIndex);
			manager.addWithId(modeAnchor, "ID_ModeScroller", null);
		}

		ImageView imageView = mapView.getView();
		imageView.setImageResource(imageId);
	}

}
