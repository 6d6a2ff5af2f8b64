/*
 * Supplies the DX5 variant of the controller main view by inflating its own layout into itself and
 * keeping the status bar and clean-count picker found there. It also reports which clean modes and
 * controller actions this variant offers. The localized mode labels and the supported view types
 * are built into new arrays on each call.
 */
package com.obrinex.robot.robot.dx5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dx3.view.ControllerManiView;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.view.CleanTimesPicker;
import com.obrinex.robot.view.TopStatusView;

public class ControllerMainDX5View extends ControllerManiView {
    private TopStatusView statusView;
    private CleanTimesPicker cleanTimesPicker;

    public ControllerMainDX5View(Context context) {
        this(context,null);
    }

    public ControllerMainDX5View(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ControllerMainDX5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    @Override
    protected void initViews() {
        // The layout is inflated with no parent and then added with -1, -1 (MATCH_PARENT for width
        // and height), so it fills this view.
        View view = LayoutInflater.from(context).inflate(R.layout.dx5_controller_view,null);
        addView(view,-1,-1);
        // Both fields stay null until initViews runs, so getCleanTimesPicker returns null and
        // setDeebotName fails if they are called earlier.
        statusView = view.findViewById(R.id.status);
        cleanTimesPicker = view.findViewById(R.id.times_pick);
    }


    @Override
    public CleanTimesPicker getCleanTimesPicker(){
        return cleanTimesPicker;
    }


    @Override
    public String[] getModes() {
        // Labels come back in the order area, auto, custom, each looked up through the
        // multi-language loader at call time.
        return new String[]{MultiLangBuilder.getLoader().getString("clean_mode_area"),MultiLangBuilder.getLoader().getString("clean_mode_auto"),
                MultiLangBuilder.getLoader().getString("clean_mode_custom")};
    }

    @Override
    public UIControllerEnum.ViewType[] getSupportViewTypes() {
        // These six view types are what this variant reports as supported, covering cleaning
        // (start, stop, pause, continue) and going to charge (start, stop).
        return new UIControllerEnum.ViewType[]{UIControllerEnum.ViewType.Clean,UIControllerEnum.ViewType.StopRightClean,
                UIControllerEnum.ViewType.PauseClean,UIControllerEnum.ViewType.ContinueClean,
                UIControllerEnum.ViewType.GoCharge,UIControllerEnum.ViewType.StopGoCharge};
    }

    @Override
    public void setDeebotName(String name){
        // Passes the name straight to the status bar from the inflated layout, so initViews must
        // have run first.
        statusView.setDeebotName(name);
    }
}
