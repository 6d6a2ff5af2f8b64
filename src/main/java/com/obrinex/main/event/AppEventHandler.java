/*
 * Turns an event name into an action. Only "change_area" does anything: it opens the area picker.
 * "update_app", "iot_login_succees" and any unknown name return without effect.
 */
package com.obrinex.main.event;

import android.app.Activity;

public class AppEventHandler {
    public void dispatchEvent(Activity activity, String event) {
        int i = -1;
        // The hashCode switch is paired with an equals check, so a different string with the same
        // hash leaves i at -1. A null event throws here.
        switch (event.hashCode()) {
            case -1655028804:
                if (event.equals("change_area")) {
                    i = 0;
                    break;
                }
                break;
            case -295610965:
                if (event.equals("update_app")) {
                    i = 1;
                    break;
                }
                break;
            case 1321374986:
                if (event.equals("iot_login_succees")) {
                    i = 2;
                    break;
                }
                break;
        }
        // Cases 1 and 2 fall through to default, so they behave the same as an unknown event.
        switch (i) {
            case 0:
                new AreaChangeHandler().showAreaPicker(activity);
                return;
            case 1:
            case 2:
            default:
                return;
        }
    }
}
