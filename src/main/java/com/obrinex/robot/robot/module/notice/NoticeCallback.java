/*
 * Events a notice overlay reports: taps on its button, overlay and close images, plus page
 * changes.
 */
package com.obrinex.robot.robot.module.notice;

public interface NoticeCallback {
    void onActionClick();

    void onOverlayClick();

    void onCloseImageClick(int page);

    void onPageChanged(int page);
}
