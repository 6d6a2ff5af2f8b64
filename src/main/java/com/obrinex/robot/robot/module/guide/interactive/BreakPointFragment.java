/*
 * Shows the first guide screen, with a checkbox for breakpoint continue and a Next button that
 * sends "next" to the host activity through GuideActionListener. onCreate registers this fragment
 * as a data listener on the activity's robotSession, and onDestroy removes it. Flipping the
 * checkbox starts at most one request at a time, guarded by pendingMsgId. The reply arrives
 * through the Eco or Iot callbacks, or through a matching "key_msg" bean in onDataChanged. It
 * lands in onSwitchResult, which reads the state back through isBreakPointEnabled, updates the
 * image, checkbox and toast, and then clears pendingMsgId.
 */
package com.obrinex.robot.robot.module.guide.interactive;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.view.ShadowDrawable;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;

/**
 * First guide page. It toggles breakpoint-continue on the robot and shows the confirmed result.
 * BaseRobot is handled through message ids; AbstractEcoRobot and IotDevice are handled through
 * callbacks.
 */
public class BreakPointFragment extends BaseFragment implements View.OnClickListener, RobotDataListener {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;

    /**
     * Set in onAttach from the host context and cleared in onDetach, so notifyListener drops any
     * action that arrives after detach.
     */
    private GuideActionListener listener;
    private Button nextButton;
    private Robot robotManager;
    private TextView welcomeText;
    private TextView breakPointText;
    private CheckBox switchCheckBox;
    private ImageView breakPointImage;
    /**
     * Local breakpoint setting for Eco and Iot robots. The toggle handler writes the requested
     * enable value into it before sending it, and isBreakPointEnabled reads it back.
     */
    private BreakPoint breakPoint = new BreakPoint();
    /**
     * Nonzero while a toggle request is outstanding. For BaseRobot it holds the message id
     * returned by setOnOff and is compared with incoming RobotMsgBean ids. For Eco and Iot robots
     * it is set to 1 only as a busy marker. onSwitchResult resets it to 0.
     */
    private int pendingMsgId = 0;
    private TextView moreText;
    private LinearLayout centerLayout;

    public BreakPointFragment() {
        // Required empty public constructor
    }

