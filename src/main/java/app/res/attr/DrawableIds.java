/*
 * Maps names to fixed int values for drawables: each public static final field holds one number,
 * which other code reads as DrawableIds.name. Nearly all fields are constant expressions, so
 * compilers copy their values into each calling class. Three are blank finals assigned in the
 * static block at the end and are read at run time. Declaration order matches ascending numeric
 * order, though some numbers between neighbours are held by no field here.
 */
package app.res.attr;

/**
 * Helper class representing the @drawable resources of the application.
 */
public final class DrawableIds {
	/**
	 * Starts the run of 84 abc_-prefixed fields, which climb by exactly one from 2131230726 to
	 * abc_vector_test at 2131230809 (2131230809 − 2131230726 + 1 = 84). This is a constant
	 * variable, so each class that reads it gets the literal compiled in. A changed number here
	 * reaches a caller only when that caller is compiled again.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;

	public static final int abc_action_bar_item_background_material = 2131230727;

	public static final int abc_btn_borderless_material = 2131230728;

	public static final int abc_btn_check_material = 2131230729;

	/**
	 * The suffixes on this pair (000, 015) and the next radio pair do not shift the values:
	 * abc_btn_check_to_on_mtrl_000 is 2131230730 and _015 is 2131230731, one apart like their
	 * neighbours.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;

	public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;

	public static final int abc_btn_colored_material = 2131230732;

	public static final int abc_btn_default_mtrl_shape = 2131230733;

	public static final int abc_btn_radio_material = 2131230734;

	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;

	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;

	/**
	 * Here too the suffixes 00001 and 00012 leave the values at 2131230737 and 2131230738, still
	 * one apart.
	 */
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

	/**
	 * The six star fields take 2131230757 to 2131230762 in declaration order. The three plain
	 * sizes come first, then the three half sizes, so sorting by value gives the same order as the
	 * source.
	 */
	public static final int abc_ic_star_black_16dp = 2131230757;

	public static final int abc_ic_star_black_36dp = 2131230758;

	public static final int abc_ic_star_black_48dp = 2131230759;

	public static final int abc_ic_star_half_black_16dp = 2131230760;

	public static final int abc_ic_star_half_black_36dp = 2131230761;

	public static final int abc_ic_star_half_black_48dp = 2131230762;

	public static final int abc_ic_voice_search_api_material = 2131230763;

	public static final int abc_item_background_holo_dark = 2131230764;

	public static final int abc_item_background_holo_light = 2131230765;

	public static final int abc_list_divider_material = 2131230766;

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

	/**
	 * Ends the contiguous abc_ run. The next field, avd_hide_password, jumps to 2131230817, so no
	 * field in this class holds 2131230810 through 2131230816.
	 */
	public static final int abc_vector_test = 2131230809;

	/**
	 * The avd_ pair takes 2131230817 and 2131230818, one apart.
	 */
	public static final int avd_hide_password = 2131230817;

	public static final int avd_show_password = 2131230818;

	/**
	 * Six design_ fields, 2131230840 to 2131230845 with no break. They come after a jump of 21
	 * numbers from avd_show_password's 2131230818 (2131230819 through 2131230839 are held by no
	 * field).
	 */
	public static final int design_bottom_navigation_item_background = 2131230840;

	public static final int design_fab_background = 2131230841;

	public static final int design_ic_visibility = 2131230842;

	public static final int design_ic_visibility_off = 2131230843;

	public static final int design_password_eye = 2131230844;

	public static final int design_snackbar_background = 2131230845;

	/**
	 * The three chip fields take 2131230856 to 2131230858, after ten numbers (2131230846 to
	 * 2131230855) that no field holds.
	 */
	public static final int ic_mtrl_chip_checked_black = 2131230856;

	public static final int ic_mtrl_chip_checked_circle = 2131230857;

	public static final int ic_mtrl_chip_close_circle = 2131230858;

	/**
	 * 2131230866 follows a jump of seven from 2131230858. From here mtrl_tabs_default_indicator,
	 * navigation_empty_icon and the notification fields run one apart up to
	 * notify_panel_notification_icon_bg at 2131230880.
	 */
	public static final int mtrl_snackbar_background = 2131230866;

