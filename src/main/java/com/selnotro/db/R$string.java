/*
 * Holds the integer resource identifier for the app_name string.
 */
package com.selnotro.db;

public final class R$string {
  public static final int app_name = 2131886625;
  
  private R$string() {}
}
