/*
 * Builds the pieces of scripted on-screen guides: static helpers create overlay items through a
 * GuideViewManager and attach them, and step classes hand those items to a ScriptGuide controller.
 * The items are hint lines with text, icon hints, a pulsing finger pointer and buttons. Steps move
 * the guide forward by calling controller.next() from their callbacks. Screen width, density, the
 * mode scroller anchor, the finger view, the selected index, the pulse animation and the string
 * loader are static, so every helper instance and step shares them. initScreenMetrics must run
 * before dpToPx and pxToDp scale by density, and reset clears only the anchor, finger and
 * listener.
 */
package com.obrinex.robot.robot.module.guide.robot.script;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.LangLoader;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.overlay.scene.Scene;
import com.obrinex.robot.robot.module.overlay.scene.SceneCallback;
import com.obrinex.robot.robot.module.guide.scene.view.ButtonSceneItem;
import com.obrinex.robot.robot.module.guide.scene.view.ImageOverlayView;
import com.obrinex.robot.robot.module.guide.scene.view.ScrollerModeView;
import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.guide.scene.view.SceneLineView;
import com.obrinex.robot.robot.module.guide.scene.view.TextOverlayView;
import com.obrinex.robot.robot.module.scriptguide.BaseGuideStep;
import com.obrinex.robot.robot.module.scriptguide.DelayedGuideStep;
import com.obrinex.robot.robot.module.scriptguide.GuideStep;
import com.obrinex.robot.robot.module.scriptguide.GuideViewList;
import com.obrinex.robot.robot.module.scriptguide.GuideViewManager;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.view.NonTouchableImageView;

public class GuideScriptHelper {

    /**
     * Used with addWithId so later steps can look the finger up by this ID.
     */
    public final static String FINGER_ID = "ID_Finger";
    public final static String CLEAN_ID = "ID_Clean";


    /**
     * Spacing unit for hints: buildHorizontalHint uses a third of it (5) and buildPlainHint uses
     * its negative (-15).
     */
    public static final int HINT_GAP = 15;
    /**
     * Size arguments for the finger overlay, in the same argument positions as iconWidth and
     * iconHeight in buildIconHint.
     */
    public static final int FINGER_SIZE = 48;
    public static final int FINGER_OFFSET = 88;
    public static final int SHORT_DELAY = 1000;
    public static final int LONG_DELAY = 1500;
    /**
     * Zero until initScreenMetrics measures it; zero also marks metrics as not yet read.
     */
    protected static int screenWidth;
    /**
     * While zero, dpToPx and pxToDp return their input unchanged.
     */
    protected static float displayDensity;

    /**
     * FingerModeStep dereferences this without a null check, so it must be set before such a step
     * is shown.
     */
    protected static ScrollerModeView modeAnchor;
    protected static ImageOverlayView fingerView;

    /**
     * Index of the mode last confirmed in FingerModeStep; the next finger offset is computed
     * relative to it.
     */
    protected static int selectedIndex;
    protected static ModeGuideScript.ModeSelectListener touchListener;
    protected static LangLoader strings;
    public static final String MODE_INFO_LINE_ID ="ID_ModeInfo_Line";
    public static final String MODE_INFO_ID="ID_ModeInfo";
    public static final String MODE_SCROLLER_ID = "ID_ModeScroller";
    /**
     * One instance shared by every finger created with animate set.
     */
    protected static ScaleAnimation pulseAnimation;
    public static final int TEXT_SIZE=30;
    protected ScriptGuide controller;

    /**
     * Advances the guide when a delayed step reports it is ready, and skips the advance when there
     * is no controller.
     */
    protected DelayedGuideStep.StepCallback sceneListener = new DelayedGuideStep.StepCallback() {

        @Override
        public void onStepReady(GuideStep step) {
            if (null != controller) {
                controller.next();
            }
        }
    };

    /**
     * Returns true for every touched item and advances the guide on a scene change; unlike
     * sceneListener it assumes controller is non-null.
     */
    protected SceneCallback touchAdapter = new SceneCallback() {

        @Override
        public boolean onSceneView(SceneItem item) {
            return true;
        }

        @Override
        public void onSceneChanged(Scene item) {
            controller.next();
        }
    };

