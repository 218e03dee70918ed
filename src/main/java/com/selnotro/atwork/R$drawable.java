/*
 * Declares a fixed table of named int constants and no behaviour: there are no methods, no mutable
 * state and nothing that has to be called in any order. Each constant's value is one greater than
 * the one before it, and the names run in character-code order, so position and value move
 * together. The table starts at 0x7f080126 and ends at 0x7f0809d2, a difference of 2220. That
 * matches the 2221 constants declared here at one step each, so no value inside that range is
 * skipped. The shape and binary name follow the platform's generated R.drawable holder.
 */
package com.selnotro.atwork;

/**
 * The class is final and its only constructor is private, so it can neither be subclassed nor
 * instantiated; every use goes through the static fields. Each field is a static final int with a
 * constant initializer, which makes it a compile-time constant under Java rules. Callers compile
 * its value directly into their own class files and can use it as a switch case label, so a caller
 * compiled against different values keeps those values until it is recompiled.
 */
public final class R$drawable {
  /**
   * First entry and lowest value. It sorts ahead of every lowercase name because the uppercase A
   * (0x41) has a smaller character code than lowercase a (0x61), and the ordering is by raw
   * character code, not case-insensitive.
   */
  public static final int Actionbar_display_home_bg = 0x7f080126;

  public static final int a0 = 0x7f080127;

  public static final int a00 = 0x7f080128;

  public static final int a01 = 0x7f080129;

  public static final int a02 = 0x7f08012a;

  public static final int a03 = 0x7f08012b;

  public static final int a04 = 0x7f08012c;

  public static final int a1 = 0x7f08012d;

  public static final int a2 = 0x7f08012e;

  public static final int a3 = 0x7f08012f;

  /**
   * Comes right after the single-digit entries above because the digit 3 (0x33) sorts before the
   * letter a (0x61). Its value minus the first value gives its zero-based position: 0x7f080130 -
   * 0x7f080126 = 0xA = 10, and ten constants precede it.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080130;

  public static final int abc_action_bar_item_background_material = 0x7f080131;

  public static final int abc_btn_borderless_material = 0x7f080132;

  public static final int abc_btn_check_material = 0x7f080133;

  public static final int abc_btn_check_material_anim = 0x7f080134;

  /**
   * This and the next constant differ by exactly one (0x7f080135 and 0x7f080136), even though
   * their trailing digits are 000 and 015. The numbers inside a name play no part in choosing a
   * value; only the name's place in the sorted list does.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080135;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080136;

  public static final int abc_btn_colored_material = 0x7f080137;

  public static final int abc_btn_default_mtrl_shape = 0x7f080138;

  public static final int abc_btn_radio_material = 0x7f080139;

  public static final int abc_btn_radio_material_anim = 0x7f08013a;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08013b;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08013c;

  /**
   * Same pattern as the check and radio pairs above: two adjacent names ending in different digit
   * runs get adjacent values, 0x7f08013d and 0x7f08013e.
   */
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

  /**
   * Position check: 0x7f080166 - 0x7f080126 = 0x40 = 64, so this is the 65th constant counting
   * from the top of the class.
   */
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
   * Ends the abc_ prefixed run at 0x7f080185. The run starts at 0x7f080130, so it covers 0x185 -
   * 0x130 + 1 = 86 consecutive values.
   */
  public static final int abc_vector_test = 0x7f080185;

  public static final int action_search_folder_dark = 0x7f080186;

  public static final int action_search_folder_light = 0x7f080187;

  public static final int attached_image_placeholder = 0x7f080188;

  public static final int attachment_text_box_dark = 0x7f080189;

  public static final int attachment_text_box_light = 0x7f08018a;

  public static final int avd_hide_password = 0x7f08018b;

  public static final int avd_show_password = 0x7f08018c;

  public static final int b0 = 0x7f08018d;

  public static final int b00 = 0x7f08018e;

  public static final int b01 = 0x7f08018f;

  public static final int b02 = 0x7f080190;

  public static final int b03 = 0x7f080191;

  public static final int b04 = 0x7f080192;

  public static final int b1 = 0x7f080193;

  public static final int b2 = 0x7f080194;

  public static final int b3 = 0x7f080195;

  /**
   * Sorted after the last b-digit entry because 3 (0x33) sorts before a (0x61). Its value,
   * 0x7f080196, is one above that entry's 0x7f080195.
   */
  public static final int backgroud = 0x7f080196;

  public static final int backgroud2 = 0x7f080197;

  public static final int banner_round_checked = 0x7f080198;

  public static final int banner_round_unchecked = 0x7f080199;

  public static final int bg_add_company = 0x7f08019a;

  public static final int bg_calendar_save = 0x7f08019b;

  public static final int bg_change_account_selector = 0x7f08019c;

  public static final int bg_checkbox_file_selector = 0x7f08019d;

  public static final int bg_checkbox_selector = 0x7f08019e;

  public static final int bg_checkbox_sign_agreement_selector = 0x7f08019f;

  public static final int bg_circle_skin_secondary = 0x7f0801a0;

  public static final int bg_common_edit = 0x7f0801a1;

  public static final int bg_conf_list_normal = 0x7f0801a2;

  public static final int bg_conf_list_select = 0x7f0801a3;

  public static final int bg_dialog = 0x7f0801a4;

  public static final int bg_discussion_note_num = 0x7f0801a5;

  public static final int bg_edit_tel = 0x7f0801a6;

  public static final int bg_favorite_my_tag = 0x7f0801a7;

  public static final int bg_favorite_tag_selected = 0x7f0801a8;

  public static final int bg_favorite_tag_unselected = 0x7f0801a9;

  public static final int bg_feature_popup = 0x7f0801aa;

  public static final int bg_full_img_checkbox_selector = 0x7f0801ab;

  public static final int bg_internal_discussion_shape = 0x7f0801ac;

  public static final int bg_item_common_selector_transparent_bg = 0x7f0801ad;

  public static final int bg_item_session_selector = 0x7f0801ae;

  public static final int bg_item_transparent_selector = 0x7f0801af;

  public static final int bg_ll_skip = 0x7f0801b0;

  public static final int bg_loading_dialog = 0x7f0801b1;

  public static final int bg_loading_voice_translating = 0x7f0801b2;

  public static final int bg_login_normal = 0x7f0801b3;

  public static final int bg_login_press = 0x7f0801b4;

  public static final int bg_login_selector = 0x7f0801b5;

  public static final int bg_mail_count = 0x7f0801b6;

  public static final int bg_phone_email_pop = 0x7f0801b7;

  public static final int bg_progress = 0x7f0801b8;

  public static final int bg_readonly_shape = 0x7f0801b9;

  public static final int bg_record = 0x7f0801ba;

  public static final int bg_register_get_code = 0x7f0801bb;

  public static final int bg_register_next = 0x7f0801bc;

  public static final int bg_register_next_gray = 0x7f0801bd;

  public static final int bg_seekbar_btn_pin_voice = 0x7f0801be;

  public static final int bg_send_file_disable_bt = 0x7f0801bf;

  public static final int bg_share_file_selector = 0x7f0801c0;

  public static final int bg_submit_green_selector = 0x7f0801c1;

  public static final int bg_subtitle_minimize = 0x7f0801c2;

  public static final int bg_transparent_shape = 0x7f0801c3;

  public static final int bg_type_size_circle = 0x7f0801c4;

  public static final int bg_update_float_tip_shape = 0x7f0801c5;

  public static final int bg_voice_translating_dialog = 0x7f0801c6;

  public static final int bg_white_gray = 0x7f0801c7;

  public static final int bg_workbench_search_card_textview = 0x7f0801c8;

  /**
   * Rising by one per entry continues through this stretch. 0x7f0801c9 - 0x7f080126 = 0xA3 = 163,
   * so 163 constants precede this one.
   */
  public static final int black_radius = 0x7f0801c9;

  public static final int blue_track = 0x7f0801ca;

  public static final int bottom_bar = 0x7f0801cb;

  public static final int bottom_bar2_on = 0x7f0801cc;

  public static final int brvah_sample_footer_loading = 0x7f0801cd;

  public static final int brvah_sample_footer_loading_progress = 0x7f0801ce;

  public static final int btn_blue_radius = 0x7f0801cf;

  public static final int btn_check_message_list_dark = 0x7f0801d0;

  public static final int btn_check_message_list_light = 0x7f0801d1;

  public static final int btn_check_off_normal_holo_dark = 0x7f0801d2;

  public static final int btn_check_off_normal_holo_light = 0x7f0801d3;

  public static final int btn_check_on_normal_holo_dark = 0x7f0801d4;

  public static final int btn_check_on_normal_holo_light = 0x7f0801d5;

  public static final int btn_checkbox_checked_mtrl = 0x7f0801d6;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0801d7;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0801d8;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0801d9;

  public static final int btn_dialog = 0x7f0801da;

  public static final int btn_dialog_disable = 0x7f0801db;

  public static final int btn_dialog_normal = 0x7f0801dc;

  public static final int btn_dialog_pressed = 0x7f0801dd;

  public static final int btn_dialog_selected = 0x7f0801de;

  public static final int btn_edit = 0x7f0801df;

  public static final int btn_edit_disable = 0x7f0801e0;

  public static final int btn_edit_normal = 0x7f0801e1;

  public static final int btn_edit_pressed = 0x7f0801e2;

  public static final int btn_edit_selected = 0x7f0801e3;

  public static final int btn_logout_selector = 0x7f0801e4;

  public static final int btn_radio_off_mtrl = 0x7f0801e5;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0801e6;

  public static final int btn_radio_on_mtrl = 0x7f0801e7;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0801e8;

  public static final int btn_stop_call_selector = 0x7f0801e9;

  public static final int btn_tran_back = 0x7f0801ea;

  /**
   * The last value below 0x7f0801ee. The next block of short names starts there, one step higher,
   * and the step size does not change between blocks of long and short names.
   */
  public static final int button_indicator_next = 0x7f0801eb;

  public static final int button_style_blue = 0x7f0801ec;

  public static final int button_style_green = 0x7f0801ed;

  public static final int c0 = 0x7f0801ee;

  public static final int c00 = 0x7f0801ef;

  public static final int c01 = 0x7f0801f0;

  public static final int c02 = 0x7f0801f1;

  public static final int c03 = 0x7f0801f2;

  public static final int c04 = 0x7f0801f3;

  public static final int c1 = 0x7f0801f4;

  public static final int c2 = 0x7f0801f5;

  public static final int c3 = 0x7f0801f6;

  /**
   * Values pass through the one-byte boundary smoothly: 0x7f0801ff appears a few entries later
   * (cancel_input_selector) and is followed directly by 0x7f080200.
   */
  public static final int calendar_selected_bg = 0x7f0801f7;

  public static final int calendar_selected_bg_end = 0x7f0801f8;

  public static final int calendar_selected_bg_middle = 0x7f0801f9;

  public static final int calendar_selected_bg_start = 0x7f0801fa;

  public static final int calendar_today_bg = 0x7f0801fb;

  public static final int camerablack = 0x7f0801fc;

  public static final int cameraview_focus_marker_fill = 0x7f0801fd;

  public static final int cameraview_focus_marker_outline = 0x7f0801fe;

  public static final int cancel_input_selector = 0x7f0801ff;

  /**
   * 0x7f0801ff + 1 = 0x7f080200. The carry into the next hex digit changes nothing about the
   * spacing.
   */
  public static final int cb_add_select = 0x7f080200;

  public static final int checkbox_invite_contact_selector = 0x7f080201;

  public static final int checkbox_selector = 0x7f080202;

  public static final int cimc_shape_login_rect_input_nothing = 0x7f080203;

  public static final int cimc_shape_login_rect_input_something = 0x7f080204;

  public static final int color_cursor = 0x7f080205;

  public static final int common_item_selector = 0x7f080206;

  public static final int conf_tip_shape = 0x7f080207;

  public static final int contact_selector = 0x7f080208;

  public static final int contact_shape_bg = 0x7f080209;

  public static final int contact_shape_bg_1 = 0x7f08020a;

  public static final int contact_shape_bg_2 = 0x7f08020b;

  public static final int contact_shape_bg_3 = 0x7f08020c;

  public static final int copy_text_selector = 0x7f08020d;

  /**
   * Ends the c-prefixed names at 0x7f08020e. The following d-block begins at 0x7f08020f.
   */
  public static final int corporatex = 0x7f08020e;

  public static final int d0 = 0x7f08020f;

  public static final int d00 = 0x7f080210;

  public static final int d01 = 0x7f080211;

  public static final int d02 = 0x7f080212;

  public static final int d03 = 0x7f080213;

  public static final int d04 = 0x7f080214;

  public static final int d1 = 0x7f080215;

  public static final int d2 = 0x7f080216;

  public static final int d3 = 0x7f080217;

  public static final int default_ptr_flip = 0x7f080218;

  public static final int default_ptr_rotate = 0x7f080219;

  /**
   * A plain single-word name fits into the same sorted order. It follows default_ptr_rotate
   * because "del" sorts after "def" ('l' 0x6C > 'f' 0x66).
   */
  public static final int delete = 0x7f08021a;

  public static final int design_fab_background = 0x7f08021b;

  public static final int design_ic_visibility = 0x7f08021c;

  public static final int design_ic_visibility_off = 0x7f08021d;

  public static final int design_password_eye = 0x7f08021e;

  public static final int design_snackbar_background = 0x7f08021f;

  public static final int dialog_background = 0x7f080220;

  public static final int dialog_bg = 0x7f080221;

  public static final int dialog_btn = 0x7f080222;

  public static final int dialog_item_bg_only = 0x7f080223;

  public static final int dialog_loading = 0x7f080224;

  public static final int dialog_meeting_more_header = 0x7f080225;

  public static final int dialog_shape = 0x7f080226;

  public static final int divider_horizontal_email = 0x7f080227;

  public static final int dot_disable = 0x7f080228;

  public static final int dot_enable = 0x7f080229;

  public static final int drawable_docs_search_bg = 0x7f08022a;

  public static final int dropbox_file_item_selector = 0x7f08022b;

  public static final int dropbox_set_rw_bg = 0x7f08022c;

  public static final int dropdown_ic_arrow_normal_holo_dark = 0x7f08022d;

  public static final int dropdown_ic_arrow_normal_holo_light = 0x7f08022e;

  public static final int e0 = 0x7f08022f;

  public static final int e00 = 0x7f080230;

  public static final int e01 = 0x7f080231;

  public static final int e02 = 0x7f080232;

  public static final int e03 = 0x7f080233;

  public static final int e04 = 0x7f080234;

  public static final int e1 = 0x7f080235;

  public static final int e2 = 0x7f080236;

  public static final int e3 = 0x7f080237;

  public static final int ed_under_line = 0x7f080238;

  public static final int edit_text_cursor_blue_color = 0x7f080239;

  public static final int edit_text_cursor_color = 0x7f08023a;

  public static final int edit_text_select = 0x7f08023b;

  public static final int edit_text_selector = 0x7f08023c;

  public static final int edit_text_unselect = 0x7f08023d;

  /**
   * First of the emoji_ prefixed constants, at 0x7f08023e. Its suffix is compared as text,
   * character by character, not as a number: 0023 precedes 0030 because the third characters are 2
   * and 3.
   */
  public static final int emoji_0023 = 0x7f08023e;

  public static final int emoji_0030 = 0x7f08023f;

  public static final int emoji_0031 = 0x7f080240;

  public static final int emoji_0032 = 0x7f080241;

  public static final int emoji_0033 = 0x7f080242;

  public static final int emoji_0034 = 0x7f080243;

  public static final int emoji_0035 = 0x7f080244;

  public static final int emoji_0036 = 0x7f080245;

  public static final int emoji_0037 = 0x7f080246;

  public static final int emoji_0038 = 0x7f080247;

  public static final int emoji_0039 = 0x7f080248;

  /**
   * Comes after emoji_0039 because, at the first differing character, the digit 3 (0x33) sorts
   * before the letter a (0x61). Suffixes mixing digits and letters are ordered by character codes,
   * not by hex value.
   */
  public static final int emoji_00a9 = 0x7f080249;

  public static final int emoji_00ae = 0x7f08024a;

  public static final int emoji_1f004 = 0x7f08024b;

  public static final int emoji_1f0cf = 0x7f08024c;

  public static final int emoji_1f170 = 0x7f08024d;

  public static final int emoji_1f171 = 0x7f08024e;

  public static final int emoji_1f17e = 0x7f08024f;

  public static final int emoji_1f17f = 0x7f080250;

  public static final int emoji_1f18e = 0x7f080251;

  public static final int emoji_1f191 = 0x7f080252;

  public static final int emoji_1f192 = 0x7f080253;

  public static final int emoji_1f193 = 0x7f080254;

  public static final int emoji_1f194 = 0x7f080255;

  public static final int emoji_1f195 = 0x7f080256;

  public static final int emoji_1f196 = 0x7f080257;

  public static final int emoji_1f197 = 0x7f080258;

  public static final int emoji_1f198 = 0x7f080259;

  public static final int emoji_1f199 = 0x7f08025a;

  public static final int emoji_1f19a = 0x7f08025b;

  /**
   * The first name with two underscore-separated parts. It still sorts by characters: against
   * emoji_1f19a above, the fourth suffix characters are 9 and e, and 9 comes first. Its value is
   * one step up, 0x7f08025c.
   */
  public static final int emoji_1f1e8_1f1f3 = 0x7f08025c;

