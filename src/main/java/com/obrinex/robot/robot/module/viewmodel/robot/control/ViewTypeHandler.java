/*
 * Callback through which a tapped control's ViewType reaches its handler, such as
 * RobotControlPresenter.
 */
package com.obrinex.robot.robot.module.viewmodel.robot.control;

import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;

public interface ViewTypeHandler {
        void handleViewType(ViewType viewType);
    }
