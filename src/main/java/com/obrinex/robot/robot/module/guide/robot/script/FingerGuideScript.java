/*
 * Builds guide steps around one anchor view given at construction. The finger step places a
 * pulsing finger icon just above the anchor, optionally with a text tip. The highlight step tints
 * the anchor, puts a hint under it and lays a touch-catching mask over the screen. Both steps
 * overwrite the shared anchor field, and one finger item is created once and reused by every
 * FingerStep of this script, so a step sees items left by steps shown before it.
 */
package com.obrinex.robot.robot.module.guide.robot.script;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obrinex.robot.robot.module.guide.scene.view.ImageOverlayView;
import com.obrinex.robot.robot.module.guide.scene.view.MaskedBackgroundView;
import com.obrinex.robot.robot.module.guide.scene.view.ScrollerModeView;
import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.guide.scene.view.TextOverlayView;
import com.obrinex.robot.robot.module.scriptguide.BaseGuideStep;
import com.obrinex.robot.robot.module.scriptguide.GuideViewList;
import com.obrinex.robot.robot.module.scriptguide.GuideViewManager;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;

public class FingerGuideScript extends GuideScriptHelper {
    /**
     * Replaced by each step's show; HighlightStep.getViews reports whatever value it holds when
     * called.
     */
    protected SceneItem anchor;
    /**
     * Created lazily by the first FingerStep shown and reused afterwards, so later steps only move
     * it.
     */
    protected ImageOverlayView finger;
    /**
     * Last finger position computed by FingerStep, in pixels.
     */
    protected int fingerX, fingerY;
    protected View anchorView;
    protected ScrollerModeView highlight;

    public FingerGuideScript(ScriptGuide controller, View anchor) {
        super(controller);
        this.anchorView = anchor;
    }

    public void addFingerStep(boolean showTip, boolean clearFirst) {
        controller.addStep(new FingerStep(showTip, clearFirst));
    }

    public void addDefaultFingerStep() {
        controller.addStep(new FingerStep());
    }

    public void addHighlightStep() {
        controller.addStep(new HighlightStep());
    }

    protected class FingerStep extends BaseGuideStep {
        protected boolean showTip;
        protected boolean clearFirst;

        /**
         * By default no tip is shown and the previous items are cleared first.
         */
        public FingerStep() {
            this(false, true);
        }

        public FingerStep(boolean showTip, boolean clearFirst) {
            this.showTip = showTip;
            this.clearFirst = clearFirst;
        }

        @Override
        public void show(Activity activity, GuideViewManager viewManager) {
            // Items registered under these ids are removed before the anchor and finger are added
            // again.
            if (clearFirst) {
                viewManager.remove(viewManager.findById("ID_Clean"));
                viewManager.remove(viewManager.findById("ID_ModeScroller"));
            }

            // The anchor is clickable and reports touches to touchAdapter.
            anchor = viewManager.addSceneViewWithCallback(activity, anchorView, true, touchAdapter);
            if (finger == null) {
                finger = createFinger(activity, viewManager, 0, 0, true);
            }
            // Centres the finger over the anchor, then shifts it 4dp left and 7dp above the
            // anchor's top. Example: anchor x 100, width 200, finger width 60, dpToPx(4) = 8 gives
            // 100 + 70 - 8 = 162. Anchor y 500 with dpToPx(7) = 14 gives 486.
            fingerX = anchor.getRegion().x + (anchor.getRegion().width - finger.getRegion().width) / 2 - dpToPx(4);
            fingerY = anchor.getRegion().y - dpToPx(7);
            finger.setRegion(fingerX, fingerY, finger.getRegion().width, finger.getRegion().height);
            finger.setAnimation(pulseAnimation);
            // Registered as "ID_Finger", so the finger can be looked up by that id.
            viewManager.addWithId(finger, "ID_Finger", null);

            if (showTip) {

                // The tip panel is placed from both the anchor and the finger, so both must
                // already hold their regions.
                TextOverlayView panel = new TextOverlayView(activity, viewManager, false, 30);
                TextView textPanel = panel.getView();
                textPanel.setTextColor(Color.WHITE);
                textPanel.setText(strings.getString("guide_more_info"));
                panel.addItemAligned(8, true, anchor);
                panel.addItemAnchored(8, false, finger);
                panel.setTextSizeSp(15);
                panel.clearItems();
                viewManager.attachSceneView(panel, null);
            }

        }

        /**
         * Returns an empty array. The finger and tip are held by the viewManager, not by this
         * step.
         */
        @Override
        public SceneItem[] getViews() {
            return new SceneItem[0];
        }
    }

    protected class HighlightStep extends BaseGuideStep {
        protected SceneItem mask;
        protected SceneItem[] infoItems;

        /**
         * Reports the shared anchor, the hint items and the mask, so show must have run first for
         * all three to be set.
         */
        @Override
        public SceneItem[] getViews() {
            GuideViewList list = new GuideViewList();
            list.add(anchor);
            list.add(infoItems);
            list.add(mask);
            return list.toArray();
        }

        @Override
        public void show(Activity activity, GuideViewManager viewManager) {
            // This time the anchor is not clickable and has no callback; touches are taken by the
            // mask attached below.
            anchor = viewManager.addSceneViewWithCallback(activity, anchorView, false, null);
            // The anchor's background is tinted with a fixed colour.
            anchor.getView().setBackgroundColor(Color.parseColor("#0d6cb3"));

            // Bottom centre of the anchor, where the hint starts. Example: region (100, 500, 200,
            // 80) gives (200, 580).
            int x = anchor.getRegion().x + anchor.getRegion().width / 2;
            int y = anchor.getRegion().y + anchor.getRegion().height;

            infoItems = buildPlainHint(activity, viewManager, strings.getString("guide_more_info"), false, true, 40, x, y);
            mask = new MaskedBackgroundView(activity, viewManager, true);
            viewManager.attachSceneView(mask, touchAdapter);
        }
    }
}
