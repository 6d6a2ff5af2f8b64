/*
 * Choices for the scheduled shut-off time, plus a BG_COLOR constant.
 */
package com.obrinex.robot.atmobot.aa30.helper;

/**
 * 定时关闭时间选择枚举
 */
public enum TimeSwitchMode {
  CLOSE,
  FIFTEEN,
  THIRTY,
  FORTYFIVE,
  ONEHOUR,
  TWOHOUR,
  SIXHOUR,
  EIGHTHOUR,
  BG_COLOR;
}
