/*
 * Implemented by the host to receive the serial number from a successful SMS code check.
 */
package com.obrinex.account.activity.bindmobile;

interface SerialNoCallback {
    void onSerialNoReceived(String serialNo);
}
