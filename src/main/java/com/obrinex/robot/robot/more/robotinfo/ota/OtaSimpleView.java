/*
 * OtaView with no additions: it uses the one-argument constructor, so silentMode stays false, and
 * its showNewVersion only defers to the base class.
 */
package com.obrinex.robot.robot.more.robotinfo.ota;

import com.obrinex.robot.atmobot.iot.NewVersionInfo;

public class OtaSimpleView extends OtaView {
    public OtaSimpleView(FirmwareVersionActivity activity) {
        super(activity);
    }

    @Override
    public void showNewVersion(NewVersionInfo newVersionInfo, String myVersion) {
        super.showNewVersion(newVersionInfo, myVersion);
    }

}
