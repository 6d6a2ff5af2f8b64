/*
 * Presents a full-width dialog anchored to the bottom of the screen with two option rows and a
 * cancel row. The base class calls initViews from onViewCreated and then onArgumentsReady from
 * onActivityCreated, so the three TextViews are already bound when the texts and click handlers
 * are applied. Texts come from the bundle built by newInstance or from the setters. Each row
 * reports a named event through RobotEventReporter and dismisses the dialog; for the two option
 * rows only, the click is then forwarded to the caller's listener.
 */
package com.obrinex.robot.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class BottomOptionDialog extends BaseDialogFragment {

    // Bundle arguments
    private static final String KEY_FIRST = "ARG_ITEM_FIRST";
    private static final String KEY_SECOND = "ARG_ITEM_SECOND";
    private static final String KEY_THIRD = "ARG_ITEM_THIRD";

    // Views
    private TextView tvGoCharge, tvStopClean, tvCancel;

    // Data and listeners
    private View.OnClickListener firstClickListener, secondClickListener;
    private String firstText, secondText, thirdText; // First option, second option and cancel


    public static BottomOptionDialog newInstance(String firstText, String secondText, String thirdText) {
        BottomOptionDialog instance = new BottomOptionDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FIRST, firstText);
        bundle.putString(KEY_SECOND, secondText);
        bundle.putString(KEY_THIRD, thirdText);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void onArgumentsReady(Bundle data) {
        // When a bundle is present, all three fields are replaced, so values from setFirstText and
        // the other text setters survive only when the fragment has no arguments. A key missing
        // from the bundle gives null, which the checks below then skip.
        if (data != null) {
            firstText = data.getString(KEY_FIRST);
            secondText = data.getString(KEY_SECOND);
            thirdText = data.getString(KEY_THIRD);
        }

        // An empty or null text leaves the row showing whatever its layout defines; otherwise the
        // stored string is passed to MultiLangBuilder's getString and the returned value is shown.
        if (!TextUtils.isEmpty(firstText)) {
            tvGoCharge.setText(MultiLangBuilder.getInstance().getString(firstText));
        }
        if (!TextUtils.isEmpty(secondText)) {
            tvStopClean.setText(MultiLangBuilder.getInstance().getString(secondText));
        }
        if (!TextUtils.isEmpty(thirdText)) {
            tvCancel.setText(MultiLangBuilder.getInstance().getString(thirdText));
        }

        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom;
    }

    @Override
    protected void initViews(View root) {
        tvGoCharge = (TextView) root.findViewById(R.id.tv_go_charge);
        tvStopClean = (TextView) root.findViewById(R.id.tv_stop_clean);
        tvCancel = (TextView) root.findViewById(R.id.tv_cancel);
    }

    private void bindClickListeners() {
        // The event is sent and dismiss() is requested before the caller's listener runs, and a
        // null listener means a tap only reports and closes.
        tvGoCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report click
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_RECHARGE_CHOICE");
                dismiss();

                if (firstClickListener != null) {
                    firstClickListener.onClick(view);
                }
            }
        });

        tvStopClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_CLEAN_STOP");
                dismiss();

                if (secondClickListener != null) {
                    secondClickListener.onClick(view);
                }
            }
        });

        // Cancel only reports and dismisses; there is no caller hook for it.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_CLEAN_CANCEL");
                dismiss();
            }
        });
    }

    /**
     * Being non-zero, this style is applied by the base onCreateView through setWindowAnimations.
     */
    @Override
    protected int getAnimationRes() {
        return R.style.DefaultAnimation;
    }

    /**
     * Needs both the dialog window and the attached activity, which is why onStart calls it. The
     * width is the display's pixel width with height left at WRAP_CONTENT; for example, a
     * 1080-pixel-wide display yields a 1080 by WRAP_CONTENT window at the bottom edge.
     */
    public void configureWindow() {
        setGravity(Gravity.BOTTOM);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        setDialogWidth(dm.widthPixels);
    }

    @Override
    public void onStart() {
        super.onStart();
        configureWindow();
    }

    public void setFirstClickListener(View.OnClickListener firstClickListener) {
        this.firstClickListener = firstClickListener;
    }

    public void setSecondClickListener(View.OnClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }
}
