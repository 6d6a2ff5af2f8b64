/*
 * Callbacks the DR935 presenters use to open the video or privacy screens and to refresh robot
 * state.
 */
package com.obrinex.robot.robot.dr935;

import com.obrinex.robot.clean.bottom.CleanPanelHost;

/**
 * DR_935主页面
 *
 */
public interface DR935ControllerView extends CleanPanelHost {

    /**
     * 打开视频
     */
    void openVideoOrPrivacy(boolean alreadyOpen, boolean alertIfNotChildMode);

    void openPrivacyPolicy();

    void updateRobotState();
}
