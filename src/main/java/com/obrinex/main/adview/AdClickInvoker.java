/*
 * Wraps an ad-image click so the aspect's around advice can proceed to AdviewDialog.onAdClick with
 * the dialog, view and join point captured at construction.
 */
package com.obrinex.main.adview;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdClickInvoker extends AroundClosure {

    public AdClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The arguments passed to run are ignored; the stored array must hold the dialog, view and
        // join point in that order.
        AdviewDialog.onAdClick((AdviewDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
