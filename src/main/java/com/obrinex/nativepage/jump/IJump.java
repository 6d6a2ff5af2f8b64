package com.obrinex.nativepage.jump;

import android.content.Context;

import com.obrinex.nativepage.bean.JumpAction;

/** A native page that a JumpAction can open by name instead of a route. */
public interface IJump {
    void jump(Context context, JumpAction item);
}
