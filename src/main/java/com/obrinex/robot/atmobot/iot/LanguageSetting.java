/*
 * A language choice paired with whether it is enabled.
 */
package com.obrinex.robot.atmobot.iot;

public class LanguageSetting {
    public Language language;
    public boolean enabled;
}