  public static final int emoji_1f1e9_1f1ea = 0x7f08025d;

  public static final int emoji_1f1ea_1f1f8 = 0x7f08025e;

  public static final int emoji_1f1eb_1f1f7 = 0x7f08025f;

  public static final int emoji_1f1ec_1f1e7 = 0x7f080260;

  public static final int emoji_1f1ee_1f1f9 = 0x7f080261;

  public static final int emoji_1f1f0_1f1f7 = 0x7f080262;

  public static final int emoji_1f1f7_1f1fa = 0x7f080263;

  public static final int emoji_1f1fa_1f1f8 = 0x7f080264;

  /**
   * Comes after all the two-part names starting 1f1 because 2 sorts after 1 at the third suffix
   * character. The extra underscore part on earlier names does not move them past this one.
   */
  public static final int emoji_1f201 = 0x7f080265;

  public static final int emoji_1f21a = 0x7f080266;

  public static final int emoji_1f22f = 0x7f080267;

  public static final int emoji_1f232 = 0x7f080268;

  public static final int emoji_1f233 = 0x7f080269;

  public static final int emoji_1f234 = 0x7f08026a;

  public static final int emoji_1f235 = 0x7f08026b;

  public static final int emoji_1f236 = 0x7f08026c;

  public static final int emoji_1f237 = 0x7f08026d;

  public static final int emoji_1f238 = 0x7f08026e;

  public static final int emoji_1f239 = 0x7f08026f;

  public static final int emoji_1f23a = 0x7f080270;

  public static final int emoji_1f250 = 0x7f080271;

  public static final int emoji_1f251 = 0x7f080272;

  public static final int emoji_1f300 = 0x7f080273;

  public static final int emoji_1f301 = 0x7f080274;

  public static final int emoji_1f302 = 0x7f080275;

  public static final int emoji_1f303 = 0x7f080276;

  public static final int emoji_1f304 = 0x7f080277;

  public static final int emoji_1f305 = 0x7f080278;

  public static final int emoji_1f306 = 0x7f080279;

  public static final int emoji_1f307 = 0x7f08027a;

  public static final int emoji_1f308 = 0x7f08027b;

  public static final int emoji_1f309 = 0x7f08027c;

  public static final int emoji_1f30a = 0x7f08027d;

  public static final int emoji_1f30b = 0x7f08027e;

  public static final int emoji_1f30c = 0x7f08027f;

  public static final int emoji_1f30d = 0x7f080280;

  public static final int emoji_1f30e = 0x7f080281;

  public static final int emoji_1f30f = 0x7f080282;

  public static final int emoji_1f310 = 0x7f080283;

  public static final int emoji_1f311 = 0x7f080284;

  public static final int emoji_1f312 = 0x7f080285;

  public static final int emoji_1f313 = 0x7f080286;

  public static final int emoji_1f314 = 0x7f080287;

  public static final int emoji_1f315 = 0x7f080288;

  public static final int emoji_1f316 = 0x7f080289;

  public static final int emoji_1f317 = 0x7f08028a;

  public static final int emoji_1f318 = 0x7f08028b;

  public static final int emoji_1f319 = 0x7f08028c;

  public static final int emoji_1f31a = 0x7f08028d;

  public static final int emoji_1f31b = 0x7f08028e;

  public static final int emoji_1f31c = 0x7f08028f;

  public static final int emoji_1f31d = 0x7f080290;

  public static final int emoji_1f31e = 0x7f080291;

  public static final int emoji_1f31f = 0x7f080292;

  public static final int emoji_1f330 = 0x7f080293;

  public static final int emoji_1f331 = 0x7f080294;

  public static final int emoji_1f332 = 0x7f080295;

  public static final int emoji_1f333 = 0x7f080296;

  public static final int emoji_1f334 = 0x7f080297;

  /**
   * Holds 0x7f080298. The next constant holds 0x7f080299, though its name's suffix digits skip a
   * step (…335 to …337). Values count the names that exist, not the digits inside them.
   */
  public static final int emoji_1f335 = 0x7f080298;

  public static final int emoji_1f337 = 0x7f080299;

  public static final int emoji_1f338 = 0x7f08029a;

  public static final int emoji_1f339 = 0x7f08029b;

  public static final int emoji_1f33a = 0x7f08029c;

  public static final int emoji_1f33b = 0x7f08029d;

  public static final int emoji_1f33c = 0x7f08029e;

  public static final int emoji_1f33d = 0x7f08029f;

  public static final int emoji_1f33e = 0x7f0802a0;

  public static final int emoji_1f33f = 0x7f0802a1;

  public static final int emoji_1f340 = 0x7f0802a2;

  public static final int emoji_1f341 = 0x7f0802a3;

  public static final int emoji_1f342 = 0x7f0802a4;

  public static final int emoji_1f343 = 0x7f0802a5;

  public static final int emoji_1f344 = 0x7f0802a6;

  public static final int emoji_1f345 = 0x7f0802a7;

  public static final int emoji_1f346 = 0x7f0802a8;

  public static final int emoji_1f347 = 0x7f0802a9;

  public static final int emoji_1f348 = 0x7f0802aa;

  public static final int emoji_1f349 = 0x7f0802ab;

  public static final int emoji_1f34a = 0x7f0802ac;

  public static final int emoji_1f34b = 0x7f0802ad;

  public static final int emoji_1f34c = 0x7f0802ae;

  public static final int emoji_1f34d = 0x7f0802af;

  public static final int emoji_1f34e = 0x7f0802b0;

  public static final int emoji_1f34f = 0x7f0802b1;

  public static final int emoji_1f350 = 0x7f0802b2;

  public static final int emoji_1f351 = 0x7f0802b3;

  public static final int emoji_1f352 = 0x7f0802b4;

  public static final int emoji_1f353 = 0x7f0802b5;

  public static final int emoji_1f354 = 0x7f0802b6;

  public static final int emoji_1f355 = 0x7f0802b7;

  public static final int emoji_1f356 = 0x7f0802b8;

  public static final int emoji_1f357 = 0x7f0802b9;

  public static final int emoji_1f358 = 0x7f0802ba;

  public static final int emoji_1f359 = 0x7f0802bb;

  public static final int emoji_1f35a = 0x7f0802bc;

  public static final int emoji_1f35b = 0x7f0802bd;

  public static final int emoji_1f35c = 0x7f0802be;

  public static final int emoji_1f35d = 0x7f0802bf;

  public static final int emoji_1f35e = 0x7f0802c0;

  public static final int emoji_1f35f = 0x7f0802c1;

  public static final int emoji_1f360 = 0x7f0802c2;

  public static final int emoji_1f361 = 0x7f0802c3;

  public static final int emoji_1f362 = 0x7f0802c4;

  public static final int emoji_1f363 = 0x7f0802c5;

  public static final int emoji_1f364 = 0x7f0802c6;

  public static final int emoji_1f365 = 0x7f0802c7;

  public static final int emoji_1f366 = 0x7f0802c8;

  public static final int emoji_1f367 = 0x7f0802c9;

  public static final int emoji_1f368 = 0x7f0802ca;

  public static final int emoji_1f369 = 0x7f0802cb;

  public static final int emoji_1f36a = 0x7f0802cc;

  public static final int emoji_1f36b = 0x7f0802cd;

  public static final int emoji_1f36c = 0x7f0802ce;

  public static final int emoji_1f36d = 0x7f0802cf;

  public static final int emoji_1f36e = 0x7f0802d0;

  public static final int emoji_1f36f = 0x7f0802d1;

  public static final int emoji_1f370 = 0x7f0802d2;

  public static final int emoji_1f371 = 0x7f0802d3;

  public static final int emoji_1f372 = 0x7f0802d4;

  public static final int emoji_1f373 = 0x7f0802d5;

  public static final int emoji_1f374 = 0x7f0802d6;

  public static final int emoji_1f375 = 0x7f0802d7;

  public static final int emoji_1f376 = 0x7f0802d8;

  public static final int emoji_1f377 = 0x7f0802d9;

  public static final int emoji_1f378 = 0x7f0802da;

  public static final int emoji_1f379 = 0x7f0802db;

  public static final int emoji_1f37a = 0x7f0802dc;

  public static final int emoji_1f37b = 0x7f0802dd;

  public static final int emoji_1f37c = 0x7f0802de;

  public static final int emoji_1f380 = 0x7f0802df;

  public static final int emoji_1f381 = 0x7f0802e0;

  public static final int emoji_1f382 = 0x7f0802e1;

  public static final int emoji_1f383 = 0x7f0802e2;

  public static final int emoji_1f384 = 0x7f0802e3;

  public static final int emoji_1f385 = 0x7f0802e4;

  public static final int emoji_1f386 = 0x7f0802e5;

  public static final int emoji_1f387 = 0x7f0802e6;

  public static final int emoji_1f388 = 0x7f0802e7;

  public static final int emoji_1f389 = 0x7f0802e8;

  public static final int emoji_1f38a = 0x7f0802e9;

  public static final int emoji_1f38b = 0x7f0802ea;

  public static final int emoji_1f38d = 0x7f0802eb;

  public static final int emoji_1f390 = 0x7f0802ec;

  public static final int emoji_1f391 = 0x7f0802ed;

  public static final int emoji_1f392 = 0x7f0802ee;

  public static final int emoji_1f393 = 0x7f0802ef;

  public static final int emoji_1f3a0 = 0x7f0802f0;

  public static final int emoji_1f3a1 = 0x7f0802f1;

  public static final int emoji_1f3a2 = 0x7f0802f2;

  public static final int emoji_1f3a3 = 0x7f0802f3;

  public static final int emoji_1f3a4 = 0x7f0802f4;

  public static final int emoji_1f3a5 = 0x7f0802f5;

  public static final int emoji_1f3a6 = 0x7f0802f6;

  public static final int emoji_1f3a7 = 0x7f0802f7;

  public static final int emoji_1f3a8 = 0x7f0802f8;

  public static final int emoji_1f3a9 = 0x7f0802f9;

  public static final int emoji_1f3aa = 0x7f0802fa;

  public static final int emoji_1f3ab = 0x7f0802fb;

  public static final int emoji_1f3ac = 0x7f0802fc;

  public static final int emoji_1f3ad = 0x7f0802fd;

  public static final int emoji_1f3ae = 0x7f0802fe;

  public static final int emoji_1f3af = 0x7f0802ff;

  public static final int emoji_1f3b0 = 0x7f080300;

  public static final int emoji_1f3b1 = 0x7f080301;

  public static final int emoji_1f3b2 = 0x7f080302;

  public static final int emoji_1f3b3 = 0x7f080303;

  public static final int emoji_1f3b4 = 0x7f080304;

  public static final int emoji_1f3b5 = 0x7f080305;

  public static final int emoji_1f3b6 = 0x7f080306;

  public static final int emoji_1f3b7 = 0x7f080307;

  public static final int emoji_1f3b8 = 0x7f080308;

  public static final int emoji_1f3b9 = 0x7f080309;

  public static final int emoji_1f3ba = 0x7f08030a;

  public static final int emoji_1f3bb = 0x7f08030b;

  public static final int emoji_1f3bc = 0x7f08030c;

  public static final int emoji_1f3bd = 0x7f08030d;

  public static final int emoji_1f3be = 0x7f08030e;

  public static final int emoji_1f3bf = 0x7f08030f;

  public static final int emoji_1f3c0 = 0x7f080310;

  public static final int emoji_1f3c1 = 0x7f080311;

  public static final int emoji_1f3c2 = 0x7f080312;

  public static final int emoji_1f3c3 = 0x7f080313;

  public static final int emoji_1f3c4 = 0x7f080314;

  public static final int emoji_1f3c6 = 0x7f080315;

  public static final int emoji_1f3c7 = 0x7f080316;

  public static final int emoji_1f3c8 = 0x7f080317;

  public static final int emoji_1f3c9 = 0x7f080318;

  public static final int emoji_1f3ca = 0x7f080319;

  public static final int emoji_1f3e0 = 0x7f08031a;

  public static final int emoji_1f3e1 = 0x7f08031b;

  public static final int emoji_1f3e2 = 0x7f08031c;

  public static final int emoji_1f3e3 = 0x7f08031d;

  public static final int emoji_1f3e4 = 0x7f08031e;

  public static final int emoji_1f3e5 = 0x7f08031f;

  public static final int emoji_1f3e6 = 0x7f080320;

  public static final int emoji_1f3e7 = 0x7f080321;

  public static final int emoji_1f3e8 = 0x7f080322;

  public static final int emoji_1f3e9 = 0x7f080323;

  public static final int emoji_1f3ea = 0x7f080324;

  public static final int emoji_1f3eb = 0x7f080325;

  public static final int emoji_1f3ec = 0x7f080326;

  public static final int emoji_1f3ed = 0x7f080327;

  public static final int emoji_1f3ee = 0x7f080328;

  public static final int emoji_1f3ef = 0x7f080329;

  public static final int emoji_1f3f0 = 0x7f08032a;

  /**
   * A sample position inside the long emoji run: 0x7f08032b - 0x7f080126 = 0x205 = 517 constants
   * precede this one.
   */
  public static final int emoji_1f400 = 0x7f08032b;

  public static final int emoji_1f401 = 0x7f08032c;

  public static final int emoji_1f402 = 0x7f08032d;

  public static final int emoji_1f403 = 0x7f08032e;

  public static final int emoji_1f404 = 0x7f08032f;

  public static final int emoji_1f405 = 0x7f080330;

  public static final int emoji_1f406 = 0x7f080331;

  public static final int emoji_1f407 = 0x7f080332;

  public static final int emoji_1f408 = 0x7f080333;

  public static final int emoji_1f409 = 0x7f080334;

  public static final int emoji_1f40a = 0x7f080335;

  public static final int emoji_1f40b = 0x7f080336;

  public static final int emoji_1f40c = 0x7f080337;

  public static final int emoji_1f40d = 0x7f080338;

  public static final int emoji_1f40e = 0x7f080339;

  public static final int emoji_1f40f = 0x7f08033a;

  public static final int emoji_1f410 = 0x7f08033b;

  public static final int emoji_1f411 = 0x7f08033c;

  public static final int emoji_1f412 = 0x7f08033d;

  public static final int emoji_1f413 = 0x7f08033e;

  public static final int emoji_1f414 = 0x7f08033f;

  public static final int emoji_1f415 = 0x7f080340;

  public static final int emoji_1f416 = 0x7f080341;

  public static final int emoji_1f417 = 0x7f080342;

  public static final int emoji_1f418 = 0x7f080343;

  public static final int emoji_1f419 = 0x7f080344;

  public static final int emoji_1f41a = 0x7f080345;

  public static final int emoji_1f41b = 0x7f080346;

  public static final int emoji_1f41c = 0x7f080347;

  public static final int emoji_1f41d = 0x7f080348;

  public static final int emoji_1f41e = 0x7f080349;

  public static final int emoji_1f41f = 0x7f08034a;

  public static final int emoji_1f420 = 0x7f08034b;

  public static final int emoji_1f421 = 0x7f08034c;

  public static final int emoji_1f422 = 0x7f08034d;

  public static final int emoji_1f423 = 0x7f08034e;

  public static final int emoji_1f424 = 0x7f08034f;

  public static final int emoji_1f425 = 0x7f080350;

  public static final int emoji_1f426 = 0x7f080351;

  public static final int emoji_1f427 = 0x7f080352;

  public static final int emoji_1f428 = 0x7f080353;

  public static final int emoji_1f429 = 0x7f080354;

  public static final int emoji_1f42a = 0x7f080355;

  public static final int emoji_1f42b = 0x7f080356;

  public static final int emoji_1f42c = 0x7f080357;

  public static final int emoji_1f42d = 0x7f080358;

  public static final int emoji_1f42e = 0x7f080359;

  public static final int emoji_1f42f = 0x7f08035a;

  public static final int emoji_1f430 = 0x7f08035b;

  public static final int emoji_1f431 = 0x7f08035c;

  public static final int emoji_1f432 = 0x7f08035d;

  public static final int emoji_1f433 = 0x7f08035e;

  public static final int emoji_1f434 = 0x7f08035f;

  public static final int emoji_1f435 = 0x7f080360;

  public static final int emoji_1f436 = 0x7f080361;

  public static final int emoji_1f437 = 0x7f080362;

  public static final int emoji_1f438 = 0x7f080363;

  public static final int emoji_1f439 = 0x7f080364;

  public static final int emoji_1f43a = 0x7f080365;

  public static final int emoji_1f43b = 0x7f080366;

  public static final int emoji_1f43c = 0x7f080367;

  public static final int emoji_1f43d = 0x7f080368;

  public static final int emoji_1f43e = 0x7f080369;

  public static final int emoji_1f440 = 0x7f08036a;

  public static final int emoji_1f442 = 0x7f08036b;

  public static final int emoji_1f443 = 0x7f08036c;

  public static final int emoji_1f444 = 0x7f08036d;

  public static final int emoji_1f445 = 0x7f08036e;

  public static final int emoji_1f446 = 0x7f08036f;

  public static final int emoji_1f447 = 0x7f080370;

  public static final int emoji_1f448 = 0x7f080371;

  public static final int emoji_1f449 = 0x7f080372;

  public static final int emoji_1f44a = 0x7f080373;

