/*
 * Runs a queue of guide steps over a full-window overlay container, which is attached to the
 * parent as soon as the guide is constructed. start() shows the head step, then adds every item in
 * the shared GuideViewManager to the container, binding clicks and starting animations. next()
 * retires the head step and lets it take its items out of the manager. It then either restarts
 * with the following step or, after the last one, detaches the container and fires onFinish.
 * Subclasses change the container through createContainer, clearContainer and addView.
 */
package com.obrinex.robot.robot.module.scriptguide;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;

import java.util.ArrayList;
import java.util.List;

public class ScriptGuide {
    static final String TAG = "f";

    public interface OnFinishListener {
        void onFinish();
    }

    protected boolean running;
    protected GuideViewManager guideViews;
    protected Activity activity;
    protected OnFinishListener listener;
    protected FrameLayout parentLayout;
    protected List<GuideStep> steps;
    protected FrameLayout container;

    /**
     * createContainer runs here, before any subclass field initializer, so an override cannot rely
     * on subclass fields.
     */
    private ScriptGuide(Activity activity, FrameLayout parentLayout, OnFinishListener listener) {
        if (null == parentLayout || null == activity) {
            throw new IllegalArgumentException(
                    "=== ScriptGuide parameters parentLayout context not null ===");
        }

        this.activity = activity;
        this.listener = listener;
        this.parentLayout = parentLayout;
        this.guideViews = new GuideViewManager();
        this.steps = new ArrayList<GuideStep>();

        container = createContainer(activity);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        parentLayout.addView(container, lp);
    }

    protected FrameLayout createContainer(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        container.setClickable(true);
        container.setBackgroundColor(Color.parseColor(getDefaultColor()));
        return container;
    }

    public void next() {
        if (steps.size() == 0) {
            return;
        }

        // With a BaseGuideStep this removes the step's own items; anything else left in the
        // manager is shown again by the next start().
        GuideStep lastStep = steps.get(0);
        lastStep.addViewsTo(guideViews);
        steps.remove(0);

        // Last step done: stop animations, detach the overlay and empty the manager before
        // reporting finish.
        if (steps.size() == 0) {
            for (SceneItem sceneView : guideViews.getSceneViews()) {
                sceneView.clearAnimation();
            }
            container.removeAllViews();
            parentLayout.removeView(container);
            guideViews.clear();
            running = false;
            if (null != listener) {
                listener.onFinish();
            }
        } else {
            // Children are removed and start() adds back every item still in the manager.
            clearContainer();
            start();
        }
    }

    public boolean isRunning() {
        return running;
    }

    protected void clearContainer() {
        container.removeAllViews();
    }

    public void setOverlayColor(String color) {
        container.setBackgroundColor(Color.parseColor(color));
    }

    public void addStep(GuideStep step) {
        steps.add(step);
    }

    public ScriptGuide(Activity activity, OnFinishListener listener) {
        this(activity, (FrameLayout) activity.getWindow().getDecorView(), listener);
    }

    /**
     * Semi-transparent black (ARGB with alpha 0x99) used by the base container.
     */
    protected String getDefaultColor() {
        return "#99000000";
    }

    protected void addView(final SceneItem view) {
        if (null == view) {
            return;
        }
        container.addView(view.getView(), view.getLayoutParams());
    }

    /**
     * Does nothing when there are no steps; otherwise the head step stays queued until next()
     * removes it.
     */
    public void start() {
        if (steps.size() == 0) {
            return;
        }
        if (!running) {
            running = true;
        }
        GuideStep currentStep = steps.get(0);
        currentStep.show(activity, guideViews);
        // A step that leaves the manager empty is skipped at once, and a run of such steps
        // recurses through next() and start(). A DelayedGuideStep with a positive delay adds
        // nothing before show() returns, so it is passed over here unless earlier items remain.
        if (guideViews.getSceneViews().size() == 0) {
            next();
            return;
        }
        // Every item in the manager is bound, added and animated again, not only the new step's
        // items.
        for (SceneItem view : guideViews.getSceneViews()) {
            view.bindClick();
            addView(view);
            view.playAnimation();
        }
        guideViews.onSceneShown();
    }
}
