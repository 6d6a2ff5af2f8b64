/*
 * Keeps the spot-clean area size and repeat count set through SpotCleanSettings, and writes them
 * into a Clean command when setDefaultContent is called.
 */
package com.obrinex.robot.robot.dk4;

import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.robot.clean.CleanPresenter;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.util.Logger;

public class DK4SpotController extends CleanPresenter implements SpotCleanSettings {
    protected int spotAreaX;
    protected int spotAreaY;
    protected int spotTime;

    public DK4SpotController(AbstractEcoRobot robotSession, CleanPanelHost panelHost) {
        super(robotSession, panelHost);
    }

    @Override
    public void setSpotArea(int x, int y) {
        spotAreaX = x;
        spotAreaY = y;
        Logger.log(TAG, "=== spot area: " + x + " x " + y);
    }

    @Override
    public void setSpotTime(int time) {
        spotTime = time;
        Logger.log(TAG, "=== spot time: " + spotTime);
    }

    @Override
    public void resetSpot() {
        // Defaults are a 2 by 2 area and one pass, which setDefaultContent turns into content
        // 0,0,2,2 with count 1.
        spotAreaX = 2;
        spotAreaY = 2;
        spotTime = 1;
    }

    @Override
    protected void setDefaultContent(Clean clean) {
        // A null command is ignored; fields that were never set stay 0, giving content 0,0,0,0 and
        // count 0.
        if (clean != null) {
            clean.setContent(String.format("0,0,%d,%d", spotAreaX, spotAreaY));
            clean.setCount(spotTime);
        }
    }

    @Override
    protected String getSoundVolumeMinVersion() {
        return "1.4.5";
    }

    @Override
    protected boolean shouldShowPrivacy() {
        return true;
    }
}
