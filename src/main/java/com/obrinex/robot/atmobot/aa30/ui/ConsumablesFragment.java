/*
 * Shows the remaining consumable percentage as a ring-style progress bar plus a number, counting
 * up from zero each time a value is loaded. The bar is filled only when onRobotPush reports a
 * CONSUMABLES change, which re-reads the percentage from PublicModel and restarts the count-up
 * animation. Views are bound in onCreateView and configured in onActivityCreated, so pushes and
 * clicks depend on both having run. Between onStart and onStop the fragment registers itself as
 * the host activity's BaseView, so the host's back action pops it off the back stack. Buttons
 * report an event and then open the manual, open the user menu, or confirm a filter reset that
 * asks the presenter for a filter check.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.arc.view.BaseView;
import com.obrinex.robot.atmobot.arc.view.SuppliesProgressBar;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.AirFilterPresenter;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity2;
import com.obrinex.robot.router.RouterIntentFactory;
import com.obrinex.robot.util.Logger;

public class ConsumablesFragment extends Fragment implements BaseView, PresenterCallback, View.OnClickListener {

    private TextView remainText;//剩余百分比文字
    private TextView percentText;//%符号
    private SuppliesProgressBar progressBar;
    /**
     * Percentage currently shown and the end value of the count-up animation. It is clamped to
     * zero from below when loaded, and resetProgress sets it to zero.
     */
    private int remainValue = 0;
    private AirFilterPresenter filterPresenter;
    private GuideHelper dialogHelper;
    /**
     * Holds the root_view child of the inflated layout, not the inflated root itself. It is used
     * only as the target of the status bar margin.
     */
    private View rootView;
    private View bgView;//背景
    /**
     * Only the most recent animator is kept; each animateProgress call stops and replaces it.
     */
    private ValueAnimator progressAnimator;

    public ConsumablesFragment() {
    }

    private void updateBackground() {
        // Does nothing before the views are bound or when the host is not a BaseAa30Activity,
        // because a PM_IN push can call this at any time.
        if (bgView != null && getActivity() instanceof BaseAa30Activity) {
            bgView.setBackgroundResource(((BaseAa30Activity) getActivity()).getBackgroundRes(false));
        }
    }

    public static ConsumablesFragment newInstance() {
        return new ConsumablesFragment();
    }

    private void loadRemainData() {
        remainValue = PublicModel.getInstance().getBatteryPercent();
        // A negative reading shows as 0, so the bar never animates below empty. For example, -1
        // becomes 0 and runs the 10 ms animation.
        if (remainValue < 0) {
            remainValue = 0;
        }
        animateProgress();
    }

    private void showResetDialog() {
        // The confirm listener reports the confirm event and then sends the filter check; the
        // cancel listener only reports the cancel event.
        dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getText("atomlanid_10218"), MultiLangBuilder.getLoader().getText("atomlanid_10150"), MultiLangBuilder.getLoader().getText("atomlanid_10086"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_FILTER_CHANGE_CONFIRM");
                filterPresenter.sendFilterCheck();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_FILTER_CHANGE_CANCEL");
            }
        });
    }

    private void resetProgress() {
        remainValue = 0;
        animateProgress();
        // Runs after animateProgress has already started the zero-length animation, so the bar's
        // limits and the black text colours set here replace the white set inside animateProgress.
        progressBar.setMaxDataAndWidth(100, 0, 7);
        progressBar.invalidate();
        remainText.setText("0");
        remainText.setTextColor(Color.parseColor("#000000"));
        percentText.setTextColor(Color.parseColor("#000000"));
    }

    private void animateProgress() {
        // Stops any earlier count-up before a new one starts. This matters because the update
        // listener reads whatever animator the field points at.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.end();
            progressAnimator = null;
        }
        progressBar.setCurrentTotal(remainValue);
        remainText.setTextColor(getResources().getColor(R.color.white));
        percentText.setTextColor(getResources().getColor(R.color.white));
        // Starts the label at 0 so the text counts up together with the bar instead of jumping
        // from the previous value.
        remainText.setText("0");
        // Linear integer interpolation between 0 and remainValue, truncated toward zero. With
        // remainValue 60, fraction 0.5 gives 30, fraction 0.99 gives 59 (59.4 truncated), and
        // fraction 1 gives 60.
        progressAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                Integer start = (Integer) startValue;
                Integer end = (Integer) endValue;
                return (int) (start + fraction * (end - start));
            }
        }, 0, remainValue);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Reads the value through the field, not through the callback argument, so the
                // field must still hold this running animator.
                progressBar.setData((Integer) progressAnimator.getAnimatedValue());
                progressBar.invalidate();
                remainText.setText(progressAnimator.getAnimatedValue() + "");
            }

        });
        // A zero target finishes almost at once (10 ms); any other value takes 1.5 s.
        progressAnimator.setDuration(remainValue == 0 ? 10 : 1500);
        progressAnimator.start();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must exist before showResetDialog or onTimeOut runs, since both use it without a null
        // check.
        dialogHelper = new GuideHelper(getActivity());
        // The cast throws ClassCastException if the host is not a BaseAa30Activity. rootView must
        // already be set by onCreateView.
        dialogHelper.applyStatusBarMargin((BaseAa30Activity) getActivity(), rootView);
        int warnValue = 5;
        // Passes 5 as the bar's warn value, plus three colours: two white shades and a red.
        progressBar.setmWarnValue(warnValue);
        progressBar.setColors(getResources().getColor(R.color.aa30_white_2), getResources().getColor(R.color.white), getResources().getColor(R.color.aa30_red));
        progressBar.setMaxDataAndWidth(100, 0, 7);
        filterPresenter = new AirFilterPresenter(getActivity());
        // Gives the presenter this fragment, which implements PresenterCallback, as its target.
        filterPresenter.setBaseModelPresenter(this);
        updateBackground();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy) {
            IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_FILTER_BUY");
            // Looks up the manual screen through the router by its route key rather than naming an
            // activity class.
            Intent intent = RouterIntentFactory.resolveIntent(getActivity(), "service_user_manual");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_reset) {
            IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_FILTER_RESET");
            showResetDialog();
        } else if (v.getId() == R.id.help) {
            IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_FILTER_MAINTENANCE_NOTICE_CHECK");
            Intent intent = new Intent(getContext(), UserMenuActivity2.class);
            // The user menu receives the session's product id and the device name as extras.
            intent.putExtra("robotClass", DeviceSession.getInstance().getProductId());
            intent.putExtra("robotModel", DeviceSession.getInstance().getDeviceInfo().deviceName);
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; the container is not used to build the view.
        View rootView = inflater.inflate(R.layout.aa30_activity_consumables, null);
        remainText = (TextView) rootView.findViewById(R.id.tv_remain);
        percentText = (TextView) rootView.findViewById(R.id.tv_percent_sign);
        rootView.findViewById(R.id.help).setOnClickListener(this);
        rootView.findViewById(R.id.btn_buy).setOnClickListener(this);
        rootView.findViewById(R.id.btn_reset).setOnClickListener(this);
        progressBar = (SuppliesProgressBar) rootView.findViewById(R.id.spb_consumbleTime);
        bgView = rootView.findViewById(R.id.rl_aa30_bg);
        // Looks up root_view inside the inflated tree; the local variable of the same name is what
        // gets returned.
        this.rootView = rootView.findViewById(R.id.root_view);
        setupTexts(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("onFragmentBack", "P1.onStart");
        // Registers only in AA30MainActivity, so back presses go to onBaseAction while this
        // fragment is started. onStop removes the registration.
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity()).setBaseView(this);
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
        // Clears the registration before popping, so the activity stops routing back actions to a
        // fragment that is leaving.
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity()).setBaseView((BaseView) null);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void setupTexts(View rootView) {
        ((Button) rootView.findViewById(R.id.btn_buy)).setText(MultiLangBuilder.getLoader().getText("atomlanid_10037"));
        ((Button) rootView.findViewById(R.id.btn_reset)).setText(MultiLangBuilder.getLoader().getText("atomlanid_10038"));
        ThinnerDeebotTilteView thinnerDeebotTilteView = rootView.findViewById(R.id.thinnerDeebotTilteView);
        thinnerDeebotTilteView.setTitle(MultiLangBuilder.getLoader().getText("atomlanid_10034"));
        ((TextView) rootView.findViewById(R.id.tv_lala)).setText(MultiLangBuilder.getLoader().getText("atomlanid_10034"));
        ((TextView) rootView.findViewById(R.id.help)).setText(MultiLangBuilder.getLoader().getText("atomlanid_10036") + " >");
        ((TextView) rootView.findViewById(R.id.help_tips)).setText(MultiLangBuilder.getLoader().getText("atomlanid_10035"));
    }

    @Override
    public void onTimeOut(TimeOutType timeOutType, DataType type) {
        // Other timeout kinds are ignored without a message.
        if (timeOutType == TimeOutType.SEND_TIME_OUT) {
            dialogHelper.showToast(MultiLangBuilder.getLoader().getText("atomlanid_10237"));
        } else if (timeOutType == TimeOutType.GET_TIME_OUT) {
            dialogHelper.showToast(MultiLangBuilder.getLoader().getText("atomlanid_10241"));
        }
    }

    @Override
    public void onRobotPush(RobotPushKind kind) {
        Logger.log("---------6","comus:"+kind);
        // Push kinds other than these two are only logged.
        if (RobotPushKind.CONSUMABLES == kind) {
            loadRemainData();
        } else if (RobotPushKind.PM_IN == kind) {
            updateBackground();
            if (getActivity() instanceof AA30MainActivity) {
                ((AA30MainActivity) getActivity()).refreshPmIn();
            }
        }
    }
}
