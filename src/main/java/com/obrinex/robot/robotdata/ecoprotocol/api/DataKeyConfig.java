package com.obrinex.robot.robotdata.ecoprotocol.api;

import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.CarpertPressure;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;

import java.util.LinkedHashMap;

/**
 * The states a getConfig answer may hold, by data key. Each is stored as "CALCED_" + its body
 * key, the same keys the single getters and the reports use.
 */
public class DataKeyConfig {
    private final LinkedHashMap<String, NameConfig> configData = new LinkedHashMap<>();

    public DataKeyConfig() {
        add("PROT_battery", "battery", Battery.class);
        add("PROT_chargeState", "chargestate", ChargeState.class);
        add("PROT_cleanInfo", "cleaninfo", CleanInfo.class);
        add("PROT_speed", "speed", Speed.class);
        add("PROT_waterInfo", "waterinfo", WaterInfo.class);
        add("PROT_block", "block", Block.class);
        add("PROT_breakPoint", "breakpoint", BreakPoint.class);
        add("PROT_sleep", "sleep", Sleep.class);
        add("PROT_voice", "voice", Voice.class);
        add("PROT_carpertPressure", "carpertpressure", CarpertPressure.class);
        add("PROT_dusterRemind", "dusterremind", DusterRemind.class);
        add("PROT_advancedMode", "advancemode", AdvancedMode.class);
        add("PROT_multiMapState", "multimapstate", MultiMapState.class);
    }

    private void add(String dataKey, String bodyKey, Class<?> cls) {
        configData.put(dataKey, new NameConfig(bodyKey, cls));
    }

    public LinkedHashMap<String, NameConfig> getConfigData() {
        return configData;
    }
}