  public static final int emoji_1f44b = 0x7f080374;

  public static final int emoji_1f44c = 0x7f080375;

  public static final int emoji_1f44d = 0x7f080376;

  public static final int emoji_1f44e = 0x7f080377;

  public static final int emoji_1f44f = 0x7f080378;

  public static final int emoji_1f450 = 0x7f080379;

  public static final int emoji_1f451 = 0x7f08037a;

  public static final int emoji_1f452 = 0x7f08037b;

  public static final int emoji_1f453 = 0x7f08037c;

  public static final int emoji_1f454 = 0x7f08037d;

  public static final int emoji_1f455 = 0x7f08037e;

  public static final int emoji_1f456 = 0x7f08037f;

  public static final int emoji_1f457 = 0x7f080380;

  public static final int emoji_1f458 = 0x7f080381;

  public static final int emoji_1f459 = 0x7f080382;

  public static final int emoji_1f45a = 0x7f080383;

  public static final int emoji_1f45b = 0x7f080384;

  public static final int emoji_1f45c = 0x7f080385;

  public static final int emoji_1f45d = 0x7f080386;

  public static final int emoji_1f45e = 0x7f080387;

  public static final int emoji_1f45f = 0x7f080388;

  public static final int emoji_1f460 = 0x7f080389;

  public static final int emoji_1f461 = 0x7f08038a;

  public static final int emoji_1f462 = 0x7f08038b;

  public static final int emoji_1f463 = 0x7f08038c;

  public static final int emoji_1f464 = 0x7f08038d;

  public static final int emoji_1f465 = 0x7f08038e;

  public static final int emoji_1f466 = 0x7f08038f;

  public static final int emoji_1f467 = 0x7f080390;

  public static final int emoji_1f468 = 0x7f080391;

  public static final int emoji_1f469 = 0x7f080392;

  public static final int emoji_1f46a = 0x7f080393;

  public static final int emoji_1f46b = 0x7f080394;

  public static final int emoji_1f46c = 0x7f080395;

  public static final int emoji_1f46d = 0x7f080396;

  public static final int emoji_1f46e = 0x7f080397;

  public static final int emoji_1f46f = 0x7f080398;

  public static final int emoji_1f470 = 0x7f080399;

  public static final int emoji_1f471 = 0x7f08039a;

  public static final int emoji_1f472 = 0x7f08039b;

  public static final int emoji_1f473 = 0x7f08039c;

  public static final int emoji_1f474 = 0x7f08039d;

  public static final int emoji_1f475 = 0x7f08039e;

  public static final int emoji_1f476 = 0x7f08039f;

  public static final int emoji_1f477 = 0x7f0803a0;

  public static final int emoji_1f478 = 0x7f0803a1;

  public static final int emoji_1f479 = 0x7f0803a2;

  public static final int emoji_1f47a = 0x7f0803a3;

  public static final int emoji_1f47b = 0x7f0803a4;

  public static final int emoji_1f47c = 0x7f0803a5;

  public static final int emoji_1f47d = 0x7f0803a6;

  public static final int emoji_1f47e = 0x7f0803a7;

  public static final int emoji_1f47f = 0x7f0803a8;

  public static final int emoji_1f480 = 0x7f0803a9;

  public static final int emoji_1f481 = 0x7f0803aa;

  public static final int emoji_1f482 = 0x7f0803ab;

  public static final int emoji_1f483 = 0x7f0803ac;

  public static final int emoji_1f484 = 0x7f0803ad;

  public static final int emoji_1f485 = 0x7f0803ae;

  public static final int emoji_1f486 = 0x7f0803af;

  public static final int emoji_1f487 = 0x7f0803b0;

  public static final int emoji_1f488 = 0x7f0803b1;

  public static final int emoji_1f489 = 0x7f0803b2;

  public static final int emoji_1f48a = 0x7f0803b3;

  public static final int emoji_1f48b = 0x7f0803b4;

  public static final int emoji_1f48c = 0x7f0803b5;

  public static final int emoji_1f48d = 0x7f0803b6;

  public static final int emoji_1f48e = 0x7f0803b7;

  public static final int emoji_1f48f = 0x7f0803b8;

  public static final int emoji_1f490 = 0x7f0803b9;

  public static final int emoji_1f491 = 0x7f0803ba;

  public static final int emoji_1f492 = 0x7f0803bb;

  public static final int emoji_1f493 = 0x7f0803bc;

  public static final int emoji_1f494 = 0x7f0803bd;

  public static final int emoji_1f495 = 0x7f0803be;

  public static final int emoji_1f496 = 0x7f0803bf;

  public static final int emoji_1f497 = 0x7f0803c0;

  public static final int emoji_1f498 = 0x7f0803c1;

  public static final int emoji_1f499 = 0x7f0803c2;

  public static final int emoji_1f49a = 0x7f0803c3;

  public static final int emoji_1f49b = 0x7f0803c4;

  public static final int emoji_1f49c = 0x7f0803c5;

  public static final int emoji_1f49d = 0x7f0803c6;

  public static final int emoji_1f49e = 0x7f0803c7;

  public static final int emoji_1f49f = 0x7f0803c8;

  public static final int emoji_1f4a0 = 0x7f0803c9;

  public static final int emoji_1f4a1 = 0x7f0803ca;

  public static final int emoji_1f4a2 = 0x7f0803cb;

  public static final int emoji_1f4a3 = 0x7f0803cc;

  public static final int emoji_1f4a4 = 0x7f0803cd;

  public static final int emoji_1f4a5 = 0x7f0803ce;

  public static final int emoji_1f4a6 = 0x7f0803cf;

  public static final int emoji_1f4a7 = 0x7f0803d0;

  public static final int emoji_1f4a8 = 0x7f0803d1;

  public static final int emoji_1f4a9 = 0x7f0803d2;

  public static final int emoji_1f4aa = 0x7f0803d3;

  public static final int emoji_1f4ab = 0x7f0803d4;

  public static final int emoji_1f4ac = 0x7f0803d5;

  public static final int emoji_1f4ad = 0x7f0803d6;

  public static final int emoji_1f4ae = 0x7f0803d7;

  public static final int emoji_1f4af = 0x7f0803d8;

  public static final int emoji_1f4b0 = 0x7f0803d9;

  public static final int emoji_1f4b1 = 0x7f0803da;

  public static final int emoji_1f4b2 = 0x7f0803db;

  public static final int emoji_1f4b3 = 0x7f0803dc;

  public static final int emoji_1f4b4 = 0x7f0803dd;

  public static final int emoji_1f4b5 = 0x7f0803de;

  public static final int emoji_1f4b6 = 0x7f0803df;

  public static final int emoji_1f4b7 = 0x7f0803e0;

  public static final int emoji_1f4b8 = 0x7f0803e1;

  public static final int emoji_1f4b9 = 0x7f0803e2;

  public static final int emoji_1f4ba = 0x7f0803e3;

  public static final int emoji_1f4bb = 0x7f0803e4;

  public static final int emoji_1f4bc = 0x7f0803e5;

  public static final int emoji_1f4bd = 0x7f0803e6;

  public static final int emoji_1f4be = 0x7f0803e7;

  public static final int emoji_1f4bf = 0x7f0803e8;

  public static final int emoji_1f4c0 = 0x7f0803e9;

  public static final int emoji_1f4c1 = 0x7f0803ea;

  public static final int emoji_1f4c2 = 0x7f0803eb;

  public static final int emoji_1f4c3 = 0x7f0803ec;

  public static final int emoji_1f4c4 = 0x7f0803ed;

  public static final int emoji_1f4c5 = 0x7f0803ee;

  public static final int emoji_1f4c6 = 0x7f0803ef;

  public static final int emoji_1f4c7 = 0x7f0803f0;

  public static final int emoji_1f4c8 = 0x7f0803f1;

  public static final int emoji_1f4c9 = 0x7f0803f2;

  public static final int emoji_1f4ca = 0x7f0803f3;

  public static final int emoji_1f4cb = 0x7f0803f4;

  public static final int emoji_1f4cc = 0x7f0803f5;

  public static final int emoji_1f4cd = 0x7f0803f6;

  public static final int emoji_1f4ce = 0x7f0803f7;

  public static final int emoji_1f4cf = 0x7f0803f8;

  public static final int emoji_1f4d0 = 0x7f0803f9;

  public static final int emoji_1f4d1 = 0x7f0803fa;

  public static final int emoji_1f4d2 = 0x7f0803fb;

  public static final int emoji_1f4d3 = 0x7f0803fc;

  public static final int emoji_1f4d4 = 0x7f0803fd;

  public static final int emoji_1f4d5 = 0x7f0803fe;

  /**
   * Holds 0x7f0803ff. The next entry carries into a new digit, 0x7f080400, one step higher.
   */
  public static final int emoji_1f4d6 = 0x7f0803ff;

  public static final int emoji_1f4d7 = 0x7f080400;

  public static final int emoji_1f4d8 = 0x7f080401;

  public static final int emoji_1f4d9 = 0x7f080402;

  public static final int emoji_1f4da = 0x7f080403;

  public static final int emoji_1f4db = 0x7f080404;

  public static final int emoji_1f4dc = 0x7f080405;

  public static final int emoji_1f4dd = 0x7f080406;

  public static final int emoji_1f4de = 0x7f080407;

  public static final int emoji_1f4df = 0x7f080408;

  public static final int emoji_1f4e0 = 0x7f080409;

  public static final int emoji_1f4e1 = 0x7f08040a;

  public static final int emoji_1f4e2 = 0x7f08040b;

  public static final int emoji_1f4e3 = 0x7f08040c;

  public static final int emoji_1f4e4 = 0x7f08040d;

  public static final int emoji_1f4e5 = 0x7f08040e;

  public static final int emoji_1f4e6 = 0x7f08040f;

  public static final int emoji_1f4e7 = 0x7f080410;

  public static final int emoji_1f4e8 = 0x7f080411;

  public static final int emoji_1f4e9 = 0x7f080412;

  public static final int emoji_1f4ea = 0x7f080413;

  public static final int emoji_1f4eb = 0x7f080414;

  public static final int emoji_1f4ec = 0x7f080415;

  public static final int emoji_1f4ed = 0x7f080416;

  public static final int emoji_1f4ee = 0x7f080417;

  public static final int emoji_1f4ef = 0x7f080418;

  public static final int emoji_1f4f0 = 0x7f080419;

  public static final int emoji_1f4f1 = 0x7f08041a;

  public static final int emoji_1f4f2 = 0x7f08041b;

  public static final int emoji_1f4f3 = 0x7f08041c;

  public static final int emoji_1f4f4 = 0x7f08041d;

  public static final int emoji_1f4f5 = 0x7f08041e;

  public static final int emoji_1f4f6 = 0x7f08041f;

  public static final int emoji_1f4f7 = 0x7f080420;

  /**
   * As with the earlier gap, this holds 0x7f080421, one above emoji_1f4f7's 0x7f080420, although
   * the name suffix jumps from …f7 to …f9.
   */
  public static final int emoji_1f4f9 = 0x7f080421;

  public static final int emoji_1f4fa = 0x7f080422;

  public static final int emoji_1f4fb = 0x7f080423;

  public static final int emoji_1f4fc = 0x7f080424;

  public static final int emoji_1f500 = 0x7f080425;

  public static final int emoji_1f501 = 0x7f080426;

  public static final int emoji_1f502 = 0x7f080427;

  public static final int emoji_1f503 = 0x7f080428;

  public static final int emoji_1f504 = 0x7f080429;

  public static final int emoji_1f505 = 0x7f08042a;

  public static final int emoji_1f506 = 0x7f08042b;

  public static final int emoji_1f507 = 0x7f08042c;

  public static final int emoji_1f508 = 0x7f08042d;

  public static final int emoji_1f509 = 0x7f08042e;

  public static final int emoji_1f50a = 0x7f08042f;

  public static final int emoji_1f50b = 0x7f080430;

  public static final int emoji_1f50c = 0x7f080431;

  public static final int emoji_1f50d = 0x7f080432;

  public static final int emoji_1f50e = 0x7f080433;

  public static final int emoji_1f50f = 0x7f080434;

  public static final int emoji_1f510 = 0x7f080435;

  public static final int emoji_1f511 = 0x7f080436;

  public static final int emoji_1f512 = 0x7f080437;

  public static final int emoji_1f513 = 0x7f080438;

  public static final int emoji_1f514 = 0x7f080439;

  public static final int emoji_1f515 = 0x7f08043a;

  public static final int emoji_1f516 = 0x7f08043b;

  public static final int emoji_1f517 = 0x7f08043c;

  public static final int emoji_1f518 = 0x7f08043d;

  public static final int emoji_1f519 = 0x7f08043e;

  public static final int emoji_1f51a = 0x7f08043f;

  public static final int emoji_1f51b = 0x7f080440;

  public static final int emoji_1f51c = 0x7f080441;

  public static final int emoji_1f51d = 0x7f080442;

  public static final int emoji_1f51e = 0x7f080443;

  public static final int emoji_1f51f = 0x7f080444;

  public static final int emoji_1f520 = 0x7f080445;

  public static final int emoji_1f521 = 0x7f080446;

  public static final int emoji_1f522 = 0x7f080447;

  public static final int emoji_1f523 = 0x7f080448;

  public static final int emoji_1f524 = 0x7f080449;

  public static final int emoji_1f525 = 0x7f08044a;

  public static final int emoji_1f526 = 0x7f08044b;

  public static final int emoji_1f527 = 0x7f08044c;

  public static final int emoji_1f528 = 0x7f08044d;

  public static final int emoji_1f529 = 0x7f08044e;

  public static final int emoji_1f52a = 0x7f08044f;

  public static final int emoji_1f52b = 0x7f080450;

  public static final int emoji_1f52c = 0x7f080451;

  public static final int emoji_1f52d = 0x7f080452;

  public static final int emoji_1f52e = 0x7f080453;

  public static final int emoji_1f52f = 0x7f080454;

  public static final int emoji_1f530 = 0x7f080455;

  public static final int emoji_1f531 = 0x7f080456;

  public static final int emoji_1f532 = 0x7f080457;

  public static final int emoji_1f533 = 0x7f080458;

  public static final int emoji_1f534 = 0x7f080459;

  public static final int emoji_1f535 = 0x7f08045a;

  public static final int emoji_1f536 = 0x7f08045b;

  public static final int emoji_1f537 = 0x7f08045c;

  public static final int emoji_1f538 = 0x7f08045d;

  public static final int emoji_1f539 = 0x7f08045e;

  public static final int emoji_1f53a = 0x7f08045f;

  public static final int emoji_1f53b = 0x7f080460;

  public static final int emoji_1f53c = 0x7f080461;

  public static final int emoji_1f53d = 0x7f080462;

  public static final int emoji_1f550 = 0x7f080463;

  public static final int emoji_1f551 = 0x7f080464;

  public static final int emoji_1f552 = 0x7f080465;

  public static final int emoji_1f553 = 0x7f080466;

  public static final int emoji_1f554 = 0x7f080467;

  public static final int emoji_1f555 = 0x7f080468;

  public static final int emoji_1f556 = 0x7f080469;

  public static final int emoji_1f557 = 0x7f08046a;

  public static final int emoji_1f558 = 0x7f08046b;

  public static final int emoji_1f559 = 0x7f08046c;

  public static final int emoji_1f55a = 0x7f08046d;

  public static final int emoji_1f55b = 0x7f08046e;

  public static final int emoji_1f55c = 0x7f08046f;

  public static final int emoji_1f55d = 0x7f080470;

  public static final int emoji_1f55e = 0x7f080471;

  public static final int emoji_1f55f = 0x7f080472;

  public static final int emoji_1f560 = 0x7f080473;

  public static final int emoji_1f561 = 0x7f080474;

  public static final int emoji_1f562 = 0x7f080475;

  public static final int emoji_1f563 = 0x7f080476;

  public static final int emoji_1f564 = 0x7f080477;

  public static final int emoji_1f565 = 0x7f080478;

  public static final int emoji_1f566 = 0x7f080479;

  public static final int emoji_1f567 = 0x7f08047a;

  public static final int emoji_1f5fb = 0x7f08047b;

  public static final int emoji_1f5fc = 0x7f08047c;

  public static final int emoji_1f5fd = 0x7f08047d;

  public static final int emoji_1f5fe = 0x7f08047e;

  public static final int emoji_1f5ff = 0x7f08047f;

  /**
   * Position example: 0x7f080480 - 0x7f080126 = 0x35A = 858, so this is the 859th constant in the
   * class.
   */
  public static final int emoji_1f600 = 0x7f080480;

  public static final int emoji_1f601 = 0x7f080481;

  public static final int emoji_1f602 = 0x7f080482;

  public static final int emoji_1f603 = 0x7f080483;

  public static final int emoji_1f604 = 0x7f080484;

  public static final int emoji_1f605 = 0x7f080485;

  public static final int emoji_1f606 = 0x7f080486;

  public static final int emoji_1f607 = 0x7f080487;

  public static final int emoji_1f608 = 0x7f080488;

  public static final int emoji_1f609 = 0x7f080489;

  public static final int emoji_1f60a = 0x7f08048a;

  public static final int emoji_1f60b = 0x7f08048b;

  public static final int emoji_1f60c = 0x7f08048c;

  public static final int emoji_1f60d = 0x7f08048d;

