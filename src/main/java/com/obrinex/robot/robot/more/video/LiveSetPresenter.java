/*
 * Operations to load the video password state and to save a password.
 */
package com.obrinex.robot.robot.more.video;

import com.obrinex.robot.base.DataCallback;

public interface LiveSetPresenter extends DataCallback {

    void loadState();
    void savePassword(String pw);
}
