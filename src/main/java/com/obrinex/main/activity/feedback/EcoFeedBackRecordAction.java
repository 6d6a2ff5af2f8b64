/*
 * Carries the record click to EcoFeedBackActivity.onRecordClick; run discards its arguments and
 * uses only the state captured when the closure was built.
 */
package com.obrinex.main.activity.feedback;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the woven click body.
public class EcoFeedBackRecordAction extends AroundClosure {
  public EcoFeedBackRecordAction(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Expects activity, view and join point in that order.
    EcoFeedBackActivity.onRecordClick((EcoFeedBackActivity) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
