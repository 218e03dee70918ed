/*
 * Maps drawable resource names to fixed int identifiers, one public static final constant per
 * name, so code can refer to a drawable by a checked Java name rather than a raw number. Every
 * constant is a compile-time constant expression, so the Java compiler copies each value into any
 * class that reads it instead of loading it from here at run time. The class holds no state and
 * has no behaviour; its only job is to be read. Values are listed in strictly ascending order with
 * no repeats, so each name maps to a distinct int.
 */
package com.velbevan.workplus.fundmanager;

/**
 * Declared final and given only a private constructor, so it can neither be subclassed nor
 * instantiated; callers reach the fields only through the class name. Because the fields are
 * constant variables, changing a value here has no effect on already compiled callers until they
 * are rebuilt too, since their copies of the number stay as they were.
 */
public final class R$drawable {
    /**
     * Opens a run of abc_ names whose values rise by exactly one per line, from 0x7f080130 here to
     * 0x7f080185 at abc_vector_test, which is 86 consecutive entries. Keeping this order means the
     * values can be read as sorted, which makes a wrong or duplicated value easy to spot by eye.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080130;
    public static final int abc_action_bar_item_background_material = 0x7f080131;
    public static final int abc_btn_borderless_material = 0x7f080132;
    public static final int abc_btn_check_material = 0x7f080133;
    public static final int abc_btn_check_material_anim = 0x7f080134;
    /**
     * Paired names that differ only by a numeric suffix, such as _000 and _015 here, are still
     * separate constants with adjacent but distinct values, 0x7f080135 and 0x7f080136; code must
     * pick the exact one it needs.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080135;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080136;
    public static final int abc_btn_colored_material = 0x7f080137;
    public static final int abc_btn_default_mtrl_shape = 0x7f080138;
    public static final int abc_btn_radio_material = 0x7f080139;
    public static final int abc_btn_radio_material_anim = 0x7f08013a;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08013b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08013c;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08013d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08013e;
    public static final int abc_cab_background_internal_bg = 0x7f08013f;
    public static final int abc_cab_background_top_material = 0x7f080140;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080141;
    public static final int abc_control_background_material = 0x7f080142;
    public static final int abc_dialog_material_background = 0x7f080143;
    public static final int abc_edit_text_material = 0x7f080144;
    public static final int abc_ic_ab_back_material = 0x7f080145;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080146;
    public static final int abc_ic_clear_material = 0x7f080147;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080148;
    public static final int abc_ic_go_search_api_material = 0x7f080149;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08014a;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08014b;
    public static final int abc_ic_menu_overflow_material = 0x7f08014c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08014d;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08014e;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08014f;
    public static final int abc_ic_search_api_material = 0x7f080150;
    public static final int abc_ic_star_black_16dp = 0x7f080151;
    public static final int abc_ic_star_black_36dp = 0x7f080152;
    public static final int abc_ic_star_black_48dp = 0x7f080153;
    public static final int abc_ic_star_half_black_16dp = 0x7f080154;
    public static final int abc_ic_star_half_black_36dp = 0x7f080155;
    public static final int abc_ic_star_half_black_48dp = 0x7f080156;
    public static final int abc_ic_voice_search_api_material = 0x7f080157;
    public static final int abc_item_background_holo_dark = 0x7f080158;
    public static final int abc_item_background_holo_light = 0x7f080159;
    public static final int abc_list_divider_material = 0x7f08015a;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08015b;
    public static final int abc_list_focused_holo = 0x7f08015c;
    public static final int abc_list_longpressed_holo = 0x7f08015d;
    public static final int abc_list_pressed_holo_dark = 0x7f08015e;
    public static final int abc_list_pressed_holo_light = 0x7f08015f;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080160;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080161;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080162;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080163;
    public static final int abc_list_selector_holo_dark = 0x7f080164;
    public static final int abc_list_selector_holo_light = 0x7f080165;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080166;
    public static final int abc_popup_background_mtrl_mult = 0x7f080167;
    public static final int abc_ratingbar_indicator_material = 0x7f080168;
    public static final int abc_ratingbar_material = 0x7f080169;
    public static final int abc_ratingbar_small_material = 0x7f08016a;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08016b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08016c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08016d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08016e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08016f;
    public static final int abc_seekbar_thumb_material = 0x7f080170;
    public static final int abc_seekbar_tick_mark_material = 0x7f080171;
    public static final int abc_seekbar_track_material = 0x7f080172;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080173;
    public static final int abc_spinner_textfield_background_material = 0x7f080174;
    public static final int abc_switch_thumb_material = 0x7f080175;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080176;
    public static final int abc_tab_indicator_material = 0x7f080177;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080178;
    public static final int abc_text_cursor_material = 0x7f080179;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08017a;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08017b;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08017c;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08017d;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08017e;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f08017f;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080180;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080181;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080182;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080183;
    public static final int abc_textfield_search_material = 0x7f080184;
    /**
     * Last entry of the consecutive abc_ run; the next value, 0x7f0801c7 on the following line, is
     * larger by 0x42 rather than one, so the step of one holds only inside each run.
     */
    public static final int abc_vector_test = 0x7f080185;
    public static final int bg_white_gray = 0x7f0801c7;
    public static final int bottom_bar = 0x7f0801cb;
    public static final int bottom_bar2_on = 0x7f0801cc;
    /**
     * These eight btn_ entries come in two blocks of four consecutive values, 0x7f0801d6 to
     * 0x7f0801d9 and 0x7f0801e5 to 0x7f0801e8, still in ascending order.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0801d6;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0801d7;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0801d8;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0801d9;
    public static final int btn_radio_off_mtrl = 0x7f0801e5;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0801e6;
    public static final int btn_radio_on_mtrl = 0x7f0801e7;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0801e8;
    /**
     * The two ic_launcher_ values are adjacent, 0x7f080698 and 0x7f080699, and mark the largest
     * jump in the list, up from 0x7f0801e8.
     */
    public static final int ic_launcher_background = 0x7f080698;
    public static final int ic_launcher_foreground = 0x7f080699;
    /**
     * Starts a block of twelve notification-related names with consecutive values from 0x7f08079f
     * through 0x7f0807aa, ending at notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background = 0x7f08079f;
    public static final int notification_bg = 0x7f0807a0;
    public static final int notification_bg_low = 0x7f0807a1;
    public static final int notification_bg_low_normal = 0x7f0807a2;
    public static final int notification_bg_low_pressed = 0x7f0807a3;
    public static final int notification_bg_normal = 0x7f0807a4;
    public static final int notification_bg_normal_pressed = 0x7f0807a5;
    public static final int notification_icon_background = 0x7f0807a6;
    public static final int notification_template_icon_bg = 0x7f0807a7;
    public static final int notification_template_icon_low_bg = 0x7f0807a8;
    public static final int notification_tile_bg = 0x7f0807a9;
    public static final int notify_panel_notification_icon_bg = 0x7f0807aa;
    /**
     * The short names off and on are used exactly as they stand; their values, 0x7f0807b4 and
     * 0x7f0807b5, are adjacent like the other pairs in the list.
     */
    public static final int off = 0x7f0807b4;
    public static final int on = 0x7f0807b5;
    /**
     * From here on, most entries are single names separated by uneven gaps, for example
     * 0x7f0807ef, then 0x7f080871, then 0x7f0808ab; the list stays ascending but consecutive
     * values are no longer implied.
     */
    public static final int permission_shape_wait_background = 0x7f0807ef;
    public static final int selector_choice = 0x7f080871;
    public static final int shape_gray = 0x7f0808ab;
    public static final int shape_line = 0x7f0808b1;
    public static final int shape_white = 0x7f0808da;
    /**
     * The tab_ names run from 0x7f08092c to 0x7f080936 but skip some steps, so tab_config at
     * 0x7f080930 is not one more than tab_cert_mgr at 0x7f08092e; no tab_ value can be worked out
     * from its neighbour.
     */
    public static final int tab_cer_nor = 0x7f08092c;
    public static final int tab_cer_select = 0x7f08092d;
    public static final int tab_cert_mgr = 0x7f08092e;
    public static final int tab_config = 0x7f080930;
    public static final int tab_local_cert = 0x7f080933;
    public static final int tab_set_nor = 0x7f080935;
    public static final int tab_set_select = 0x7f080936;
    /**
     * The two tooltip_frame_ entries are the highest values in the class, 0x7f080969 and
     * 0x7f08096a, and keep the strict ascending order to the end.
     */
    public static final int tooltip_frame_dark = 0x7f080969;
    public static final int tooltip_frame_light = 0x7f08096a;

    /**
     * Private and empty, so only this class could create an instance, and it never does; nothing
     * else is needed because every member is static.
     */
    private R$drawable() {
    }
}
