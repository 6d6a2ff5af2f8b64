package com.obrinex.base.ui.i0;

public interface CommonItemClickListener {
    /**
     * Receives the holder's layout id, not the row position.
     */
    void onItemClick(int layoutId);
}