	public static final int mtrl_tabs_default_indicator = 2131230867;

	public static final int navigation_empty_icon = 2131230868;

	/**
	 * The eleven notification_ fields take 2131230869 to 2131230879, in the same order as their
	 * names.
	 */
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
	 * The theme_ section opens at 2131230906, 25 numbers past 2131230880. The 24 theme_actionbar_
	 * fields then run without a break to 2131230929.
	 */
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

	/**
	 * A blank final with no initializer, so it is not a constant variable. The static block sets
	 * it to 2131230931. It cannot serve as a switch case label or annotation value, and callers
	 * read the field at run time. The first such read from another class starts initialization of
	 * DrawableIds. Nothing in this class holds 2131230930, between theme_actionbar_share_enabled
	 * and this field.
	 */
	public static final int theme_background;

	/**
	 * 2131230932, one above theme_background's 2131230931, which keeps ascending order across the
	 * blank final.
	 */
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

	/**
	 * 2131230945 is followed by theme_bg_red at 2131230947, so 2131230946 is held by no field
	 * here.
	 */
	public static final int theme_bg = 2131230945;

	public static final int theme_bg_red = 2131230947;

	public static final int theme_bg_sfr = 2131230948;

	public static final int theme_block_text_bg = 2131230949;

	public static final int theme_btn_bg_enabled = 2131230950;

	public static final int theme_btn_bg_focused = 2131230951;

	public static final int theme_btn_bg_pressed = 2131230952;

	public static final int theme_btn_check = 2131230953;

	/**
	 * Another blank final, set to 2131230954 in the static block. That is the number between
	 * theme_btn_check (2131230953) and theme_btn_check_off (2131230955), so the three form an
	 * unbroken run. It has the same limits as theme_background: no case labels, and it is read at
	 * run time.
	 */
	public static final int theme_btn_check_bg;

	public static final int theme_btn_check_off = 2131230955;

	public static final int theme_btn_check_on = 2131230956;

	public static final int theme_btn_close_vector = 2131230957;

	public static final int theme_btn_default = 2131230958;

	public static final int theme_btn_default_bg = 2131230959;

	public static final int theme_btn_default_border = 2131230960;

	public static final int theme_btn_default_mtrl = 2131230961;

	public static final int theme_btn_primary = 2131230962;

	public static final int theme_btn_primary_bg = 2131230963;

	/**
	 * 2131230966 leaves out 2131230964 and 2131230965 after theme_btn_primary_bg. The next field,
	 * theme_btn_radio, leaves out two more, 2131230967 and 2131230968.
	 */
	public static final int theme_btn_primary_mtrl = 2131230966;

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
	 * The two card button fields and the two card item fields that follow run one apart from
	 * 2131230979 to 2131230982.
	 */
	public static final int theme_card_btn_default_bg = 2131230979;

	public static final int theme_card_btn_primary_bg = 2131230980;

	public static final int theme_card_item = 2131230981;

	public static final int theme_card_item_focused = 2131230982;

	public static final int theme_contextualactionbar_bottom_bg = 2131230983;

	public static final int theme_contextualactionbar_top_bg = 2131230984;

	public static final int theme_dialog_bg_shape = 2131230985;

	/**
	 * 2131230987 comes after theme_dialog_bg_shape at 2131230985, one number apart.
	 */
	public static final int theme_divider = 2131230987;

	public static final int theme_divider_vertical = 2131230988;

	public static final int theme_download = 2131230989;

	/**
	 * The third blank final, set in the static block to 2131230990. It sits between theme_download
	 * (2131230989) and theme_edit_text_enabled (2131230991) with no number left out.
	 */
	public static final int theme_edit_text_compat;

	public static final int theme_edit_text_enabled = 2131230991;

	public static final int theme_edit_text_focused = 2131230992;

	public static final int theme_expander_group = 2131230993;

	public static final int theme_expander_group_enabled = 2131230994;

	public static final int theme_expander_group_expanded_enabled = 2131230995;

	public static final int theme_header_separator = 2131230996;