  public static final int emoji_1f60e = 0x7f08048e;

  public static final int emoji_1f60f = 0x7f08048f;

  public static final int emoji_1f610 = 0x7f080490;

  public static final int emoji_1f611 = 0x7f080491;

  public static final int emoji_1f612 = 0x7f080492;

  public static final int emoji_1f613 = 0x7f080493;

  public static final int emoji_1f614 = 0x7f080494;

  public static final int emoji_1f615 = 0x7f080495;

  public static final int emoji_1f616 = 0x7f080496;

  public static final int emoji_1f617 = 0x7f080497;

  public static final int emoji_1f618 = 0x7f080498;

  public static final int emoji_1f619 = 0x7f080499;

  public static final int emoji_1f61a = 0x7f08049a;

  public static final int emoji_1f61b = 0x7f08049b;

  public static final int emoji_1f61c = 0x7f08049c;

  public static final int emoji_1f61d = 0x7f08049d;

  public static final int emoji_1f61e = 0x7f08049e;

  public static final int emoji_1f61f = 0x7f08049f;

  public static final int emoji_1f620 = 0x7f0804a0;

  public static final int emoji_1f621 = 0x7f0804a1;

  public static final int emoji_1f622 = 0x7f0804a2;

  public static final int emoji_1f623 = 0x7f0804a3;

  public static final int emoji_1f624 = 0x7f0804a4;

  public static final int emoji_1f625 = 0x7f0804a5;

  public static final int emoji_1f626 = 0x7f0804a6;

  public static final int emoji_1f627 = 0x7f0804a7;

  public static final int emoji_1f628 = 0x7f0804a8;

  public static final int emoji_1f629 = 0x7f0804a9;

  public static final int emoji_1f62a = 0x7f0804aa;

  public static final int emoji_1f62b = 0x7f0804ab;

  public static final int emoji_1f62c = 0x7f0804ac;

  public static final int emoji_1f62d = 0x7f0804ad;

  public static final int emoji_1f62e = 0x7f0804ae;

  public static final int emoji_1f62f = 0x7f0804af;

  public static final int emoji_1f630 = 0x7f0804b0;

  public static final int emoji_1f631 = 0x7f0804b1;

  public static final int emoji_1f632 = 0x7f0804b2;

  public static final int emoji_1f633 = 0x7f0804b3;

  public static final int emoji_1f634 = 0x7f0804b4;

  public static final int emoji_1f635 = 0x7f0804b5;

  public static final int emoji_1f636 = 0x7f0804b6;

  public static final int emoji_1f637 = 0x7f0804b7;

  public static final int emoji_1f638 = 0x7f0804b8;

  public static final int emoji_1f639 = 0x7f0804b9;

  public static final int emoji_1f63a = 0x7f0804ba;

  public static final int emoji_1f63b = 0x7f0804bb;

  public static final int emoji_1f63c = 0x7f0804bc;

  public static final int emoji_1f63d = 0x7f0804bd;

  public static final int emoji_1f63e = 0x7f0804be;

  public static final int emoji_1f63f = 0x7f0804bf;

  public static final int emoji_1f640 = 0x7f0804c0;

  public static final int emoji_1f645 = 0x7f0804c1;

  public static final int emoji_1f646 = 0x7f0804c2;

  public static final int emoji_1f647 = 0x7f0804c3;

  public static final int emoji_1f648 = 0x7f0804c4;

  public static final int emoji_1f649 = 0x7f0804c5;

  public static final int emoji_1f64a = 0x7f0804c6;

  public static final int emoji_1f64b = 0x7f0804c7;

  public static final int emoji_1f64c = 0x7f0804c8;

  public static final int emoji_1f64d = 0x7f0804c9;

  public static final int emoji_1f64e = 0x7f0804ca;

  public static final int emoji_1f64f = 0x7f0804cb;

  public static final int emoji_1f680 = 0x7f0804cc;

  public static final int emoji_1f681 = 0x7f0804cd;

  public static final int emoji_1f682 = 0x7f0804ce;

  public static final int emoji_1f683 = 0x7f0804cf;

  public static final int emoji_1f684 = 0x7f0804d0;

  public static final int emoji_1f685 = 0x7f0804d1;

  public static final int emoji_1f686 = 0x7f0804d2;

  public static final int emoji_1f687 = 0x7f0804d3;

  public static final int emoji_1f688 = 0x7f0804d4;

  public static final int emoji_1f689 = 0x7f0804d5;

  public static final int emoji_1f68a = 0x7f0804d6;

  public static final int emoji_1f68b = 0x7f0804d7;

  public static final int emoji_1f68c = 0x7f0804d8;

  public static final int emoji_1f68d = 0x7f0804d9;

  public static final int emoji_1f68e = 0x7f0804da;

  public static final int emoji_1f68f = 0x7f0804db;

  public static final int emoji_1f690 = 0x7f0804dc;

  public static final int emoji_1f691 = 0x7f0804dd;

  public static final int emoji_1f692 = 0x7f0804de;

  public static final int emoji_1f693 = 0x7f0804df;

  public static final int emoji_1f694 = 0x7f0804e0;

  public static final int emoji_1f695 = 0x7f0804e1;

  public static final int emoji_1f696 = 0x7f0804e2;

  public static final int emoji_1f697 = 0x7f0804e3;

  public static final int emoji_1f698 = 0x7f0804e4;

  public static final int emoji_1f699 = 0x7f0804e5;

  public static final int emoji_1f69a = 0x7f0804e6;

  public static final int emoji_1f69b = 0x7f0804e7;

  public static final int emoji_1f69c = 0x7f0804e8;

  public static final int emoji_1f69d = 0x7f0804e9;

  public static final int emoji_1f69e = 0x7f0804ea;

  public static final int emoji_1f69f = 0x7f0804eb;

  public static final int emoji_1f6a0 = 0x7f0804ec;

  public static final int emoji_1f6a1 = 0x7f0804ed;

  public static final int emoji_1f6a2 = 0x7f0804ee;

  public static final int emoji_1f6a3 = 0x7f0804ef;

  public static final int emoji_1f6a4 = 0x7f0804f0;

  public static final int emoji_1f6a5 = 0x7f0804f1;

  public static final int emoji_1f6a6 = 0x7f0804f2;

  public static final int emoji_1f6a7 = 0x7f0804f3;

  public static final int emoji_1f6a8 = 0x7f0804f4;

  public static final int emoji_1f6a9 = 0x7f0804f5;

  public static final int emoji_1f6aa = 0x7f0804f6;

  public static final int emoji_1f6ab = 0x7f0804f7;

  public static final int emoji_1f6ac = 0x7f0804f8;

  public static final int emoji_1f6ad = 0x7f0804f9;

  public static final int emoji_1f6ae = 0x7f0804fa;

  public static final int emoji_1f6af = 0x7f0804fb;

  public static final int emoji_1f6b0 = 0x7f0804fc;

  public static final int emoji_1f6b1 = 0x7f0804fd;

  public static final int emoji_1f6b2 = 0x7f0804fe;

  public static final int emoji_1f6b3 = 0x7f0804ff;

  /**
   * Crosses another digit boundary: the previous entry holds 0x7f0804ff and this one 0x7f080500.
   */
  public static final int emoji_1f6b4 = 0x7f080500;

  public static final int emoji_1f6b5 = 0x7f080501;

  public static final int emoji_1f6b6 = 0x7f080502;

  public static final int emoji_1f6b7 = 0x7f080503;

  public static final int emoji_1f6b8 = 0x7f080504;

  public static final int emoji_1f6b9 = 0x7f080505;

  public static final int emoji_1f6ba = 0x7f080506;

  public static final int emoji_1f6bb = 0x7f080507;

  public static final int emoji_1f6bc = 0x7f080508;

  public static final int emoji_1f6bd = 0x7f080509;

  public static final int emoji_1f6be = 0x7f08050a;

  public static final int emoji_1f6bf = 0x7f08050b;

  public static final int emoji_1f6c0 = 0x7f08050c;

  public static final int emoji_1f6c1 = 0x7f08050d;

  public static final int emoji_1f6c2 = 0x7f08050e;

  public static final int emoji_1f6c3 = 0x7f08050f;

  public static final int emoji_1f6c4 = 0x7f080510;

  public static final int emoji_1f6c5 = 0x7f080511;

  /**
   * Follows the emoji_1f6 names because the first suffix character 2 sorts after 1. The shorter
   * four-character suffixes therefore come after all the five-character ones that begin with 1.
   */
  public static final int emoji_203c = 0x7f080512;

  public static final int emoji_2049 = 0x7f080513;

  public static final int emoji_2122 = 0x7f080514;

  public static final int emoji_2139 = 0x7f080515;

  public static final int emoji_2194 = 0x7f080516;

  public static final int emoji_2195 = 0x7f080517;

  public static final int emoji_2196 = 0x7f080518;

  public static final int emoji_2197 = 0x7f080519;

  public static final int emoji_2198 = 0x7f08051a;

  public static final int emoji_2199 = 0x7f08051b;

  public static final int emoji_21a9 = 0x7f08051c;

  public static final int emoji_21aa = 0x7f08051d;

  public static final int emoji_231a = 0x7f08051e;

  public static final int emoji_231b = 0x7f08051f;

  public static final int emoji_23e9 = 0x7f080520;

  public static final int emoji_23ea = 0x7f080521;

  public static final int emoji_23eb = 0x7f080522;

  public static final int emoji_23ec = 0x7f080523;

  public static final int emoji_23f0 = 0x7f080524;

  public static final int emoji_23f3 = 0x7f080525;

  public static final int emoji_24c2 = 0x7f080526;

  public static final int emoji_25aa = 0x7f080527;

  public static final int emoji_25ab = 0x7f080528;

  public static final int emoji_25b6 = 0x7f080529;

  public static final int emoji_25c0 = 0x7f08052a;

  public static final int emoji_25fb = 0x7f08052b;

  public static final int emoji_25fc = 0x7f08052c;

  public static final int emoji_25fd = 0x7f08052d;

  public static final int emoji_25fe = 0x7f08052e;

  public static final int emoji_2600 = 0x7f08052f;

  public static final int emoji_2601 = 0x7f080530;

  public static final int emoji_260e = 0x7f080531;

  public static final int emoji_2611 = 0x7f080532;

  public static final int emoji_2614 = 0x7f080533;

  public static final int emoji_2615 = 0x7f080534;

  public static final int emoji_261d = 0x7f080535;

  public static final int emoji_263a = 0x7f080536;

  public static final int emoji_2648 = 0x7f080537;

  public static final int emoji_2649 = 0x7f080538;

  public static final int emoji_264a = 0x7f080539;

  public static final int emoji_264b = 0x7f08053a;

  public static final int emoji_264c = 0x7f08053b;

  public static final int emoji_264d = 0x7f08053c;

  public static final int emoji_264e = 0x7f08053d;

  public static final int emoji_264f = 0x7f08053e;

  public static final int emoji_2650 = 0x7f08053f;

  public static final int emoji_2651 = 0x7f080540;

  public static final int emoji_2652 = 0x7f080541;

  public static final int emoji_2653 = 0x7f080542;

  public static final int emoji_2660 = 0x7f080543;

  public static final int emoji_2663 = 0x7f080544;

  public static final int emoji_2665 = 0x7f080545;

  public static final int emoji_2666 = 0x7f080546;

  public static final int emoji_2668 = 0x7f080547;

  public static final int emoji_267b = 0x7f080548;

  public static final int emoji_267f = 0x7f080549;

  public static final int emoji_2693 = 0x7f08054a;

  public static final int emoji_26a0 = 0x7f08054b;

  public static final int emoji_26a1 = 0x7f08054c;

  public static final int emoji_26aa = 0x7f08054d;

  public static final int emoji_26ab = 0x7f08054e;

  public static final int emoji_26bd = 0x7f08054f;

  public static final int emoji_26be = 0x7f080550;

  public static final int emoji_26c4 = 0x7f080551;

  public static final int emoji_26c5 = 0x7f080552;

  public static final int emoji_26ce = 0x7f080553;

  public static final int emoji_26d4 = 0x7f080554;

  public static final int emoji_26ea = 0x7f080555;

  public static final int emoji_26f2 = 0x7f080556;

  public static final int emoji_26f3 = 0x7f080557;

  public static final int emoji_26f5 = 0x7f080558;

  public static final int emoji_26fa = 0x7f080559;

  public static final int emoji_26fd = 0x7f08055a;

  public static final int emoji_2702 = 0x7f08055b;

  public static final int emoji_2705 = 0x7f08055c;

  public static final int emoji_2708 = 0x7f08055d;

  public static final int emoji_2709 = 0x7f08055e;

  public static final int emoji_270a = 0x7f08055f;

  public static final int emoji_270b = 0x7f080560;

  public static final int emoji_270c = 0x7f080561;

  public static final int emoji_270f = 0x7f080562;

  public static final int emoji_2712 = 0x7f080563;

  public static final int emoji_2714 = 0x7f080564;

  public static final int emoji_2716 = 0x7f080565;

  public static final int emoji_2728 = 0x7f080566;

  public static final int emoji_2733 = 0x7f080567;

  public static final int emoji_2734 = 0x7f080568;

  public static final int emoji_2744 = 0x7f080569;

  public static final int emoji_2747 = 0x7f08056a;

  public static final int emoji_274c = 0x7f08056b;

  public static final int emoji_274e = 0x7f08056c;

  public static final int emoji_2753 = 0x7f08056d;

  public static final int emoji_2754 = 0x7f08056e;

  public static final int emoji_2755 = 0x7f08056f;

  public static final int emoji_2757 = 0x7f080570;

  public static final int emoji_2764 = 0x7f080571;

  public static final int emoji_2795 = 0x7f080572;

  public static final int emoji_2796 = 0x7f080573;

  public static final int emoji_2797 = 0x7f080574;

  public static final int emoji_27a1 = 0x7f080575;

  public static final int emoji_27b0 = 0x7f080576;

  public static final int emoji_27bf = 0x7f080577;

  public static final int emoji_2934 = 0x7f080578;

  public static final int emoji_2935 = 0x7f080579;

  public static final int emoji_2b05 = 0x7f08057a;

  public static final int emoji_2b06 = 0x7f08057b;

  public static final int emoji_2b07 = 0x7f08057c;

  public static final int emoji_2b1b = 0x7f08057d;

  public static final int emoji_2b1c = 0x7f08057e;

  public static final int emoji_2b50 = 0x7f08057f;

  public static final int emoji_2b55 = 0x7f080580;

  public static final int emoji_3030 = 0x7f080581;

  public static final int emoji_303d = 0x7f080582;

  public static final int emoji_3297 = 0x7f080583;

  /**
   * Last emoji_ constant. The run goes from 0x7f08023e to 0x7f080584, a difference of 0x346 = 838,
   * so it holds 839 constants at one step each.
   */
  public static final int emoji_3299 = 0x7f080584;

  /**
   * Sorted just after the emoji_ block because "emp" follows "emo" ('p' 0x70 > 'o' 0x6F). Its
   * value is 0x7f080585, one above the last emoji entry.
   */
  public static final int empty_drawable = 0x7f080585;

  /**
   * First of the exo_ prefixed constants at 0x7f080586. The run goes to exo_styled_controls_vr at
   * 0x7f0805d4, so 0x5d4 - 0x586 + 1 = 79 values.
   */
  public static final int exo_controls_fastforward = 0x7f080586;

  public static final int exo_controls_fullscreen_enter = 0x7f080587;

  public static final int exo_controls_fullscreen_exit = 0x7f080588;

  public static final int exo_controls_next = 0x7f080589;

  public static final int exo_controls_pause = 0x7f08058a;

  public static final int exo_controls_play = 0x7f08058b;

  public static final int exo_controls_previous = 0x7f08058c;

  public static final int exo_controls_repeat_all = 0x7f08058d;

  public static final int exo_controls_repeat_off = 0x7f08058e;

  public static final int exo_controls_repeat_one = 0x7f08058f;

  public static final int exo_controls_rewind = 0x7f080590;

  public static final int exo_controls_shuffle_off = 0x7f080591;

  public static final int exo_controls_shuffle_on = 0x7f080592;

  public static final int exo_controls_vr = 0x7f080593;

  public static final int exo_edit_mode_logo = 0x7f080594;

  public static final int exo_ic_audiotrack = 0x7f080595;

  public static final int exo_ic_check = 0x7f080596;

  public static final int exo_ic_chevron_left = 0x7f080597;

  public static final int exo_ic_chevron_right = 0x7f080598;

  public static final int exo_ic_default_album_image = 0x7f080599;

  public static final int exo_ic_forward = 0x7f08059a;

  public static final int exo_ic_fullscreen_enter = 0x7f08059b;

  public static final int exo_ic_fullscreen_exit = 0x7f08059c;

  public static final int exo_ic_pause_circle_filled = 0x7f08059d;

  public static final int exo_ic_play_circle_filled = 0x7f08059e;

  public static final int exo_ic_rewind = 0x7f08059f;

  public static final int exo_ic_settings = 0x7f0805a0;

  public static final int exo_ic_skip_next = 0x7f0805a1;

  public static final int exo_ic_skip_previous = 0x7f0805a2;

  public static final int exo_ic_speed = 0x7f0805a3;

  public static final int exo_ic_subtitle_off = 0x7f0805a4;

