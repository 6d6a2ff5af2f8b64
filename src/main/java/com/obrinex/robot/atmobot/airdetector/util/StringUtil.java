package com.obrinex.robot.atmobot.airdetector.util;

public class StringUtil {

    /**
     * Makes a language text ready to show: null becomes "", and an escaped line break ("\\n" as
     * two characters, as the language files store it) becomes a real one.
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\n", "\n");
    }
}
