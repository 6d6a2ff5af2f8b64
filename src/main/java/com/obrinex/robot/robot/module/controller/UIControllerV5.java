/*
 * Bottom controller that maps each UI state to a set of buttons and shows only the configured
 * buttons that state lists. It also drives a Lottie animation on the middle button to mirror idle,
 * clean and pause transitions. setupControls stores the buttons and listener, and bindViews routes
 * every button click to onClick. changeState or changeStateAnimation then swap the visible
 * buttons, and the latter slides the idle background only when the mode state is Idle.
 * currentState and the paused flag are shared by the click mapping and by the animation choice,
 * and clicks are ignored while the slide runs.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.State;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.UIState;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.slidescroller.SlideScroller;

import java.util.List;

public class UIControllerV5 extends UIController {

    private static final String TAG = UIControllerV5.class.getSimpleName();

    /**
     * These constants index the array from getAnimationResIds, so their values must follow that
     * array's order.
     */
    public static final int ANIM_IDLE_TO_CLEAN = 0;
    public static final int ANIM_CLEAN_TO_IDLE = 1;
    public static final int ANIM_PAUSE_TO_IDLE = 2;
    public static final int ANIM_CLEAN_TO_PAUSE = 3;
    public static final int ANIM_PAUSE_TO_CLEAN = 4;

    protected RelativeLayout idleBackground;

    protected ImageView middleStopBtn;
    protected ImageView goChargeStopBtn;
    protected ImageView goChargeBtn;
    protected ImageView rightStopBtn;
    protected ImageView mapMgrBtn;
    protected ImageView leftBtn;
    protected RelativeLayout middleBtn;
    protected LottieAnimationView middleLottieView;

    /**
     * True while the middle button shows the paused animation. It is set by resetPauseContinue and
     * setPause, and cleared by showPauseContinue and by the Clean to Idle transition.
     */
    protected boolean paused;

    public UIControllerV5(@NonNull Context context) {
        super(context);
    }

    public UIControllerV5(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIControllerV5(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupControls(ViewType[] availableButtons, List<String> modeStrings, int currentModeIndex, @NonNull ControllerListener controlListener) {
        this.viewTypes = availableButtons;
        this.textList = modeStrings;
        this.controlListener = controlListener;
        animating = false;

        // Starts at 1 and doubles for each PauseClean or ContinueClean entry, so only two such
        // entries give 4. Both present gives 1→2→4, which is true; only PauseClean gives 2, which
        // is false; three entries give 8, which is false.
        int count = 1;
        for (ViewType type : availableButtons) {
            if (type.equals(ViewType.PauseClean) || type.equals(ViewType.ContinueClean)) {
                count <<= 1;
            }
        }
        hasPauseContinue = count == 4;

        textScroller.setTextList(modeStrings);
        textScroller.setSelect(currentModeIndex);
        textScroller.setListener(new SlideScroller.OnSelectListener() {
            @Override
            public void onSelect(int selectedIndex) {
                // Reads the field when a selection happens, so a listener set by a later
                // setupControls call takes over.
                ControllerListener listener = UIControllerV5.this.controlListener;
                if (listener != null) {
                    listener.onScrollIndexChanged(selectedIndex);
                }
            }
        });
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_bottom_view_v5, this, true);
    }

    @Override
    protected void bindViews() {
        modeScrollerGroup = findViewById(R.id.mode_scroller_group);
        modeScrollerRoot = findViewById(R.id.controller_mode_scroller_root);
        textScroller = findViewById(R.id.slide_scroller);

        idleBackground = findViewById(R.id.rl_idle_background);
        middleStopBtn = findViewById(R.id.iv_middlestop_btn);
        goChargeStopBtn = findViewById(R.id.iv_gocharge_stop_btn);
        goChargeBtn = findViewById(R.id.iv_gocharge_btn);
        rightStopBtn = findViewById(R.id.iv_rightstop_btn);
        mapMgrBtn = findViewById(R.id.iv_mapmgr_btn);
        leftBtn = findViewById(R.id.iv_left_btn);
        middleBtn = findViewById(R.id.rl_middle_btn);
        middleLottieView = findViewById(R.id.lav_middle_btn);

        // Every button is handled by onClick, which decides the reported type from the view id and
        // the current state.
        middleStopBtn.setOnClickListener(this);
        goChargeStopBtn.setOnClickListener(this);
        goChargeBtn.setOnClickListener(this);
        rightStopBtn.setOnClickListener(this);
        mapMgrBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        middleBtn.setOnClickListener(this);

        // idleLayout is the view that showModeScroller resizes.
        idleLayout = idleBackground;
        // Lottie looks up image assets for the middle animation in this assets folder.
        middleLottieView.setImageAssetsFolder("images/");
    }

    @Override
    public synchronized void changeState(State nextState) {
        applyState(nextState, true);
    }

    /**
     * An unknown state returns early and leaves both the views and currentState unchanged.
     * Otherwise all configured views are hidden first. Then only the configured types that this
     * state lists are shown, so a listed type that was never configured stays hidden.
     */
    protected void applyState(State nextState, boolean needPlayAnim) {
        Logger.debug(TAG, "=== uicontroller changeState last state:" + currentState + " curr state:" + nextState + " ===");
        UIState state = UIState.findWithState(nextState);
        if (state == null) {
            return;
        }
        // update bg
        idleBackground.setVisibility(nextState == State.Idle ? VISIBLE : GONE);
        // hide all item first.
        hideAllViews();

        ViewType[] stateShowTypes = state.getViewTypes();

        for (ViewType type : viewTypes) {

            if (containsViewType(stateShowTypes, type)) {
                // show view
                View v = getViewForType(type);
                if (v != null) {
                    v.setVisibility(VISIBLE);
                }
            }
        }

        // Subclasses can adjust visibility here after the default pass.
        onStateViewsChanged(nextState, stateShowTypes);

        // lavChange runs before currentState is updated, because it compares the old state with
        // nextState to pick a transition.
        if (needPlayAnim) lavChange(nextState);

        currentState = nextState;
    }

    protected boolean containsViewType(ViewType[] types, ViewType type) {
        // A null or empty array, or a null type, counts as not contained.
        if (types != null && types.length != 0 && type != null) {
            for (ViewType candidate : types) {
                if (type.equals(candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hook, empty by default, that runs after each state's views are applied.
     */
    protected void onStateViewsChanged(State nextState, ViewType[] stateShowTypes) {}

    @Override
    public View getViewForType(ViewType viewType) {
        if (viewType == null) {
            return null;
        }
        // Several types share one view: Clean, PauseClean and ContinueClean all map to middleBtn,
        // and StopClean and StopCleanMD both map to middleStopBtn. Showing or hiding one of them
        // therefore affects the others.
        if (ViewType.Clean.equals(viewType)) {
            return middleBtn;
        } else if (ViewType.StopClean.equals(viewType)) {
            return middleStopBtn;
        } else if (ViewType.StopRightClean.equals(viewType)) {
            return rightStopBtn;
        } else if (ViewType.PauseClean.equals(viewType)) {
            return middleBtn;
        } else if (ViewType.ContinueClean.equals(viewType)) {
            return middleBtn;
        } else if (ViewType.GoCharge.equals(viewType)) {
            return goChargeBtn;
        } else if (ViewType.StopGoCharge.equals(viewType)) {
            return goChargeStopBtn;
        } else if (ViewType.MapMgr.equals(viewType)) {
            return mapMgrBtn;
        } else if (ViewType.StopCleanMD.equals(viewType)) {
            return middleStopBtn;
        } else if (ViewType.LeftClean.equals(viewType)) {
            return leftBtn;
        }
        return null;
    }

    /*
    ================================== animation ==================================
     */

    @Override
    public void changeStateAnimation(final State nextState, final State setModeState, final boolean fromTopToBottom, boolean trans, final Animation.AnimationListener animListener) {
        Logger.info(TAG, "=== changeStateAnimation: this.state " + this.currentState + " state  " + nextState + " ===");

        // With no previous state, changeState sets the first animation frame and currentState. The
        // following lavChange then sees the same state and takes its repeat branch. The listener
        // is told the animation ended, with a null animation.
        if (currentState == null) {
            // No initial state, so simply apply state
            changeState(nextState);
            // and update animation
            lavChange(nextState);
            if (animListener != null) animListener.onAnimationEnd(null);
            return;
        }

        // Without the slide, the visible buttons switch right away and applyState skips lavChange,
        // since it was already called while currentState held the old value.
        if (!State.Idle.equals(setModeState)) {
            // Not going idle state, so update animation while currentState is still the old one
            lavChange(nextState);
            // and simply apply state
            applyState(nextState, false);
            if (animListener != null) animListener.onAnimationEnd(null);
            return;
        }

        // Reaching the same state needs no slide, so the listener is notified at once.
        if (nextState.equals(currentState)) {
            if (animListener != null) animListener.onAnimationEnd(null);
            return;
        }

        TranslateAnimation ta;
        // fromTopToBottom chooses which way the idle background slides.
        if (fromTopToBottom) {
            ta = createVerticalSlide(1.f, 0.f, 300);
        } else {
            ta = createVerticalSlide(0.f, 1.f, 300);
        }
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animListener != null) {
                    animListener.onAnimationRepeat(animation);
                }
            }

            // The buttons switch only when the slide ends. currentState, however, is set to
            // nextState as soon as the slide starts, below.
            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "=== uicontroller changeStateAnimation end ===");
                animating = false;
                applyState(nextState, false);
                if (animListener != null) {
                    animListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                if (animListener != null) {
                    animListener.onAnimationStart(animation);
                }
            }
        });

        Animation aa = null;
        if (trans) {
            // The alpha goes from 0.5 to 1 when sliding top to bottom and from 0.5 to 0 otherwise.
            // It runs alongside the slide in one set that shares a single interpolator.
            if (fromTopToBottom) {
                aa = new AlphaAnimation(0.5f, 1.f);
            } else {
                aa = new AlphaAnimation(0.5f, 0.f);
            }
            aa.setDuration(300);
        }

        // Cancels any slide still running on the background before the new one starts.
        idleBackground.clearAnimation();
        if (aa != null) {
            AnimationSet aniSet = new AnimationSet(true);
            aniSet.addAnimation(ta);
            aniSet.addAnimation(aa);
            idleBackground.startAnimation(aniSet);
        } else {
            idleBackground.startAnimation(ta);
        }

        // and update animation
        lavChange(nextState);

        currentState = nextState;
    }

    @Override
    public void resetPauseContinue() {
        // Does nothing unless both pause and continue buttons are configured. The clean-to-pause
        // animation plays only when moving out of the unpaused state, so repeated calls do not
        // replay it.
        if (!hasPauseContinue) return;

        if (!paused) {
            playAnimation(ANIM_CLEAN_TO_PAUSE);
        }

        paused = true;
    }

    @Override
    public void showPauseContinue() {
        // The mirror of resetPauseContinue: it plays pause-to-clean only when currently paused,
        // then clears the flag.
        if (!hasPauseContinue) return;

        if (paused) {
            playAnimation(ANIM_PAUSE_TO_CLEAN);
        }

        paused = false;
    }

    @Override
    public void showModeScroller() {
        // Returns early when there is no scroller or it is already visible. Otherwise it reveals
        // the scroller and sets the idle layout's height to the y466 dimension.
        if (modeScrollerRoot == null) return;
        if (modeScrollerRoot.getVisibility() == VISIBLE) return;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) idleLayout.getLayoutParams();
        lp.height = (int) (getContext().getResources().getDimension(com.obrinex.robot.R.dimen.y466));
        modeScrollerRoot.setVisibility(VISIBLE);
        idleLayout.setLayoutParams(lp);
    }

    /**
     * Loads the animation by its index and starts it as soon as it is ready.
     */
    protected void playAnimation(int id) {
        loadAnimation(id, true);
    }

    /**
     * With no current state, it only sets the first animation without playing: idle_to_clean for
     * Idle and clean_to_pause for Clean. The other branches need both pause and continue buttons.
     * Idle to Clean plays idle_to_clean. Clean to Idle plays pause_to_idle or clean_to_idle
     * depending on paused. Any other change into Idle or Clean, or a repeat of one, loads that
     * state's animation at frame 0 without playing, so for example GoCharge to Idle shows
     * idle_to_clean at its start. States other than Idle and Clean leave the animation as it is.
     */
    protected void lavChange(UIControllerEnum.State state) {
        Logger.debug(TAG, "=== lavChange: " + state);

        if (currentState == null) {
            if (state == UIControllerEnum.State.Idle) {
                Logger.debug(TAG, "=== lavChange: idle ");
                setLottieAnimation(ANIM_IDLE_TO_CLEAN);
            } else if (state == UIControllerEnum.State.Clean) {
                Logger.debug(TAG, "=== lavChange: clean ");
                setLottieAnimation(ANIM_CLEAN_TO_PAUSE);
            }
        } else if (currentState != state && hasPauseContinue) {
            if (currentState == UIControllerEnum.State.Idle && state == UIControllerEnum.State.Clean) {
                Logger.debug(TAG, "=== 1 lavChange: idle ");
                playAnimation(ANIM_IDLE_TO_CLEAN);
            } else if (currentState == State.Clean && state == State.Idle) {
                Logger.debug(TAG, "=== 1 lavChange: clean ");
                playAnimation(paused ? ANIM_PAUSE_TO_IDLE : ANIM_CLEAN_TO_IDLE);
                // Once back at Idle the button is no longer paused, so a later pause starts from
                // the clean animation.
                paused = false;
            } else if (currentState == State.GoCharge && state == State.Idle) {
                Logger.debug(TAG, "=== 1 lavChange: go charge ");
                loadAnimation(ANIM_IDLE_TO_CLEAN, false);
            } else if (state == State.Idle) {
                Logger.debug(TAG, "=== 1 lavChange: other idle ");
                loadAnimation(ANIM_IDLE_TO_CLEAN, false);
            } else if (state == State.Clean) {
                Logger.debug(TAG, "=== 1 lavChange: other clean ");
                loadAnimation(ANIM_CLEAN_TO_PAUSE, false);
            }
        } else if (currentState == state && hasPauseContinue) {
            if (state == UIControllerEnum.State.Idle) {
                Logger.debug(TAG, "=== 1 lavChange: repeat idle ");
                loadAnimation(ANIM_IDLE_TO_CLEAN, false);
            } else if (state == UIControllerEnum.State.Clean) {
                Logger.debug(TAG, "=== 1 lavChange: repeat clean ");
                loadAnimation(ANIM_CLEAN_TO_PAUSE, false);
            }
        }
    }

    protected void setLottieAnimation(int id) {
        // Sets the animation at once, without cancelling playback or resetting progress as
        // loadAnimation does.
        middleLottieView.setAnimation(getAnimationResIds()[id]);
    }

    protected void loadAnimation(final int id, final boolean autoPlay) {
        int animId = getAnimationResIds()[id];
        // Loading happens asynchronously. The callback stops playback, rewinds to frame 0, then
        // swaps the composition, so when loads overlap the callback that runs last decides what is
        // shown.
        LottieComposition.Factory.fromRawFile(getContext(), animId, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                middleLottieView.cancelAnimation();
                middleLottieView.setProgress(0.0f);
                middleLottieView.setComposition(composition);
                if (autoPlay)
                    middleLottieView.playAnimation();
            }
        });
    }

    protected int[] getAnimationResIds() {
        // A new array is built on each call, and its order defines the meaning of the ANIM_
        // constants; for example, index 3 is clean_to_pause.
        return new int[]{R.raw.idle_to_clean,
                R.raw.clean_to_idle,
                R.raw.pause_to_idle,
                R.raw.clean_to_pause,
                R.raw.pause_to_clean};
    }

    protected void hideAllViews() {
        for (ViewType type : viewTypes) {
            // Every configured type needs a view from getViewForType, because the result is used
            // without a null check.
            getViewForType(type).setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while the background slide runs, so no action is reported against a
        // half-changed layout.
        if (animating) {
            return;
        }

        ViewType viewType = null;

        int viewId = view.getId();
        // The middle button reports Clean when Idle. In Clean, with both pause buttons configured,
        // it reports ContinueClean if paused and PauseClean otherwise. In any other case it
        // reports nothing.
        if (viewId == R.id.rl_middle_btn) {
            if (currentState == State.Idle) {
                viewType = ViewType.Clean;
            } else if (currentState == State.Clean && hasPauseContinue) {
                viewType = paused ? ViewType.ContinueClean : ViewType.PauseClean;
            }
        } else if (viewId == R.id.iv_middlestop_btn) {
            if (currentState == State.CleanMD) {
                viewType = ViewType.StopCleanMD;
            }
        } else if (viewId == R.id.iv_gocharge_stop_btn) {
            // The only button that reports no matter what the current state is.
            viewType = ViewType.StopGoCharge;
        } else if (viewId == R.id.iv_left_btn) {
            if (currentState == State.Clean) {
                viewType = ViewType.LeftClean;
            }
        } else if (viewId == R.id.iv_mapmgr_btn) {
            if (currentState == State.Idle) {
                viewType = ViewType.MapMgr;
            }
        } else if (viewId == R.id.iv_rightstop_btn) {
            if (currentState == State.Clean) {
                viewType = ViewType.StopRightClean;
            }
        } else if (viewId == R.id.iv_gocharge_btn) {
            if (currentState == State.Idle) {
                viewType = ViewType.GoCharge;
            }
        }

        // A click that maps to no type for the current state produces no callback.
        if (viewType != null && controlListener != null) {
            controlListener.onViewClicked(viewType);
        }
    }

    /**
     * Sets the flag without playing any animation. It affects the next middle-button click and the
     * next Clean to Idle animation.
     */
    public void setPause(boolean paused) {
        this.paused = paused;
    }
}
