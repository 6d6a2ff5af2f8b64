/*
 * Read-only view of two boolean flags, a primary and a secondary.
 */
package com.obrinex.robot.robot.module.flag;

public interface FlagPair {

    boolean isPrimary();

    boolean isSecondary();
}