  public static final int exo_ic_subtitle_on = 0x7f0805a5;

  public static final int exo_icon_circular_play = 0x7f0805a6;

  public static final int exo_icon_fastforward = 0x7f0805a7;

  public static final int exo_icon_fullscreen_enter = 0x7f0805a8;

  public static final int exo_icon_fullscreen_exit = 0x7f0805a9;

  public static final int exo_icon_next = 0x7f0805aa;

  public static final int exo_icon_pause = 0x7f0805ab;

  public static final int exo_icon_play = 0x7f0805ac;

  public static final int exo_icon_previous = 0x7f0805ad;

  public static final int exo_icon_repeat_all = 0x7f0805ae;

  public static final int exo_icon_repeat_off = 0x7f0805af;

  public static final int exo_icon_repeat_one = 0x7f0805b0;

  public static final int exo_icon_rewind = 0x7f0805b1;

  public static final int exo_icon_shuffle_off = 0x7f0805b2;

  public static final int exo_icon_shuffle_on = 0x7f0805b3;

  public static final int exo_icon_stop = 0x7f0805b4;

  public static final int exo_icon_vr = 0x7f0805b5;

  public static final int exo_notification_fastforward = 0x7f0805b6;

  public static final int exo_notification_next = 0x7f0805b7;

  public static final int exo_notification_pause = 0x7f0805b8;

  public static final int exo_notification_play = 0x7f0805b9;

  public static final int exo_notification_previous = 0x7f0805ba;

  public static final int exo_notification_rewind = 0x7f0805bb;

  public static final int exo_notification_small_icon = 0x7f0805bc;

  public static final int exo_notification_stop = 0x7f0805bd;

  public static final int exo_rounded_rectangle = 0x7f0805be;

  public static final int exo_styled_controls_audiotrack = 0x7f0805bf;

  public static final int exo_styled_controls_check = 0x7f0805c0;

  public static final int exo_styled_controls_fastforward = 0x7f0805c1;

  public static final int exo_styled_controls_fullscreen_enter = 0x7f0805c2;

  public static final int exo_styled_controls_fullscreen_exit = 0x7f0805c3;

  public static final int exo_styled_controls_next = 0x7f0805c4;

  public static final int exo_styled_controls_overflow_hide = 0x7f0805c5;

  public static final int exo_styled_controls_overflow_show = 0x7f0805c6;

  public static final int exo_styled_controls_pause = 0x7f0805c7;

  public static final int exo_styled_controls_play = 0x7f0805c8;

  public static final int exo_styled_controls_previous = 0x7f0805c9;

  public static final int exo_styled_controls_repeat_all = 0x7f0805ca;

  public static final int exo_styled_controls_repeat_off = 0x7f0805cb;

  public static final int exo_styled_controls_repeat_one = 0x7f0805cc;

  public static final int exo_styled_controls_rewind = 0x7f0805cd;

  public static final int exo_styled_controls_settings = 0x7f0805ce;

  public static final int exo_styled_controls_shuffle_off = 0x7f0805cf;

  public static final int exo_styled_controls_shuffle_on = 0x7f0805d0;

  public static final int exo_styled_controls_speed = 0x7f0805d1;

  public static final int exo_styled_controls_subtitle_off = 0x7f0805d2;

  public static final int exo_styled_controls_subtitle_on = 0x7f0805d3;

  public static final int exo_styled_controls_vr = 0x7f0805d4;

  public static final int f0 = 0x7f0805d5;

  public static final int f00 = 0x7f0805d6;

  public static final int f01 = 0x7f0805d7;

  public static final int f02 = 0x7f0805d8;

  public static final int f03 = 0x7f0805d9;

  public static final int f04 = 0x7f0805da;

  public static final int f1 = 0x7f0805db;

  public static final int f2 = 0x7f0805dc;

  public static final int f3 = 0x7f0805dd;

  /**
   * First value after the f-digit block, 0x7f0805de. It sorts after f3 because 3 comes before a.
   */
  public static final int favorite_item_selector = 0x7f0805de;

  public static final int fg_subtitle_minimize = 0x7f0805df;

  public static final int fg_subtitle_msg_new = 0x7f0805e0;

  public static final int folder_dark = 0x7f0805e1;

  public static final int folder_indicator_draft = 0x7f0805e2;

  public static final int folder_indicator_flag = 0x7f0805e3;

  public static final int folder_indicator_indox = 0x7f0805e4;

  public static final int folder_indicator_recycle = 0x7f0805e5;

  public static final int folder_indicator_sendbox = 0x7f0805e6;

  public static final int folder_indicator_trashbox = 0x7f0805e7;

  public static final int folder_light = 0x7f0805e8;

  public static final int footer_text_color = 0x7f0805e9;

  public static final int frame_black = 0x7f0805ea;

  public static final int frame_blue = 0x7f0805eb;

  public static final int g0 = 0x7f0805ec;

  public static final int g00 = 0x7f0805ed;

  public static final int g01 = 0x7f0805ee;

  public static final int g02 = 0x7f0805ef;

  public static final int g03 = 0x7f0805f0;

  public static final int g04 = 0x7f0805f1;

  public static final int g1 = 0x7f0805f2;

  public static final int g2 = 0x7f0805f3;

  public static final int g3 = 0x7f0805f4;

  /**
   * A long name sorted among the g-names: "gr" follows "g3" because the digit 3 sorts before the
   * letter r.
   */
  public static final int gradation_color_integral = 0x7f0805f5;

  public static final int gray_thumb = 0x7f0805f6;

  public static final int gray_track = 0x7f0805f7;

  public static final int green_thumb = 0x7f0805f8;

  public static final int grid_line_bg = 0x7f0805f9;

  public static final int group_indicator_selector = 0x7f0805fa;

  public static final int guide_round_selector = 0x7f0805fb;

  public static final int h0 = 0x7f0805fc;

  public static final int h00 = 0x7f0805fd;

  public static final int h01 = 0x7f0805fe;

  public static final int h02 = 0x7f0805ff;

  public static final int h03 = 0x7f080600;

  public static final int h04 = 0x7f080601;

  public static final int h1 = 0x7f080602;

  public static final int h2 = 0x7f080603;

  public static final int h3 = 0x7f080604;

  /**
   * Sits between the h-block and the i-block at 0x7f080605. Ordering is by name, so an unrelated
   * single name can fall between two numbered blocks.
   */
  public static final int hangup = 0x7f080605;

  public static final int i0 = 0x7f080606;

  public static final int i00 = 0x7f080607;

  public static final int i01 = 0x7f080608;

  public static final int i02 = 0x7f080609;

  public static final int i03 = 0x7f08060a;

  public static final int i04 = 0x7f08060b;

  public static final int i1 = 0x7f08060c;

  public static final int i2 = 0x7f08060d;

  public static final int i3 = 0x7f08060e;

  /**
   * First of the ic_action_ names at 0x7f08060f. Most pairs below go dark before light because "d"
   * sorts before "l". The exception is the cc pair two entries down, where the full names decide
   * the order.
   */
  public static final int ic_action_about_dark = 0x7f08060f;

  public static final int ic_action_about_light = 0x7f080610;

  public static final int ic_action_add_attachment_dark = 0x7f080611;

  public static final int ic_action_add_attachment_light = 0x7f080612;

  /**
   * Placed before ic_action_add_cc_bcc_dark, against the dark-then-light pattern nearby, because
   * the comparison reaches "bbc" versus "bcc" before it reaches the dark/light suffix, and 'b'
   * sorts before 'c'.
   */
  public static final int ic_action_add_cc_bbc_light = 0x7f080613;

  public static final int ic_action_add_cc_bcc_dark = 0x7f080614;

  public static final int ic_action_add_dark = 0x7f080615;

  public static final int ic_action_add_light = 0x7f080616;

  public static final int ic_action_archive_dark = 0x7f080617;

  public static final int ic_action_archive_light = 0x7f080618;

  public static final int ic_action_cancel_dark = 0x7f080619;

  public static final int ic_action_cancel_launchersize = 0x7f08061a;

  public static final int ic_action_cancel_launchersize_light = 0x7f08061b;

  public static final int ic_action_cancel_light = 0x7f08061c;

  public static final int ic_action_compose_dark = 0x7f08061d;

  public static final int ic_action_compose_light = 0x7f08061e;

  public static final int ic_action_copy_dark = 0x7f08061f;

  public static final int ic_action_copy_light = 0x7f080620;

  public static final int ic_action_delete_dark = 0x7f080621;

  public static final int ic_action_delete_light = 0x7f080622;

  public static final int ic_action_flag_dark = 0x7f080623;

  public static final int ic_action_flag_light = 0x7f080624;

  public static final int ic_action_import_export_dark = 0x7f080625;

  public static final int ic_action_import_export_light = 0x7f080626;

  public static final int ic_action_mark_as_read_dark = 0x7f080627;

  public static final int ic_action_mark_as_read_light = 0x7f080628;

  public static final int ic_action_mark_as_unread_dark = 0x7f080629;

  public static final int ic_action_mark_as_unread_light = 0x7f08062a;

  public static final int ic_action_move_dark = 0x7f08062b;

  public static final int ic_action_move_light = 0x7f08062c;

  public static final int ic_action_next_message_dark = 0x7f08062d;

  public static final int ic_action_next_message_light = 0x7f08062e;

  public static final int ic_action_previous_message_dark = 0x7f08062f;

  public static final int ic_action_previous_message_light = 0x7f080630;

  public static final int ic_action_refresh_dark = 0x7f080631;

  public static final int ic_action_refresh_light = 0x7f080632;

  public static final int ic_action_remote_search_dark = 0x7f080633;

  public static final int ic_action_remote_search_light = 0x7f080634;

  public static final int ic_action_request_read_receipt_dark = 0x7f080635;

  public static final int ic_action_request_read_receipt_light = 0x7f080636;

  public static final int ic_action_save_dark = 0x7f080637;

  public static final int ic_action_save_light = 0x7f080638;

  public static final int ic_action_search_dark = 0x7f080639;

  public static final int ic_action_search_light = 0x7f08063a;

  public static final int ic_action_select_all_dark = 0x7f08063b;

  public static final int ic_action_select_all_light = 0x7f08063c;

  public static final int ic_action_send_dark = 0x7f08063d;

  public static final int ic_action_send_light = 0x7f08063e;

  public static final int ic_action_settings_dark = 0x7f08063f;

  public static final int ic_action_settings_light = 0x7f080640;

  public static final int ic_action_single_message_options_dark = 0x7f080641;

  public static final int ic_action_single_message_options_light = 0x7f080642;

  public static final int ic_action_sort_dark = 0x7f080643;

  public static final int ic_action_sort_light = 0x7f080644;

  public static final int ic_action_spam_dark = 0x7f080645;

  public static final int ic_action_spam_light = 0x7f080646;

  public static final int ic_action_unflag_dark = 0x7f080647;

  public static final int ic_action_unflag_light = 0x7f080648;

  public static final int ic_action_upload_dark = 0x7f080649;

  public static final int ic_action_upload_light = 0x7f08064a;

  public static final int ic_add = 0x7f08064b;

  public static final int ic_add_16dp = 0x7f08064c;

  public static final int ic_add_24dp = 0x7f08064d;

  public static final int ic_add_24dp_blue = 0x7f08064e;

  public static final int ic_add_contact = 0x7f08064f;

  public static final int ic_arrow_drop_down_white_24dp = 0x7f080650;

  public static final int ic_audio_call_in = 0x7f080651;

  public static final int ic_audio_call_out = 0x7f080652;

  public static final int ic_back_24 = 0x7f080653;

  public static final int ic_baseline_backspace_24 = 0x7f080654;

  public static final int ic_baseline_bluetooth_connected_24 = 0x7f080655;

  public static final int ic_baseline_check_box_24 = 0x7f080656;

  public static final int ic_baseline_dialpad_24 = 0x7f080657;

  public static final int ic_bluetooth_default = 0x7f080658;

  public static final int ic_button_add_contact_dark = 0x7f080659;

  public static final int ic_button_add_contact_light = 0x7f08065a;

  public static final int ic_camera_24dp = 0x7f08065b;

  public static final int ic_camera_24dp_close_seletor = 0x7f08065c;

  public static final int ic_camera_24dp_disable = 0x7f08065d;

  public static final int ic_camera_24dp_seletor = 0x7f08065e;

  public static final int ic_camera_gray_24dp = 0x7f08065f;

  public static final int ic_cammera_close_24dp = 0x7f080660;

  public static final int ic_cammera_close_24dp_disable = 0x7f080661;

  public static final int ic_cammera_gray_close_24dp = 0x7f080662;

  public static final int ic_check_mark_24dp = 0x7f080663;

  public static final int ic_check_white_18dp = 0x7f080664;

  public static final int ic_clear = 0x7f080665;

  public static final int ic_clear_grey = 0x7f080666;

  public static final int ic_clock_black_24dp = 0x7f080667;

  public static final int ic_close = 0x7f080668;

  public static final int ic_close2 = 0x7f080669;

  public static final int ic_collection_nor_24 = 0x7f08066a;

  public static final int ic_collection_pre_24 = 0x7f08066b;

  public static final int ic_collection_selector = 0x7f08066c;

  public static final int ic_contact_picture = 0x7f08066d;

  public static final int ic_cursor_drawable = 0x7f08066e;

  public static final int ic_default = 0x7f08066f;

  public static final int ic_default_1 = 0x7f080670;

  public static final int ic_default_2 = 0x7f080671;

  public static final int ic_default_3 = 0x7f080672;

  public static final int ic_default_no_border = 0x7f080673;

  public static final int ic_default_no_border_1 = 0x7f080674;

  public static final int ic_default_no_border_2 = 0x7f080675;

  public static final int ic_default_no_border_3 = 0x7f080676;

  public static final int ic_delete = 0x7f080677;

  public static final int ic_dial = 0x7f080678;

  public static final int ic_dial_video = 0x7f080679;

  /**
   * Sorted after ic_dial_video because at the first differing character 'o' (0x6F) follows 'i'
   * (0x69). The name is used exactly as spelled.
   */
  public static final int ic_dial_vocie = 0x7f08067a;

  public static final int ic_edit = 0x7f08067b;

  public static final int ic_email_answered_small = 0x7f08067c;

  public static final int ic_email_attachment = 0x7f08067d;

  public static final int ic_email_attachment_small = 0x7f08067e;

  public static final int ic_email_forwarded_answered_small = 0x7f08067f;

  public static final int ic_email_forwarded_small = 0x7f080680;

  public static final int ic_emoji_del = 0x7f080681;

  public static final int ic_emotion_setting = 0x7f080682;

  public static final int ic_empty_dracula = 0x7f080683;

  public static final int ic_empty_zhihu = 0x7f080684;

  public static final int ic_eye = 0x7f080685;

  public static final int ic_eye_black = 0x7f080686;

  public static final int ic_eye_white = 0x7f080687;

  public static final int ic_gif = 0x7f080688;

  public static final int ic_hand_up = 0x7f080689;

  public static final int ic_hand_up_white = 0x7f08068a;

  public static final int ic_headset = 0x7f08068b;

  public static final int ic_headset_disenable = 0x7f08068c;

  public static final int ic_hearing_24 = 0x7f08068d;

  public static final int ic_help_24dp = 0x7f08068e;

  public static final int ic_import = 0x7f08068f;

  public static final int ic_key = 0x7f080690;

  public static final int ic_keyboard_arrow_down_24dp = 0x7f080691;

  public static final int ic_keyboard_arrow_down_gray_24dp = 0x7f080692;

  public static final int ic_keyboard_arrow_left_black_24dp = 0x7f080693;

  public static final int ic_keyboard_arrow_right_14dp = 0x7f080694;

  public static final int ic_keyboard_arrow_right_24dp = 0x7f080695;

  public static final int ic_keyboard_black_24dp = 0x7f080696;

  public static final int ic_launcher = 0x7f080697;

  public static final int ic_launcher_background = 0x7f080698;

  public static final int ic_launcher_foreground = 0x7f080699;

  public static final int ic_launcher_share = 0x7f08069a;

  public static final int ic_link_24dp = 0x7f08069b;

  public static final int ic_logo = 0x7f08069c;

  public static final int ic_mail_24dp = 0x7f08069d;

  public static final int ic_menu_moreoverflow_holo_dark = 0x7f08069e;

  public static final int ic_menu_moreoverflow_holo_light = 0x7f08069f;

  public static final int ic_mic = 0x7f0806a0;

  public static final int ic_mic_close = 0x7f0806a1;

  public static final int ic_mic_close_gray = 0x7f0806a2;

  public static final int ic_mic_disable = 0x7f0806a3;

  public static final int ic_mic_gray = 0x7f0806a4;

  public static final int ic_mine_card_bg_0 = 0x7f0806a5;

  public static final int ic_mine_card_bg_1 = 0x7f0806a6;

  public static final int ic_mine_card_bg_2 = 0x7f0806a7;

  public static final int ic_mine_card_bg_3 = 0x7f0806a8;

  public static final int ic_mine_card_bg_4 = 0x7f0806a9;

  public static final int ic_more = 0x7f0806aa;

  public static final int ic_more_disable = 0x7f0806ab;

  public static final int ic_mtrl_checked_circle = 0x7f0806ac;

  public static final int ic_mtrl_chip_checked_black = 0x7f0806ad;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0806ae;