    /**
     * Creates the shared pulse and the string loader only on first construction; later helpers
     * reuse them because both fields are static.
     */
    public GuideScriptHelper(ScriptGuide controller) {
        this.controller = controller;
        if (pulseAnimation == null) {
            // Scales from 1 to 0.9 around the view's centre; with REVERSE and INFINITE repeats it
            // shrinks and regrows every 500 ms without end.
            pulseAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulseAnimation.setDuration(500);
            pulseAnimation.setRepeatMode(Animation.REVERSE);
            pulseAnimation.setRepeatCount(Animation.INFINITE);
        }
        if(strings ==null) {
            this.strings = MultiLangBuilder.getLoader();
        }
    }

    /**
     * Only the first call measures; later calls keep the first activity's width and density even
     * if a different activity is passed.
     */
    public static void initScreenMetrics(Activity activity) {
        if (screenWidth == 0) {
            screenWidth = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            displayDensity = activity.getResources().getDisplayMetrics().density;
        }
    }

    /**
     * Returns a step with no views that hands sceneListener to DelayedGuideStep, so
     * controller.next() runs once that step reports ready.
     */
    protected DelayedGuideStep createDelayedStep(int delay) {
        return new DelayedGuideStep(sceneListener, delay) {

            @Override
            public SceneItem[] getViews() {
                return new SceneItem[0];
            }

        };
    }

    /**
     * Points the finger at the target mode of the mode scroller and waits until that mode is selected.
     */
    protected class FingerModeStep extends BaseGuideStep {

        /**
         * Index in the mode scroller that the user must pick.
         */
        int targetIndex;
        ModeGuideScript.ModeSelectListener callback;
        boolean needModeInfo;
        SceneItem modeInfo;
        SceneItem modeLine;

        public FingerModeStep(int index, ModeGuideScript.ModeSelectListener cb) {
            this(index, false, cb);
        }

        public FingerModeStep(int index, boolean needModeInfo, ModeGuideScript.ModeSelectListener cb) {
            targetIndex = index;
            callback = cb;
            this.needModeInfo = needModeInfo;
        }


        @Override
        public void show(Activity activity, GuideViewManager manager) {

            // The info items are looked up by ID from earlier steps; either may be null, and
            // getViews skips a null one.
            if(needModeInfo) {
                modeInfo = manager.findById(MODE_INFO_ID);
                modeLine = manager.findById(MODE_INFO_LINE_ID);
            }
                // Makes the scroller touchable and restricts selection to the target, so only that
                // mode can end the step.
                modeAnchor.setClickable(true);
                modeAnchor.selectOnly(targetIndex);
                modeAnchor.setCallback(new SceneCallback() {

                    @Override
                    public boolean onSceneView(SceneItem item) {
                        // Touches on other items or on any other position are rejected. A match
                        // records selectedIndex, so the next finger step measures its offset from
                        // here, and then notifies callback.
                        if (!item.equals(modeAnchor)) {
                            return false;
                        }
                        int choice = modeAnchor.getPosition();
                        if (choice != targetIndex) {
                            return false;
                        }
                        selectedIndex = targetIndex;
                        if (callback != null) {
                            callback.onModeSelected(targetIndex);
                        }
                        return true;
                    }

                    @Override
                    public void onSceneChanged(Scene item) {
                        // Turns clicks off again before advancing, so the scroller stops taking
                        // input once the step is done.
                        modeAnchor.setClickable(false);
                        controller.next();

                    }

                });

            // The offset is passed as a step count, target minus current: with target 3 and
            // selected 1, computeOffset gets 2 together with the screen width.
            int fingerX = computeFingerX(activity, modeAnchor, targetIndex-selectedIndex);
            // Places the finger dpToPx(6) above the scroller's top edge, for example 12 at density
            // 2.0.
            int fingerY = modeAnchor.getRegion().y-dpToPx(6);

            ImageOverlayView fingerItem = createFinger(activity, manager, fingerX, fingerY, true);
            // The static fingerView is what getViews returns, so it must be set here during show.
            manager.addWithId(fingerItem, FINGER_ID, null);
            fingerView = fingerItem;
        }

