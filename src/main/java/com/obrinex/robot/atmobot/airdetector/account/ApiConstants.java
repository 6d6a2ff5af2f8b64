/*
 * String keys code, data, body, header and msg, a timeout of 15000 ms (15 seconds), and a static
 * error code that, not being final, can be reassigned at run time.
 */
package com.obrinex.robot.atmobot.airdetector.account;

public class ApiConstants {

    public static final String RESPONSE_DATA_KEY = "data";

    public static final String RESPONSE_CODE_KEY = "code";

    public static final String CODE_KEY = "code";

    public static final String DATA_KEY = "data";

    public static final String KEY_BODY = "body";

    public static final String KEY_HEADER = "header";

    public static final String KEY_MSG = "msg";

    public static final long TIMEOUT_MS = 15000;


    public static int errorCode = 10004;


}
