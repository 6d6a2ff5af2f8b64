/*
 * Replays a return click into EcoFeedbackDetailActivity.onReturnClick from the constructor's state
 * array, never from run's own arguments, and always returns null.
 */
package com.obrinex.main.activity.feedback;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the woven click body.
public class EcoFeedbackDetailReturnAction extends AroundClosure {
  public EcoFeedbackDetailReturnAction(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Each slot is cast, so a mismatched state array throws.
    EcoFeedbackDetailActivity.onReturnClick((EcoFeedbackDetailActivity) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
