/*
 * Callback that receives a newly selected index.
 */
package com.obrinex.robot.robot.module.controller;

public interface OnIndexChangeListener {
    void onIndexChanged(int index);
}
