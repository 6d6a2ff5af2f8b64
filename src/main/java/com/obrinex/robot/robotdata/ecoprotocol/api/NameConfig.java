package com.obrinex.robot.robotdata.ecoprotocol.api;

/**
 * One state in a getConfig answer: the key of its object in the body and the class it is read
 * into.
 */
public class NameConfig {
    private final String respClassKey;
    private final Class<?> respClassStr;

    public NameConfig(String respClassKey, Class<?> respClassStr) {
        this.respClassKey = respClassKey;
        this.respClassStr = respClassStr;
    }

    public String getRespClassKey() {
        return respClassKey;
    }

    public Class<?> getRespClassStr() {
        return respClassStr;
    }
}
