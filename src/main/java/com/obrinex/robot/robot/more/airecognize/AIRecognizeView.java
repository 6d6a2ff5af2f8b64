/*
 * Callbacks the model uses to report load failure, refreshed data, protocol status and upload
 * results to the screen.
 */
package com.obrinex.robot.robot.more.airecognize;

import com.obrinex.robot.base.CompletionCallback;

public interface AIRecognizeView extends CompletionCallback{
    void onLoadFailed();
    void onRecognizeUpdated();
    void onProtocolStatusUpdated();
    void onUploadResult(boolean success);
}
