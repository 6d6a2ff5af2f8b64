/*
 * Row-click callback; the argument is the holder's layoutId, which CommonAdapter sets to the row
 * position.
 */
package com.obrinex.base.ui.commonadapter;

public interface CommonItemClickListener {
    void onItemClick(int layoutId);
}
