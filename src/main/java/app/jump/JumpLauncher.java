package app.jump;

import android.content.Context;

import com.obrinex.main.nativepage.jump.XiaoNengJump;

/** Opens native pages that other parts start directly. */
public final class JumpLauncher {
    private JumpLauncher() {
    }

    /** The Xiaoneng customer-service chat. */
    public static void openXnView(Context context) {
        if (context != null) {
            new XiaoNengJump().jump(context, null);
        }
    }
}
