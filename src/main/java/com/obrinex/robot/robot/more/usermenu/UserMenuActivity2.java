package com.obrinex.robot.robot.more.usermenu;

/**
 * The help page opened without a robot (service menu, air purifier pages): the product class
 * comes only from the "robotClass" extra.
 */
public class UserMenuActivity2 extends UserMenuActivity {

    @Override
    protected boolean isRobotRequired() {
        return false;
    }
}
