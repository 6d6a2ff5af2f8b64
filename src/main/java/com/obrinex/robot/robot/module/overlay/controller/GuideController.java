/*
 * Turns guide requests from screens into guide scripts and step builders. Most show methods build
 * a new script bound to the current host and add one kind of step to it, so those calls keep no
 * state between them. The mode scroller methods share one ModeGuideScript, which is created on
 * first use and then reused. The step methods all feed the single MoreUIScriptBuilder made in the
 * constructor. Static helpers read and write boolean flags for each device through GuidePrefs.
 */
package com.obrinex.robot.robot.module.overlay.controller;

import android.content.Context;
import android.view.View;

import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.robot.module.guide.robot.script.ArrowGuideScript;
import com.obrinex.robot.robot.module.guide.robot.script.FingerGuideScript;
import com.obrinex.robot.robot.module.guide.robot.script.GetStartedScript;
import com.obrinex.robot.robot.module.guide.robot.script.GuideScriptHelper;
import com.obrinex.robot.robot.module.guide.robot.script.LdsModeGuideScript;
import com.obrinex.robot.robot.module.guide.robot.script.ModeGuideScript;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.module.guide.robot.script.SpotGuideScript;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;

import java.util.ArrayList;

public class GuideController {
    protected ScriptGuide host;
    protected ModeGuideScript currentScript;
    protected MoreUIScriptBuilder builder;

    public GuideController(ScriptGuide host) {
        this.host = host;
        // The builder keeps the host given here, so a later setHost changes only scripts built
        // after it and not this builder.
        this.builder = new MoreUIScriptBuilder(host);
    }

    public void setHost(ScriptGuide host) {
        this.host = host;
    }

    /**
     * 添加高亮
     * @param host
     */
    public void showHighlight(final View host) {
        // this.host is the guide host, and the parameter with the same name is the view to
        // highlight.
        FingerGuideScript gs = new FingerGuideScript(this.host, host);
        gs.addFingerStep(false, false);
    }


    public void addTarget(View v) {
        builder.highlight(v);
    }

    /**
     * 清除高亮
     * @param target
     */
    public void clearHighlight(final View target) {
        FingerGuideScript gs = new FingerGuideScript(host, target);
        gs.addHighlightStep();
    }

    public void startModeScrollerWithListener(View container, View ivUp, ArrayList<String> modeList,
              int modeCurrent, int modeSelected, ModeGuideScript.ModeSelectListener modeChangeListener) {
        // needClick is passed as true, and currentScript surely exists once startModeScroller
        // returns, so the selection can begin right away.
        startModeScroller(container, ivUp, modeList, modeCurrent, true);
        currentScript.startModeSelection(modeSelected, modeChangeListener);
    }


    public void startModeScroller(View container, View ivUp, ArrayList<String> modeList, int modeCurrent, boolean needClick) {
        // The script is created only once, so later calls ignore new container, list or mode
        // arguments and only add another scroller step.
        if (null == currentScript) {
            currentScript = new ModeGuideScript(host, container, ivUp, modeList, modeCurrent, needClick);
        }
        currentScript.addModeScrollerStep();
    }

    /**
     * Same as the five-argument form, but it uses the ModeGuideScript constructor that takes no
     * needClick.
     */
    public void startModeScroller(View container, View ivUp, ArrayList<String> modeList, int modeCurrent) {
        if (null == currentScript) {
            currentScript = new ModeGuideScript(host, container, ivUp, modeList, modeCurrent);
        }
        currentScript.addModeScrollerStep();
    }

    public void selectMode(int mode) {
        // Needs an earlier startModeScroller call, because before it currentScript is null and
        // this line throws NullPointerException.
        currentScript.addDelayStep(mode);
    }

    /**
     * 指向箭头
     * @param host
     * @param target
     */
    public void showArrow(final View host, View target) {
        ArrowGuideScript gs = new ArrowGuideScript(this.host);
        gs.addArrows(host, target);
    }


    public void showMapFirstStep(View mask, View ivUp, final View target, View ivDown, ArrayList<String> modeList, int modeCurrent, final int touchX, final int touchY, ModeGuideScript.ModeSelectListener modeChangeListener) {
        LdsModeGuideScript m = new LdsModeGuideScript(host, mask, ivUp, modeList, modeCurrent);
        m.addMapFirstStep(target, target, touchX, touchY, modeChangeListener);
    }


    public void showGuideStart(View mask, View ivUp, View layout) {
        // No mode list is given, and the current mode is fixed at 1 for this step.
        LdsModeGuideScript m = new LdsModeGuideScript(host, mask, ivUp, null, 1);
        m.addGuideStartStep(layout);
    }

