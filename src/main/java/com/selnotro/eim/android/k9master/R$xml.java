/*
 * Holds fixed int identifiers for named XML resources; a private constructor keeps it a static
 * holder.
 */
package com.selnotro.eim.android.k9master;

public final class R$xml {
    private R$xml() {
    }

    /**
     * Each field holds a distinct value; since these are static final int constants, code reading
     * them gets the value copied in at compile time, so changing one here means rebuilding its
     * readers.
     */
    public static final int account_settings_preferences = 2132082688;
    public static final int changelog_master = 2132082691;
    public static final int folder_settings_preferences = 2132082694;
    public static final int font_preferences = 2132082695;
    public static final int global_preferences = 2132082696;
    public static final int permission_file_paths = 2132082698;
    public static final int providers = 2132082701;
    public static final int searchable = 2132082702;
    public static final int standalone_badge = 2132082703;
    /**
     * The badge gravity variants are separate constants, one per named placement.
     */
    public static final int standalone_badge_gravity_bottom_end = 2132082704;
    public static final int standalone_badge_gravity_bottom_start = 2132082705;
    public static final int standalone_badge_gravity_top_start = 2132082706;
    public static final int standalone_badge_offset = 2132082707;
    public static final int unread_widget_info = 2132082711;
}
