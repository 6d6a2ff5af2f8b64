/*
 * Adds an index and a label to the library's device language config. getLanguageItems fills only
 * the inherited language and active fields.
 */
package com.obrinex.robot.robot.more.robotvoice;

import com.elnolor.lib_iot_client.robot.DeviceLanguageConfig;

public class LanguageOption extends DeviceLanguageConfig {
    public int index;
    public String label;
}
