/*
 * Holds the clean-type settings that the appointment screens read: a type code, a spot-support
 * flag, the robot serial set through setSn, and a switchable flag. This base form offers only
 * AUTO, has no type names and shows no picker. checkConflict in AppointmentVM reads the switchable
 * flag back through isEnabled.
 */
package com.obrinex.robot.robot.more.appointment;

import android.app.Activity;

public class AppointType implements AppointmentCleanOptions {
    protected int typeCode = 10;
    protected boolean available = false;
    protected String sn;
    private boolean enabled;

    public AppointType(int typeCode) {
        this.typeCode = typeCode;
    }

    public AppointType(int typeCode, boolean available) {
        this(typeCode);
        this.available = available;
    }

    public AppointmentCleanOptions setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public AppointCleanType[] getCleanTypes() {
        return new AppointCleanType[]{AppointCleanType.AUTO};
    }

    @Override
    public String[] getCleanTypeNames() {
        return new String[0];
    }

    @Override
    public boolean isSpotSupported() {
        return available;
    }

    @Override
    public int getDefaultCleanTypeIndex() {
        // Returns the type code given to the constructor, not a position in getCleanTypes.
        return typeCode;
    }

    @Override
    public void setSwitchable(boolean switchable) {
        this.enabled = switchable;
    }

    @Override
    public void showCleanTypePicker(Activity activity, AppointCleanType cleanType) {

    }
}
