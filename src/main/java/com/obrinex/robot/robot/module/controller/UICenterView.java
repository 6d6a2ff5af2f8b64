/*
 * Shows the central area as one of two panels: a home panel with a static image, mode name, mode
 * intro and an optional cleaning record popup, or a work panel that plays a Lottie animation for
 * the work mode or charging state. The constructor calls the inflateView, applyAttributes and
 * findViews hooks in that order, so subclasses change the layout by overriding inflateView. Mode
 * data must first come from setHomeResNames or setHomeResIds and from setWorkCleanRawIds. Until
 * then showMode returns at once and showWorkMode only clears the current animation. Each show
 * method removes the old animation view before a new one is built.
 */
package com.obrinex.robot.robot.module.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.CleanRecordPopView;

public class UICenterView extends FrameLayout {
    static final String TAG = UICenterView.class.getSimpleName();
    protected RelativeLayout homeContainer;
    protected RelativeLayout workContainer;
    protected ImageView staticImage;
    protected LottieAnimationView sleepAnim;
    protected TextView modeName;
    protected TextView modeIntro;

    /**
     * The record popup is visible only when showRecord is true, the shown home mode index equals
     * recordMode, and showMode's raw flag is true.
     */
    protected boolean showRecord = false;
    protected int recordMode;

    /**
     * Parallel arrays indexed by mode number: the int name/intro arrays come from setHomeResIds,
     * the String arrays from setHomeResNames.
     */
    protected int[] homeResIds;
    protected int[] homeNameRes;
    protected int[] homeIntroRes;
    protected String[] homeNames;
    protected String[] homeIntros;

    /**
     * Indexed by work mode; the two charge ids stay 0 until set, which makes the show methods fall
     * back to R.raw.charge1 and R.raw.charge2.
     */
    protected int[] workCleanRawIds;
    protected int goChargeRawIds;
    protected int endGoChargeRawIds;
    /**
     * True from showGoCharge until the end animation of finishGoCharge completes; finishGoCharge
     * skips the end animation while it is false.
     */
    protected boolean goChargeShown;

    protected ModeSelectListener modeListener;
    /**
     * The one animation view currently inside workContainer, or null after removeAnimView.
     */
    protected LottieAnimationView modeAnim;
    protected CleanRecordPopView recordView;
    protected int[] recordIconRes;
    protected String[] recordTexts;

    protected int modeNameColor;
    protected int modeIntroColor;
    protected Context context;

    public UICenterView(@NonNull Context context) {
        this(context,null);
    }

