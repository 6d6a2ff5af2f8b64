/*
 * Compound view that inflates the controller layout into itself and exposes its status bar and
 * clean-times picker. It also supplies fixed lists of localized mode labels and supported control
 * view types.
 */
package com.obrinex.robot.robot.dx3.view;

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

public class ControllerManiView extends RelativeLayout {

    private TopStatusView statusView;
    private CleanTimesPicker timesPicker;
    protected Context context;

    public ControllerManiView(Context context) {
        this(context, null);
    }

    public ControllerManiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerManiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before initViews, which inflates with it. initViews runs from the
        // constructor, so a subclass override runs before that subclass's own field initializers.
        this.context = context;
        initViews();
    }

    protected void initViews() {
        // Inflating with a null parent drops the layout root's own layout params, which is why
        // addView supplies match-parent in both directions.
        View view = LayoutInflater.from(context).inflate(R.layout.dx5_controller_view, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        statusView = (TopStatusView) view.findViewById(R.id.status);
        timesPicker = (CleanTimesPicker) view.findViewById(R.id.times_pick);
    }

    public CleanTimesPicker getCleanTimesPicker() {
        return timesPicker;
    }

    public String[] getModes() {
        // A new array is built and each label looked up on every call, in the order area, auto,
        // custom.
        return new String[]{MultiLangBuilder.getLoader().getString("clean_mode_area"),
                MultiLangBuilder.getLoader().getString("clean_mode_auto"),
                MultiLangBuilder.getLoader().getString("clean_mode_custom")};
    }

    public UIControllerEnum.ViewType[] getSupportViewTypes() {
        // Six types covering clean, stop, pause, continue, going to charge and stopping that; each
        // call returns a fresh array, so a caller changing it affects no one else.
        UIControllerEnum.ViewType[] viewTypes = new UIControllerEnum.ViewType[]
                {UIControllerEnum.ViewType.Clean, UIControllerEnum.ViewType.StopRightClean, UIControllerEnum.ViewType.PauseClean,
                        UIControllerEnum.ViewType.ContinueClean, UIControllerEnum.ViewType.GoCharge,
                        UIControllerEnum.ViewType.StopGoCharge};
        return viewTypes;
    }

    public void setDeebotName(String name) {
        statusView.setDeebotName(name);
    }
}
