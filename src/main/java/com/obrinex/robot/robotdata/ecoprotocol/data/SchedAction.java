package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * What a schedule does: name ("clean") and its parameters as a JSON string.
 */
public class SchedAction implements Serializable {
    private String name;
    private String jsonStr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
