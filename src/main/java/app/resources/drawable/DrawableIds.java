/*
 * Holds a flat table of int identifiers, one public static final field per drawable name, with no
 * methods and no instance state. Most fields are initialised inline, so they are compile-time
 * constants, and code compiled against them carries the literal value rather than reading the
 * field. Four fields are left blank and filled by the static block at the end, so reads of those
 * go through the field and first initialise this class. Across the whole table the values rise
 * strictly in declaration order, which keeps every value distinct, and some integers between
 * neighbours are skipped.
 */
package app.resources.drawable;

/**
 * Declared final so it cannot be subclassed, and every member is static, so callers read values as
 * DrawableIds.name without an instance. Each field is public and final, so no caller can reassign
 * a value at runtime. Because the inline fields are compile-time constants, changing a number here
 * only reaches other classes once they are recompiled; until then they keep the old literal.
 */
public final class DrawableIds {
    /**
     * The smallest value in the table. From here down to the holo_light item background, each
     * inline value is exactly one more than the one before it (2131230726, 2131230727, 2131230728,
     * and so on). Inserting a new name in this run would therefore either break the ascending
     * order or require renumbering every entry after it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    /**
     * The run of consecutive values stops here: the previous entry is 2131230765 and this one is
     * 2131230767, so 2131230766 is not used by any field of this class. The next consecutive run
     * continues unbroken up to the vector test entry at 2131230809.
     */
    public static final int abc_list_divider_mtrl_alpha = 2131230767;
    public static final int abc_list_focused_holo = 2131230768;
    public static final int abc_list_longpressed_holo = 2131230769;
    public static final int abc_list_pressed_holo_dark = 2131230770;
    public static final int abc_list_pressed_holo_light = 2131230771;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
    public static final int abc_list_selector_background_transition_holo_light = 2131230773;
    public static final int abc_list_selector_disabled_holo_dark = 2131230774;
    public static final int abc_list_selector_disabled_holo_light = 2131230775;
    public static final int abc_list_selector_holo_dark = 2131230776;
    public static final int abc_list_selector_holo_light = 2131230777;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
    public static final int abc_popup_background_mtrl_mult = 2131230779;
    public static final int abc_ratingbar_indicator_material = 2131230780;
    public static final int abc_ratingbar_material = 2131230781;
    public static final int abc_ratingbar_small_material = 2131230782;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
    public static final int abc_seekbar_thumb_material = 2131230788;
    public static final int abc_seekbar_tick_mark_material = 2131230789;
    public static final int abc_seekbar_track_material = 2131230790;
    public static final int abc_spinner_mtrl_am_alpha = 2131230791;
    public static final int abc_spinner_textfield_background_material = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
    public static final int abc_textfield_default_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_material = 2131230808;
    public static final int abc_vector_test = 2131230809;
    /**
     * Six account entries occupy the consecutive values 2131230810 through 2131230815, but only
     * the first and the fourth are given their value inline. The other four are blank finals whose
     * values appear only in the static block, so checking this stretch for order or duplicates
     * means reading both places together.
     */
    public static final int account_red_logo = 2131230810;
    /**
     * No initializer, so this is a blank final rather than a constant expression. Java requires it
     * to be assigned exactly once in a static initializer, which the block at the end does. Unlike
     * its inline neighbours, it cannot be used as a switch case label or as an annotation element
     * value, because both of those require a constant.
     */
    public static final int account_red_welcome;
    public static final int account_red_white;
    /**
     * Its value, 2131230813, sits between the two blank finals above it (assigned 2131230811 and
     * 2131230812) and the two below it (2131230814 and 2131230815). The mix of inline and
     * static-block assignment therefore still keeps the values ascending.
     */
    public static final int account_sfr_logo = 2131230813;
    public static final int account_sfr_welcome;
    public static final int account_sfr_white;
    /**
     * The value jumps from 2131230815 to 2131230817, so 2131230816 is unused. The two password
     * entries then take consecutive values.
     */
    public static final int avd_hide_password = 2131230817;
    public static final int avd_show_password = 2131230818;
    /**
     * A wider gap: 2131230818 is followed by 2131230840, leaving the 21 integers 2131230819
     * through 2131230839 with no field here. The six design entries that follow are consecutive,
     * up to 2131230845.
     */
    public static final int design_bottom_navigation_item_background = 2131230840;
    public static final int design_fab_background = 2131230841;
    public static final int design_ic_visibility = 2131230842;
    public static final int design_ic_visibility_off = 2131230843;
    public static final int design_password_eye = 2131230844;
    public static final int design_snackbar_background = 2131230845;
    /**
     * The value jumps from 2131230845 to 2131230868, and this entry and the notification entries
     * after it run consecutively up to 2131230880.
     */
    public static final int navigation_empty_icon = 2131230868;
    public static final int notification_action_background = 2131230869;
    public static final int notification_bg = 2131230870;
    public static final int notification_bg_low = 2131230871;
    public static final int notification_bg_low_normal = 2131230872;
    public static final int notification_bg_low_pressed = 2131230873;
    public static final int notification_bg_normal = 2131230874;
    public static final int notification_bg_normal_pressed = 2131230875;
    public static final int notification_icon_background = 2131230876;
    public static final int notification_template_icon_bg = 2131230877;
    public static final int notification_template_icon_low_bg = 2131230878;
    public static final int notification_tile_bg = 2131230879;
    public static final int notify_panel_notification_icon_bg = 2131230880;
    /**
     * The value jumps from 2131230880 to 2131230900. Every field from here to the end shares one
     * prefix, and the fields are listed in name order with their values increasing alongside.
     */
    public static final int theme_account_login_btn_primary = 2131230900;
    public static final int theme_account_login_enabled = 2131230901;
    public static final int theme_account_login_progress_small_rotation = 2131230902;
    public static final int theme_account_login_separator = 2131230903;
    public static final int theme_account_login_shape_round_corners = 2131230904;
    public static final int theme_account_password_enabled = 2131230905;
    public static final int theme_actionbar_bottom_check_pressed = 2131230906;
    public static final int theme_actionbar_bottom_divider = 2131230907;
    public static final int theme_actionbar_bottom_navigation = 2131230908;
    public static final int theme_actionbar_bottom_overflow = 2131230909;
    public static final int theme_actionbar_bottom_overflow_enabled = 2131230910;
    public static final int theme_actionbar_bottom_overflow_pressed = 2131230911;
    public static final int theme_actionbar_check = 2131230912;
    public static final int theme_actionbar_check_enabled = 2131230913;
    public static final int theme_actionbar_divider = 2131230914;
    public static final int theme_actionbar_done_bg_enabled = 2131230915;
    public static final int theme_actionbar_done_bg_focused = 2131230916;
    public static final int theme_actionbar_done_bg_pressed = 2131230917;
    public static final int theme_actionbar_edit_text = 2131230918;
    public static final int theme_actionbar_edit_text_disabled = 2131230919;
    public static final int theme_actionbar_edit_text_enabled = 2131230920;
    public static final int theme_actionbar_edit_text_focused = 2131230921;
    public static final int theme_actionbar_edit_text_pressed = 2131230922;
    public static final int theme_actionbar_item = 2131230923;
    public static final int theme_actionbar_item_background_borderless_material = 2131230924;
    public static final int theme_actionbar_item_background_material = 2131230925;
    public static final int theme_actionbar_navigation = 2131230926;
    public static final int theme_actionbar_pack_bg = 2131230927;
    public static final int theme_actionbar_refresh_enabled = 2131230928;
    public static final int theme_actionbar_share_enabled = 2131230929;
    public static final int theme_application_open_vector = 2131230930;
    public static final int theme_background = 2131230931;
    public static final int theme_background_transition = 2131230932;
    public static final int theme_bezel_expander_group = 2131230933;
    public static final int theme_bezel_expander_group_enabled = 2131230934;
    public static final int theme_bezel_expander_group_expanded_enabled = 2131230935;
    public static final int theme_bezel_hub_bg = 2131230936;
    public static final int theme_bezel_hub_item = 2131230937;
    public static final int theme_bezel_item_account_focused_selected = 2131230938;
    public static final int theme_bezel_item_focused = 2131230939;
    public static final int theme_bezel_item_focused_pressed = 2131230940;
    public static final int theme_bezel_item_focused_selected = 2131230941;
    public static final int theme_bezel_shadow = 2131230942;
    public static final int theme_bezelswipe_hub_bloc_bg = 2131230943;
    public static final int theme_bezelswipe_hub_item_separator = 2131230944;
    public static final int theme_bg = 2131230945;
    /**
     * The value jumps from 2131230945 to 2131230947, so 2131230946 has no field in this class.
     */
    public static final int theme_bg_red = 2131230947;
    public static final int theme_bg_sfr = 2131230948;
    public static final int theme_block_text_bg = 2131230949;
    public static final int theme_btn_bg_enabled = 2131230950;
    public static final int theme_btn_bg_focused = 2131230951;
    public static final int theme_btn_bg_pressed = 2131230952;
    public static final int theme_btn_check = 2131230953;
    public static final int theme_btn_check_bg = 2131230954;
    public static final int theme_btn_check_off = 2131230955;
    public static final int theme_btn_check_on = 2131230956;
    public static final int theme_btn_close_vector = 2131230957;
    public static final int theme_btn_default = 2131230958;
    public static final int theme_btn_default_bg = 2131230959;
    /**
     * The value jumps from 2131230959 to 2131230961, so 2131230960 is unused here.
     */
    public static final int theme_btn_default_mtrl = 2131230961;
    public static final int theme_btn_primary = 2131230962;
    public static final int theme_btn_primary_bg = 2131230963;
    public static final int theme_btn_primary_bg_red = 2131230964;
    public static final int theme_btn_primary_bg_sfr = 2131230965;
    public static final int theme_btn_primary_mtrl = 2131230966;
    public static final int theme_btn_primary_red = 2131230967;
    public static final int theme_btn_primary_sfr = 2131230968;
    public static final int theme_btn_radio = 2131230969;
    public static final int theme_btn_radio_off = 2131230970;
    public static final int theme_btn_radio_on = 2131230971;
    public static final int theme_btn_toggle = 2131230972;
    public static final int theme_btn_toggle_enabled = 2131230973;
    public static final int theme_btn_toggle_focused = 2131230974;
    public static final int theme_btn_toggle_selector = 2131230975;
    public static final int theme_btn_toggle_state = 2131230976;
    public static final int theme_btn_toggle_state_off = 2131230977;
    public static final int theme_btn_toggle_state_on = 2131230978;
    /**
     * The value jumps from 2131230978 to 2131230981, so two values, 2131230979 and 2131230980,
     * have no field in this class.
     */
    public static final int theme_card_item = 2131230981;
    public static final int theme_card_item_focused = 2131230982;
    public static final int theme_contextualactionbar_bottom_bg = 2131230983;
    public static final int theme_contextualactionbar_top_bg = 2131230984;
    public static final int theme_dialog_bg_shape = 2131230985;
    /**
     * The value jumps from 2131230985 to 2131230987, so 2131230986 is unused here.
     */
    public static final int theme_divider = 2131230987;
    public static final int theme_divider_vertical = 2131230988;
    public static final int theme_download = 2131230989;
    public static final int theme_edit_text_compat = 2131230990;
    public static final int theme_edit_text_enabled = 2131230991;
    public static final int theme_edit_text_focused = 2131230992;
    public static final int theme_expander_group = 2131230993;
    public static final int theme_expander_group_enabled = 2131230994;
    public static final int theme_expander_group_expanded_enabled = 2131230995;
    public static final int theme_header_separator = 2131230996;
    public static final int theme_help_bg = 2131230997;
    public static final int theme_ic_ab_back_mtrl_am_alpha = 2131230998;
    /**
     * The value jumps from 2131230998 to 2131231000, so 2131230999 is unused here.
     */
    public static final int theme_link_item = 2131231000;
    public static final int theme_link_item_bg_pressed = 2131231001;
    public static final int theme_link_panel = 2131231002;
    public static final int theme_link_panel_border = 2131231003;
    public static final int theme_link_panel_border_follower = 2131231004;
    public static final int theme_link_panel_border_sfr = 2131231005;
    public static final int theme_link_panel_enabled = 2131231006;
    public static final int theme_link_panel_enabled_red = 2131231007;
    public static final int theme_link_panel_enabled_sfr = 2131231008;
    public static final int theme_link_panel_follower = 2131231009;
    /**
     * The value jumps from 2131231009 to 2131231011, so 2131231010 is unused here.
     */
    public static final int theme_link_panel_red = 2131231011;
    public static final int theme_link_panel_sfr = 2131231012;
    public static final int theme_list_divider = 2131231013;
    public static final int theme_list_item = 2131231014;
    public static final int theme_list_item_focused = 2131231015;
    public static final int theme_list_item_red = 2131231016;
    public static final int theme_list_item_sfr = 2131231017;
    /**
     * The value jumps from 2131231017 to 2131231019, so 2131231018 is unused here.
     */
    public static final int theme_navigation = 2131231019;
    public static final int theme_navigation_enabled = 2131231020;
    public static final int theme_nps_popup_bg = 2131231021;
    public static final int theme_picker_calendar_dayline = 2131231022;
    public static final int theme_picker_number_divider = 2131231023;
    public static final int theme_player_play_vector = 2131231024;
    public static final int theme_progress_indeterminate_horizontal = 2131231025;
    public static final int theme_progress_infinite_big = 2131231026;
    public static final int theme_progress_infinite_big_inner = 2131231027;
    public static final int theme_progress_infinite_big_outer = 2131231028;
    public static final int theme_progress_infinite_normal = 2131231029;
    public static final int theme_progress_infinite_normal_inner = 2131231030;
    public static final int theme_progress_infinite_normal_outer = 2131231031;
    public static final int theme_progress_infinite_small = 2131231032;
    public static final int theme_progress_infinite_small_inner = 2131231033;
    public static final int theme_progress_infinite_small_outer = 2131231034;
    /**
     * The eight entries with numeric suffixes take consecutive values, so the entry with suffix n
     * holds 2131231034 + n. For example, suffix 1 gives 2131231035, suffix 5 gives 2131231039, and
     * suffix 8 gives 2131231042. Code that indexes these by suffix can rely on that arithmetic
     * only as long as the run stays unbroken.
     */
    public static final int theme_progressbar_indeterminate_1 = 2131231035;
    public static final int theme_progressbar_indeterminate_2 = 2131231036;
    public static final int theme_progressbar_indeterminate_3 = 2131231037;
    public static final int theme_progressbar_indeterminate_4 = 2131231038;
    public static final int theme_progressbar_indeterminate_5 = 2131231039;
    public static final int theme_progressbar_indeterminate_6 = 2131231040;
    public static final int theme_progressbar_indeterminate_7 = 2131231041;
    public static final int theme_progressbar_indeterminate_8 = 2131231042;
    public static final int theme_round_background = 2131231043;
    public static final int theme_scrollbar_thumb_horizontal = 2131231044;
    public static final int theme_scrollbar_thumb_vertical = 2131231045;
    public static final int theme_scrollbar_track_horizontal = 2131231046;
    public static final int theme_scrollbar_track_vertical = 2131231047;
    public static final int theme_searchview_enabled = 2131231048;
    public static final int theme_seekbar = 2131231049;
    public static final int theme_seekbar_vertical = 2131231050;
    public static final int theme_splash_logo = 2131231051;
    public static final int theme_stepper = 2131231052;
    public static final int theme_tips_click_vector = 2131231053;
    public static final int theme_tips_slide_bottom_vector = 2131231054;
    public static final int theme_tips_slide_horizontal_vector = 2131231055;
    public static final int theme_tips_slide_left_vector = 2131231056;
    public static final int theme_tips_slide_right_vector = 2131231057;
    public static final int theme_tips_slide_top_vector = 2131231058;
    public static final int theme_tips_slide_vertical_vector = 2131231059;
    public static final int theme_tips_zoom_in_vector = 2131231060;
    public static final int theme_tips_zoom_out_vector = 2131231061;
    public static final int theme_toast = 2131231062;
    /**
     * The value jumps from 2131231062 to 2131231064, so 2131231063 has no field in this class.
     */
    public static final int theme_widget_bg_dark = 2131231064;
    public static final int theme_wizard_animated_path_animated_vector = 2131231065;
    public static final int theme_wizard_animated_path_vector = 2131231066;
    public static final int theme_wizard_animation_bg = 2131231067;
    public static final int theme_wizard_error = 2131231068;
    public static final int theme_wizard_separator_vertical = 2131231069;
    public static final int theme_wizard_status_hold = 2131231070;
    public static final int theme_wizard_status_ko = 2131231071;
    public static final int theme_wizard_status_ok = 2131231072;
    /**
     * The last entry and the largest value. The whole table spans 2131230726 to 2131231073, a
     * range of 348 integers, some of which are skipped at the gaps above. Because the values rise
     * strictly throughout, no two fields share a value, and any value found here maps back to
     * exactly one name.
     */
    public static final int theme_wizard_time_enabled = 2131231073;

    // Assigned here rather than inline, so these are not compile-time constants.
    static {
        // This block runs once, when the class is initialised. Reading one of these four fields
        // from another class triggers that initialisation, while reading an inline constant does
        // not, because its literal is already in the caller's compiled code. Each blank final must
        // be assigned here exactly once: dropping a line or assigning one of them twice fails to
        // compile. None of the four assignments reads another field, so their order within the
        // block does not matter.
        account_red_welcome = 2131230811;
        account_red_white = 2131230812;
        // The values 2131230814 and 2131230815 follow the inline 2131230813 and come before the
        // next inline value, 2131230817. This keeps the table strictly ascending, and that
        // ordering would be broken if either number were changed without checking its neighbours.
        account_sfr_welcome = 2131230814;
        account_sfr_white = 2131230815;
    }
}
