package com.obrinex.robot.robot.more.carpet;

/**
 * Model attribute "carpet_func": whether the carpet-pressure switch may be changed.
 */
public interface CarpetSupport {

    boolean isSupported();
}
