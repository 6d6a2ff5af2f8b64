/*
 * Declares overloads that build and show a MessageDialog from a title and a message. They differ
 * in the extras they take: message gravity, custom button texts and a button color, a separate
 * negative button with its own listener, whether a touch outside the dialog dismisses it, and a
 * three-button form. Each returns the dialog it showed, so the caller keeps a handle to it.
 */
package com.obrinex.robot.base;

import com.obrinex.robot.view.dialog.MessageDialog;

public interface DialogCreator {

    MessageDialog showDialog(String title, String message, MessageDialog.OnDialogButtonListener positiveListener);

    MessageDialog showDialog(String title, String message, int messageGravity, MessageDialog.OnDialogButtonListener positiveListener);

    MessageDialog showDialog(String title, String message, int messageGravity, MessageDialog.OnDialogButtonListener positiveListener, boolean isOutTouch);

    MessageDialog showDialog(String title, String message, int messageGravity, String negativeText, MessageDialog.OnDialogButtonListener negativeListener, String positiveText, MessageDialog.OnDialogButtonListener positiveListener);

    MessageDialog showDialog(String title, String message, String positiveText, int positiveTextColor, MessageDialog.OnDialogButtonListener positiveListener);

    MessageDialog showDialog(String title, String message, String positiveText, int positiveTextColor, MessageDialog.OnDialogButtonListener positiveListener, boolean isOutTouch);

    MessageDialog showDialog(String title, String message, String negativeText, MessageDialog.OnDialogButtonListener negativeListener, String positiveText, MessageDialog.OnDialogButtonListener positiveListener);

    /**
     * The three-button form takes the positive and negative texts as int ids, while the third
     * button's text and background color are Strings; a listener goes to the positive and third
     * buttons only.
     */
    MessageDialog showDialog(String title, String message, int positiveTextId, String threeText, int negativeTextId, MessageDialog.OnDialogButtonListener positiveListener, String threeBgColor, int viewVisible, MessageDialog.OnDialogButtonListener threeListener);
}
