package com.obrinex.robot.robot.more.multimap;

import android.text.TextUtils;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;

/**
 * Gives every map the user has not named a temporary name ("Map 1", "Map 2", ... by list
 * position), which the map lists show in place of the name.
 */
public class MultiMapNameHelper {

    public static void fillTemporaryNames(MultiMapInfos infos) {
        if (infos == null || infos.getInfo() == null) return;
        String prefix = MultiLangBuilder.getLoader().getString("multi_map_name");
        for (int i = 0; i < infos.getInfo().size(); i++) {
            MultiMapInfo info = infos.getInfo().get(i);
            if (info != null && TextUtils.isEmpty(info.getName())) {
                info.setTemporaryName(prefix + " " + (i + 1));
            }
        }
    }
}
