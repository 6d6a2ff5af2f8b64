/*
 * Filter strings sent with store goods queries: limited or all.
 */
package com.elnolor.store.common;

public class StoreFilters {
  public static final String LIMITED_FILTER = "LIMITED";
  public static final String ALL_FILTER = "ALL";
}
