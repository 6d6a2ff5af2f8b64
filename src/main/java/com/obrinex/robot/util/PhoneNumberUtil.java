package com.obrinex.robot.util;

/**
 * Checks the phone number that users leave on the network config failure pages.
 */
public class PhoneNumberUtil {

    /** A valid number is 6 to 15 digits, optionally starting with "+". */
    public static boolean isValid(String number) {
        return number != null && number.trim().matches("\\+?\\d{6,15}");
    }
}
