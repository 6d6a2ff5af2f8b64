package com.obrinex.robot.robot.more.lifespan;

import com.obrinex.robot.base.DataCallback;

/**
 * Loads and resets the consumable life spans of one robot; registered under "more/consumables".
 */
public interface LifeSpanPresenter extends DataCallback {

    ConsumableFilter getFilter();

    void attachView(LifeSpanView view);

    void loadLifeSpans();

    /**
     * type is a Consumable protocol type.
     */
    void resetLifeSpan(String type);
}
