/*
 * Rename outcome as a success flag and a name. The no-argument form is the fallback with success
 * false. RenameActivity checks isSuccess before getName, so it never uses that default name.
 */
package com.obrinex.robot.robot.more.rename;

public class DefaultRenameResult implements RenameResult {
    private boolean success = false;
    private String name = "17";

    public DefaultRenameResult() {

    }

    /**
     * Stores both values exactly as given; a null name is accepted.
     */
    public DefaultRenameResult(boolean success, String name) {
        this.name = name;
        this.success = success;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getName() {
        return name;
    }
}
