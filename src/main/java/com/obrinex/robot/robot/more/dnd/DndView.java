/*
 * Screen callbacks through which a do-not-disturb presenter shows or hides content, changes the
 * switch layout or shows an error page.
 */
package com.obrinex.robot.robot.more.dnd;

import com.obrinex.robot.base.CompletionCallback;

public interface DndView extends CompletionCallback {

    /**
     * 展示DND内容
     */
    void showContent();

    void hideContent();

    /**
     * 更改开关布局
     */
    void setSwitchLayout(boolean switchState, boolean onEditDnd);

    /**
     * 展示错误页
     */
    void showError();
}
