package com.obrinex.robot.robot.more.lifespan;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;

import java.util.ArrayList;

public interface LifeSpanView extends CompletionCallback {

    void showLoading();

    void showLifeSpans(ArrayList<LifeSpan> spans);

    void onResetSuccess();

    /**
     * tag is "tag_get_life" for a failed load and "tag_reset_life" for a failed reset.
     */
    void showError(String tag);
}
