/*
 * Converts between a page index and a robot CleanMode in both directions.
 */
package com.obrinex.robot.robot.module.ui.presenter;

import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;

public interface CleanModeMapper {
  CleanMode fromIndex(int index);
  int toIndex(CleanMode mode);
}
