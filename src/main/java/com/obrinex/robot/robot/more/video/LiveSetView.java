/*
 * Custom layout for the live-video settings screen. It inflates its layout, looks up the two
 * switches, the progress bar, the tip texts and the change-password row, and fills in localized
 * strings. The owning activity wires listeners through the setters and drives the loading
 * indicator and switch states. showContent makes the content area visible.
 */
package com.obrinex.robot.robot.more.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.TilteBarView;
import com.suke.widget.SwitchButton;

public class LiveSetView extends RelativeLayout {
    private Context context;

    private TilteBarView titleBar;

    private SwitchButton toggleButton, toggleButton2;
    private ProgressBar progressBar;
    private TextView tvBreakpoint, tvSubTips;
    private View subContent;
    private View changePwRow;

    private View contentLayout;

    public LiveSetView(Context context) {
        this(context, null);
    }

    private void setTexts(View rootView) {
        // This runs after initView's own assignment, so tvBreakpoint ends up with this string, not
        // the breakpoint_continue one.
        titleBar.setTitle(MultiLangBuilder.getLoader().getString("robotlanid_10229"));
        tvBreakpoint.setText(MultiLangBuilder.getLoader().getString("robotlanid_10230"));
        tvSubTips.setText(MultiLangBuilder.getLoader().getString("robotlanid_10231"));
        ((TextView) rootView.findViewById(R.id.tv_sub_title)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10350"));
        ((TextView) rootView.findViewById(R.id.tv_sub2_title)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10233"));
    }

    private void initView() {
        // With a null root, the inflated view is returned unattached. It is then added with -1,
        // -1, which is MATCH_PARENT for both width and height.
        View rootView = LayoutInflater.from(context).inflate(R.layout.liveset_view, null, true);
        addView(rootView, -1, -1);

        contentLayout = rootView.findViewById(R.id.ll_content);
        toggleButton = rootView.findViewById(R.id.toggle_btn);
        toggleButton2 = rootView.findViewById(R.id.toggle_btn2);
        progressBar = rootView.findViewById(R.id.progressBar);
        tvBreakpoint = rootView.findViewById(R.id.tv);
        tvBreakpoint.setText(MultiLangBuilder.getLoader().getString("breakpoint_continue"));
        tvSubTips = rootView.findViewById(R.id.sub_tips);
        subContent = rootView.findViewById(R.id.ll_sub_content);
        changePwRow = rootView.findViewById(R.id.rl_change_pw);

        // setTexts needs titleBar and the text views already assigned, so it is called last.
        titleBar = (TilteBarView) rootView.findViewById(R.id.titlebarview);

        setTexts(rootView);
    }

    public void setPwOnClickListener(OnClickListener listener) {
        changePwRow.setOnClickListener(listener);
    }

    public LiveSetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context must be stored before initView, which inflates with it. The other two
        // constructors chain here.
        this.context = context;
        initView();

    }

    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the switch's space, so the row does not shift while the progress bar
        // shows.
        toggleButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    public void setSwitchListeners(OnTouchListener listener, SwitchButton.OnCheckedChangeListener listener2) {
        // The first switch gets a raw touch listener, so the owner decides what a tap does. The
        // second switch reports its checked changes.
        toggleButton.setOnTouchListener(listener);
        toggleButton2.setOnCheckedChangeListener(listener2);
    }

    public void setSwitchStates(boolean state1, boolean state2) {
        toggleButton.setChecked(state1);
        toggleButton2.setChecked(state2);
        // The sub-options are shown only while the first switch is on.
        subContent.setVisibility(state1 ? View.VISIBLE : View.GONE);
    }

    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }
}
