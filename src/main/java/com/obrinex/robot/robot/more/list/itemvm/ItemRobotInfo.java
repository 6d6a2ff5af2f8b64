/*
 * Shows the robot info row as a title with an optional red dot, plus a click action that depends
 * on the item state. refresh paints the bound itemView from getTitle, hasUpdate and getState.
 * hasUpdate reads an update flag from the robot's data store.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.obrinex.robot.R;

/**
 *  机器人信息
 */
public class ItemRobotInfo extends CommonStringVM {
    @Keep
    public ItemRobotInfo(String title, String robotNote, String id, String path) {
        super(title, robotNote, id, path);
    }

    @Override
    public void refresh() {
        // Nothing is painted until a view is bound. The tag check below also skips a recycled view
        // whose tag names another function path, compared ignoring case.
        if (itemView == null) {
            return;
        }
        if (!functionPath.equalsIgnoreCase(itemView.getTag().toString()))
            return;
        try {

            TextView textView = itemView.findViewById(R.id.title);
            TextView msgView = itemView.findViewById(R.id.msg);
            ImageView redDot = itemView.findViewById(R.id.red_dot);
            ProgressBar progressBar = itemView.findViewById(R.id.progress);
            textView.setText(getTitle());
            progressBar.setVisibility(View.GONE);
            msgView.setText("");
            if (hasUpdate()) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
            // Disabled and disabled-loading rows are greyed and lose their click listener, so
            // tapping them does nothing.
            if (getState() == ItemState.DISABLED || getState() == ItemState.DISABLED_LOADING) {
                textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_999999));
                msgView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_999999));
                itemView.setOnClickListener(null);
            } else {
                textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_253746));
                msgView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_a7a9ac));
                bindClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The click is bound again outside the try, so an enabled row still becomes clickable if a
        // view lookup or setter above threw. On the normal path bindClick runs twice.
        if (getState() != ItemState.DISABLED && getState() != ItemState.DISABLED_LOADING) {
            bindClick();
        }
    }
    /**
     * Returns false unless the data store holds a Boolean true under the update key. A value of
     * another type, e.g. the String "true", fails the cast and is logged, which leaves false.
     */
    public boolean hasUpdate(){
        boolean hasUpdate = false;
        Object value = robot.getDataStore().get("generated_has_update");
        if(value!=null){
            try{
                hasUpdate = (boolean)value;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return hasUpdate;
    }

}