  public static final int ic_mtrl_chip_close_circle = 0x7f0806af;

  public static final int ic_mymeeting = 0x7f0806b0;

  public static final int ic_new = 0x7f0806b1;

  public static final int ic_notify_check_mail = 0x7f0806b2;

  public static final int ic_notify_check_mail_anim_0 = 0x7f0806b3;

  public static final int ic_notify_check_mail_anim_1 = 0x7f0806b4;

  public static final int ic_notify_check_mail_anim_2 = 0x7f0806b5;

  public static final int ic_notify_check_mail_anim_3 = 0x7f0806b6;

  public static final int ic_notify_check_mail_anim_4 = 0x7f0806b7;

  public static final int ic_notify_check_mail_anim_5 = 0x7f0806b8;

  public static final int ic_notify_new_mail = 0x7f0806b9;

  /**
   * First of a 10 by 4 grid of names (digits 0 to 9, suffixes 1 to 4). The values run from
   * 0x7f0806ba to 0x7f0806e1, a difference of 0x27 = 39, so the grid fills 40 consecutive values
   * in digit-then-suffix order.
   */
  public static final int ic_num0_1 = 0x7f0806ba;

  public static final int ic_num0_2 = 0x7f0806bb;

  public static final int ic_num0_3 = 0x7f0806bc;

  public static final int ic_num0_4 = 0x7f0806bd;

  public static final int ic_num1_1 = 0x7f0806be;

  public static final int ic_num1_2 = 0x7f0806bf;

  public static final int ic_num1_3 = 0x7f0806c0;

  public static final int ic_num1_4 = 0x7f0806c1;

  public static final int ic_num2_1 = 0x7f0806c2;

  public static final int ic_num2_2 = 0x7f0806c3;

  public static final int ic_num2_3 = 0x7f0806c4;

  public static final int ic_num2_4 = 0x7f0806c5;

  public static final int ic_num3_1 = 0x7f0806c6;

  public static final int ic_num3_2 = 0x7f0806c7;

  public static final int ic_num3_3 = 0x7f0806c8;

  public static final int ic_num3_4 = 0x7f0806c9;

  public static final int ic_num4_1 = 0x7f0806ca;

  public static final int ic_num4_2 = 0x7f0806cb;

  public static final int ic_num4_3 = 0x7f0806cc;

  public static final int ic_num4_4 = 0x7f0806cd;

  public static final int ic_num5_1 = 0x7f0806ce;

  public static final int ic_num5_2 = 0x7f0806cf;

  public static final int ic_num5_3 = 0x7f0806d0;

  public static final int ic_num5_4 = 0x7f0806d1;

  public static final int ic_num6_1 = 0x7f0806d2;

  public static final int ic_num6_2 = 0x7f0806d3;

  public static final int ic_num6_3 = 0x7f0806d4;

  public static final int ic_num6_4 = 0x7f0806d5;

  public static final int ic_num7_1 = 0x7f0806d6;

  public static final int ic_num7_2 = 0x7f0806d7;

  public static final int ic_num7_3 = 0x7f0806d8;

  public static final int ic_num7_4 = 0x7f0806d9;

  public static final int ic_num8_1 = 0x7f0806da;

  public static final int ic_num8_2 = 0x7f0806db;

  public static final int ic_num8_3 = 0x7f0806dc;

  public static final int ic_num8_4 = 0x7f0806dd;

  public static final int ic_num9_1 = 0x7f0806de;

  public static final int ic_num9_2 = 0x7f0806df;

  public static final int ic_num9_3 = 0x7f0806e0;

  /**
   * Closes the grid at 0x7f0806e1. Going back 39 steps lands on ic_num0_1 at 0x7f0806ba,
   * confirming no entry inside the grid is missing.
   */
  public static final int ic_num9_4 = 0x7f0806e1;

  public static final int ic_participant = 0x7f0806e2;

  public static final int ic_password_not_view = 0x7f0806e3;

  public static final int ic_password_not_view_black = 0x7f0806e4;

  public static final int ic_password_not_view_white = 0x7f0806e5;

  public static final int ic_phone = 0x7f0806e6;

  public static final int ic_phone_24dp = 0x7f0806e7;

  public static final int ic_photo_camera_white_24dp = 0x7f0806e8;

  public static final int ic_play_circle_outline_white_48dp = 0x7f0806e9;

  public static final int ic_preview_radio_off = 0x7f0806ea;

  public static final int ic_preview_radio_on = 0x7f0806eb;

  public static final int ic_recent_calls_empty_view = 0x7f0806ec;

  public static final int ic_remove_24dp = 0x7f0806ed;

  public static final int ic_right_24dp = 0x7f0806ee;

  public static final int ic_safe = 0x7f0806ef;

  public static final int ic_search_white_24dp = 0x7f0806f0;

  public static final int ic_setting_24dp = 0x7f0806f1;

  public static final int ic_share = 0x7f0806f2;

  public static final int ic_share_24dp = 0x7f0806f3;

  public static final int ic_share_stop_24dp = 0x7f0806f4;

  public static final int ic_share_video = 0x7f0806f5;

  public static final int ic_share_video_normal = 0x7f0806f6;

  public static final int ic_sms_24dp = 0x7f0806f7;

  public static final int ic_speaker = 0x7f0806f8;

  public static final int ic_sphy_16dp = 0x7f0806f9;

  public static final int ic_subtract_16dp = 0x7f0806fa;

  public static final int ic_tab_add = 0x7f0806fb;

  public static final int ic_tab_emoji = 0x7f0806fc;

  public static final int ic_thumb_rv_slide = 0x7f0806fd;

  public static final int ic_toolbar_back = 0x7f0806fe;

  public static final int ic_track_rv_slide = 0x7f0806ff;

  public static final int ic_unread_widget = 0x7f080700;

  public static final int ic_unread_widget_selected = 0x7f080701;

  public static final int ic_video_call_in = 0x7f080702;

  public static final int ic_video_call_out = 0x7f080703;

  public static final int ic_voice = 0x7f080704;

  public static final int ic_voice_phone = 0x7f080705;

  public static final int ic_wechat_24dp = 0x7f080706;

  public static final int ic_wlyc = 0x7f080707;

  public static final int ic_xht = 0x7f080708;

  public static final int ic_yhz = 0x7f080709;

  public static final int ic_yhz_disable = 0x7f08070a;

  public static final int ic_yyhy_16dp = 0x7f08070b;

  public static final int ic_yyjt = 0x7f08070c;

  /**
   * Follows every ic_ name because underscore (0x5F) sorts before 'o' (0x6F), even though this
   * name is shorter than many of them.
   */
  public static final int icon = 0x7f08070d;

  public static final int icon_calendar_meeting_accept = 0x7f08070e;

  public static final int icon_calendar_meeting_later = 0x7f08070f;

  public static final int icon_calendar_meeting_location = 0x7f080710;

  public static final int icon_calendar_meeting_reject = 0x7f080711;

  public static final int icon_calendar_meeting_time = 0x7f080712;

  public static final int icon_dropbox_my_file_selector = 0x7f080713;

  public static final int icon_dropbox_org_file_selector = 0x7f080714;

  public static final int icon_dropbox_org_group_expend_selector = 0x7f080715;

  public static final int icon_hands_free_selector = 0x7f080716;

  public static final int icon_silence_selector = 0x7f080717;

  public static final int image_show_piceker_add = 0x7f080718;

  public static final int indicator_arrow = 0x7f080719;

  public static final int indicator_bg_bottom = 0x7f08071a;

  public static final int indicator_bg_top = 0x7f08071b;

  public static final int input_cancel_btn = 0x7f08071c;

  /**
   * Sorts after image_ and input_ names because "ip" follows "in" and "im". Its value, 0x7f08071d,
   * continues the one-step run.
   */
  public static final int ipcabackgroud = 0x7f08071d;

  public static final int item_focused = 0x7f08071e;

  public static final int item_pressed = 0x7f08071f;

  public static final int j0 = 0x7f080720;

  public static final int j00 = 0x7f080721;

  public static final int j01 = 0x7f080722;

  public static final int j02 = 0x7f080723;

  public static final int j03 = 0x7f080724;

  public static final int j04 = 0x7f080725;

  public static final int j1 = 0x7f080726;

  public static final int j2 = 0x7f080727;

  public static final int j3 = 0x7f080728;

  public static final int k0 = 0x7f080729;

  public static final int k00 = 0x7f08072a;

  public static final int k01 = 0x7f08072b;

  public static final int k02 = 0x7f08072c;

  public static final int k03 = 0x7f08072d;

  public static final int k04 = 0x7f08072e;

  public static final int k1 = 0x7f08072f;

  public static final int k2 = 0x7f080730;

  public static final int k3 = 0x7f080731;

  public static final int key_bg = 0x7f080732;

  /**
   * Name ordering: "kp" follows "ke" and the digit-suffixed k names, since 'p' sorts after 'e' and
   * after every digit.
   */
  public static final int kprogresshud_spinner = 0x7f080733;

  public static final int l0 = 0x7f080734;

  public static final int l00 = 0x7f080735;

  public static final int l01 = 0x7f080736;

  public static final int l02 = 0x7f080737;

  public static final int l03 = 0x7f080738;

  public static final int l04 = 0x7f080739;

  public static final int l1 = 0x7f08073a;

  public static final int l2 = 0x7f08073b;

  public static final int l3 = 0x7f08073c;

  public static final int left_voice_animation = 0x7f08073d;

  public static final int lift_on_touch = 0x7f08073e;

  public static final int list_divider_h = 0x7f08073f;

  public static final int list_divider_v = 0x7f080740;

  public static final int list_item = 0x7f080741;

  public static final int liveness_blink_eye_close = 0x7f080742;

  public static final int liveness_blink_eye_open = 0x7f080743;

  public static final int liveness_home_closeicon = 0x7f080744;

  public static final int liveness_home_loadingicon = 0x7f080745;

  public static final int liveness_mouth_close = 0x7f080746;

  public static final int liveness_mouth_open = 0x7f080747;

  public static final int liveness_nod_down = 0x7f080748;

  public static final int liveness_nod_up = 0x7f080749;

  public static final int liveness_shakehead_left = 0x7f08074a;

  public static final int liveness_shakehead_right = 0x7f08074b;

  public static final int loading_bg = 0x7f08074c;

  public static final int lock = 0x7f08074d;

  public static final int login_btn_bg = 0x7f08074e;

  public static final int logo = 0x7f08074f;

  public static final int m0 = 0x7f080750;

  public static final int m00 = 0x7f080751;

  public static final int m01 = 0x7f080752;

  public static final int m02 = 0x7f080753;

  public static final int m03 = 0x7f080754;

  public static final int m04 = 0x7f080755;

  public static final int m1 = 0x7f080756;

  public static final int m2 = 0x7f080757;

  public static final int m3 = 0x7f080758;

  public static final int mail_login_bg = 0x7f080759;

  public static final int mail_login_password_input_image = 0x7f08075a;

  public static final int mail_login_user_name_input_image = 0x7f08075b;

  public static final int material_cursor_drawable = 0x7f08075c;

  public static final int material_drawer_badge = 0x7f08075d;

  public static final int material_drawer_circle_mask = 0x7f08075e;

  public static final int material_drawer_ico_account = 0x7f08075f;

  public static final int material_drawer_ico_account_layer = 0x7f080760;

  public static final int material_drawer_ico_chevron_down = 0x7f080761;

  public static final int material_drawer_ico_menu_down = 0x7f080762;

  public static final int material_drawer_rectangle_mask = 0x7f080763;

  public static final int material_drawer_shadow_bottom = 0x7f080764;

  public static final int material_drawer_shadow_left = 0x7f080765;

  public static final int material_drawer_shadow_right = 0x7f080766;

  public static final int material_drawer_shadow_top = 0x7f080767;

  public static final int material_ic_calendar_black_24dp = 0x7f080768;

  public static final int material_ic_clear_black_24dp = 0x7f080769;

  public static final int material_ic_edit_black_24dp = 0x7f08076a;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08076b;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08076c;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08076d;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08076e;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08076f;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080770;

  public static final int meeting_selector = 0x7f080771;

  public static final int meeting_shape_button = 0x7f080772;

  public static final int meeting_subtitle_user_name_bg = 0x7f080773;

  /**
   * Position example: 0x7f080774 - 0x7f080126 = 0x64E = 1614 constants precede this one.
   */
  public static final int megvii_liveness_left_shadow = 0x7f080774;

  public static final int megvii_liveness_selector_checkbox = 0x7f080775;

  public static final int megvii_liveness_selector_start_button = 0x7f080776;

  public static final int megvii_liveness_shape_agreement_toast_bg = 0x7f080777;

  public static final int megvii_liveness_shape_dialog_bg = 0x7f080778;

  public static final int megvii_liveness_shape_start_button_disable = 0x7f080779;

  public static final int megvii_liveness_shape_start_button_enable = 0x7f08077a;

  public static final int megvii_liveness_shape_start_button_pressed = 0x7f08077b;

  public static final int megvii_liveness_shape_toast_bg = 0x7f08077c;

  public static final int megvii_liveness_start_button_bg = 0x7f08077d;

  public static final int megvii_liveness_toast_bg = 0x7f08077e;

  public static final int message_list_item_footer_background = 0x7f08077f;

  public static final int message_source_bg = 0x7f080780;

  public static final int message_source_burn_bg = 0x7f080781;

  public static final int message_to_selector = 0x7f080782;

  public static final int mic_close_selector = 0x7f080783;

  public static final int mic_selector = 0x7f080784;

  public static final int mine_selector = 0x7f080785;

  public static final int more_selector = 0x7f080786;

  public static final int ms_smallvideo_icon = 0x7f080787;

  public static final int ms_video_focus_icon = 0x7f080788;

  public static final int mtrl_dialog_background = 0x7f080789;

  public static final int mtrl_dropdown_arrow = 0x7f08078a;

  public static final int mtrl_ic_arrow_drop_down = 0x7f08078b;

  public static final int mtrl_ic_arrow_drop_up = 0x7f08078c;

  public static final int mtrl_ic_cancel = 0x7f08078d;

  public static final int mtrl_ic_error = 0x7f08078e;

  public static final int mtrl_navigation_bar_item_background = 0x7f08078f;

  public static final int mtrl_popupmenu_background = 0x7f080790;

  public static final int mtrl_popupmenu_background_dark = 0x7f080791;

  public static final int mtrl_tabs_default_indicator = 0x7f080792;

  public static final int n0 = 0x7f080793;

  public static final int n00 = 0x7f080794;

  public static final int n01 = 0x7f080795;

  public static final int n02 = 0x7f080796;

  public static final int n03 = 0x7f080797;

  public static final int n04 = 0x7f080798;

  public static final int n1 = 0x7f080799;

  public static final int n2 = 0x7f08079a;

  public static final int n3 = 0x7f08079b;

  /**
   * First value after the n-digit block, at 0x7f08079c, one above n3's 0x7f08079b.
   */
  public static final int nav_item_color_state = 0x7f08079c;

  public static final int navigation = 0x7f08079d;

  public static final int navigation_empty_icon = 0x7f08079e;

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

  public static final int o0 = 0x7f0807ab;

  public static final int o00 = 0x7f0807ac;

  public static final int o01 = 0x7f0807ad;

  public static final int o02 = 0x7f0807ae;

  public static final int o03 = 0x7f0807af;

  public static final int o04 = 0x7f0807b0;

  public static final int o1 = 0x7f0807b1;

  public static final int o2 = 0x7f0807b2;

  public static final int o3 = 0x7f0807b3;

  /**
   * Short names are ordered by plain text too: "off" and the next name "on" share the 'o' and then
   * compare 'f' (0x66) with 'n' (0x6E). The values are 0x7f0807b4 and 0x7f0807b5.
   */
  public static final int off = 0x7f0807b4;

  public static final int on = 0x7f0807b5;

  public static final int orca_attach_camera_normal = 0x7f0807b6;

  public static final int orca_attach_camera_pressed = 0x7f0807b7;

  public static final int orca_attach_location_normal = 0x7f0807b8;

  public static final int orca_attach_location_pressed = 0x7f0807b9;

  public static final int orca_attach_photo_normal = 0x7f0807ba;

  public static final int orca_attach_photo_pressed = 0x7f0807bb;

  public static final int orca_attachments_arrow = 0x7f0807bc;

  public static final int orca_attachments_arrow_reversed = 0x7f0807bd;

  public static final int orca_composer_attach_camera_button = 0x7f0807be;

  public static final int orca_composer_attach_location_button = 0x7f0807bf;

  public static final int orca_composer_attach_photo_button = 0x7f0807c0;

  public static final int orca_composer_divider_horizontal = 0x7f0807c1;

  public static final int orca_composer_divider_vertical = 0x7f0807c2;

  public static final int orca_composer_popup_active_normal = 0x7f0807c3;

  public static final int orca_composer_popup_active_pressed = 0x7f0807c4;

  public static final int orca_composer_popup_button = 0x7f0807c5;

  public static final int orca_composer_popup_button_active = 0x7f0807c6;

  public static final int orca_composer_popup_normal = 0x7f0807c7;

  public static final int orca_composer_popup_pressed = 0x7f0807c8;

  public static final int orca_composer_tab = 0x7f0807c9;

  public static final int orca_composer_tab_active = 0x7f0807ca;

