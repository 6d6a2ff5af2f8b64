/*
 * Runs the do-not-disturb step of a guide: a checkbox turns the robot's block switch on or off,
 * and while it is on, two time fields and a 24-hour picker set the block window that is sent when
 * next is pressed. Requests go out in one of three ways depending on the robot's type. Each reply,
 * whether from a callback or from onDataChanged, reaches handleResult as a RobotMsgBean. Its msgId
 * is matched against pendingSwitchMsgId and pendingBlockMsgId, which are set while a request is in
 * flight and cleared when its reply arrives. Finished or abandoned steps go to the host through
 * finishStep.
 */
package com.obrinex.robot.robot.module.guide.interactive;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.view.ShadowDrawable;
import com.elnolor.lib_iot_client.robot.BlockTime;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;

public class DndGuideFragment extends BaseFragment implements View.OnClickListener, RobotDataListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private LinearLayout centerLayout, timePickerLayout;
    private String mParam1;
    private String mParam2;
    private TextView welcomeText,dndText,moreText,startLabel,endLabel;
    private Button nextButton;
    private TextView startTimeView, endTimeView;
    private CheckBox dndCheckBox;
    private TimePicker timePicker;
    /**
     * Id of the outstanding switch request, 0 when none. BaseRobot supplies the id, and the
     * AbstractEcoRobot and IotDevice paths use the fixed value 1.
     */
    private int	pendingSwitchMsgId;
    /**
     * Id of the outstanding block-time request, 0 when none. BaseRobot supplies it, and the other
     * two types use the fixed value 2, so for them a switch reply and a time reply never share an
     * id.
     */
    private int pendingBlockMsgId;
    /**
     * Local copy of the block settings for the AbstractEcoRobot and IotDevice paths. isDndEnabled
     * reads its enable flag, which changes only when a request is confirmed or the device pushes a
     * "CALCED_block" update.
     */
    private Block block=new Block();
    /**
     * Taken from the host activity in onCreate and may be null. In that case every request branch
     * falls through to just closing the loading dialog.
     */
    private Robot robotControl;

    /**
     * Set in onAttach and cleared in onDetach; finishStep does nothing while it is null.
     */
    private GuideActionListener listener;


    public interface UriListener {
        void onUriSelected(Uri uri);
    }



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DndGuideFragment.
     */
    public static DndGuideFragment newInstance(String param1, String param2) {
        DndGuideFragment fragment = new DndGuideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DndGuideFragment() {
        // Required empty public constructor
    }

    // Whether the do-not-disturb switch is currently on for the connected robot
    private boolean isDndEnabled() {
        boolean enabled = false;
        // BaseRobot keeps switch states in its data store under "SwitchOnOff", keyed by switch
        // type. The other types read the local block, where only an enable value of exactly 1
        // counts as on, so a missing block or flag reads as off, as does any other robot type.
        if(robotControl instanceof BaseRobot) {
            HashMap<String, Boolean> hashMap = (HashMap<String, Boolean>) (robotControl.getDataStore().get("SwitchOnOff"));
            if (hashMap != null) {
                for (String key : hashMap.keySet()) {
                    if (SwitchType.BLOCK.getValue().equals(key)) {
                        enabled = hashMap.get(key);
                        break;
                    }
                }
            }
        }else if(robotControl instanceof AbstractEcoRobot){
            enabled = block != null && block.getEnable() != null && block.getEnable() == 1;

        }else if(robotControl instanceof IotDevice){
            enabled = block != null && block.getEnable() != null && block.getEnable() == 1;

        }

        return enabled;
    }



    /**
     * This fragment sends "back" from the back button and "end" when the step is completed or
     * skipped.
     */
    public void finishStep(String pageName){
        if(listener!=null){
            listener.onGuideAction(pageName);
        }

    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement GuideActionListener; any other host makes attaching fail with a
        // RuntimeException.
        if (context instanceof GuideActionListener) {
            listener = (GuideActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping a time field makes it the one the picker edits and loads its text into the
            // picker. Selection is switched before the picker is moved, so any onTimeChanged
            // callback fired by setCurrentHour or setCurrentMinute writes into the newly chosen
            // field.
            case R.id.dnd_start_time:
                startTimeView.setSelected(true);
                endTimeView.setSelected(false);
                int[] time = parseTime(startTimeView);
                timePicker.setCurrentHour(time[0]);
                timePicker.setCurrentMinute(time[1]);
                break;
            case R.id.dnd_end_time:
                startTimeView.setSelected(false);
                endTimeView.setSelected(true);
                int[] time2 = parseTime(endTimeView);
                timePicker.setCurrentHour(time2[0]);
                timePicker.setCurrentMinute(time2[1]);
                break;

            case R.id.top_back:
                finishStep("back");
                break;

            case R.id.bt_next:
                // With the switch on, next sends the chosen window, and the step ends only when
                // handleResult sees the block reply succeed. With it off, the step ends at once
                // and no request is sent.
                if (dndCheckBox.isChecked()) {
                    showDefaultLoadingDialog();
                    // Times are read back from the field text, which onTimeChanged keeps in HH:mm
                    // form.
                    int[] startTime = parseTime(startTimeView);
                    int[] endTime = parseTime(endTimeView);
                    BlockTime timeSetting= new BlockTime();
                    timeSetting.startHour = startTime[0];
                    timeSetting.startMinute = startTime[1];
                    timeSetting.endHour = endTime[0];
                    timeSetting.endMinute = endTime[1];

                    if (robotControl instanceof BaseRobot) {
                        pendingBlockMsgId = ((BaseRobot) robotControl).setBlockTime(timeSetting);

                    } else if(robotControl instanceof AbstractEcoRobot){
                        // Callback-based robots return no message id, so the fixed id 2 marks this
                        // request for handleResult.
                        pendingBlockMsgId = 2;
                        final Block requestBlock = new Block();
                        // Hour and minute are joined without padding, so a start of 08:05 is sent
                        // as "8:5".
                        requestBlock.setStart(timeSetting.startHour+":"+timeSetting.startMinute);
                        requestBlock.setEnd(timeSetting.endHour+":"+timeSetting.endMinute);
                        ((AbstractEcoRobot) robotControl).setBlock(requestBlock, new ApiCallback<Block>() {
                            @Override
                            public void onSuccess(RespHeader header, BaseRespBody<Block> body) {
                                // On success the local block takes the sent window, and its enable
                                // flag is left as it was.
                                block.setStart(requestBlock.getStart());
                                block.setEnd(requestBlock.getEnd());
                                RobotMsgBean msgBean=new RobotMsgBean();
                                msgBean.flag=true;
                                msgBean.msgId=pendingBlockMsgId;

                                handleResult(msgBean);
                            }

                            @Override
                            public void onFail(int err, String desc) {
                                RobotMsgBean msgBean=new RobotMsgBean();
                                msgBean.flag=false;
                                msgBean.msgId=pendingBlockMsgId;
                                handleResult(msgBean);
                            }
                        });
                    }else if(robotControl instanceof IotDevice){
                        pendingBlockMsgId = 2;
                        final Block requestBlock = new Block();
                        requestBlock.setStart(timeSetting.startHour+":"+timeSetting.startMinute);
                        requestBlock.setEnd(timeSetting.endHour+":"+timeSetting.endMinute);
                        ((IotDevice) robotControl).setBlock(requestBlock, new ApiCallback() {
                            @Override
                            public void onSuccess(RespHeader header, BaseRespBody body) {

                            }

                            @Override
                            public void onFail(int err, String desc) {
                                RobotMsgBean msgBean=new RobotMsgBean();
                                msgBean.flag=false;
                                msgBean.msgId=pendingBlockMsgId;
                                handleResult(msgBean);
                            }
                        });
                    } else {
                        // For an unknown robot type nothing is sent: the dialog is closed and the
                        // step stays open.
                        dismissLoadingDialog();
                    }
                    // The window is reported whenever the switch is checked, whichever branch ran,
                    // and before any reply arrives.
                    BigDataTracker.reportTimeRange("ROBOT_DISTURB_OPEN_FIRSTTIME", startTimeView.getText().toString(), endTimeView.getText().toString());
                }else {
                    finishStep("end");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The host must be an InteractiveActivity. The listener registered here is removed in
        // onDestroy.
        robotControl = ((InteractiveActivity) getActivity()).robotSession;

        if (robotControl != null) {
            robotControl.addListener(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dnd_guide, container, false);
        centerLayout=(LinearLayout)view.findViewById(R.id.guide_dnd_center_lay);
        welcomeText=(TextView) view.findViewById(R.id.guide_welcome_txt);
        dndText=(TextView) view.findViewById(R.id.guide_dnd_txt);
        moreText=(TextView) view.findViewById(R.id.guide_more);

        nextButton=(Button)view.findViewById(R.id.bt_next);
        nextButton.setText(MultiLangBuilder.getInstance().getString("common_next"));
        nextButton.setOnClickListener(this);
        timePickerLayout=(LinearLayout) view.findViewById(R.id.timepk_lay);
        startTimeView=(TextView)view.findViewById(R.id.dnd_start_time);
        endTimeView=(TextView) view.findViewById(R.id.dnd_end_time);
        startLabel=(TextView) view.findViewById(R.id.dnd_start_txt);
        endLabel=(TextView) view.findViewById(R.id.dnd_end_txt);
        dndCheckBox=(CheckBox) view.findViewById(R.id.guide_switch_dnd_chk);
        timePicker=(TimePicker) view.findViewById(R.id.timePicker);
        // Blocking descendant focus keeps the picker's inner fields from taking focus.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);
        startLabel.setText(MultiLangBuilder.getInstance().getString("dnd_start_time"));
        endLabel.setText(MultiLangBuilder.getInstance().getString("dnd_end_time"));
        welcomeText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10100"));
        dndText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10105"));
        dndCheckBox.setText(MultiLangBuilder.getInstance().getString("robotlanid_10106"));
        moreText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10103"));

        view.findViewById(R.id.top_back).setOnClickListener(this);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

        // The time fields and picker start disabled and hidden. handleResult reveals them only
        // after the switch is confirmed on.
        startTimeView.setEnabled(false);
        endTimeView.setEnabled(false);
        timePickerLayout.setVisibility(View.GONE);
        ShadowDrawable.applyShadow(centerLayout, Color.parseColor("#FFFFFF"), DisplayUtils.spToPx(getActivity(), 14), Color.parseColor("#15005eb8"), DisplayUtils.spToPx(getActivity(), 12),
                0, DisplayUtils.spToPx(getActivity(), 12));

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                // Pads both parts to two digits; for example, hour 7 and minute 5 give "07:05",
                // which parseTime later splits back into {7, 5}.
                String time = String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute);
                // Only the selected field is updated; if neither is selected, the change is
                // dropped.
                if(startTimeView.isSelected()){
                    startTimeView.setText(time);

                }else if(endTimeView.isSelected()){
                    endTimeView.setText(time);

                }
            }

        });

        dndCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Changes made while a switch request is in flight are ignored, and the checkbox
                // is not sent to the robot.
                if(pendingSwitchMsgId != 0){
                    return;
                }
                showDefaultLoadingDialog();

                if(robotControl instanceof BaseRobot) {
                    // The returned message id is matched later against a "key_msg" RobotMsgBean
                    // delivered through onDataChanged.
                    pendingSwitchMsgId = ((BaseRobot)robotControl).setOnOff(SwitchType.BLOCK, isChecked);

                }else if(robotControl instanceof AbstractEcoRobot){
                    // Callback-based robots return no message id, so id 1 marks the switch request
                    // for handleResult.
                    pendingSwitchMsgId = 1;
                    final Block requestBlock = new Block();
                    requestBlock.setEnable(isChecked?1:0);
                    ((AbstractEcoRobot) robotControl).setBlock(requestBlock, new ApiCallback<Block>() {
                        @Override
                        public void onSuccess(RespHeader header, BaseRespBody<Block> body) {
                            // Only a confirmed change updates the local enable flag that
                            // isDndEnabled reads.
                            block.setEnable(requestBlock.getEnable());
                            RobotMsgBean msgBean=new RobotMsgBean();
                            msgBean.flag=true;
                            msgBean.msgId=pendingSwitchMsgId;

                            handleResult(msgBean);
                        }

                        @Override
                        public void onFail(int err, String desc) {
                            RobotMsgBean msgBean=new RobotMsgBean();
                            msgBean.flag=false;
                            msgBean.msgId=pendingSwitchMsgId;
                            handleResult(msgBean);
                        }
                    });
                }else if(robotControl instanceof IotDevice){
                    // Same id scheme as the AbstractEcoRobot branch. Success is confirmed through
                    // onDataChanged rather than in onSuccess.
                    pendingSwitchMsgId = 1;
                    final Block requestBlock = new Block();
                    requestBlock.setEnable(isChecked?1:0);
                    ((IotDevice) robotControl).setBlock(requestBlock, new ApiCallback() {
                        @Override
                        public void onSuccess(RespHeader header, BaseRespBody body) {

                        }

                        @Override
                        public void onFail(int err, String desc) {
                            RobotMsgBean msgBean=new RobotMsgBean();
                            msgBean.flag=false;
                            msgBean.msgId=pendingSwitchMsgId;
                            handleResult(msgBean);
                        }
                    });
                } else {
                    // For an unknown robot type nothing is sent and the checkbox keeps the user's
                    // tap.
                    dismissLoadingDialog();
                }

            }
        });

        return view;

    }

    @Override
    public void onDestroy() {
        // Pairs with addListener in onCreate, so data changes stop reaching this fragment once it
        // is destroyed.
        if (robotControl != null) {
            robotControl.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host makes any later finishStep call a no-op.
        listener = null;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dnd_guide;
    }

    /**
     * Splits the field text on ':' into {hour, minute}; for example, "22:30" gives {22, 30}. The
     * text must hold two integers separated by a colon, or parsing throws.
     */
    private int[] parseTime( TextView textView){
        int[] time=new int[2];
        String timeStr = textView.getText().toString();
        timeStr = timeStr.trim();
        String[] timeStrs = timeStr.split(":");

        time[0] = Integer.parseInt(timeStrs[0]);
        time[1] = Integer.parseInt(timeStrs[1]);
        return time;
    }
    @Override
    public String[] getKeys() {
        return new String[0];
    }



    @Override
    public void onDataChanged(int code, String key, Object oldValue, Object newValue) {
        super.onDataChanged(code, key, oldValue, newValue);
        // For IotDevice, a pushed Block under "CALCED_block" updates the local enable flag and
        // counts as a success for the pending request. Every other robot type delivers its replies
        // as RobotMsgBean objects under "key_msg".
        if(robotControl instanceof IotDevice){
            if("CALCED_block".equals(key) && TypeUtil.isClassNamed(newValue, Block.class.getName())){
                block.setEnable(((Block) newValue).getEnable());
                RobotMsgBean msgBean=new RobotMsgBean();
                msgBean.flag=true;
                // A pending switch request takes the reply first, otherwise it goes to the time request
                if(pendingSwitchMsgId != 0){
                    msgBean.msgId=1;
                }else{
                    // If no block request is pending either, id 2 matches nothing in handleResult,
                    // which then only closes the dialog.
                    msgBean.msgId=2;
                }
                handleResult(msgBean);
            }
        }else{
            if ("key_msg".equals(key)) {
                if (newValue != null && newValue instanceof RobotMsgBean) {
                    handleResult((RobotMsgBean) newValue);
                }
            }
        }

    }
    /**
     * Routes a reply by comparing its msgId with the two pending ids and clears the matching one.
     * It closes the loading dialog for any non-null reply, even one that matches neither id.
     */
    private void handleResult(RobotMsgBean msgBean){
        if(msgBean!=null){

            // The switch state is read once, before branching. For the callback types the local
            // block changes only on success, so after a failure this is the last confirmed state.
            boolean enabled= isDndEnabled();
            if(msgBean.msgId == pendingSwitchMsgId) {
                if (msgBean.flag) {
                    // A confirmed switch shows the time editor only if the robot now reads as
                    // enabled. The start field is selected and loaded into the picker.
                    if (enabled) {
                        startTimeView.setEnabled(true);
                        endTimeView.setEnabled(true);
                        timePickerLayout.setVisibility(View.VISIBLE);
                        startTimeView.setSelected(true);
                        endTimeView.setSelected(false);
                        int[] time = parseTime(startTimeView);
                        timePicker.setCurrentHour(time[0]);
                        timePicker.setCurrentMinute(time[1]);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), MultiLangBuilder.getInstance().getString("robotlanid_10107"), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        startTimeView.setEnabled(false);
                        endTimeView.setEnabled(false);
                        timePickerLayout.setVisibility(View.GONE);
                    }
                } else {

                    // On failure the checkbox is set back to the robot's state, which undoes the
                    // user's tap.
                    if (enabled) {
                        dndCheckBox.setChecked(true);
                    } else {
                        dndCheckBox.setChecked(false);
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), MultiLangBuilder.getInstance().getString("hint_timeout_upload"), Toast.LENGTH_SHORT).show();
                    }
                }

                // Cleared only after the setChecked call above. The checkbox listener therefore
                // still sees a pending request and sends nothing for that programmatic change.
                pendingSwitchMsgId = 0;
            }else if(msgBean.msgId == pendingBlockMsgId) {
                if (msgBean.flag) {
                    // Only a confirmed window finishes the step; a failure keeps the user on this
                    // page to retry.
                    finishStep("end");
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), MultiLangBuilder.getInstance().getString("hint_timeout_upload"), Toast.LENGTH_SHORT).show();
                    }

                }
                pendingBlockMsgId = 0;
            }

            dismissLoadingDialog();
        }
    }
}
