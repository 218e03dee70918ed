/*
 * Holds static int constants that name XML resources, so code can refer to them by field instead
 * of by raw identifier.
 */
package com.velbevan.workplus.skin.theme;

public final class R$xml {
  /**
   * Private, so other classes cannot create instances; only the static fields are used.
   */
  private R$xml() {
  }

  public static final int permission_file_paths = 2132082698;

  public static final int standalone_badge = 2132082703;

  public static final int standalone_badge_gravity_bottom_end = 2132082704;

  public static final int standalone_badge_gravity_bottom_start = 2132082705;

  public static final int standalone_badge_gravity_top_start = 2132082706;

  public static final int standalone_badge_offset = 2132082707;
}
