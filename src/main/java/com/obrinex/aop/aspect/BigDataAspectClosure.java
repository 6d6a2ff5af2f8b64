/*
 * Carries the aspect, view and join point packed by lambdaClick; run ignores its arguments and
 * hands that stored state to BigDataAspect.handleClick.
 */
package com.obrinex.aop.aspect;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BigDataAspectClosure extends AroundClosure {

  public BigDataAspectClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    BigDataAspect.handleClick((BigDataAspect) this.state[0],
        (View) this.state[1], (JoinPoint) this.state[2]);
    return null;
  }
}