    public UICenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * inflateView runs here from the base constructor, so subclass overrides execute before the
     * subclass's own field initializers; findViews must come after inflation because it looks up
     * ids in the inflated layout.
     */
    public UICenterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView(context);
        applyAttributes(attrs,defStyleAttr);
        findViews();
    }


    /**
     * 读取自定义属性,模式名称和介绍的颜色默认为 color_005eb8
     */
    protected void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // recordMode is not reset here, so without the showRecordMode attribute it keeps the field
        // default 0.
        showRecord = false;
        modeNameColor = getResources().getColor(R.color.color_005eb8);
        modeIntroColor = getResources().getColor(R.color.color_005eb8);
        if (attrs != null) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.UICenterView, defStyleAttr, 0);
            // Visits only the attributes actually present in XML or style, mapping each through
            // getIndex rather than scanning every styleable entry.
            int count = ta.getIndexCount();
            for (int a = 0; a < count; a++) {
                int index = ta.getIndex(a);
                if (index == R.styleable.UICenterView_showRecord) {
                    showRecord = ta.getBoolean(index, false);
                } else if (index == R.styleable.UICenterView_showRecordMode) {
                    recordMode = ta.getInteger(index, 0);
                } else if(index == R.styleable.UICenterView_modeNameColor){
                    modeNameColor = ta.getColor(index,modeNameColor);
                }else if(index == R.styleable.UICenterView_modeInfoColor){
                    modeIntroColor = ta.getColor(index,modeIntroColor);
                }
            }
            // The TypedArray must be recycled once read so the system can reuse it.
            ta.recycle();
        }
    }

    protected void inflateView(Context context) {
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on it finds them.
        LayoutInflater.from(context).inflate(R.layout.controller_center_view, this, true);
    }
    protected void findViews() {
        homeContainer = (RelativeLayout) findViewById(R.id.rl_home);
        workContainer = (RelativeLayout) findViewById(R.id.rl_work);
        staticImage = (ImageView) findViewById(R.id.iv_static_image);
        sleepAnim = (LottieAnimationView) findViewById(R.id.lav_sleep_anim);
        modeName = (TextView) findViewById(R.id.tv_mode_name);
        modeIntro = (TextView) findViewById(R.id.tv_mode_intro);

        recordView = (CleanRecordPopView) findViewById(R.id.crpv_record);
    }
    /**
     * The old animation is removed before the checks, so with three raw ids a call with mode 3
     * clears the animation and shows nothing new.
     */
    public void showWorkMode(int mode) {
        removeAnimView();
        if(workCleanRawIds == null){
            return;
        }
        if (mode < 0 || mode >= workCleanRawIds.length) return;

        homeContainer.setVisibility(GONE);
        workContainer.setVisibility(VISIBLE);
        showAnimRes(workCleanRawIds[mode]);
    }

    /**
     * Plays the end-of-charge animation once without requiring showGoCharge first and without
     * changing goChargeShown or which panel is visible.
     */
    public void showGoChargeEnd() {
        removeAnimView();
        Logger.info(TAG, "=== KFC show end gocharge direct");
        playAnimation(endGoChargeRawIds <= 0 ? R.raw.charge2 : endGoChargeRawIds, false);
        modeAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }
    /**
     * Switches to the work panel and loops the go-charge animation, marking that finishGoCharge
     * owes an end animation.
     */
    public void showGoCharge() {
        removeAnimView();
        homeContainer.setVisibility(GONE);
        workContainer.setVisibility(VISIBLE);
        showAnimRes(goChargeRawIds <= 0 ? R.raw.charge1 : goChargeRawIds);
        goChargeShown = true;
    }
    public CleanRecordPopView getCrpvRecord() {
        return recordView;
    }
    public interface ShowEndListener {
        void onShowEnd();
    }
    /**
     * Zero or negative ids throw, so a stored value always replaces the charge2 fallback.
     */
    public void setEndGoChargeRawIds(int endGoChargeRawIds) {
        if (endGoChargeRawIds <= 0) {
            throw new IllegalArgumentException("=== UICenterView setWorkCleanRawIds parameters not null ===");
        }
        this.endGoChargeRawIds = endGoChargeRawIds;
    }

    public void setGoChargeRawIds(int goChargeRawIds) {
        if (goChargeRawIds <= 0) {
            throw new IllegalArgumentException("=== UICenterView setWorkCleanRawIds parameters not null ===");
        }
        this.goChargeRawIds = goChargeRawIds;
    }

    /**
     * Forwards to recordView without a null check, so the inflated layout must contain
     * crpv_record; the same holds for the other record setters that don't test recordView.
     */
    public void setHasRecord(boolean has) {
        recordView.setHasRecords(has);
    }


    public void setNewRecordIcon(int res) {
        recordView.setHasNewRecordIcon(res);
    }


    public void setPopMoreRecord(int has) {
        if (recordView != null) {
            recordView.setMoreRecord(has);
        }
    }

    public void setRecodListener(View.OnClickListener listener) {
        recordView.setRecodListener(listener);
    }

    public void setRecordBg(int res) {
        recordView.setMapBackGround(res);
    }


    /**
     * Ignored unless the showRecord attribute was set true in XML.
     */
    public void setRecordMoreIntent(Intent intent) {
        if(!showRecord) return;
        if (recordView != null)
            recordView.setMoreRecordIntent(intent);
    }

    public void setRecordMoreListener(OnClickListener listener) {
        recordView.setRecodMoreListener(listener);
    }

    /**
     * Only null is rejected; an empty array makes every showWorkMode call return after clearing
     * the animation.
     */
    public void setWorkCleanRawIds(int[] rawIds) {
        if (rawIds == null) {
            throw new IllegalArgumentException("=== UICenterView setWorkCleanRawIds parameters not null ===");
        }
        this.workCleanRawIds = rawIds;
    }
    public void clearRecords() {
        recordView.clearMapBackground();
    }
    private void showAnimRes(int rawId) {
        playAnimation(rawId, true);
    }

    /**
     * Does nothing while the home panel shows, since the work container is then GONE.
     */
    public void pauseAnimation() {
        if (workContainer.getVisibility() != VISIBLE) return;

        if (modeAnim != null) {
            modeAnim.pauseAnimation();
        }
    }

    public void selectMode(int mode) {
        showMode(mode, true);
    }
    /**
     * Example: after setHomeResNames with three modes, showMode(1, true) shows image 1, name 1 and
     * intro 1, and shows the record popup only if showRecord is true and recordMode is 1.
     */
    public void showMode(int mode, boolean raw) {
        if(homeResIds == null)
            return;
        // Names and intros are checked as a pair of the same kind so both text lookups below have
        // an array to read.
        if(!(homeNameRes != null && homeIntroRes != null
                || homeNames != null && homeIntros != null))
            return;
        if (mode < 0 || mode >= homeResIds.length) return;
        removeAnimView();
        homeContainer.setVisibility(VISIBLE);
        workContainer.setVisibility(GONE);
        if (staticImage != null) {
            staticImage.setImageResource(homeResIds[mode]);
        }
        if (modeName != null) {
            // Resource ids win over strings when both kinds were set.
            if (homeNameRes != null) {
                modeName.setText(homeNameRes[mode]);
            } else if (homeNames != null) {
                modeName.setText(homeNames[mode]);
            }
        }
        if (modeIntro != null) {
            if (homeIntroRes != null) {
                modeIntro.setText(homeIntroRes[mode]);
            } else if (homeIntros != null) {
                modeIntro.setText(homeIntros[mode]);
            }
        }
        // raw false always hides the popup, which is what setModes passes.
        recordView.setVisibility(showRecord && recordMode == mode && raw ? VISIBLE : GONE);
    }


    /**
     * Detaches the current animation view and drops the reference so the next playAnimation starts
     * from a new view; errors from removeView are swallowed.
     */
    private void removeAnimView() {
        if (modeAnim != null) {
            if (modeAnim.isAnimating()) {
                modeAnim.clearAnimation();
            }
            try {
                workContainer.removeView(modeAnim);
            } catch (Exception ignored) {
            }
            modeAnim = null;
        }
    }

    /**
     * Passes false as hasAnim, so the record popup is always hidden; the mode is shown only when
     * showSelectMode is true.
     */
    public void setModes(int[] homeIds, String[] names, String[] introIds, int workMode, boolean showSelectMode) {
        setModesWithAnim(homeIds, names, introIds, workMode, false, showSelectMode);
    }

    /**
     * hasAnim becomes showMode's raw flag, which only decides whether the record popup may show.
     */
    public void setModesWithAnim(int[] homeIds, String[] names, String[] introIds, int workMode, boolean hasAnim, boolean showSelectMode) {
        setHomeResNames(homeIds, names, introIds);
        if (showSelectMode) {
            showMode(workMode, hasAnim);
        }
    }

    /**
     * Always stores the ids, throwing on null, but plays the work animation only when hasAni is
     * true.
     */
    public void setWorkModes(int[] workIds, int workMode, boolean hasAni) {
        setWorkCleanRawIds(workIds);
        if (hasAni) {
            showWorkMode(workMode);
        }
    }
    @Deprecated
    public void setHomeResIds(int[] homeIds, int[] names, int[] introIds) {
        if (homeIds == null || names == null || introIds == null) {
            throw new IllegalArgumentException("=== UICenterView setHomeResIds parameters not null ===");
        }
        // Equal lengths keep one mode index valid in all three arrays.
        if (homeIds.length != names.length || names.length != introIds.length) {
            throw new IllegalArgumentException("=== UICenterView setHomeResIds parameters length must be equal ===");
        }
        this.homeResIds = homeIds;
        this.homeNameRes = names;
        this.homeIntroRes = introIds;
    }
    /**
     * Leaves any int arrays from setHomeResIds in place, and showMode reads those first.
     */
    public void setHomeResNames(int[] homeIds, String[] names, String[] introIds) {
        if (homeIds == null || names == null || introIds == null) {
            throw new IllegalArgumentException("=== UICenterView setHomeResIds parameters not null ===");
        }
        if (homeIds.length != names.length || names.length != introIds.length) {
            throw new IllegalArgumentException("=== UICenterView setHomeResIds parameters length must be equal ===");
        }
        this.homeResIds = homeIds;
        this.homeNames = names;
        this.homeIntros = introIds;
    }

    /**
     * With no go-charge animation shown the listener fires at once; otherwise it fires when the
     * end animation finishes, after goChargeShown is cleared.
     */
    public void finishGoCharge(final ShowEndListener listener) {
        removeAnimView();
        if (!goChargeShown) {
            if (listener != null) {
                listener.onShowEnd();
            }
            return;
        }
        Logger.info(TAG, "=== KFC show end gocharge");
        playAnimation(endGoChargeRawIds <= 0 ? R.raw.charge2 : endGoChargeRawIds, false);
        modeAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                goChargeShown = false;
                if (listener != null) {
                    listener.onShowEnd();
                }
            }
        });
    }

    /**
     * A rawId of 0 returns without creating a view; otherwise each call builds a new view filling
     * workContainer, with Lottie image assets read from the images/ asset folder.
     */
    protected void playAnimation(int rawId, boolean loop) {
        if (rawId == 0) return;
        modeAnim = new LottieAnimationView(getContext());
        modeAnim.setImageAssetsFolder("images/");
        modeAnim.setAnimation(rawId);
        modeAnim.loop(loop);
        modeAnim.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        workContainer.addView(modeAnim, params);
        modeAnim.playAnimation();
    }

    /**
     * Rebuilds the work animation only when none exists, then pauses whatever animation is present
     * if the work panel is visible.
     */
    public void resumeMode(int workMode) {
        if (modeAnim == null) {
            showWorkMode(workMode);
        }
        pauseAnimation();
    }

    /**
     * Resumes only an animation that is not already running, and only in the visible work panel.
     */
    public void resumeAnimation() {
        if (workContainer.getVisibility() != VISIBLE) return;

        if (modeAnim != null && (!modeAnim.isAnimating())) {
            modeAnim.resumeAnimation();
        }
    }


    /**
     * Any null argument except params skips the update; cleanZone goes to setCleanDate and
     * cleanUse to setCleanAreas.
     */
    public void setRecordInfo(View view, ViewGroup.LayoutParams params, String cleanZone, String cleanUse, String time) {
        if(!showRecord) return;
        if (view == null || cleanZone == null || cleanUse == null || time == null) {
            return;
        }
        if (recordView != null) {
            recordView.addMapView(view,params);
            recordView.setCleanAreas(cleanUse);
            recordView.setCleanTimes(time);
            recordView.setCleanDate(cleanZone);
        }

    }

    public void showSleepAnim(boolean show) {
        if (homeContainer.getVisibility() != VISIBLE) return;
        LayoutParams params = (LayoutParams) sleepAnim.getLayoutParams();
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // 根据首页的静态图确定睡眠动画的位置:0 为随机模式,1 为自动模式
        int modeType = -1;
        if ((homeResIds != null) && (homeResIds.length > 0)) {
            for (int i = 0; i < homeResIds.length; i++) {
                if (homeResIds[i] == R.drawable.static_random) {
                    modeType = 0;
                } else if ((homeResIds[i] == R.drawable.static_auto) || homeResIds[i] == R.drawable.dk39_static_auto) {
                    modeType = 1;
                }
            }

        }
        if (modeType < 0) {
            return;
        }
        if (show) {
            // Margins scale from a 1080-pixel-wide design with integer division: on a 720-wide
            // screen 720*295/1080 gives 196 px, and the auto case 720*130/1080 gives 86 px.
            int rightMargin = screenWidth * 295 / 1080;
            int topMargin = (int) getContext().getResources().getDimension(R.dimen.y320);
            if (modeType > 0) {
                rightMargin = screenWidth * 130 / 1080;
                topMargin = (int) getContext().getResources().getDimension(R.dimen.y163);
            }
            params.rightMargin = rightMargin;
            params.topMargin = topMargin;
            sleepAnim.setLayoutParams(params);

            sleepAnim.setVisibility(VISIBLE);
            if (!sleepAnim.isAnimating())
                sleepAnim.playAnimation();
        } else {
            if (sleepAnim.isAnimating())
                sleepAnim.clearAnimation();
            sleepAnim.setVisibility(GONE);
        }
    }
    public interface ModeSelectListener {
        void onModeSelected(int mode);
    }
}
