/*
 * Shows a display-only circular progress bar and a remaining-time text, and lets the user send a
 * reset check through IonSterilizePresenter after confirming a dialog. onCreateView binds the
 * views, and onActivityCreated then creates the dialog helper and the presenter. Click and push
 * handlers therefore depend on both steps having run. The fragment registers itself as the host
 * AA30MainActivity's BaseView in onStart and clears that registration in onStop or onBaseAction.
 * Presenter pushes either refresh the remaining value or update the background and the activity's
 * PM reading.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.IonSterilizePresenter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.arc.view.BaseView;
import com.obrinex.robot.atmobot.arc.view.CircularSeekBar;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.router.RouterIntentFactory;
import com.obrinex.robot.util.Logger;

public class LiziFragment extends Fragment implements BaseView, PresenterCallback, View.OnClickListener {
    private TextView remainText;
    private CircularSeekBar seekBar;
    /**
     * Last value given to the seek bar; refreshRemain clamps it so it is never negative.
     */
    private int remain = 0;
    private GuideHelper dialogHelper;
    private IonSterilizePresenter liziPresenter;
    private View bgView;
    private View rootView;

    /**
     * Does nothing until onCreateView has set bgView and the host is a BaseAa30Activity, so
     * calling it early or from another host is harmless; getBackgroundRes(false) chooses the
     * resource.
     */
    private void updateBackground() {
        if (bgView == null || !(getActivity() instanceof BaseAa30Activity)) {
            return;
        }
        BaseAa30Activity activity = (BaseAa30Activity) getActivity();
        int res = activity.getBackgroundRes(false);
        bgView.setBackgroundResource(res);
    }

    public static LiziFragment newInstance() {
        return new LiziFragment();
    }


    /**
     * The confirm listener asks the presenter for a sterilize check, and the second button has no
     * listener; liziPresenter and dialogHelper exist only after onActivityCreated.
     */
    private void showResetDialog() {
        dialogHelper.showTipsDialog("", getString(R.string.aa30_reset_lizi_tip), MultiLangBuilder.getLoader().getText("atomlanid_10150"),
                MultiLangBuilder.getLoader().getText("atomlanid_10086"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        liziPresenter.sendSterilizeCheck();
                    }
                }, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialogHelper = new GuideHelper(getActivity());
        // rootView comes from onCreateView, which runs before onActivityCreated, so the margin is
        // applied to a real view.
        dialogHelper.applyStatusBarMargin((BaseAa30Activity) getActivity(), rootView);
        liziPresenter = new IonSterilizePresenter(getActivity());
        // Connects the presenter's callbacks (onTimeOut, onRobotPush) back to this fragment.
        liziPresenter.setBaseModelPresenter(this);
        // Runs here because bgView now exists and the activity is attached.
        updateBackground();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reset) {
            showResetDialog();
        } else if (v.getId() == R.id.help) {
            // The help link opens the user manual through the router key instead of a fixed class.
            Intent intent = RouterIntentFactory.resolveIntent(getActivity(), "service_user_manual");
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.aa30_activity_lizi, null);
        remainText = (TextView) view.findViewById(R.id.tv_liaiz_remain);
        view.findViewById(R.id.help).setOnClickListener(this);
        view.findViewById(R.id.btn_reset).setOnClickListener(this);
        seekBar = (CircularSeekBar) view.findViewById(R.id.circularSeekBar1);
        // Progress is set only from code in refreshRemain, so touch input is disabled.
        seekBar.setIsTouchEnabled(false);
        bgView = view.findViewById(R.id.rl_aa30_bg);
        rootView = view.findViewById(R.id.root_view);
        bindTexts(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("onFragmentBack", "P1.onStart");
        // The activity forwards base actions here only while this fragment is registered.
        // onStop and onBaseAction clear the registration.
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity()).setBaseView((BaseView) this);
        }
    }

    @Override
    public void onStop() {
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity()).setBaseView((BaseView) null);
        }
        super.onStop();
    }


    @Override
    public void onBaseAction() {
        Logger.log("onFragmentBack", "P1.onFragmentBack");
        // Unregistering first stops the activity from forwarding base actions to a fragment that
        // is being popped.
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity()).setBaseView((BaseView) null);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void bindTexts(View view) {
        ((Button) view.findViewById(R.id.btn_reset)).setText(R.string.aa30_reset_lizi);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.aa30_lizi_time);
        ((TextView) view.findViewById(R.id.tip)).setText(R.string.aa30_lizi_tip);
        ((TextView) view.findViewById(R.id.help)).setText(R.string.aa30_lizi_help);
    }


    @Override
    public void onTimeOut(TimeOutType outType, DataType type) {
        // Only send and get timeouts show a toast; any other timeout type is ignored.
        if (outType == TimeOutType.SEND_TIME_OUT) {
            dialogHelper.showToast(MultiLangBuilder.getLoader().getText("atomlanid_10237"));
        } else if (outType == TimeOutType.GET_TIME_OUT) {
            dialogHelper.showToast(MultiLangBuilder.getLoader().getText("atomlanid_10241"));
        }
    }

    @Override
    public void onRobotPush(RobotPushKind kind) {
        Logger.log("---------6", "comus:" + kind);
        // An IONSTERILIZE push reloads the remaining value, and a PM_IN push redraws the
        // background and asks the activity to refresh its PM reading.
        if (RobotPushKind.IONSTERILIZE == kind) {
            refreshRemain();
        } else if (RobotPushKind.PM_IN == kind) {
            updateBackground();
            if (getActivity() instanceof AA30MainActivity) {
                ((AA30MainActivity) getActivity()).refreshPmIn();
            }
        }
    }

    private void refreshRemain() {
        // The value read from the shared model is clamped at 0, so -5 becomes 0 and 42 stays 42;
        // the text comes separately from the presenter's formatted time.
        remain = PublicModel.getInstance().getLastBatteryPercent();
        if (remain < 0) {
            remain = 0;
        }
        remainText.setText(liziPresenter.formatRemainingTime());
        seekBar.setProgress(remain);

    }
}
