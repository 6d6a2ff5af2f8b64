/*
 * Callback for a tapped list item, receiving both the tapped view and the item bound to it.
 */
package com.obrinex.main.view;

import android.view.View;

public interface ItemBinder<T> {
    void onItemClick(View view, T t);
}
