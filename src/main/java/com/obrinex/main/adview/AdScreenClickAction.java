package com.obrinex.main.adview;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Runs the woven click body with the captured view, clicked view and join point.
public class AdScreenClickAction extends AroundClosure {
   public AdScreenClickAction(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      // Ignores the passed args; the state holds the ad view, clicked view and join point, in that
      // order.
      args = this.state;
      AdScreenView.handleClick((AdScreenView)args[0], (View)args[1], (JoinPoint)args[2]);
      return null;
   }
}
