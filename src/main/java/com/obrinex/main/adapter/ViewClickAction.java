package com.obrinex.main.adapter;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Runs the woven click body with the captured adapter, view and join point.
public class ViewClickAction extends AroundClosure {
   public ViewClickAction(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      // Ignores the passed args; the state captured at construction holds adapter, view and join
      // point, in that order.
      args = this.state;
      FeedbackPhotoAdapter.dispatchClick((FeedbackPhotoAdapter)args[0], (View)args[1], (JoinPoint)args[2]);
      return null;
   }
}
