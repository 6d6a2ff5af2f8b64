/*
 * Self-inflating layout for the break-point screen: it fills its texts from MultiLangBuilder and
 * exposes the switch, a progress spinner that can take its place, the content area and a guide
 * section. It keeps two flags the page reads: switchLoading, set through showLoading or
 * setSwitchLoading, and switchState, the last state set through setSwitch. The page treats
 * switchState as the confirmed value and switchLoading as a guard against new toggles.
 */
package com.obrinex.robot.robot.more.breakpoint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.TilteBarView;
import com.suke.widget.SwitchButton;

public class BreakPointView extends RelativeLayout{

    private Context context;

    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private SwitchButton switchButton;
    private RelativeLayout switchLayout;
    private TextView hintText, titleText, guideText, tipsText;
    private LinearLayout guideLayout;
    private TilteBarView titleBar;

    private boolean switchLoading;
    private boolean switchState;

    public BreakPointView(Context context) {
        this(context,null);
    }

    public BreakPointView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BreakPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.breakpoint_view, null, true);
        // With a null root the inflated layout is returned unattached, then added here with -1 for
        // both width and height, which is MATCH_PARENT.
        addView(view, -1, -1);

        contentLayout = view.findViewById(R.id.ll_content);
        progressBar = view.findViewById(R.id.progressBar);
        switchButton = view.findViewById(R.id.toggle_btn);
        hintText = view.findViewById(R.id.tv_hint);
        titleText = view.findViewById(R.id.tv);
        tipsText = view.findViewById(R.id.break_point_tips);
        guideText = view.findViewById(R.id.break_point_guide);
        switchLayout = view.findViewById(R.id.rl_switch);
        guideLayout = view.findViewById(R.id.break_point_guide_lay);
        titleBar = view.findViewById(R.id.titlebarview);

        titleBar.setTitle(MultiLangBuilder.getInstance().getString("breakpoint_continue"));
        titleText.setText(MultiLangBuilder.getInstance().getString("breakpoint_continue"));
        tipsText.setText(MultiLangBuilder.getInstance().getString("breakpoint_description"));
        guideText.setText(MultiLangBuilder.getInstance().getString("dnd_icon_description"));
        hintText.setText(MultiLangBuilder.getInstance().getString("breakpoint_suggest_dnd"));
    }

    public boolean isSwitchLoading() {
        return switchLoading;
    }

    public void showContent(){
        // Only ever shows the content area; nothing in this class hides it again.
        contentLayout.setVisibility(VISIBLE);
    }

    public void showLoading(boolean loading) {
        this.switchLoading = loading;
        progressBar.setVisibility(loading?VISIBLE:GONE);
        // INVISIBLE rather than GONE keeps the switch's space while the spinner shows.
        switchButton.setVisibility(loading?INVISIBLE:VISIBLE);
    }

    public boolean getSwitchState(){
        return switchState;
    }

    public void setSwitch(boolean state){
        // The state is stored before setChecked, so a listener fired by that call sees no change
        // from the stored state.
        this.switchState = state;
        switchButton.setChecked(state);

        // The guide section shows only while the switch is on.
        guideLayout.setVisibility(switchState ? VISIBLE : GONE);
    }

    public void setSwitchLoading(boolean switchLoading) {
        // Changes only the flag; spinner and switch visibility stay as they are.
        this.switchLoading = switchLoading;
    }

    public void setSwitchOnClickListener(SwitchButton.OnCheckedChangeListener onCheckedChangeListener){
        switchButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

}