        @Override
        public SceneItem[] getViews() {
                // Without mode info, only the finger is reported; otherwise the finger is followed
                // by whichever info items were found.
                if(!needModeInfo) {
                    return new SceneItem[]{fingerView};
                }else {
                    GuideViewList views = new GuideViewList();
                    views.add(fingerView);

                    if(modeInfo != null) {
                        views.add(modeInfo);
                    }

                    if(modeLine != null) {
                        views.add(modeLine);
                    }

                    return views.toArray();
                }
        }
    }



    /**
     * Rounds half away from zero: 3 at density 1.5 gives 4.5 + 0.5 = 5, and -3 gives -4.5 - 0.5 =
     * -5; zero stays 0.
     */
    public static int dpToPx(int dp) {
        if (displayDensity == 0) {
            return dp;
        }
        return (int) (dp < 0 ? (dp * displayDensity - 0.5f) : (dp > 0 ? (dp * displayDensity + 0.5f) : 0));
    }

    /**
     * Inverse of dpToPx with the same rounding: 5 at density 1.5 gives 3.33 + 0.5, which truncates
     * to 3.
     */
    public static int pxToDp(int px) {
        if (displayDensity == 0) {
            return px;
        }
        return (int) (px < 0 ? (px / displayDensity - 0.5f) : (px > 0 ? (px / displayDensity + 0.5f) : 0));
    }

    /**
     * Same as buildVerticalHint with the line not shifted (lineOffset 0).
     */
    public static SceneItem[] buildVerticalHintDefault(Activity activity, GuideViewManager manager, View anchorView, String text, boolean above,
                                                       int lineLength, SceneCallback touchCallback) {
        return buildVerticalHint(activity, manager, anchorView, text, above, lineLength, 0, touchCallback);
    }

    /**
     * Returns three items: the highlighted anchor, a vertical line from it, and white text at the
     * line's far end. The anchor is clickable only when touchCallback is non-null.
     */
    public static SceneItem[] buildVerticalHint(Activity activity, GuideViewManager manager, View anchorView, String text, boolean above,
                                           int lineLength, int lineOffset, SceneCallback touchCallback) {
        SceneItem[] resultItems = new SceneItem[3];

        SceneItem headView = manager.addSceneViewWithCallback(activity, anchorView,
                touchCallback != null ? true : false, touchCallback);
        resultItems[0] = headView;

        SceneLineView leftLineView = new SceneLineView(manager);

        if (above) {
            // The line is positioned against headView before it is attached, and the text is then
            // positioned against the line, so this order must hold.
            leftLineView.createVertical(activity, SceneLineView.Direction.VERTICAL_TOP, lineLength);
            leftLineView.addItem(headView);
            leftLineView.addItemAligned(lineOffset, false, headView);
        } else {
            leftLineView.createVertical(activity, SceneLineView.Direction.VERTICAL_BOTTOM, lineLength);
            leftLineView.addItem(headView);
            leftLineView.addItemAligned(lineOffset, true, headView);
        }

        leftLineView.clearItems();
        manager.attachSceneView(leftLineView, null);
        resultItems[1] = leftLineView;

        TextOverlayView leftTextView = new TextOverlayView(activity, manager, false, TEXT_SIZE);
        TextView leftTextItem = leftTextView.getView();
        leftTextItem.setTextColor(Color.WHITE);
        leftTextItem.setText(text);
        if (above) {
            // The text uses the same flag as the line, so it continues past the line's end 10 away
            // rather than overlapping the anchor.
            leftTextView.addItemAligned(10, false, leftLineView);
        } else {
            leftTextView.addItemAligned(10, true, leftLineView);
        }
        leftTextView.setTextSizeSp(15);
        leftTextView.clearItems();
        manager.attachSceneView(leftTextView, null);
        resultItems[2] = leftTextView;
        return resultItems;
    }