  public static final int orca_composer_tab_dark = 0x7f0807cb;

  public static final int orca_composer_tab_pressed = 0x7f0807cc;

  public static final int orca_composer_top_divider = 0x7f0807cd;

  public static final int orca_emoji_backspace_back_normal = 0x7f0807ce;

  public static final int orca_emoji_backspace_front_button = 0x7f0807cf;

  public static final int orca_emoji_backspace_front_normal = 0x7f0807d0;

  public static final int orca_emoji_backspace_front_pressed = 0x7f0807d1;

  public static final int orca_emoji_category_cars = 0x7f0807d2;

  public static final int orca_emoji_category_nature = 0x7f0807d3;

  public static final int orca_emoji_category_objects = 0x7f0807d4;

  public static final int orca_emoji_category_people = 0x7f0807d5;

  public static final int orca_emoji_category_punctuation = 0x7f0807d6;

  public static final int orca_emoji_more_back_normal = 0x7f0807d7;

  public static final int orca_emoji_more_front_button = 0x7f0807d8;

  public static final int orca_emoji_more_front_normal = 0x7f0807d9;

  public static final int orca_emoji_more_front_pressed = 0x7f0807da;

  public static final int orca_emoji_tab_background = 0x7f0807db;

  public static final int orca_emoji_tab_dark_background = 0x7f0807dc;

  public static final int oval_common_white = 0x7f0807dd;

  public static final int overlay_error = 0x7f0807de;

  public static final int overlay_ok = 0x7f0807df;

  public static final int p0 = 0x7f0807e0;

  public static final int p00 = 0x7f0807e1;

  public static final int p01 = 0x7f0807e2;

  public static final int p02 = 0x7f0807e3;

  public static final int p03 = 0x7f0807e4;

  public static final int p04 = 0x7f0807e5;

  public static final int p1 = 0x7f0807e6;

  public static final int p2 = 0x7f0807e7;

  public static final int p3 = 0x7f0807e8;

  /**
   * Underscore lands between digits and lowercase letters in character codes (0x33 < 0x5F < 0x61).
   * So this name sits after p3 and before page_selected, with values 0x7f0807e8, 0x7f0807e9 and
   * 0x7f0807ea in that order.
   */
  public static final int p_message_selector = 0x7f0807e9;

  public static final int p_phone_selector = 0x7f0807ea;

  public static final int page_selected = 0x7f0807eb;

  public static final int page_unselected = 0x7f0807ec;

  public static final int panel_separator = 0x7f0807ed;

  public static final int participants_shape = 0x7f0807ee;

  public static final int permission_shape_wait_background = 0x7f0807ef;

  public static final int photo_choose_bg = 0x7f0807f0;

  public static final int popup_background = 0x7f0807f1;

  public static final int preview_unread_widget = 0x7f0807f2;

  public static final int profile_image = 0x7f0807f3;

  public static final int profile_image_bg = 0x7f0807f4;

  public static final int profile_mine_card_bg = 0x7f0807f5;

  public static final int progress = 0x7f0807f6;

  public static final int progress_chat_voice_left = 0x7f0807f7;

  public static final int progress_chat_voice_right = 0x7f0807f8;

  public static final int progress_micro_video = 0x7f0807f9;

  public static final int progressbar_dialog_app_upgrade = 0x7f0807fa;

  public static final int progressbar_webview_loading = 0x7f0807fb;

  public static final int q0 = 0x7f0807fc;

  public static final int q00 = 0x7f0807fd;

  public static final int q01 = 0x7f0807fe;

  public static final int q02 = 0x7f0807ff;

  public static final int q03 = 0x7f080800;

  public static final int q04 = 0x7f080801;

  public static final int q1 = 0x7f080802;

  public static final int q2 = 0x7f080803;

  public static final int q3 = 0x7f080804;

  public static final int r0 = 0x7f080805;

  public static final int r00 = 0x7f080806;

  public static final int r01 = 0x7f080807;

  public static final int r02 = 0x7f080808;

  public static final int r03 = 0x7f080809;

  public static final int r04 = 0x7f08080a;

  public static final int r1 = 0x7f08080b;

  public static final int r2 = 0x7f08080c;

  public static final int r3 = 0x7f08080d;

  public static final int radius_white_bg = 0x7f08080e;

  public static final int rect_bg_calendar_color = 0x7f08080f;

  public static final int rect_bg_calendar_color_blue = 0x7f080810;

  public static final int rect_bg_calendar_color_brown = 0x7f080811;

  public static final int rect_bg_calendar_color_deep_blue = 0x7f080812;

  public static final int rect_bg_calendar_color_green = 0x7f080813;

  public static final int rect_bg_calendar_color_org = 0x7f080814;

  public static final int rect_bg_calendar_color_purple = 0x7f080815;

  public static final int rect_bg_calendar_color_red = 0x7f080816;

  public static final int rect_bg_calendar_color_yel = 0x7f080817;

  public static final int rect_bg_calendar_delete = 0x7f080818;

  public static final int rect_bg_calendar_list_color = 0x7f080819;

  public static final int rect_bg_calendar_list_color_unselect = 0x7f08081a;

  public static final int rect_bg_schedule_save = 0x7f08081b;

  public static final int rect_bg_schedule_send = 0x7f08081c;

  public static final int rect_calendar_item_bg = 0x7f08081d;

  public static final int rect_calendar_receive = 0x7f08081e;

  public static final int rect_dropbox_switch_thumb_off = 0x7f08081f;

  public static final int rect_dropbox_switch_track_off = 0x7f080820;

  public static final int rect_dropbox_switch_track_on = 0x7f080821;

  public static final int reference_message_voice_animation_blue = 0x7f080822;

  public static final int reference_message_voice_animation_white = 0x7f080823;

  public static final int retry_btn_default = 0x7f080824;

  public static final int retry_btn_press = 0x7f080825;

  public static final int retry_btn_selector = 0x7f080826;

  public static final int right_voice_animation = 0x7f080827;

  public static final int robot_talking = 0x7f080828;

  public static final int round_bing_voice_record_bg = 0x7f080829;

  public static final int round_burn_mode_time_clock = 0x7f08082a;

  public static final int round_chat_voice_record_loose_bg = 0x7f08082b;

  public static final int round_chat_voice_record_loose_send_cover_bg = 0x7f08082c;

  public static final int round_chat_voice_record_loose_send_loose_bg = 0x7f08082d;

  public static final int round_chat_voice_record_slide_bg = 0x7f08082e;

  public static final int round_chat_voice_record_to_translate_slide_bg = 0x7f08082f;

  public static final int round_chat_voice_record_trash_loose_cancel = 0x7f080830;

  public static final int round_color_picked_blue_selected = 0x7f080831;

  public static final int round_color_picked_blue_unselected = 0x7f080832;

  public static final int round_color_picked_green_selected = 0x7f080833;

  public static final int round_color_picked_green_unselected = 0x7f080834;

  public static final int round_color_picked_orange_selected = 0x7f080835;

  public static final int round_color_picked_orange_unselected = 0x7f080836;

  public static final int round_color_picked_red_selected = 0x7f080837;

  public static final int round_color_picked_red_unselected = 0x7f080838;

  public static final int round_color_picked_violet_selected = 0x7f080839;

  public static final int round_color_picked_violet_unselected = 0x7f08083a;

  public static final int round_color_picked_white_selected = 0x7f08083b;

  public static final int round_color_picked_white_unselected = 0x7f08083c;

  public static final int round_color_picked_yellow_selected = 0x7f08083d;

  public static final int round_color_picked_yellow_unselected = 0x7f08083e;

  public static final int round_half_qr_green = 0x7f08083f;

  public static final int round_message_reference_blue_voice_bg = 0x7f080840;

  public static final int round_message_reference_white_voice_bg = 0x7f080841;

  public static final int round_multipart_detail_time_top_bg = 0x7f080842;

  public static final int round_rect_bg_login_secure_code = 0x7f080843;

  public static final int round_rect_bg_template_message = 0x7f080844;

  public static final int round_rect_bg_template_message_top = 0x7f080845;

  public static final int round_rect_black = 0x7f080846;

  public static final int round_rect_blue = 0x7f080847;

  public static final int round_rect_chat_avatar = 0x7f080848;

  public static final int round_rect_gray = 0x7f080849;

  public static final int round_rect_green = 0x7f08084a;

  public static final int round_rect_unread_at_all_alarm = 0x7f08084b;

  public static final int round_rect_unread_msg_alarm = 0x7f08084c;

  public static final int round_rect_white = 0x7f08084d;

  public static final int round_rect_white_with_blue_stroke = 0x7f08084e;

  public static final int round_rect_withe_alpha = 0x7f08084f;

  public static final int round_voip_member_border = 0x7f080850;

  public static final int round_voip_member_border_18 = 0x7f080851;

  public static final int round_voip_member_cover_blue = 0x7f080852;

  public static final int round_voip_member_cover_blue_18 = 0x7f080853;

  public static final int round_voip_member_cover_gray = 0x7f080854;

  public static final int round_voip_member_cover_gray_18 = 0x7f080855;

  public static final int round_webview_float_action_back_bg = 0x7f080856;

  public static final int round_webview_float_action_being_close_bg = 0x7f080857;

  public static final int round_webview_float_action_close_bg = 0x7f080858;

  /**
   * Follows every round_ name because, after "round", the character 'e' (0x65) sorts after '_'
   * (0x5F).
   */
  public static final int rounded_corners = 0x7f080859;

  public static final int s0 = 0x7f08085a;

  public static final int s00 = 0x7f08085b;

  public static final int s01 = 0x7f08085c;

  public static final int s02 = 0x7f08085d;

  public static final int s03 = 0x7f08085e;

  public static final int s04 = 0x7f08085f;

  public static final int s1 = 0x7f080860;

  public static final int s2 = 0x7f080861;

  public static final int s3 = 0x7f080862;

  public static final int scale = 0x7f080863;

  public static final int scrollbar_edittext = 0x7f080864;

  public static final int search_edit_color_cursor = 0x7f080865;

  public static final int search_line = 0x7f080866;

  public static final int seek_point = 0x7f080867;

  public static final int select_banner_redios = 0x7f080868;

  public static final int select_button_blue_white = 0x7f080869;

  public static final int select_dialog_item_bg_buttom = 0x7f08086a;

  public static final int select_dialog_item_bg_center = 0x7f08086b;

  public static final int select_dialog_item_bg_top = 0x7f08086c;

  public static final int select_img_add = 0x7f08086d;

  public static final int selectable_item_background = 0x7f08086e;

  public static final int selector_back_minimize = 0x7f08086f;

  public static final int selector_camera2 = 0x7f080870;

  public static final int selector_choice = 0x7f080871;

  public static final int selector_close = 0x7f080872;

  public static final int selector_common_item = 0x7f080873;

  public static final int selector_dialog_bottom_bg = 0x7f080874;

  public static final int selector_dot = 0x7f080875;

  public static final int selector_dropbox_textstyle = 0x7f080876;

  public static final int selector_dropbox_thumb = 0x7f080877;

  public static final int selector_dropbox_track = 0x7f080878;

  public static final int selector_filter_mode = 0x7f080879;

  public static final int selector_image_add = 0x7f08087a;

  public static final int selector_item_select = 0x7f08087b;

  public static final int selector_pickerview_btn = 0x7f08087c;

  public static final int selector_pwd_type = 0x7f08087d;

  public static final int selector_pwd_type_black = 0x7f08087e;

  public static final int selector_search_tab = 0x7f08087f;

  public static final int selector_select_mode = 0x7f080880;

  public static final int selector_view_pager_indicator = 0x7f080881;

  public static final int selector_white = 0x7f080882;

  /**
   * Sorted before session_item_selector because "sen" precedes "ses" ('n' 0x6E < 's' 0x73). Values
   * 0x7f080883 and 0x7f080884.
   */
  public static final int sent = 0x7f080883;

  public static final int session_item_selector = 0x7f080884;

  public static final int shape_ad_over_jump = 0x7f080885;

  public static final int shape_admin_set_banner_bg = 0x7f080886;

  public static final int shape_app_top_advert_blue = 0x7f080887;

  public static final int shape_app_top_advert_gray = 0x7f080888;

  public static final int shape_asset_doc_help_bg = 0x7f080889;

  public static final int shape_bing_list_select_bar_inner_bg = 0x7f08088a;

  public static final int shape_bing_list_select_bar_item_bg = 0x7f08088b;

  public static final int shape_bing_list_select_bar_outter_bg = 0x7f08088c;

  public static final int shape_bing_self_confirm_bg = 0x7f08088d;

  public static final int shape_bio_auth_input_bg = 0x7f08088e;

  public static final int shape_blue_workbench_custom_sort_btn_light_bg = 0x7f08088f;

  public static final int shape_button = 0x7f080890;

  public static final int shape_button_disable = 0x7f080891;

  public static final int shape_button_gray = 0x7f080892;

  public static final int shape_button_red = 0x7f080893;

  public static final int shape_button_red_line = 0x7f080894;

  public static final int shape_button_select = 0x7f080895;

  public static final int shape_button_white = 0x7f080896;

  public static final int shape_chat_message_blink_with_corners = 0x7f080897;

  public static final int shape_chat_message_blink_with_no_corners = 0x7f080898;

  public static final int shape_chat_send_bg = 0x7f080899;

  public static final int shape_chat_send_bg_burn = 0x7f08089a;

  public static final int shape_chat_send_bg_burn_normal = 0x7f08089b;

  public static final int shape_chat_send_bg_normal = 0x7f08089c;

  public static final int shape_chat_send_bg_press = 0x7f08089d;

  public static final int shape_colorful_light_bg = 0x7f08089e;

  public static final int shape_common_alert_bottom_bg = 0x7f08089f;

  public static final int shape_common_alert_main_bg = 0x7f0808a0;

  public static final int shape_common_background_gray = 0x7f0808a1;

  public static final int shape_common_blue_180radius_rectangle_item_bg = 0x7f0808a2;

  public static final int shape_common_edittext_cursor = 0x7f0808a3;

  public static final int shape_common_gray = 0x7f0808a4;

  public static final int shape_common_pure_white_180radius_rectangle_item_bg = 0x7f0808a5;

  public static final int shape_common_transparent = 0x7f0808a6;

  public static final int shape_contacts_select_bg = 0x7f0808a7;

  public static final int shape_download_full_img = 0x7f0808a8;

  public static final int shape_file_pop_window_white = 0x7f0808a9;

  public static final int shape_give_red_envelope = 0x7f0808aa;

  public static final int shape_gray = 0x7f0808ab;

  public static final int shape_green_dot = 0x7f0808ac;

  public static final int shape_guide_page_item_bg = 0x7f0808ad;

  public static final int shape_history_item_video_bg = 0x7f0808ae;

  public static final int shape_history_item_voice_bg = 0x7f0808af;

  public static final int shape_item_app_pure_white_bg = 0x7f0808b0;

  public static final int shape_line = 0x7f0808b1;

  public static final int shape_line_dashed = 0x7f0808b2;

  public static final int shape_line_dashed_left_file_anno = 0x7f0808b3;

  public static final int shape_line_dashed_right_file_anno = 0x7f0808b4;

  public static final int shape_login_rect_input_nothing = 0x7f0808b5;

  public static final int shape_logout_pc_gray = 0x7f0808b6;

  public static final int shape_lucky_red_envelope_bg_red = 0x7f0808b7;

  public static final int shape_lucky_red_envelope_bg_white = 0x7f0808b8;

  public static final int shape_meeting_subject = 0x7f0808b9;

  public static final int shape_my_wallet_exchange_item_bg = 0x7f0808ba;

  public static final int shape_new_bing_notice_bg = 0x7f0808bb;

  public static final int shape_new_bing_switch_mode = 0x7f0808bc;

  public static final int shape_normal_red_envelope_bg_red = 0x7f0808bd;

  public static final int shape_normal_red_envelope_bg_white = 0x7f0808be;

  public static final int shape_pin_status_disable = 0x7f0808bf;

  public static final int shape_pin_status_enable = 0x7f0808c0;

  public static final int shape_pure_grey_bg = 0x7f0808c1;

  public static final int shape_pure_grey_rect_bg = 0x7f0808c2;

  public static final int shape_pure_white_bg = 0x7f0808c3;

  public static final int shape_qr_login_btn = 0x7f0808c4;

  public static final int shape_read_colleague_timeline = 0x7f0808c5;

  public static final int shape_red_envelope_notice = 0x7f0808c6;

  public static final int shape_search_item_title_bg = 0x7f0808c7;

  public static final int shape_search_item_title_bg2 = 0x7f0808c8;

  public static final int shape_send_gray = 0x7f0808c9;

  public static final int shape_setting_alert_bottom_bg = 0x7f0808ca;

  public static final int shape_setting_alert_main_bg = 0x7f0808cb;

  public static final int shape_share_chat_copy_link_bg = 0x7f0808cc;

  public static final int shape_share_circle_bg = 0x7f0808cd;

  public static final int shape_tab_normal = 0x7f0808ce;

  public static final int shape_tab_press = 0x7f0808cf;

  public static final int shape_tag_gray_bg_in_chat_item = 0x7f0808d0;

  public static final int shape_text_translate = 0x7f0808d1;

  public static final int shape_time_info_som_status_gray_bg = 0x7f0808d2;