    public void showHint(View host, View agreement, View ll_show_history_hint, String hintText) {
        LdsModeGuideScript m = new LdsModeGuideScript(this.host, host, agreement, null, 1);
        m.addHintStep(ll_show_history_hint, hintText);
    }

    public void initLdsMode(final View host, final View ijkView, final View mapView, final View lvIjk, View target, View ivDown, ArrayList<String> modeList, int modeCurrent, LdsModeGuideScript.LdsMapListener listener) {
        LdsModeGuideScript m = new LdsModeGuideScript(this.host, host, ijkView, modeList, modeCurrent);
        m.initLdsModeScript(mapView, lvIjk, target, ivDown, listener);
    }

    public void showLdsModeSteps(final View host, View ijkView, View mapView, View target, ArrayList<String> modeList, int modeCurrent, LdsModeGuideScript.LdsMapListener listener, int[] touch) {
        LdsModeGuideScript m = new LdsModeGuideScript(this.host, host, ijkView, modeList, modeCurrent);
        m.addLdsModeSteps(mapView, target, listener, touch, false);
    }


    public void showCleanInfo(final View host, View target) {
        // The mode list is null and the mode is 0, and only the clean-info step is added.
        LdsModeGuideScript m = new LdsModeGuideScript(this.host, host, target, null, 0);
        m.addCleanInfoStep();
    }

    public void showGetStarted(final View target) {
        GetStartedScript gs = new GetStartedScript(host);
        gs.addGetStartedStep(target);
    }

    public void initSteps(boolean destroy) {
        builder.initSteps(destroy);
    }

    public void addStep(int id, View target, String text, MoreUIScriptBuilder.InfoPlace place, boolean autoPlay) {
        // highlightRect is fixed at false here, and with autoPlay the builder plays right after
        // the step is added.
        addStepAndPlay(id, target, text, place, autoPlay, false);
    }

    /**
     * @param id             step id
     * @param target         target view
     * @param text           info text
     * @param place          info place
     * @param autoPlay       play the steps right after adding this one
     */
    public void addStepFullAndPlay(int id, View target, String text, MoreUIScriptBuilder.InfoPlace place, int holeRadius, int padding, int infoY, boolean autoPlay, boolean highlightRect) {
        builder.addStepFull(id, target, text, place, holeRadius, padding, infoY, highlightRect);
        // play receives the same highlightRect flag as the step that was just added.
        if (autoPlay) {
            builder.play(highlightRect);
        }
    }

    public void addStepFull(int id, View target, String text, MoreUIScriptBuilder.InfoPlace place, int holeRadius, int padding, int infoY, boolean autoPlay) {
        addStepFullAndPlay(id, target, text, place, holeRadius, padding, infoY, autoPlay, false);
    }

    public void addStepAndPlay(int id, View target, String text, MoreUIScriptBuilder.InfoPlace place, boolean autoPlay, boolean highlightRect) {
        builder.addStepWithFlag(id, target, text, place, highlightRect);
        if (autoPlay) {
            builder.play(highlightRect);
        }
    }

    public void showSpot(final View host, int pos) {
        SpotGuideScript gs = new SpotGuideScript(this.host);
        gs.addSpotSteps(host, pos);
    }


    public static void reset()
    {
        // It is static and delegates to GuideScriptHelper, so it does not depend on any controller
        // instance.
        GuideScriptHelper.reset();
    }

    public static boolean getControlFlag(Context context, String deviceId)
    {
        // The control and controller flags use separate keys, so each one is stored and read on
        // its own for the same device.
        return getFlag(context, deviceId, "key_sp_control");
    }

    public static void setControlFlag(Context context, String deviceId, boolean flag)
    {
        setFlag(context, deviceId, flag, "key_sp_control");
    }

    public static boolean getControllerFlag(Context context, String deviceId)
    {
        return getFlag(context, deviceId, "key_sp_controller");
    }

    public static void setControllerFlag(Context context, String deviceId, boolean flag)
    {
        setFlag(context, deviceId, flag, "key_sp_controller");
    }

    public static boolean getFlag(Context context, String deviceId, String category)
    {
        // A flag that was never set reads as false.
        return GuidePrefs.getFlagOrDefault(context, deviceId,  category, false);
    }

    public static void setFlag(Context context, String deviceId, boolean flag, String category)
    {
        // The argument order differs: this method takes the flag before the category, while
        // GuidePrefs.setFlag takes the category before the flag.
        GuidePrefs.setFlag(context, deviceId, category, flag);
    }
}
