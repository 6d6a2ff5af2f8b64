package com.obrinex.robot.robot.more.lifespan;

/**
 * A consumable set fixed by the model's More config (attribute "more/consumables").
 */
public class FixedConsumableFilter extends ConsumableFilter {

    public FixedConsumableFilter(boolean sideBrush, boolean rollBrush, boolean filter, boolean extra) {
        this.sideBrush = sideBrush;
        this.rollBrush = rollBrush;
        this.filter = filter;
        this.extra = extra;
    }
}