	public static final int theme_help_bg = 2131230997;

	public static final int theme_ic_ab_back_mtrl_am_alpha = 2131230998;

	public static final int theme_link_drawable = 2131230999;

	public static final int theme_link_item = 2131231000;

	public static final int theme_link_item_bg_pressed = 2131231001;

	public static final int theme_link_panel = 2131231002;

	public static final int theme_link_panel_border = 2131231003;

	public static final int theme_link_panel_border_follower = 2131231004;

	/**
	 * From here the link panel fields thin out. 2131231006 follows 2131231004,
	 * theme_link_panel_follower jumps to 2131231009, and theme_list_divider to 2131231013. That
	 * leaves 2131231005, 2131231007–2131231008 and 2131231010–2131231012 held by no field.
	 */
	public static final int theme_link_panel_enabled = 2131231006;

	public static final int theme_link_panel_follower = 2131231009;

	public static final int theme_list_divider = 2131231013;

	public static final int theme_list_item = 2131231014;

	public static final int theme_list_item_focused = 2131231015;

	/**
	 * 2131231018 comes after theme_list_item_focused at 2131231015, with 2131231016 and 2131231017
	 * held by no field here.
	 */
	public static final int theme_list_item_with_selected = 2131231018;

	public static final int theme_navigation = 2131231019;

	public static final int theme_navigation_enabled = 2131231020;

	public static final int theme_nps_popup_bg = 2131231021;

	public static final int theme_picker_calendar_dayline = 2131231022;

	public static final int theme_picker_number_divider = 2131231023;

	public static final int theme_player_play_vector = 2131231024;

	public static final int theme_progress_indeterminate_horizontal = 2131231025;

	public static final int theme_progress_infinite_big = 2131231026;

	/**
	 * Each infinite progress size (big, normal, small) has base, inner and outer fields in that
	 * order, running one apart from 2131231026 to 2131231034.
	 */
	public static final int theme_progress_infinite_big_inner = 2131231027;

	public static final int theme_progress_infinite_big_outer = 2131231028;

	public static final int theme_progress_infinite_normal = 2131231029;

	public static final int theme_progress_infinite_normal_inner = 2131231030;

	public static final int theme_progress_infinite_normal_outer = 2131231031;

	public static final int theme_progress_infinite_small = 2131231032;

	public static final int theme_progress_infinite_small_inner = 2131231033;

	public static final int theme_progress_infinite_small_outer = 2131231034;

	/**
	 * The eight numbered fields hold 2131231035 through 2131231042, so the field with suffix n
	 * holds 2131231034 + n. For example, suffix 5 gives 2131231034 + 5 = 2131231039.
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

	/**
	 * 2131231062 comes after theme_stepper's 2131231052, so nine numbers (2131231053 to
	 * 2131231061) are held by no field.
	 */
	public static final int theme_toast = 2131231062;

	public static final int theme_toolbar_bg = 2131231063;

	public static final int theme_widget_bg_dark = 2131231064;

	/**
	 * 2131231069 jumps four past theme_widget_bg_dark's 2131231064. The next field,
	 * theme_wizard_time_enabled, jumps three more, to 2131231073.
	 */
	public static final int theme_wizard_separator_vertical = 2131231069;

	public static final int theme_wizard_time_enabled = 2131231073;

	/**
	 * This pair takes 2131231075 and 2131231076, after 2131231074, which no field holds.
	 * 2131231076 is the largest value in the class.
	 */
	public static final int tooltip_frame_dark = 2131231075;

	public static final int tooltip_frame_light = 2131231076;

	static {
		// Runs once when the class is initialized, before any outside read of the three blank
		// finals finishes. Java requires each blank final to be assigned exactly once here.
		// Dropping an assignment, or also adding an initializer at the declaration, stops
		// compilation.
		theme_background = 2131230931;
		// None of the three assignments reads another field, so their order in this block does not
		// change any value.
		theme_btn_check_bg = 2131230954;
		// Unlike the inline literals, changing this number reaches callers without recompiling
		// them, because they read the field at run time.
		theme_edit_text_compat = 2131230990;
	}
}