    /**
     * Horizontal version of buildVerticalHint with the same three results.
     */
    public static SceneItem[] buildHorizontalHint(Activity activity, GuideViewManager manager, View anchorView, String text, boolean left,
                                                  int lineLength, int lineOffset, SceneCallback touchCallback) {
        SceneItem[] resultItems = new SceneItem[3];

        SceneItem headView = manager.addSceneViewWithCallback(activity, anchorView,
                touchCallback != null ? true : false, touchCallback);
        resultItems[0] = headView;

        SceneLineView leftLineView = new SceneLineView(manager);

        if (left) {
            // The line is made lineOffset longer and anchored lineOffset back: length 40 with
            // offset 10 gives a 50-long line anchored at -10.
            leftLineView.createHorizontal(activity, SceneLineView.Direction.HORIZONTAL_LEFT, lineLength + lineOffset);
            leftLineView.addItemAnchored(-lineOffset, false, headView);
        } else {
            leftLineView.createHorizontal(activity, SceneLineView.Direction.HORIZONTAL_RIGHT, lineLength + lineOffset);
            leftLineView.addItemAnchored(-lineOffset, true, headView);
        }

        leftLineView.removeItem(headView);
        leftLineView.clearItems();
        manager.attachSceneView(leftLineView, null);
        resultItems[1] = leftLineView;

        TextOverlayView leftTextView = new TextOverlayView(activity, manager, false, TEXT_SIZE);
        TextView leftTextItem = leftTextView.getView();
        leftTextItem.setTextColor(Color.WHITE);
        leftTextItem.setText(text);
        if (left) {
            // Leaves a gap of HINT_GAP / 3 = 5 between the line's end and the text.
            leftTextView.addItemAnchored(HINT_GAP / 3, false, leftLineView);
        } else {
            leftTextView.addItemAnchored(HINT_GAP / 3, true, leftLineView);
        }
        leftTextView.removeItem(headView);
        leftTextView.setTextSizeSp(15);
        leftTextView.clearItems();
        manager.attachSceneView(leftTextView, null);
        resultItems[2] = leftTextView;
        return resultItems;
    }

    /**
     * Returns the highlighted anchor, an icon and a line of text. lineTop picks whether the icon
     * and text sit above or below the anchor, and iconLeft picks which edge the icon aligns to.
     */
    public static SceneItem[] buildIconHint(Activity activity, GuideViewManager manager, View anchorView,
                                                          String line, boolean lineTop, boolean iconLeft, int iconRes, int iconWidth, int iconHeight, int iconOffset,
                                                          int lineMargin, int iconMargin, SceneCallback touchCallback) {
        SceneItem[] resultItems = new SceneItem[3];

        SceneItem headView = manager.addSceneViewWithCallback(activity, anchorView,
                touchCallback != null ? true : false, touchCallback);
        resultItems[0] = headView;

        ImageOverlayView imageView = new ImageOverlayView(activity, manager, false, iconWidth, iconHeight);
        ImageView imageItem =  imageView.getView();
        imageItem.setImageResource(iconRes);

        if (lineTop) {
            imageView.addItemAnchored(lineMargin, false, headView);
        } else {
            imageView.addItemAnchored(lineMargin, true, headView);
        }
        if (iconLeft) {
            imageView.addItemAligned(iconOffset, false, headView);
        } else {
            imageView.addItemAligned(iconOffset, true, headView);
        }

        imageView.clearItems();
        manager.attachSceneView(imageView, null);
        resultItems[1] = imageView;

        //create line of info text
        TextOverlayView leftTextView = new TextOverlayView(activity, manager, false, TEXT_SIZE);
        TextView leftTextItem = leftTextView.getView();
        leftTextItem.setTextColor(Color.WHITE);
        leftTextItem.setText(line);

        // The text is aligned 2 from the icon using the flag opposite to the icon's, so it sits
        // beside the icon.
        int textMargin = 2;
        if (lineTop) {
            leftTextView.addItemAnchored(iconMargin, false, headView);
        } else {
            leftTextView.addItemAnchored(iconMargin, true, headView);
        }
        if (iconLeft) {
            leftTextView.addItemAligned(textMargin, true, imageView);
        } else {
            leftTextView.addItemAligned(textMargin, false, imageView);
        }

        leftTextView.setTextSizeSp(15);
        leftTextView.clearItems();
        manager.attachSceneView(leftTextView, null);
        resultItems[2] = leftTextView;

        return resultItems;
    }

