package com.obrinex.aop.aspect;

import android.view.View;

import org.aspectj.lang.c_2;

/**
 * Unpacks the state array built in lambdaClick and calls handleClick.
 */
public class BigDataAspectClosure extends g.a.b.b.a_2 {

  public BigDataAspectClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object a(Object[] args) {
    BigDataAspect.handleClick((BigDataAspect) this.a_5[0],
        (View) this.a_5[1], (c_2) this.a_5[2]);
    return null;
  }
}
