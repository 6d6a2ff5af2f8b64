/*
 * Drives the robot voice row as an on/off switch. refresh repaints through the overridden
 * refreshSwitch, which reads getVoiceState and, for enabled rows, calls bindClick. bindClick
 * attaches a listener that sends the new setting to the robot and reports analytics. The listener
 * is removed before each repaint and re-attached only for enabled rows, so redrawing sends no
 * command.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.suke.widget.SwitchButton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 机器人播报开关
 */
public class ItemRobotVoice2 extends CommonStringVM {
    @Keep
    public ItemRobotVoice2(String title, String robotNote, String id, String path) {
        super(title, robotNote, id, path);
    }

    /**
     * Reports an open or close analytics event matching the position the user chose.
     */
    protected void trackVoiceToggle(boolean isOn){
        if (isOn){
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VOICE_OPEN");
        }else{
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VOICE_CLOSE");
        }
    }

    @Override
    public void refresh() {
        refreshSwitch();
    }

    @Override
    public void refreshSwitch() {
        if (itemView == null) {
            return;
        }
        // Skips a view whose tag names another function path, compared ignoring case, so a
        // recycled row is not painted with this item's data.
        if (!functionPath.equalsIgnoreCase(itemView.getTag().toString()))
            return;
        try {

            TextView titleView =  itemView.findViewById(R.id.title);
            SwitchButton switchButton =  itemView.findViewById(R.id.toggle_btn);
            ProgressBar progressBar = itemView.findViewById(R.id.progress);
            titleView.setText(getTitle());

            progressBar.setVisibility(getState() == ItemState.LOADING || getState() == ItemState.DISABLED_LOADING ? View.VISIBLE : View.GONE);
            switchButton.setVisibility(getState() == ItemState.LOADING ||
                    getState() == ItemState.DISABLED_LOADING ? View.GONE : View.VISIBLE);
            // The listener must be cleared before setChecked. Otherwise painting the stored state
            // would fire onCheckedChanged and resend that state to the robot.
            switchButton.setOnCheckedChangeListener(null);
            // isShown also needs visible ancestors and an attached window, so a detached row keeps
            // its old checked state. Only state 1 checks the switch; 2 (off) and 0 (unknown) both
            // leave it unchecked.
            if (switchButton.isShown())
                switchButton.setChecked(getVoiceState() == 1);

            // Disabled rows keep the listener cleared above, so their switch sends nothing.
            if (getState() == ItemState.DISABLED || getState() == ItemState.DISABLED_LOADING) {
                titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_999999));
                switchButton.setEnabled(false);
            } else {
                titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_253746));
                switchButton.setEnabled(true);
                bindClick();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindClick() {
        SwitchButton switchButton = itemView.findViewById(R.id.toggle_btn);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // BaseRobot is tested first. The switch means voice on while the robot flag means
                // silent, hence the negation: checked sends silent false.
                if (robot instanceof BaseRobot) {
                    ((BaseRobot) robot).setOnOff(SwitchType.SILENT, !isChecked);
                    trackVoiceToggle(isChecked);
                    BigDataTracker.reportMenuSelect(functionPath);
                } else if (robot instanceof AbstractEcoRobot){
                    // Eco robots get a Voice with enable 1 or 0. The callbacks ignore the result,
                    // so the tracking below runs as soon as the request is issued, whatever its
                    // outcome. Robots of any other type get neither a command nor tracking.
                    Voice voice = new Voice();
                    voice.setEnable(isChecked ? 1 : 0);
                    ((AbstractEcoRobot) robot).setVoice(voice, new ApiCallback<Voice>() {
                        @Override
                        public void onSuccess(RespHeader respHeader, BaseRespBody<Voice> baseRespBody) {

                        }

                        @Override
                        public void onFail(int i, String s) {

                        }
                    });
                    trackVoiceToggle(isChecked);
                    BigDataTracker.reportMenuSelect(functionPath);
                }
            }
        });

    }

    /**
     * Returns 1 for on, 2 for off and 0 when unknown, and the default state counts as off. For
     * map-based robots a silent entry of false gives 1 and true gives 2. Eco or IoT data that is
     * missing or not a Voice, or a map without the silent key, gives 0.
     */
    public int getVoiceState() {
        if (state == ItemState.DEFAULT)
            return 2;
        if (robot instanceof AbstractEcoRobot) {
            if (getData() != null && getData() instanceof Voice) {
                return ((Voice) getData()).getEnable() != 0 ? 1 : 2;
            }
        } else if (robot instanceof IotDevice) {
            if (getData() != null && getData() instanceof Voice) {
                return ((Voice) getData()).getEnable() != 0 ? 1 : 2;
            }
        } else {
            HashMap configureDatas = (HashMap) robot.getDataStore().get("SwitchOnOff");
            if (configureDatas != null) {
                Set set = configureDatas.keySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    String typeKey = (String) iterator.next();
                    if (typeKey.equals(SwitchType.SILENT.getValue()))
                        return !(Boolean) configureDatas.get(typeKey) ? 1 : 2;
                }
            }
        }
        return 0;
    }
}
