package com.obrinex.robot.robot.module.map.bean;

/**
 * Edit actions on a virtual wall or mop-forbid area whose result comes back to the map.
 */
public enum VWallAction {
    ADD_VWALL, UPDATE_VWALL, DELETE_VWALL, CANCEL_VWALL
}