  public static final int shape_time_info_white_180radius_rectangle_item_bg = 0x7f0808d3;

  public static final int shape_translate_voice_cancel = 0x7f0808d4;

  public static final int shape_transparent_workbench_banner_card_banner_item_add_bg = 0x7f0808d5;

  public static final int shape_video_item_view_bg = 0x7f0808d6;

  public static final int shape_voice_translate_blue_border_white_content = 0x7f0808d7;

  public static final int shape_voice_translate_white_content_blue_border_1dp = 0x7f0808d8;

  public static final int shape_voice_translate_white_content_blue_border_3dp = 0x7f0808d9;

  public static final int shape_white = 0x7f0808da;

  public static final int share_selector = 0x7f0808db;

  public static final int sharp_seekbar_btn = 0x7f0808dc;

  public static final int sidebar_background = 0x7f0808dd;

  /**
   * Position example: 0x7f0808de - 0x7f080126 = 0x7B8 = 1976 constants precede this one.
   */
  public static final int signed_large = 0x7f0808de;

  public static final int skin_btn_check = 0x7f0808df;

  public static final int skin_btn_check_box = 0x7f0808e0;

  public static final int skin_btn_check_box_outline_blank = 0x7f0808e1;

  public static final int skin_btn_radio = 0x7f0808e2;

  public static final int skin_btn_radio_checked = 0x7f0808e3;

  public static final int skin_btn_radio_unchecked = 0x7f0808e4;

  public static final int skin_mute_shape_common_background0_bg_login_rect = 0x7f0808e5;

  public static final int skin_round_rect_unread_msg_alarm = 0x7f0808e6;

  public static final int skin_selector_surface_background0_bg_item_common_normal_chat = 0x7f0808e7;

  public static final int skin_selector_surface_background0_bg_item_common_normal_transparent = 0x7f0808e8;

  public static final int skin_selector_surface_background1_bg_item_common = 0x7f0808e9;

  public static final int skin_selector_surface_background1_bg_item_common_normal_transparent = 0x7f0808ea;

  public static final int skin_shape_accent0_round_rect = 0x7f0808eb;

  public static final int skin_shape_accent0_shape_message_num_bg = 0x7f0808ec;

  public static final int skin_shape_accent0_shape_message_num_bg_oval = 0x7f0808ed;

  public static final int skin_shape_blue_dot = 0x7f0808ee;

  public static final int skin_shape_button_background_radius_180 = 0x7f0808ef;

  public static final int skin_shape_button_background_radius_180_1 = 0x7f0808f0;

  public static final int skin_shape_button_background_radius_bing_180 = 0x7f0808f1;

  public static final int skin_shape_button_background_rect_4 = 0x7f0808f2;

  public static final int skin_shape_button_background_shape_common = 0x7f0808f3;

  public static final int skin_shape_common_background0 = 0x7f0808f4;

  public static final int skin_shape_common_background0_diver0_stroke = 0x7f0808f5;

  public static final int skin_shape_common_background0_oval_common_white = 0x7f0808f6;

  public static final int skin_shape_common_background0_second_stroke = 0x7f0808f7;

  public static final int skin_shape_common_background1 = 0x7f0808f8;

  public static final int skin_shape_common_background1_blue = 0x7f0808f9;

  public static final int skin_shape_common_background1_radius_180 = 0x7f0808fa;

  public static final int skin_shape_icf_primary_seekbar_btn_chat_voice_left = 0x7f0808fb;

  public static final int skin_shape_message_num_bg = 0x7f0808fc;

  public static final int skin_shape_message_num_bg_oval = 0x7f0808fd;

  public static final int skin_shape_particular_search_background = 0x7f0808fe;

  public static final int skin_shape_popup_background_popview_bg = 0x7f0808ff;

  public static final int skin_shape_primary_shape_login_rect_input_something = 0x7f080900;

  public static final int skin_shape_rect_calendr_receive = 0x7f080901;

  public static final int skin_shape_secondary_oval_common = 0x7f080902;

  public static final int skin_shape_secondary_radius_180 = 0x7f080903;

  public static final int skin_shape_secondary_radius_4 = 0x7f080904;

  public static final int skin_shape_secondary_shape_common = 0x7f080905;

  public static final int skin_shape_surface_background1_normal = 0x7f080906;

  public static final int skin_shape_surface_background1_normal_radius_180 = 0x7f080907;

  public static final int skin_shape_surface_background1_normal_workbench_banner_card_banner_item_add_bg = 0x7f080908;

  public static final int skin_shape_surface_background2_normal = 0x7f080909;

  public static final int skin_shape_surface_background2_normal_radius_180 = 0x7f08090a;

  public static final int skin_shape_toast_background_bg_chat_select_dialog = 0x7f08090b;

  public static final int space_size_progress_bg = 0x7f08090c;

  public static final int splash = 0x7f08090d;

  public static final int star_style_checkbox_selector = 0x7f08090e;

  public static final int starstyle = 0x7f08090f;

  public static final int starstyle_pressed = 0x7f080910;

  public static final int stat_sys_third_app_notify = 0x7f080911;

  public static final int sticker_downloading_progress_bg = 0x7f080912;

  /**
   * The sw600_ names sort after the st names ("sw" follows "st") and keep the same one-step
   * spacing, from 0x7f080913 to 0x7f08091d: eleven values.
   */
  public static final int sw600_blue_track = 0x7f080913;

  public static final int sw600_gray_thumb = 0x7f080914;

  public static final int sw600_gray_track = 0x7f080915;

  public static final int sw600_green_thumb = 0x7f080916;

  public static final int sw600_ic_eye = 0x7f080917;

  public static final int sw600_ic_password_not_view = 0x7f080918;

  public static final int sw600_radio_button_check = 0x7f080919;

  public static final int sw600_selector_pwd_type = 0x7f08091a;

  public static final int sw600_selector_radio_check = 0x7f08091b;

  public static final int sw600_thumb = 0x7f08091c;

  public static final int sw600_track = 0x7f08091d;

  public static final int switch_button_selector = 0x7f08091e;

  public static final int sync_contact_progress_bar_color = 0x7f08091f;

  public static final int sync_progress_bar_color = 0x7f080920;

  public static final int sync_progress_bar_color_in_chat_detail = 0x7f080921;

  public static final int t0 = 0x7f080922;

  public static final int t00 = 0x7f080923;

  public static final int t01 = 0x7f080924;

  public static final int t02 = 0x7f080925;

  public static final int t03 = 0x7f080926;

  public static final int t04 = 0x7f080927;

  public static final int t1 = 0x7f080928;

  public static final int t2 = 0x7f080929;

  public static final int t3 = 0x7f08092a;

  public static final int tab_app_bg = 0x7f08092b;

  public static final int tab_cer_nor = 0x7f08092c;

  public static final int tab_cer_select = 0x7f08092d;

  public static final int tab_cert_mgr = 0x7f08092e;

  public static final int tab_chat_bg = 0x7f08092f;

  public static final int tab_config = 0x7f080930;

  public static final int tab_contact_bg = 0x7f080931;

  public static final int tab_finding_bg = 0x7f080932;

  public static final int tab_local_cert = 0x7f080933;

  public static final int tab_me_bg = 0x7f080934;

  public static final int tab_set_nor = 0x7f080935;

  public static final int tab_set_select = 0x7f080936;

  /**
   * First of the tangsdk_ names at 0x7f080937. The run ends at tangsdk_viewall_btn_selector,
   * 0x7f08095f, so it covers 0x5f - 0x37 + 1 = 41 values.
   */
  public static final int tangsdk_alert_bottom_button = 0x7f080937;

  public static final int tangsdk_alert_bottom_button_normal = 0x7f080938;

  public static final int tangsdk_alert_bottom_button_pressed = 0x7f080939;

  public static final int tangsdk_alert_left_button = 0x7f08093a;

  public static final int tangsdk_alert_left_button_normal = 0x7f08093b;

  public static final int tangsdk_alert_left_button_pressed = 0x7f08093c;

  public static final int tangsdk_alert_middle_button = 0x7f08093d;

  public static final int tangsdk_alert_middle_button_normal = 0x7f08093e;

  public static final int tangsdk_alert_middle_button_pressed = 0x7f08093f;

  public static final int tangsdk_alert_right_button = 0x7f080940;

  public static final int tangsdk_alert_right_button_normal = 0x7f080941;

  public static final int tangsdk_alert_right_button_pressed = 0x7f080942;

  public static final int tangsdk_audio_chat_list_selector_holo_light = 0x7f080943;

  public static final int tangsdk_back_btn_selector = 0x7f080944;

  public static final int tangsdk_btn_audio_switch_selector = 0x7f080945;

  public static final int tangsdk_btn_handfree_selector = 0x7f080946;

  public static final int tangsdk_btn_mute_selector = 0x7f080947;

  public static final int tangsdk_btn_start_call_selector = 0x7f080948;

  public static final int tangsdk_btn_video_switch_selector = 0x7f080949;

  public static final int tangsdk_buttom_btn_selector = 0x7f08094a;

  public static final int tangsdk_call_dialpad_num_normal = 0x7f08094b;

  public static final int tangsdk_call_dialpad_num_pressed = 0x7f08094c;

  public static final int tangsdk_call_dialpad_num_selector = 0x7f08094d;

  public static final int tangsdk_callout_btn_bg = 0x7f08094e;

  public static final int tangsdk_camera_switch_btn_selector = 0x7f08094f;

  public static final int tangsdk_common_backbtn = 0x7f080950;

  public static final int tangsdk_dialog_view_bg = 0x7f080951;

  public static final int tangsdk_dialpad_num_normal = 0x7f080952;

  public static final int tangsdk_dialpad_num_pressed = 0x7f080953;

  public static final int tangsdk_dialpad_num_selector = 0x7f080954;

  public static final int tangsdk_dialpad_start_btn_selector = 0x7f080955;

  public static final int tangsdk_invite_btn_selector = 0x7f080956;

  public static final int tangsdk_list_selector_background_transition_holo_light = 0x7f080957;

  public static final int tangsdk_menu_choose_selector = 0x7f080958;

  public static final int tangsdk_menu_item_bg = 0x7f080959;

  public static final int tangsdk_menu_item_normal = 0x7f08095a;

  public static final int tangsdk_menu_item_pressed = 0x7f08095b;

  public static final int tangsdk_minimize_btn_selector = 0x7f08095c;

  public static final int tangsdk_reply_btn_selector = 0x7f08095d;

  public static final int tangsdk_round_corner_rect = 0x7f08095e;

  public static final int tangsdk_viewall_btn_selector = 0x7f08095f;

  public static final int test_custom_background = 0x7f080960;

  public static final int text_dropbox_my_org_switch_selector = 0x7f080961;

  public static final int text_view_line = 0x7f080962;

  public static final int text_view_radis_share = 0x7f080963;

  public static final int thread_count_box_dark = 0x7f080964;

  public static final int thread_count_box_light = 0x7f080965;

  public static final int thumb = 0x7f080966;

  public static final int thumb_rv_slide = 0x7f080967;

  public static final int tick_line = 0x7f080968;

  public static final int tooltip_frame_dark = 0x7f080969;

  public static final int tooltip_frame_light = 0x7f08096a;

  public static final int track = 0x7f08096b;

  public static final int track_rv_slide = 0x7f08096c;

  public static final int u0 = 0x7f08096d;

  public static final int u00 = 0x7f08096e;

  public static final int u01 = 0x7f08096f;

  public static final int u02 = 0x7f080970;

  public static final int u03 = 0x7f080971;

  public static final int u04 = 0x7f080972;

  public static final int u1 = 0x7f080973;

  public static final int u2 = 0x7f080974;

  public static final int u3 = 0x7f080975;

  /**
   * First value after the u-digit block, at 0x7f080976. "un" sorts after "u3" because a letter
   * follows every digit.
   */
  public static final int unlock = 0x7f080976;

  public static final int unread_count_background = 0x7f080977;

  public static final int unread_widget_background = 0x7f080978;

  public static final int unread_widget_icon = 0x7f080979;

  public static final int upsdk_cancel_bg = 0x7f08097a;

  public static final int upsdk_cancel_normal = 0x7f08097b;

  public static final int upsdk_cancel_pressed_bg = 0x7f08097c;

  public static final int upsdk_third_download_bg = 0x7f08097d;

  public static final int username_psw_bg = 0x7f08097e;

  public static final int v0 = 0x7f08097f;

  public static final int v00 = 0x7f080980;

  public static final int v01 = 0x7f080981;

  public static final int v02 = 0x7f080982;

  public static final int v03 = 0x7f080983;

  public static final int v04 = 0x7f080984;

  public static final int v1 = 0x7f080985;

  public static final int v2 = 0x7f080986;

  public static final int v3 = 0x7f080987;

  /**
   * First value after the v-digit block, at 0x7f080988, one above v3's 0x7f080987.
   */
  public static final int vector_drawable_extended = 0x7f080988;

  public static final int video_accept = 0x7f080989;

  public static final int video_accept_normal = 0x7f08098a;

  public static final int video_accept_pressed = 0x7f08098b;

  public static final int video_back = 0x7f08098c;

  public static final int video_backward_icon = 0x7f08098d;

  public static final int video_brightness_6_white_36dp = 0x7f08098e;

  public static final int video_click_error_selector = 0x7f08098f;

  public static final int video_click_pause_selector = 0x7f080990;

  public static final int video_click_play_selector = 0x7f080991;

  public static final int video_dialog_progress = 0x7f080992;

  public static final int video_dialog_progress_bg = 0x7f080993;

  public static final int video_enlarge = 0x7f080994;

  public static final int video_error_normal = 0x7f080995;

  public static final int video_error_pressed = 0x7f080996;

  public static final int video_forward_icon = 0x7f080997;

  public static final int video_jump_btn_bg = 0x7f080998;

  public static final int video_loading = 0x7f080999;

  public static final int video_loading_bg = 0x7f08099a;

  public static final int video_pause_normal = 0x7f08099b;

  public static final int video_pause_pressed = 0x7f08099c;

  public static final int video_play_normal = 0x7f08099d;

  public static final int video_play_pressed = 0x7f08099e;

  public static final int video_progress = 0x7f08099f;

  public static final int video_seek_progress = 0x7f0809a0;

  public static final int video_seek_thumb = 0x7f0809a1;

  public static final int video_seek_thumb_normal = 0x7f0809a2;

  public static final int video_seek_thumb_pressed = 0x7f0809a3;

  public static final int video_shrink = 0x7f0809a4;

  public static final int video_small_close = 0x7f0809a5;

  public static final int video_title_bg = 0x7f0809a6;

  public static final int video_volume_icon = 0x7f0809a7;

  public static final int video_volume_progress_bg = 0x7f0809a8;

  public static final int voice_phone = 0x7f0809a9;

  public static final int w0 = 0x7f0809aa;

  public static final int w00 = 0x7f0809ab;

  public static final int w01 = 0x7f0809ac;

  public static final int w02 = 0x7f0809ad;

  public static final int w03 = 0x7f0809ae;

  public static final int w04 = 0x7f0809af;

  public static final int w1 = 0x7f0809b0;

  public static final int w2 = 0x7f0809b1;

  public static final int w3 = 0x7f0809b2;

  /**
   * Sorts after w3 because the digit 6 (0x36) follows 3 (0x33). Mixed digit-and-letter names after
   * the single-letter prefix still compare character by character.
   */
  public static final int w6s_dialog_bg = 0x7f0809b3;

  public static final int weibosdk_common_shadow_top = 0x7f0809b4;

  public static final int weibosdk_empty_failed = 0x7f0809b5;

  public static final int white_radius = 0x7f0809b6;

  public static final int x0 = 0x7f0809b7;

  public static final int x00 = 0x7f0809b8;

  public static final int x01 = 0x7f0809b9;

  public static final int x02 = 0x7f0809ba;

  public static final int x03 = 0x7f0809bb;

  public static final int x04 = 0x7f0809bc;

  public static final int x1 = 0x7f0809bd;

  public static final int x2 = 0x7f0809be;

  public static final int x3 = 0x7f0809bf;

  public static final int y0 = 0x7f0809c0;

  public static final int y00 = 0x7f0809c1;

  public static final int y01 = 0x7f0809c2;

  public static final int y02 = 0x7f0809c3;

  public static final int y03 = 0x7f0809c4;

  public static final int y04 = 0x7f0809c5;

  public static final int y1 = 0x7f0809c6;

  public static final int y2 = 0x7f0809c7;

  public static final int y3 = 0x7f0809c8;

  /**
   * The only long name between the y-block and the z-block, at 0x7f0809c9. The z-block that
   * follows supplies the last nine values in the class.
   */
  public static final int yhz_selector = 0x7f0809c9;

  public static final int z0 = 0x7f0809ca;

  public static final int z00 = 0x7f0809cb;

  public static final int z01 = 0x7f0809cc;

  public static final int z02 = 0x7f0809cd;

  public static final int z03 = 0x7f0809ce;

  public static final int z04 = 0x7f0809cf;

  public static final int z1 = 0x7f0809d0;

  public static final int z2 = 0x7f0809d1;

  public static final int z3 = 0x7f0809d2;

  /**
   * The private no-argument constructor blocks creating instances, and, together with final on the
   * class, blocks subclassing. The highest value, 0x7f0809d2, sits on the last constant just
   * above.
   */
  private R$drawable() {}
}
