/*
 * Describes the clean types a device offers for schedules, their display names, the default
 * choice, and a picker for choosing one.
 */
package com.obrinex.robot.robot.more.appointment;

import android.app.Activity;

public interface AppointmentCleanOptions {
    void showCleanTypePicker(Activity activity, AppointCleanType type);

    void setSwitchable(boolean flag);

    String[] getCleanTypeNames();

    AppointCleanType[] getCleanTypes();

    boolean isSpotSupported();

    int getDefaultCleanTypeIndex();
}
