/*
 * Runtime type tests that compare exact class names, so subclasses of the named class do not
 * match.
 */
package com.obrinex.robot.robot.module.util;

import java.util.ArrayList;

public class TypeUtil {
  static final String TAG = "a";

  /**
   * ArrayList类型中的范型类型判断
   */
  public static boolean isListOf(Object object, Class cls) {
    if (object instanceof ArrayList) {
      ArrayList list = (ArrayList) object;
      // Only the first element is inspected. An empty list matches any class, and a null first
      // element matches none.
      if (list.size() > 0) {
        if (list.get(0) == null) {
          return false;
        }
        if (!list.get(0).getClass().getName().equals(cls.getName())) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  public static boolean isClassNamed(Object object, String name) {
    return object != null && object.getClass().getName().equals(name);
  }
}
