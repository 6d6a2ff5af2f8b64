/*
 * Declares one no-argument action callback that the view interfaces here inherit.
 */
package com.obrinex.robot.atmobot.arc.view;

public abstract interface BaseView
{
  public abstract void onBaseAction();
}
