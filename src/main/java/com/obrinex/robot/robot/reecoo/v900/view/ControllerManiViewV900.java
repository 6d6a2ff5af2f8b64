/*
 * Inflates the V900 control layout into this RelativeLayout and keeps its status view and
 * clean-times picker. It also supplies localized mode names and the controller view types this
 * screen supports. Every constructor ends in the three-argument one, which calls initView() once.
 */
package com.obrinex.robot.robot.reecoo.v900.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.view.CleanTimesPicker;
import com.obrinex.robot.view.TopStatusView;

public class ControllerManiViewV900 extends RelativeLayout {

    protected Context context;
    private TopStatusView statusView;
    private CleanTimesPicker cleanTimesPicker;

    public ControllerManiViewV900(Context context) {
        this(context, null);
    }

    public ControllerManiViewV900(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerManiViewV900(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView() runs inside the constructor, so a subclass override runs before that
        // subclass's own field initializers.
        this.context = context;
        initView();
    }

    protected void initView() {
        // Inflating with a null root drops the layout root's own layout params, so addView
        // supplies MATCH_PARENT for width and height.
        View view = LayoutInflater.from(context).inflate(R.layout.v900_controller_view, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        statusView = view.findViewById(R.id.status);
        cleanTimesPicker = view.findViewById(R.id.times_pick);
    }

    public CleanTimesPicker getCleanTimesPicker(){
        return cleanTimesPicker;
    }

    /**
     * Builds a new array on each call from the current language loader, in the order area, auto,
     * custom.
     */
    public String[] getModes() {
        return new String[]{
                MultiLangBuilder.getLoader().getString("clean_mode_area"),
                MultiLangBuilder.getLoader().getString("clean_mode_auto"),
                MultiLangBuilder.getLoader().getString("clean_mode_custom")};
    }

    public UIControllerEnum.ViewType[] getSupportViewTypes() {
        return new UIControllerEnum.ViewType[]{UIControllerEnum.ViewType.Clean, UIControllerEnum.ViewType.StopRightClean,
                UIControllerEnum.ViewType.PauseClean, UIControllerEnum.ViewType.ContinueClean,
                UIControllerEnum.ViewType.GoCharge, UIControllerEnum.ViewType.StopGoCharge};
    }

    /**
     * Passes the name to the status view that initView() looked up.
     */
    public void setDeebotName(String name) {
        statusView.setDeebotName(name);
    }
}
