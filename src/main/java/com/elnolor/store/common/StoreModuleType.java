/*
 * Maps module type strings from the store data to the fixed numbers that StoreAdapter uses as
 * RecyclerView view types.
 */
package com.elnolor.store.common;

/**
 * HEADER, HOT_COMMODITY, STAR_GOODS, PARTS, DYNAMIC_MODULE;
 */
public enum StoreModuleType {
  HEADER("HEADER", 0),
  HOT_COMMODITY("HOT_COMMODITY", 1),
  STAR_GOODS("STAR_GOODS", 2),
  PARTS("PARTS", 3),
  DYNAMIC_MODULE("DYNAMIC_MODULE", 4);

  private int number;
  private String character;

  StoreModuleType(String character, int number) {
    this.character = character;
    this.number = number;
  }

  /**
   * Scans the constants and compares character ignoring case. Unknown or null input returns null.
   */
  public static StoreModuleType getEnum(String char_result) {
    for (StoreModuleType result : StoreModuleType.values()) {
      if (result.getCharacter().equalsIgnoreCase(char_result)) {
        return result;
      }
    }
    return null;
  }

  public String getCharacter() {
    return character;
  }

  public int getNumber() {
    return number;
  }

  /**
   * These setters change the single shared enum constant, so a new value is seen everywhere that
   * constant is used.
   */
  public void setCharacter(String character) {
    this.character = character;
  }

  public void setNumber(int number) {
    this.number = number;
  }


}
