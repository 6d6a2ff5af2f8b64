/*
 * Marks a view type with BaseView's callback and adds no members.
 */
package com.obrinex.robot.atmobot.arc.view;

public abstract interface ExtendedBaseView extends BaseView
{
}
