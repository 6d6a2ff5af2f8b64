/*
 * Extends the statistics listener so that an ad click is first tracked and then turned into a
 * jump, built from the action data of the clicked resource.
 */
package com.elnolor.recommend.view;

import android.content.Context;

import app.jump.JumpUtil;

import com.obrinex.nativepage.bean.JumpAction;
import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.bean.Resource;

/**
 * 功能:广告跳转监听
 */
public class AdJumpListener extends AdStatListener {
    public AdJumpListener(Context context) {
        super(context);
    }

    @Override
    public void onAdClicked(AdData ad, Resource resource) {
        if (ad == null || resource == null) {
            return;
        }
        // Tracking runs before the jump, and only when both arguments are non-null, because the
        // base method reads the resource id.
        super.onAdClicked(ad, resource);

        // A fresh JumpAction is filled from the resource's action data, so JumpUtil gets its own
        // object.
        JumpAction action = new JumpAction();
        action.setClickAction(resource.getAction().getClickAction());
        action.setClickURL(resource.getAction().getClickURL());
        action.setParams(resource.getAction().getParams());
        JumpUtil.jump(context, action);
    }
}
