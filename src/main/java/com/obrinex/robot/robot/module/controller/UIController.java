/*
 * Hosts a robot control bar that swaps among four state panels (idle, clean, go-charge, clean MD)
 * and turns button taps into ViewType events for a ControllerListener. The constructor inflates a
 * layout through inflateView and then finds every panel and button in bindViews, so subclasses
 * change the look by overriding inflateView with a layout that carries the same IDs. State changes
 * go through changeState, which swaps panels at once, or changeStateAnimation, which slides a
 * panel and sets animating so onClick drops taps until the slide ends. Taps are only reported
 * after setupControls has stored the listener and filled the mode text scroller.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.slidescroller.SlideScroller;
import com.obrinex.robot.view.slidescroller.TextScroller;

import java.util.List;

public class UIController extends FrameLayout implements View.OnClickListener {
    static final String TAG = UIController.class.getSimpleName();
    /**
     * Duration in milliseconds given to the slide and the fade built by changeStateAnimation.
     */
    public static final int ANIMATION_DURATION = 300;
    /**
     * Stays null until the first changeState or changeStateAnimation call; changeStateAnimation
     * updates it as soon as the animation is started, not when it ends.
     */
    protected UIControllerEnum.State currentState;
    /**
     * True between the start and end callbacks of a state slide; onClick ignores every tap while
     * it is set, and setupControls clears it.
     */
    protected boolean animating;
    /**
     * Set by setupControls; while false, showPauseContinue, resetPauseContinue and onStateEntered
     * leave the pause and continue buttons untouched.
     */
    protected boolean hasPauseContinue;
    /**
     * Hidden before and shown again after each panel swap, including at the end of an animated
     * one.
     */
    protected VisibilityInterceptor interceptor;
    /**
     * Receives tap and scroller events; it stays null until setupControls, so taps before that
     * produce no event.
     */
    protected ControllerListener controlListener;
    protected UIControllerEnum.ViewType[] viewTypes;
    protected List<String> textList;
    protected LinearLayout modeScrollerRoot;
    protected RelativeLayout modeScrollerGroup;
    protected TextScroller textScroller;
    protected ImageView cleanButton;
    protected ImageView goChargeButton;
    protected ImageView mapMgrButton;
    protected ImageView stopCleanButton;
    protected ImageView pauseButton;
    protected ImageView continueButton;
    protected ImageView stopRightCleanButton;
    protected ImageView stopGoChargeButton;
    protected ImageView stopCleanMdButton;
    protected ImageView leftCleanButton;
    protected View idleLayout;
    protected View cleanLayout;
    protected View goChargeLayout;
    protected View cleanMdLayout;

    public UIController(@NonNull Context context) {
        this(context, null, 0);
    }

    public UIController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * inflateView must run before bindViews, because bindViews finds its views inside the layout
     * that inflateView attaches to this frame.
     */
    public UIController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        bindViews();
    }

    /**
     * Attaches the layout as children of this frame; a subclass layout must hold every ID that
     * bindViews looks up, since each found button gets a click listener at once.
     */
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_bottom_view, this, true);
    }

    /**
     * The panel views are cast to RelativeLayout, so each state panel in the layout must be one;
     * every button reports to this view's onClick, which maps the view ID back to a ViewType.
     */
    protected void bindViews() {
        modeScrollerGroup = (RelativeLayout) findViewById(R.id.mode_scroller_group);
        modeScrollerRoot = (LinearLayout) findViewById(R.id.controller_mode_scroller_root);
        textScroller = (TextScroller) findViewById(R.id.slide_scroller);
        idleLayout = (RelativeLayout) findViewById(R.id.rll_idle_state);
        cleanButton = (ImageView) findViewById(R.id.iv_idle_clean);
        goChargeButton = (ImageView) findViewById(R.id.iv_idle_gocharge);
        mapMgrButton = (ImageView) findViewById(R.id.iv_idle_mapmgr);
        cleanLayout = (RelativeLayout) findViewById(R.id.rll_clean_state);
        stopCleanButton = (ImageView) findViewById(R.id.iv_clean_stop);
        stopRightCleanButton = (ImageView) findViewById(R.id.iv_clean_stop_right);
        pauseButton = (ImageView) findViewById(R.id.iv_clean_pause);
        continueButton = (ImageView) findViewById(R.id.iv_clean_continue);
        leftCleanButton = (ImageView) findViewById(R.id.iv_clean_left);
        goChargeLayout = (RelativeLayout) findViewById(R.id.rll_gocharge_state);
        stopGoChargeButton = (ImageView) findViewById(R.id.iv_gocharge_stop);
        cleanMdLayout = (RelativeLayout) findViewById(R.id.rll_clean_md_state);
        stopCleanMdButton = (ImageView) findViewById(R.id.iv_clean_stop_md);
        cleanButton.setOnClickListener(this);
        goChargeButton.setOnClickListener(this);
        mapMgrButton.setOnClickListener(this);
        stopCleanButton.setOnClickListener(this);
        stopRightCleanButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        stopGoChargeButton.setOnClickListener(this);
        stopCleanMdButton.setOnClickListener(this);
        leftCleanButton.setOnClickListener(this);
    }

    /**
     * Makes the mode scroller visible and grows the idle panel by the mode group's height so both
     * fit, for example an idle height of 200 px and a group height of 80 px gives 280 px. The
     * VISIBLE check stops a second call from adding the height twice. Both heights must be fixed
     * pixel sizes, as the sum uses the raw LayoutParams values.
     */
    public void showModeScroller() {
        if (this.modeScrollerRoot == null) {
            return;
        }
        if (this.modeScrollerRoot.getVisibility() == View.VISIBLE) {
            return;
        }
        FrameLayout.LayoutParams idleLayoutParams = (FrameLayout.LayoutParams) this.idleLayout.getLayoutParams();
        RelativeLayout.LayoutParams modeGroupLayoutParams = (RelativeLayout.LayoutParams) ((RelativeLayout) this.findViewById(R.id.mode_scroller_group)).getLayoutParams();

        idleLayoutParams.height = idleLayoutParams.height + modeGroupLayoutParams.height;

        this.modeScrollerRoot.setVisibility(View.VISIBLE);
        this.idleLayout.setLayoutParams(idleLayoutParams);
    }

    /**
     * Reverses showModeScroller by subtracting the same group height, so 280 px with an 80 px
     * group returns the idle panel to 200 px; the GONE check keeps a repeated call from shrinking
     * it again.
     */
    public void hideModeScroller() {
        if (this.modeScrollerRoot == null) {
            return;
        }
        if (this.modeScrollerRoot.getVisibility() == View.GONE) {
            return;
        }
        FrameLayout.LayoutParams idleLayoutParams = (FrameLayout.LayoutParams) this.idleLayout.getLayoutParams();
        RelativeLayout.LayoutParams modeGroupLayoutParams = (RelativeLayout.LayoutParams) ((RelativeLayout) this.findViewById(R.id.mode_scroller_group)).getLayoutParams();

        idleLayoutParams.height = idleLayoutParams.height - modeGroupLayoutParams.height;

        this.modeScrollerRoot.setVisibility(View.GONE);
        this.idleLayout.setLayoutParams(idleLayoutParams);
    }

    /**
     * Returns the mode group view; the visibility that show and hide toggle belongs to the
     * separate root view returned by getModeScrollerRoot.
     */
    public View getModeScroller() {
        return this.modeScrollerGroup;
    }

    public View getModeScrollerRoot() {
        return this.modeScrollerRoot;
    }

    public UIControllerEnum.State getState() {
        return currentState;
    }

    /**
     * Swaps panels at once: the interceptor is hidden, the previous state's panel made INVISIBLE
     * and the new one VISIBLE, then the interceptor shown again. With no previous state
     * getLayoutForState falls back to the idle panel, so going from null to Clean hides idle and
     * shows the clean panel. onStateEntered runs before currentState is updated, so inside it
     * getState still returns the old state.
     */
    public synchronized void changeState(UIControllerEnum.State state) {
        Logger.debug(TAG, "=== uicontroller changeState last state:" + currentState + " curr state:" + state + " ===");
        if (null != this.interceptor) {
            this.interceptor.hide();
        }
        View lastLayout = getLayoutForState(this.currentState);
        View layout = getLayoutForState(state);

        if (null != lastLayout) {
            lastLayout.setVisibility(INVISIBLE);
        }
        layout.setVisibility(VISIBLE);
        onStateEntered(state);


        this.currentState = state;
        if (null != this.interceptor) {
            this.interceptor.show();
        }
    }

    /**
     * Same as changeStateAnimation with the fade turned off.
     */
    public void changeStateWithAnimation(UIControllerEnum.State state, UIControllerEnum.State animationTargetState, boolean upDownSelect, Animation.AnimationListener animationListener) {
        changeStateAnimation(state, animationTargetState, upDownSelect, false, animationListener);
    }

    /**
     * Takes one of three paths. With no current state it calls changeState and reports
     * onAnimationEnd(null) right away; with the same state it changes nothing and still reports
     * onAnimationEnd(null), so listeners must accept a null animation. Otherwise it slides the
     * panel of animationTargetState, which may be the incoming or the outgoing panel, and records
     * the new state before the slide finishes.
     */
    public void changeStateAnimation(UIControllerEnum.State state, UIControllerEnum.State animationTargetState, boolean upDownSelect, boolean needAlphaAnimation, Animation.AnimationListener animationListener) {
        Logger.info(TAG, "=== changeStateAnimation: this.state " + this.currentState + " state  " + state + " ===");
        if (null == this.currentState) {
            this.changeState(state);
            if (null != animationListener) {
                animationListener.onAnimationEnd(null);
            }
        } else if (state.equals(this.currentState)) {
            if (null != animationListener) {
                animationListener.onAnimationEnd(null);
            }
        } else {
            Logger.debug(TAG, "=== uicontroller changeStateAnimation last state:" + currentState + " curr state:" + state + " ===");
            if (null != this.interceptor) {
                this.interceptor.hide();
            }
            Animation animation;
            View lastLayout = getLayoutForState(this.currentState);
            // The old panel stays visible until the end callback hides it, so both panels are on
            // screen while the slide runs.
            lastLayout.setVisibility(VISIBLE);
            final View layout = getLayoutForState(state);
            View animationView = getLayoutForState(animationTargetState);
            // Offsets are fractions of the animated panel's own height: true moves it from one
            // height below back into place (1.0 to 0.0), false moves it from its place down by one
            // height (0.0 to 1.0).
            if (upDownSelect) {
                animation = UIController.createVerticalSlide(1.0f, 0.0f, ANIMATION_DURATION);
            } else {
                animation = UIController.createVerticalSlide(0.0f, 1.0f, ANIMATION_DURATION);
            }
            final View finalLastLayout = lastLayout;
            final Animation.AnimationListener listener = animationListener;
            final UIControllerEnum.State finalState = state;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // animating turns true only when the first frame starts, and the new panel
                    // appears and onStateEntered runs at that same moment.
                    animating = true;
                    layout.setVisibility(VISIBLE);
                    onStateEntered(finalState);
                    if (null != listener) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Logger.debug(TAG, "=== uicontroller changeStateAnimation end ===");
                    animating = false;
                    // The caller's onAnimationEnd is forwarded inside this check, after the old
                    // panel has been hidden.
                    if (null != finalLastLayout) {
                        finalLastLayout.setVisibility(INVISIBLE);
                        if (null != listener) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                    if (null != interceptor) {
                        interceptor.show();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });
            AlphaAnimation alphaAnimation = null;
            // The fade runs alongside the slide, from 0.5 to 1.0 alpha when sliding into place and
            // from 0.5 to 0 when sliding out.
            if (needAlphaAnimation) {
                if (upDownSelect) {
                    alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
                } else {
                    alphaAnimation = new AlphaAnimation(0.5f, 0f);
                }
                alphaAnimation.setDuration(ANIMATION_DURATION);
            }
            // Clearing first drops any slide still running on this panel before the new one
            // starts.
            animationView.clearAnimation();
            if (null != alphaAnimation) {
                // Passing true makes the slide and the fade share one interpolator.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(animation);
                animationSet.addAnimation(alphaAnimation);
                animationView.startAnimation(animationSet);
            } else {
                animationView.startAnimation(animation);
            }
            // Set here rather than in the end callback, so getState and later calls already see
            // the new state while the animation runs.
            this.currentState = state;
        }
    }

    /**
     * Maps each ViewType to its button; a null type or one without a button here gives null, which
     * the setters below skip and getViewVisibility reports as GONE.
     */
    public View getViewForType(UIControllerEnum.ViewType viewType) {
        if (viewType == null) {
            return null;
        }

        if (UIControllerEnum.ViewType.Clean.equals(viewType)) {
            return this.cleanButton;
        }

        if (UIControllerEnum.ViewType.StopClean.equals(viewType)) {
            return this.stopCleanButton;
        }

        if (UIControllerEnum.ViewType.StopRightClean.equals(viewType)) {
            return this.stopRightCleanButton;
        }

        if (UIControllerEnum.ViewType.PauseClean.equals(viewType)) {
            return this.pauseButton;
        }

        if (UIControllerEnum.ViewType.ContinueClean.equals(viewType)) {
            return this.continueButton;
        }

        if (UIControllerEnum.ViewType.GoCharge.equals(viewType)) {
            return this.goChargeButton;
        }

        if (UIControllerEnum.ViewType.StopGoCharge.equals(viewType)) {
            return this.stopGoChargeButton;
        }

        if (UIControllerEnum.ViewType.MapMgr.equals(viewType)) {
            return this.mapMgrButton;
        }

        if (UIControllerEnum.ViewType.StopCleanMD.equals(viewType)) {
            return this.stopCleanMdButton;
        }

        if (UIControllerEnum.ViewType.LeftClean.equals(viewType)) {
            return this.leftCleanButton;
        }

        return null;
    }


    /**
     * Returns the panel for a state; null and any state without its own panel fall back to the
     * idle panel, which is how changeState handles a missing previous state.
     */
    protected View getLayoutForState(UIControllerEnum.State state) {
        if (UIControllerEnum.State.Idle.equals(state)) {
            return this.idleLayout;
        }

        if (UIControllerEnum.State.Clean.equals(state)) {
            return this.cleanLayout;
        }

        if (UIControllerEnum.State.GoCharge.equals(state)) {
            return this.goChargeLayout;
        }

        if (UIControllerEnum.State.CleanMD.equals(state)) {
            return this.cleanMdLayout;
        }

        return idleLayout;
    }

    /**
     * Drops taps while a state slide runs; otherwise the tapped view's ID is mapped to a ViewType
     * and passed on, while unknown IDs or a listener not yet set produce no event.
     */
    @Override
    public void onClick(View v) {
        if (animating) {
            return;
        }
        UIControllerEnum.ViewType vt = null;
        if (v.getId() == R.id.iv_idle_clean) {
            vt = UIControllerEnum.ViewType.Clean;
        } else if (v.getId() == R.id.iv_idle_gocharge) {
            vt = UIControllerEnum.ViewType.GoCharge;
        } else if (v.getId() == R.id.iv_idle_mapmgr) {
            vt = UIControllerEnum.ViewType.MapMgr;
        } else if (v.getId() == R.id.iv_clean_stop) {
            vt = UIControllerEnum.ViewType.StopClean;
        } else if (v.getId() == R.id.iv_clean_stop_right) {
            vt = UIControllerEnum.ViewType.StopRightClean;
        } else if (v.getId() == R.id.iv_clean_pause) {
            vt = UIControllerEnum.ViewType.PauseClean;
        } else if (v.getId() == R.id.iv_clean_continue) {
            vt = UIControllerEnum.ViewType.ContinueClean;
        } else if (v.getId() == R.id.iv_gocharge_stop) {
            vt = UIControllerEnum.ViewType.StopGoCharge;
        } else if (v.getId() == R.id.iv_clean_stop_md) {
            vt = UIControllerEnum.ViewType.StopCleanMD;
        } else if (v.getId() == R.id.iv_clean_left) {
            vt = UIControllerEnum.ViewType.LeftClean;
        }
        if (null != vt && null != this.controlListener) {
            controlListener.onViewClicked(vt);
        }
    }


    public void setViewVisibility(UIControllerEnum.ViewType viewType, int visibility) {
        View view = getViewForType(viewType);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Unknown or null types read as GONE, the same as a hidden button.
     */
    public int getViewVisibility(UIControllerEnum.ViewType viewType) {
        View view = getViewForType(viewType);
        if (view != null) {
            return view.getVisibility();
        }
        return GONE;
    }

    public void setViewImageResource(UIControllerEnum.ViewType viewType, int drawableResourceId) {
        View view = getViewForType(viewType);
        if (view != null && view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableResourceId);
        }
    }

    public void setViewEnabled(UIControllerEnum.ViewType viewType, boolean enabled) {
        View view = getViewForType(viewType);
        if (view != null && view instanceof ImageView) {
            ((ImageView) view).setEnabled(enabled);
        }
    }

    public void setInterceptor(VisibilityInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Stores the visible types, texts and listener and clears animating. Buttons in visibleViews
     * are made VISIBLE, but buttons left out are not hidden, so they keep whatever visibility the
     * layout or earlier calls gave them.
     */
    public void setupControls(UIControllerEnum.ViewType[] visibleViews, List<String> texts, int curIndex, @NonNull ControllerListener listener) {
        this.viewTypes = visibleViews;
        this.textList = texts;
        this.controlListener = listener;
        this.animating = false;

        // both pause and continue must be present for the toggle to be used
        int pause = 1;
        // pause starts at 1 and doubles once per PauseClean or ContinueClean entry, so it reaches
        // 4 only for exactly two such entries: [Clean, PauseClean, ContinueClean] gives 1, 2, 4
        // and sets the flag, a lone PauseClean stops at 2, and three matches reach 8.
        for (UIControllerEnum.ViewType i : visibleViews) {
            if (i.equals(UIControllerEnum.ViewType.PauseClean) || i.equals(UIControllerEnum.ViewType.ContinueClean)) {
                pause = pause << 1;
            }
        }
        hasPauseContinue = (pause == 4);


        for (UIControllerEnum.ViewType vt : visibleViews) {
            View view = getViewForType(vt);
            if (null != view) {
                view.setVisibility(VISIBLE);
            }
        }
        // The index is applied after the new list is set, and the select listener forwards each
        // picked index to controlListener.
        textScroller.setTextList(texts);
        textScroller.setSelect(curIndex);
        textScroller.setListener(new SlideScroller.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                if (null != controlListener) {
                    controlListener.onScrollIndexChanged(index);
                }
            }
        });
    }

    /**
     * Reports mode to the listener only when isModeSupported returns false; isModeSupported itself
     * calls setSelect on the scroller.
     */
    public void setModeToParent(int mode) {
        if (!isModeSupported(mode)) {
            if (null != this.controlListener) {
                controlListener.onScrollIndexChanged(mode);
            }
        }
    }

    /** Moves the scroller to mode; a move is reported to the listener as a pick. */
    public void selectMode(int mode) {
        textScroller.setSelect(mode);
    }

    public void setScrollerSpeed(int mDuration) {
        textScroller.slideTo(mDuration);
    }

    /**
     * Answers by calling setSelect, so asking also performs a selection on the scroller.
     */
    public boolean isModeSupported(int modeId) {
        return textScroller.setSelect(modeId);
    }

    /**
     * true shows pause and hides continue, false does the reverse, using GONE for the hidden one.
     */
    protected void setPauseContinue(boolean pause) {
        pauseButton.setVisibility(pause ? VISIBLE : GONE);
        continueButton.setVisibility(pause ? GONE : VISIBLE);
    }

    /**
     * Shows the pause button and hides continue, only when setupControls set hasPauseContinue.
     */
    public void showPauseContinue() {
        if (hasPauseContinue) {
            setPauseContinue(true);
        }
    }

    /**
     * Shows continue and hides pause, under the same hasPauseContinue condition.
     */
    public void resetPauseContinue() {
        if (hasPauseContinue) {
            setPauseContinue(false);
        }
    }

    /**
     * The enabled and disabled states differ only in the unselected text color and the flags
     * passed to setEnableState; the selected color is the same in both, and updateTextStyles runs
     * last so the scroller restyles with the new colors.
     */
    public void setTextScrollerEnable(boolean enable) {
        int normal = 0;
        int select = 0;
        if (enable) {
            normal = Color.parseColor("#253746");
            select = Color.parseColor("#005eb8");
            textScroller.setEnableState(true, true);
        } else {
            normal = Color.parseColor("#ccd0d2");
            select = Color.parseColor("#005eb8");
            textScroller.setEnableState(false, false);
        }
        textScroller.setNormalColor(normal).setSelectedColor(select);
        textScroller.updateTextStyles();
    }

    /**
     * Runs when a state's panel appears, called from changeState directly and from the animation
     * start callback; entering Clean shows the pause button when both pause types were configured.
     */
    protected void onStateEntered(UIControllerEnum.State state) {
        if (this.hasPauseContinue && UIControllerEnum.State.Clean.equals(state)) {
            this.showPauseContinue();
        }
    }

    /**
     * X stays 0; Y values are fractions of the animated view's own height, so 1.0 is one full
     * height below its laid-out position.
     */
    public static TranslateAnimation createVerticalSlide(float fromYValue, float toYValue, long duration) {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromYValue, TranslateAnimation.RELATIVE_TO_SELF, toYValue);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Builds the same translate as createVerticalSlide from the given Y fractions and duration.
     */
    public static TranslateAnimation createSlideAnimation(View animationView, float fromYValue, float toYValue, long duration) {
        TranslateAnimation animation = null;
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromYValue, TranslateAnimation.RELATIVE_TO_SELF, toYValue);
        animation.setDuration(duration);
        return animation;
    }
}