    // Returns whether breakpoint continue is currently enabled on the robot.
    private boolean isBreakPointEnabled() {
        boolean flag = false;
        if (robotManager instanceof BaseRobot) {
            // For BaseRobot the answer comes from the data store entry "SwitchOnOff", a map from
            // switch type value to Boolean. The loop stops at the first key equal to the
            // breakpoint-continue value, and a missing map leaves the result false.
            HashMap<String, Object> cmd = (HashMap<String, Object>) robotManager.getDataStore().get("SwitchOnOff");
            if (cmd != null) {
                for (String key : cmd.keySet()) {
                    if (SwitchType.BREAKPOINT_CONTINUE.getValue().equals(key)) {
                        flag = (Boolean) cmd.get(key);
                        break;
                    }
                }
            }
        } else if(robotManager instanceof AbstractEcoRobot){
            // For Eco and Iot the answer comes only from the local breakPoint field, not from a
            // fresh query. It reflects the last value the toggle handler wrote, or the value
            // restored after a failure. An enable of null or anything other than 1 counts as off,
            // and any other robot type yields false.
            if(breakPoint != null && breakPoint.getEnable() != null && breakPoint.getEnable() == 1) {
                flag = true;
            }
        } else if(robotManager instanceof IotDevice){
            if(breakPoint != null && breakPoint.getEnable() != null && breakPoint.getEnable() == 1) {
                flag = true;
            }
        }
        return flag;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement GuideActionListener; any other context makes attaching throw a
        // RuntimeException.
        if (context instanceof GuideActionListener) {
            listener = (GuideActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_next) {
            // Only the Next button is handled here.
            notifyListener("next");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
        // Casts the host to InteractiveActivity to get the robot session, so attaching to any
        // other activity throws ClassCastException. The listener added here is removed in
        // onDestroy.
        robotManager = ((InteractiveActivity) getActivity()).robotSession;
        if (robotManager != null) {
            robotManager.addListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_breakpoint, container, false);

        centerLayout = (LinearLayout) view.findViewById(R.id.guide_bp_center_lay);
        switchCheckBox = (CheckBox) view.findViewById(R.id.guide_switch_bp_chk);
        breakPointImage = (ImageView) view.findViewById(R.id.guide_breakpoint_img);
        nextButton = (Button) view.findViewById(R.id.bt_next);
        // All visible texts come from the multi-language loader by key.
        nextButton.setText(MultiLangBuilder.getLoader().getText("common_next"));
        nextButton.setOnClickListener(this);
        welcomeText = (TextView) view.findViewById(R.id.guide_welcome_txt);
        breakPointText = (TextView) view.findViewById(R.id.guide_breakpoint_txt);
        moreText = (TextView) view.findViewById(R.id.guide_more);

        welcomeText.setText(MultiLangBuilder.getLoader().getText("robotlanid_10100"));
        breakPointText.setText(MultiLangBuilder.getLoader().getText("robotlanid_10101"));
        switchCheckBox.setText(MultiLangBuilder.getLoader().getText("robotlanid_10102"));
        moreText.setText(MultiLangBuilder.getLoader().getText("robotlanid_10103"));

        // Applies a shadow drawable to the center card, with sizes converted from sp to pixels for
        // the current display.
        ShadowDrawable.applyShadow(centerLayout, Color.parseColor("#FFFFFF"), DisplayUtils.spToPx(getActivity(), 14), Color.parseColor("#15005eb8"), DisplayUtils.spToPx(getActivity(), 12), 0, DisplayUtils.spToPx(getActivity(), 12));
        switchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores changes while a request is pending. This also silences the setChecked
                // calls made inside onSwitchResult.
                if (pendingMsgId != 0) {
                    return;
                }

                // Dismissed by onSwitchResult, or straight away below when the robot type is not
                // supported.
                showDefaultLoadingDialog();
                if (robotManager instanceof BaseRobot) {
                    // Keeps the returned message id so onDataChanged can match the reply to this
                    // request.
                    pendingMsgId = ((BaseRobot) robotManager).setOnOff(SwitchType.BREAKPOINT_CONTINUE, isChecked);
                } else if(robotManager instanceof AbstractEcoRobot){
                    pendingMsgId = 1;
                    // Captures the state before it is overwritten so onFail can restore it.
                    // Example: turning on from off stores 0 here and sets the field to 1. A failed
                    // call puts 0 back, and onSwitchResult then unchecks the box.
                    final int previousEnable = isBreakPointEnabled() ? 1 : 0;
                    // isBreakPointEnabled reads this field, so it reports the value sent here.
                    breakPoint.setEnable(isChecked?1:0);
                    ((AbstractEcoRobot) robotManager).setBreakPoint(breakPoint,new ApiCallback<BreakPoint>(){
                        @Override
                        public void onSuccess(RespHeader header, BaseRespBody<BreakPoint> body) {
                            onSwitchResult(true);
                        }

                        @Override
                        public void onFail(int errType, String msg) {
                            // Restoring before onSwitchResult matters, because onSwitchResult
                            // decides what to show from this field.
                            breakPoint.setEnable(previousEnable);
                            onSwitchResult(false);
                        }
                    });
                }else if(robotManager instanceof IotDevice){
                    // Same flow as the Eco branch, using the Iot device API.
                    pendingMsgId = 1;
                    final int previousEnable = isBreakPointEnabled() ? 1 : 0;
                    breakPoint.setEnable(isChecked?1:0);
                    ((IotDevice) robotManager).setBreakPoint(breakPoint, new ApiCallback(){
                        @Override
                        public void onSuccess(RespHeader header, BaseRespBody body) {
                            onSwitchResult(true);
                        }

                        @Override
                        public void onFail(int errType, String msg) {
                            breakPoint.setEnable(previousEnable);
                            onSwitchResult(false);
                        }
                    });
                } else {
                    // Unsupported robot types send nothing. pendingMsgId stays 0 and the checkbox
                    // keeps the value the user chose.
                    dismissLoadingDialog();
                }
                // Sent on every accepted switch-on before any result is known, including for
                // unsupported robot types.
                if(isChecked){
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BREAK_CLEAN_OPEN_FIRSTTIME");
                }

            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        if (robotManager != null) {
            robotManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide_breakpoint;
    }

    /**
     * Factory that stores both strings as arguments for onCreate to read.
     */
    public static BreakPointFragment newInstance(String param1, String param2) {
        BreakPointFragment fragment = new BreakPointFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public interface Listener {
        void onNavigate(String action);
    }

    /**
     * Forwards the action string to the host. It does nothing after onDetach has cleared the
     * listener.
     */
    public void notifyListener(String value){
        if(listener != null){
            listener.onGuideAction(value);
        }
    }

    @Override
    public void onDataChanged(int key, String msgCode, Object type, Object data) {
        super.onDataChanged(key, msgCode, type, data);
        if(robotManager instanceof IotDevice) {
            if("CALCED_breakpoint".equals(msgCode)){
                TypeUtil.isClassNamed(data,BreakPoint.class.getName());
            }
        } else {
            // For robots other than IotDevice, a "key_msg" RobotMsgBean whose msgId equals
            // pendingMsgId completes the pending toggle, with the bean's flag as the result.
            if ("key_msg".equals(msgCode)) {
                if (data != null && data instanceof RobotMsgBean) {
                    RobotMsgBean bean = (RobotMsgBean) data;
                    if (bean != null && bean.msgId == pendingMsgId) {
                        onSwitchResult(bean.flag);
                    }
                }
            }
        }
    }

    /**
     * Finishes a toggle request. Example: a failed Iot request to turn the switch on has restored
     * enable to 0, so enable is false here, the box is unchecked and the off image is shown. For
     * BaseRobot the state is read from the data store instead.
     */
    public void onSwitchResult(boolean result){
        dismissLoadingDialog();
        // On success only the image and toast change. On failure the checkbox is also set to the
        // value isBreakPointEnabled reports.
        boolean enable = isBreakPointEnabled();
        if (result) {
            if (enable) {
                if (getActivity() != null) {
                    // The confirmation toast appears only when a successful request leaves the
                    // switch on.
                    Toast.makeText(getActivity(), MultiLangBuilder.getLoader().getText("robotlanid_10104"), Toast.LENGTH_SHORT).show();
                }
                breakPointImage.setImageResource(R.drawable.pause_go_on);
            } else {
                breakPointImage.setImageResource(R.drawable.pause_go_off);
            }
        } else {
            if (enable) {
                switchCheckBox.setChecked(true);
                breakPointImage.setImageResource(R.drawable.pause_go_on);
            } else {
                switchCheckBox.setChecked(false);
                breakPointImage.setImageResource(R.drawable.pause_go_off);
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), MultiLangBuilder.getLoader().getText("hint_timeout_upload"), Toast.LENGTH_SHORT).show();
            }
        }
        // Cleared last, after any setChecked call, so the checkbox listener treats those
        // programmatic changes as busy and ignores them.
        pendingMsgId = 0;
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }
}
