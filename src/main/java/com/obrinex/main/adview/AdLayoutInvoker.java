/*
 * Wraps the posted layout step so the aspect's around advice can proceed to
 * AdviewDialog.resizeAdLayout with the dialog, container and join point captured at construction.
 */
package com.obrinex.main.adview;

import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdLayoutInvoker extends AroundClosure {

    public AdLayoutInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run arguments are ignored; element 1 must be the ad container ViewGroup.
        AdviewDialog.resizeAdLayout((AdviewDialog) state[0], (ViewGroup) state[1], (JoinPoint) state[2]);
        return null;
    }
}
