/*
 * Maps drawable names to fixed int identifiers through public static final fields, so other code
 * can refer to a drawable by a symbolic name instead of a raw number. Most fields are initialized
 * with literals, which makes them compile-time constants that javac copies into every class that
 * reads them. Six are blank finals filled in by the static block at the end, so reads of those go
 * through the field at run time. Values climb in the order the fields are listed, including those
 * six, and the sequence has gaps, so no identifier can be derived from a neighbour by adding one.
 * The class has no methods and no instance state; it only holds these numbers.
 */
package app.alert;

/**
 * Holds nothing but static int fields, and being final it cannot be subclassed. Callers reach the
 * values through qualified names such as DrawableIds.abc_vector_test, and every reader shares the
 * same single copy of each static field.
 */
public final class DrawableIds {

  /**
   * The abc_ group starts at 0x7F080006 and runs without a break up to abc_vector_test at
   * 0x7F080059, each value one above the previous, giving 84 values for 84 names. Any new name
   * placed in this run would need a value that no other field already uses.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7F080006;
  /**
   * Because a literal like 0x7F080007 is a constant expression, javac copies it into each class
   * that reads the field. Changing it here leaves classes compiled earlier holding the old number
   * until they are recompiled too.
   */
  public static final int abc_action_bar_item_background_material = 0x7F080007;
  public static final int abc_btn_borderless_material = 0x7F080008;
  public static final int abc_btn_check_material = 0x7F080009;
  /**
   * The _000 and _015 suffixes are part of the names as they stand and play no part in the values:
   * 0x7F08000A and 0x7F08000B simply follow 0x7F080009.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7F08000A;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7F08000B;
  public static final int abc_btn_colored_material = 0x7F08000C;
  public static final int abc_btn_default_mtrl_shape = 0x7F08000D;
  public static final int abc_btn_radio_material = 0x7F08000E;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F08000F;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F080010;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F080011;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F080012;
  public static final int abc_cab_background_internal_bg = 0x7F080013;
  public static final int abc_cab_background_top_material = 0x7F080014;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7F080015;
  public static final int abc_control_background_material = 0x7F080016;
  public static final int abc_dialog_material_background = 0x7F080017;
  public static final int abc_edit_text_material = 0x7F080018;
  public static final int abc_ic_ab_back_material = 0x7F080019;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F08001A;
  public static final int abc_ic_clear_material = 0x7F08001B;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7F08001C;
  public static final int abc_ic_go_search_api_material = 0x7F08001D;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7F08001E;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7F08001F;
  public static final int abc_ic_menu_overflow_material = 0x7F080020;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7F080021;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7F080022;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7F080023;
  public static final int abc_ic_search_api_material = 0x7F080024;
  public static final int abc_ic_star_black_16dp = 0x7F080025;
  public static final int abc_ic_star_black_36dp = 0x7F080026;
  public static final int abc_ic_star_black_48dp = 0x7F080027;
  public static final int abc_ic_star_half_black_16dp = 0x7F080028;
  public static final int abc_ic_star_half_black_36dp = 0x7F080029;
  public static final int abc_ic_star_half_black_48dp = 0x7F08002A;
  public static final int abc_ic_voice_search_api_material = 0x7F08002B;
  public static final int abc_item_background_holo_dark = 0x7F08002C;
  public static final int abc_item_background_holo_light = 0x7F08002D;
  public static final int abc_list_divider_material = 0x7F08002E;
  public static final int abc_list_divider_mtrl_alpha = 0x7F08002F;
  public static final int abc_list_focused_holo = 0x7F080030;
  public static final int abc_list_longpressed_holo = 0x7F080031;
  public static final int abc_list_pressed_holo_dark = 0x7F080032;
  public static final int abc_list_pressed_holo_light = 0x7F080033;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7F080034;
  public static final int abc_list_selector_background_transition_holo_light = 0x7F080035;
  public static final int abc_list_selector_disabled_holo_dark = 0x7F080036;
  public static final int abc_list_selector_disabled_holo_light = 0x7F080037;
  public static final int abc_list_selector_holo_dark = 0x7F080038;
  public static final int abc_list_selector_holo_light = 0x7F080039;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7F08003A;
  public static final int abc_popup_background_mtrl_mult = 0x7F08003B;
  public static final int abc_ratingbar_indicator_material = 0x7F08003C;
  public static final int abc_ratingbar_material = 0x7F08003D;
  public static final int abc_ratingbar_small_material = 0x7F08003E;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F08003F;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F080040;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F080041;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7F080042;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7F080043;
  public static final int abc_seekbar_thumb_material = 0x7F080044;
  public static final int abc_seekbar_tick_mark_material = 0x7F080045;
  public static final int abc_seekbar_track_material = 0x7F080046;
  public static final int abc_spinner_mtrl_am_alpha = 0x7F080047;
  public static final int abc_spinner_textfield_background_material = 0x7F080048;
  public static final int abc_switch_thumb_material = 0x7F080049;
  public static final int abc_switch_track_mtrl_alpha = 0x7F08004A;
  public static final int abc_tab_indicator_material = 0x7F08004B;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7F08004C;
  public static final int abc_text_cursor_material = 0x7F08004D;
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7F08004E;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7F08004F;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7F080050;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7F080051;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7F080052;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7F080053;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7F080054;
  public static final int abc_textfield_default_mtrl_alpha = 0x7F080055;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7F080056;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7F080057;
  public static final int abc_textfield_search_material = 0x7F080058;
  /**
   * This closes the abc_ run at 0x7F080059. The next field jumps to 0x7F080060, leaving 0x7F08005A
   * through 0x7F08005F unused by this class.
   */
  public static final int abc_vector_test = 0x7F080059;
  public static final int alerting_action_icon = 0x7F080060;
  public static final int avd_hide_password = 0x7F080061;
  public static final int avd_show_password = 0x7F080062;
  /**
   * The common_ names are contiguous from 0x7F080063 to 0x7F080075, so these 19 names take 19
   * consecutive values.
   */
  public static final int common_full_open_on_phone = 0x7F080063;
  public static final int common_google_signin_btn_icon_dark = 0x7F080064;
  public static final int common_google_signin_btn_icon_dark_focused = 0x7F080065;
  public static final int common_google_signin_btn_icon_dark_normal = 0x7F080066;
  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7F080067;
  public static final int common_google_signin_btn_icon_disabled = 0x7F080068;
  public static final int common_google_signin_btn_icon_light = 0x7F080069;
  public static final int common_google_signin_btn_icon_light_focused = 0x7F08006A;
  public static final int common_google_signin_btn_icon_light_normal = 0x7F08006B;
  public static final int common_google_signin_btn_icon_light_normal_background = 0x7F08006C;
  public static final int common_google_signin_btn_text_dark = 0x7F08006D;
  public static final int common_google_signin_btn_text_dark_focused = 0x7F08006E;
  public static final int common_google_signin_btn_text_dark_normal = 0x7F08006F;
  public static final int common_google_signin_btn_text_dark_normal_background = 0x7F080070;
  public static final int common_google_signin_btn_text_disabled = 0x7F080071;
  public static final int common_google_signin_btn_text_light = 0x7F080072;
  public static final int common_google_signin_btn_text_light_focused = 0x7F080073;
  public static final int common_google_signin_btn_text_light_normal = 0x7F080074;
  public static final int common_google_signin_btn_text_light_normal_background = 0x7F080075;
  /**
   * The design_ names resume at 0x7F080078 after a two-value gap, since 0x7F080076 and 0x7F080077
   * are not declared here, and run to 0x7F08007D.
   */
  public static final int design_bottom_navigation_item_background = 0x7F080078;
  public static final int design_fab_background = 0x7F080079;
  public static final int design_ic_visibility = 0x7F08007A;
  public static final int design_ic_visibility_off = 0x7F08007B;
  public static final int design_password_eye = 0x7F08007C;
  public static final int design_snackbar_background = 0x7F08007D;
  /**
   * 0x7F08007E is skipped before this pair, which takes 0x7F08007F and 0x7F080080.
   */
  public static final int googleg_disabled_color_18 = 0x7F08007F;
  public static final int googleg_standard_color_18 = 0x7F080080;
  /**
   * Another gap precedes this trio: values jump from 0x7F080080 to 0x7F080088 and then run to
   * 0x7F08008A.
   */
  public static final int ic_mtrl_chip_checked_black = 0x7F080088;
  public static final int ic_mtrl_chip_checked_circle = 0x7F080089;
  public static final int ic_mtrl_chip_close_circle = 0x7F08008A;
  /**
   * From here the mtrl_, navigation and notification names continue without breaks, giving 15
   * values from 0x7F080092 to 0x7F0800A0.
   */
  public static final int mtrl_snackbar_background = 0x7F080092;
  public static final int mtrl_tabs_default_indicator = 0x7F080093;
  public static final int navigation_empty_icon = 0x7F080094;
  public static final int notification_action_background = 0x7F080095;
  public static final int notification_bg = 0x7F080096;
  public static final int notification_bg_low = 0x7F080097;
  public static final int notification_bg_low_normal = 0x7F080098;
  public static final int notification_bg_low_pressed = 0x7F080099;
  public static final int notification_bg_normal = 0x7F08009A;
  public static final int notification_bg_normal_pressed = 0x7F08009B;
  public static final int notification_icon_background = 0x7F08009C;
  public static final int notification_template_icon_bg = 0x7F08009D;
  public static final int notification_template_icon_low_bg = 0x7F08009E;
  public static final int notification_tile_bg = 0x7F08009F;
  public static final int notify_panel_notification_icon_bg = 0x7F0800A0;
  /**
   * The theme_ block, the largest in the class, starts at 0x7F0800B4 after 0x7F0800A1 through
   * 0x7F0800B3 are left out. It holds all six fields that the static block assigns.
   */
  public static final int theme_account_login_btn_primary = 0x7F0800B4;
  public static final int theme_account_login_enabled = 0x7F0800B5;
  public static final int theme_account_login_progress_small_rotation = 0x7F0800B6;
  public static final int theme_account_login_separator = 0x7F0800B7;
  /**
   * Declared as a blank final, so this line gives it no value. The static block sets it to
   * 0x7F0800B8, which fills the slot between 0x7F0800B7 on the line above and 0x7F0800B9 on the
   * line below. It is not a constant expression, so it cannot serve as a switch case label or an
   * annotation element value.
   */
  public static final int theme_account_login_shape_round_corners;
  public static final int theme_account_password_enabled = 0x7F0800B9;
  public static final int theme_actionbar_bottom_check_pressed = 0x7F0800BA;
  public static final int theme_actionbar_bottom_divider = 0x7F0800BB;
  public static final int theme_actionbar_bottom_navigation = 0x7F0800BC;
  public static final int theme_actionbar_bottom_overflow = 0x7F0800BD;
  public static final int theme_actionbar_bottom_overflow_enabled = 0x7F0800BE;
  public static final int theme_actionbar_bottom_overflow_pressed = 0x7F0800BF;
  public static final int theme_actionbar_check = 0x7F0800C0;
  public static final int theme_actionbar_check_enabled = 0x7F0800C1;
  public static final int theme_actionbar_divider = 0x7F0800C2;
  public static final int theme_actionbar_done_bg_enabled = 0x7F0800C3;
  public static final int theme_actionbar_done_bg_focused = 0x7F0800C4;
  public static final int theme_actionbar_done_bg_pressed = 0x7F0800C5;
  public static final int theme_actionbar_edit_text = 0x7F0800C6;
  public static final int theme_actionbar_edit_text_disabled = 0x7F0800C7;
  public static final int theme_actionbar_edit_text_enabled = 0x7F0800C8;
  public static final int theme_actionbar_edit_text_focused = 0x7F0800C9;
  public static final int theme_actionbar_edit_text_pressed = 0x7F0800CA;
  public static final int theme_actionbar_item = 0x7F0800CB;
  public static final int theme_actionbar_item_background_borderless_material = 0x7F0800CC;
  public static final int theme_actionbar_item_background_material = 0x7F0800CD;
  public static final int theme_actionbar_navigation = 0x7F0800CE;
  public static final int theme_actionbar_pack_bg = 0x7F0800CF;
  public static final int theme_actionbar_refresh_enabled = 0x7F0800D0;
  public static final int theme_actionbar_share_enabled = 0x7F0800D1;
  /**
   * Also a blank final; its value, 0x7F0800D2, comes from the static block and sits between its
   * neighbours at 0x7F0800D1 and 0x7F0800D3. Other classes read this field at run time instead of
   * a copied literal, and the first such read triggers initialization of this class.
   */
  public static final int theme_application_open_vector;
  public static final int theme_background = 0x7F0800D3;
  public static final int theme_background_transition = 0x7F0800D4;
  public static final int theme_bezel_expander_group = 0x7F0800D5;
  public static final int theme_bezel_expander_group_enabled = 0x7F0800D6;
  public static final int theme_bezel_expander_group_expanded_enabled = 0x7F0800D7;
  public static final int theme_bezel_hub_bg = 0x7F0800D8;
  public static final int theme_bezel_hub_item = 0x7F0800D9;
  public static final int theme_bezel_item_account_focused_selected = 0x7F0800DA;
  public static final int theme_bezel_item_focused = 0x7F0800DB;
  public static final int theme_bezel_item_focused_pressed = 0x7F0800DC;
  public static final int theme_bezel_item_focused_selected = 0x7F0800DD;
  public static final int theme_bezel_shadow = 0x7F0800DE;
  public static final int theme_bezelswipe_hub_bloc_bg = 0x7F0800DF;
  public static final int theme_bezelswipe_hub_item_separator = 0x7F0800E0;
  /**
   * Blank final assigned 0x7F0800E1 in the static block. The next field is 0x7F0800E3, so no field
   * here uses 0x7F0800E2.
   */
  public static final int theme_bg;
  public static final int theme_bg_red = 0x7F0800E3;
  public static final int theme_bg_sfr = 0x7F0800E4;
  public static final int theme_block_text_bg = 0x7F0800E5;
  /**
   * The theme_btn_ names form one unbroken run of 29 values from 0x7F0800E6 to 0x7F080102.
   */
  public static final int theme_btn_bg_enabled = 0x7F0800E6;
  public static final int theme_btn_bg_focused = 0x7F0800E7;
  public static final int theme_btn_bg_pressed = 0x7F0800E8;
  public static final int theme_btn_check = 0x7F0800E9;
  public static final int theme_btn_check_bg = 0x7F0800EA;
  public static final int theme_btn_check_off = 0x7F0800EB;
  public static final int theme_btn_check_on = 0x7F0800EC;
  public static final int theme_btn_close_vector = 0x7F0800ED;
  public static final int theme_btn_default = 0x7F0800EE;
  public static final int theme_btn_default_bg = 0x7F0800EF;
  public static final int theme_btn_default_border = 0x7F0800F0;
  public static final int theme_btn_default_mtrl = 0x7F0800F1;
  public static final int theme_btn_primary = 0x7F0800F2;
  public static final int theme_btn_primary_bg = 0x7F0800F3;
  public static final int theme_btn_primary_bg_red = 0x7F0800F4;
  public static final int theme_btn_primary_bg_sfr = 0x7F0800F5;
  public static final int theme_btn_primary_mtrl = 0x7F0800F6;
  public static final int theme_btn_primary_red = 0x7F0800F7;
  public static final int theme_btn_primary_sfr = 0x7F0800F8;
  public static final int theme_btn_radio = 0x7F0800F9;
  public static final int theme_btn_radio_off = 0x7F0800FA;
  public static final int theme_btn_radio_on = 0x7F0800FB;
  public static final int theme_btn_toggle = 0x7F0800FC;
  public static final int theme_btn_toggle_enabled = 0x7F0800FD;
  public static final int theme_btn_toggle_focused = 0x7F0800FE;
  public static final int theme_btn_toggle_selector = 0x7F0800FF;
  public static final int theme_btn_toggle_state = 0x7F080100;
  public static final int theme_btn_toggle_state_off = 0x7F080101;
  public static final int theme_btn_toggle_state_on = 0x7F080102;
  public static final int theme_card_btn_default_bg = 0x7F080103;
  public static final int theme_card_btn_primary_bg = 0x7F080104;
  public static final int theme_card_item = 0x7F080105;
  public static final int theme_card_item_focused = 0x7F080106;
  public static final int theme_contextualactionbar_bottom_bg = 0x7F080107;
  public static final int theme_contextualactionbar_top_bg = 0x7F080108;
  public static final int theme_dialog_bg_shape = 0x7F080109;
  /**
   * After theme_dialog_bg_shape at 0x7F080109, the numbering skips 0x7F08010A.
   */
  public static final int theme_divider = 0x7F08010B;
  public static final int theme_divider_vertical = 0x7F08010C;
  /**
   * Blank final set to 0x7F08010D in the static block, which places it right after
   * theme_divider_vertical at 0x7F08010C and before 0x7F08010E.
   */
  public static final int theme_download;
  public static final int theme_edit_text_compat = 0x7F08010E;
  public static final int theme_edit_text_enabled = 0x7F08010F;
  public static final int theme_edit_text_focused = 0x7F080110;
  public static final int theme_expander_group = 0x7F080111;
  public static final int theme_expander_group_enabled = 0x7F080112;
  public static final int theme_expander_group_expanded_enabled = 0x7F080113;
  public static final int theme_header_separator = 0x7F080114;
  public static final int theme_help_bg = 0x7F080115;
  public static final int theme_ic_ab_back_mtrl_am_alpha = 0x7F080116;
  public static final int theme_link_drawable = 0x7F080117;
  public static final int theme_link_item = 0x7F080118;
  public static final int theme_link_item_bg_pressed = 0x7F080119;
  public static final int theme_link_panel = 0x7F08011A;
  public static final int theme_link_panel_border = 0x7F08011B;
  public static final int theme_link_panel_border_follower = 0x7F08011C;
  public static final int theme_link_panel_border_sfr = 0x7F08011D;
  public static final int theme_link_panel_enabled = 0x7F08011E;
  public static final int theme_link_panel_enabled_red = 0x7F08011F;
  public static final int theme_link_panel_enabled_sfr = 0x7F080120;
  public static final int theme_link_panel_follower = 0x7F080121;
  /**
   * theme_link_panel_follower ends at 0x7F080121 and this field starts at 0x7F080123, so no field
   * in this class has 0x7F080122.
   */
  public static final int theme_link_panel_red = 0x7F080123;
  public static final int theme_link_panel_sfr = 0x7F080124;
  public static final int theme_list_divider = 0x7F080125;
  public static final int theme_list_item = 0x7F080126;
  public static final int theme_list_item_focused = 0x7F080127;
  public static final int theme_list_item_red = 0x7F080128;
  public static final int theme_list_item_sfr = 0x7F080129;
  public static final int theme_list_item_with_selected = 0x7F08012A;
  public static final int theme_navigation = 0x7F08012B;
  public static final int theme_navigation_enabled = 0x7F08012C;
  public static final int theme_nps_popup_bg = 0x7F08012D;
  public static final int theme_picker_calendar_dayline = 0x7F08012E;
  public static final int theme_picker_number_divider = 0x7F08012F;
  public static final int theme_player_play_vector = 0x7F080130;
  public static final int theme_progress_indeterminate_horizontal = 0x7F080131;
  public static final int theme_progress_infinite_big = 0x7F080132;
  public static final int theme_progress_infinite_big_inner = 0x7F080133;
  public static final int theme_progress_infinite_big_outer = 0x7F080134;
  public static final int theme_progress_infinite_normal = 0x7F080135;
  public static final int theme_progress_infinite_normal_inner = 0x7F080136;
  public static final int theme_progress_infinite_normal_outer = 0x7F080137;
  public static final int theme_progress_infinite_small = 0x7F080138;
  public static final int theme_progress_infinite_small_inner = 0x7F080139;
  public static final int theme_progress_infinite_small_outer = 0x7F08013A;
  /**
   * These eight names run from 0x7F08013B to 0x7F080142, one apart. The digit suffixes 1 through 8
   * follow the same order, but nothing in this class computes an identifier from them.
   */
  public static final int theme_progressbar_indeterminate_1 = 0x7F08013B;
  public static final int theme_progressbar_indeterminate_2 = 0x7F08013C;
  public static final int theme_progressbar_indeterminate_3 = 0x7F08013D;
  public static final int theme_progressbar_indeterminate_4 = 0x7F08013E;
  public static final int theme_progressbar_indeterminate_5 = 0x7F08013F;
  public static final int theme_progressbar_indeterminate_6 = 0x7F080140;
  public static final int theme_progressbar_indeterminate_7 = 0x7F080141;
  public static final int theme_progressbar_indeterminate_8 = 0x7F080142;
  public static final int theme_round_background = 0x7F080143;
  public static final int theme_scrollbar_thumb_horizontal = 0x7F080144;
  public static final int theme_scrollbar_thumb_vertical = 0x7F080145;
  public static final int theme_scrollbar_track_horizontal = 0x7F080146;
  public static final int theme_scrollbar_track_vertical = 0x7F080147;
  public static final int theme_searchview_enabled = 0x7F080148;
  public static final int theme_seekbar = 0x7F080149;
  public static final int theme_seekbar_vertical = 0x7F08014A;
  public static final int theme_splash_logo = 0x7F08014B;
  public static final int theme_stepper = 0x7F08014C;
  /**
   * The nine tips_ vector names take 0x7F08014D through 0x7F080155 in the order listed.
   */
  public static final int theme_tips_click_vector = 0x7F08014D;
  public static final int theme_tips_slide_bottom_vector = 0x7F08014E;
  public static final int theme_tips_slide_horizontal_vector = 0x7F08014F;
  public static final int theme_tips_slide_left_vector = 0x7F080150;
  public static final int theme_tips_slide_right_vector = 0x7F080151;
  public static final int theme_tips_slide_top_vector = 0x7F080152;
  public static final int theme_tips_slide_vertical_vector = 0x7F080153;
  public static final int theme_tips_zoom_in_vector = 0x7F080154;
  public static final int theme_tips_zoom_out_vector = 0x7F080155;
  public static final int theme_toast = 0x7F080156;
  public static final int theme_toolbar_bg = 0x7F080157;
  public static final int theme_widget_bg_dark = 0x7F080158;
  /**
   * Blank final whose value, 0x7F080159, comes from the static block. It falls between
   * theme_widget_bg_dark at 0x7F080158 and theme_wizard_animated_path_vector at 0x7F08015A.
   */
  public static final int theme_wizard_animated_path_animated_vector;
  public static final int theme_wizard_animated_path_vector = 0x7F08015A;
  /**
   * Blank final set to 0x7F08015B in the static block. Its neighbours are 0x7F08015A and
   * 0x7F08015C, so the sequence has no break here.
   */
  public static final int theme_wizard_animation_bg;
  public static final int theme_wizard_error = 0x7F08015C;
  public static final int theme_wizard_separator_vertical = 0x7F08015D;
  public static final int theme_wizard_status_hold = 0x7F08015E;
  public static final int theme_wizard_status_ko = 0x7F08015F;
  public static final int theme_wizard_status_ok = 0x7F080160;
  public static final int theme_wizard_time_enabled = 0x7F080161;
  /**
   * The numbering skips 0x7F080162 between theme_wizard_time_enabled at 0x7F080161 and this field.
   */
  public static final int tooltip_frame_dark = 0x7F080163;
  public static final int tooltip_frame_light = 0x7F080164;
  /**
   * The last group runs from 0x7F080165 to 0x7F08016A, the highest value in the class.
   */
  public static final int upsdk_btn_emphasis_normal_layer = 0x7F080165;
  public static final int upsdk_cancel_bg = 0x7F080166;
  public static final int upsdk_cancel_normal = 0x7F080167;
  public static final int upsdk_cancel_pressed_bg = 0x7F080168;
  public static final int upsdk_third_download_bg = 0x7F080169;
  public static final int upsdk_update_all_button = 0x7F08016A;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Each blank final declared above must be assigned exactly once in a static initializer, or
    // the class fails to compile. Removing any line here, or assigning the same field twice, is a
    // compile error.
    theme_account_login_shape_round_corners = 0x7F0800B8;
    theme_application_open_vector = 0x7F0800D2;
    theme_bg = 0x7F0800E1;
    // These assignments run once, in textual order, when the class is first initialized. The
    // literal-initialized fields are constant variables, so they already hold their values before
    // this block runs.
    theme_download = 0x7F08010D;
    theme_wizard_animated_path_animated_vector = 0x7F080159;
    // When this last assignment finishes, no two fields in the class share a value. Each value set
    // here lies strictly between the values of its declared neighbours, and the literal values
    // rise strictly down the list.
    theme_wizard_animation_bg = 0x7F08015B;
  }
}
