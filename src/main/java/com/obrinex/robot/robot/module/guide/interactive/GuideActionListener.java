/*
 * Callback through which a guide page reports an action tag to its host.
 */
package com.obrinex.robot.robot.module.guide.interactive;

public interface GuideActionListener {
    void onGuideAction(String actionTag);
}