    /**
     * Places a vertical line and text at an absolute point (lineX, lineY) rather than against a
     * view, and returns just those two items.
     */
    public static SceneItem[] buildPlainHint(Activity activity, GuideViewManager manager,
                                             String line, boolean lineTop, boolean textTop, int lineLength, int lineX, int lineY) {

        SceneItem[] resultItems = new SceneItem[2];

        //create hint line
        SceneLineView hintLine = new SceneLineView(manager);
        if (lineTop) {
            hintLine.createVertical(activity, SceneLineView.Direction.VERTICAL_TOP, lineLength);
            // Centres the line on lineX and, for an upward line, ends it at lineY: width 4, height
            // 60 at (200, 500) gives an offset of (198, 440).
            hintLine.setOffset(lineX-hintLine.getRegion().width/2, lineY-hintLine.getRegion().height);
        } else {
            hintLine.createVertical(activity, SceneLineView.Direction.VERTICAL_BOTTOM, lineLength);
            hintLine.setOffset(lineX-hintLine.getRegion().width/2, lineY);
        }
        hintLine.clearItems();
        manager.attachSceneView(hintLine, null);
        resultItems[0] = hintLine;

        //create line of info text
        TextOverlayView textView = new TextOverlayView(activity, manager, false, 60);
        TextView textItem = textView.getView();
        textItem.setTextColor(Color.WHITE);
        textItem.setText(line);

        if (textTop) {
            textView.addItemAnchored(10, false, hintLine);
        } else {
            textView.addItemAnchored(10, true, hintLine);
        }

        // Shifts the text back by HINT_GAP, using the flag opposite to lineTop.
        textView.addItemAligned(-HINT_GAP, !lineTop, hintLine);

        // TEXT_SIZE / 2 gives 15, the same sp size the other hints use.
        textView.setTextSizeSp(TEXT_SIZE / 2);
        textView.clearItems();
        manager.attachSceneView(textView, null);
        resultItems[1] = textView;

        return resultItems;
    }

    /**
     * Centres the finger horizontally on x with its top at y. Only the constructor creates
     * pulseAnimation, so animate depends on a helper having been constructed first.
     */
    public static ImageOverlayView createFinger(Activity activity, Scene manager, int x, int y, boolean animate) {
        ImageOverlayView fingerItem = new ImageOverlayView(activity, manager, false, FINGER_SIZE, FINGER_OFFSET);
        fingerItem.setOffset(x-fingerItem.getRegion().width/2, y);
        // The finger is non-touchable, unfocusable and unclickable, so it does not take touches
        // meant for the views under it.
        fingerItem.setImageView(new NonTouchableImageView(activity));
        ImageView imageItem = fingerItem.getView();
        imageItem.setImageResource(R.drawable.hand_click);
        imageItem.setFocusable(false);
        imageItem.setClickable(false);

        if (animate) {
            fingerItem.setAnimation(pulseAnimation);
        }

        return fingerItem;
    }

    /**
     * Makes sure screenWidth is measured before the scroller turns a step count into an x
     * position.
     */
    public static int computeFingerX(Activity activity, ScrollerModeView scroller, int steps) {
        initScreenMetrics(activity);
        return scroller.computeOffset(screenWidth, steps);
    }

    /**
     * selectedIndex, the screen metrics, the animation and the string loader survive a reset.
     */
    public static void reset() {
        modeAnchor = null;
        fingerView = null;
        touchListener = null;
    }

    public static SceneItem buildButton(Activity activity, GuideViewManager manager, String text, int y, SceneCallback callback) {
        int buttonBackgroundResId = R.drawable.blue_round_rect_selector;
        return buildButtonStyled(activity, manager, text, y, buttonBackgroundResId, callback);
    }

    /**
     * Builds a centred button offset vertically by y, with 30dp of horizontal padding. callback is
     * given to the manager when the button is attached.
     */
    public static SceneItem buildButtonStyled(Activity activity, GuideViewManager manager, String text, int y, int buttonBackgroundResId, SceneCallback callback) {
        initScreenMetrics(activity);
        ButtonSceneItem gotIt = new ButtonSceneItem(activity, manager, true, -2, 50);
        int hPadding = dpToPx(30);
        Button gotItBtn = gotIt.getView();
        gotItBtn.setPadding(hPadding, 0, hPadding, 0);
        gotItBtn.setTextColor(Color.WHITE);
        gotItBtn.setText(text);
        gotItBtn.setBackgroundResource(buttonBackgroundResId);
        gotIt.addItemAligned(y, false, null);
        gotIt.setTextSizeSp(18);
        gotIt.clearItems();
        gotIt.setGravity(Gravity.CENTER_HORIZONTAL);
        manager.attachSceneView(gotIt, callback);

        return gotIt;
    }
}
