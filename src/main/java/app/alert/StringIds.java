/*
 * Holds 394 named int constants, each a static final compile-time constant in one flat namespace,
 * with no methods, no changing state and no required order of calls. Every value shares the upper
 * half 0x7F11, and only the lower 16 bits differ. Read top to bottom, the values strictly rise, so
 * no two names share a number. They form runs of consecutive numbers separated by unused gaps,
 * from 0x7F110000 up to 0x7F11035A, so 394 of the 859 numbers in that span are taken. Because
 * javac copies compile-time constants into each class that reads them, a changed value only
 * reaches those callers once they are recompiled.
 */
package app.alert;

/**
 * String definitions Class
 */
public final class StringIds {
    /**
     * First packed run: 0x7F110000 through 0x7F110026 with no holes, 39 names sharing the abc_
     * prefix (0x26 is 38, plus one for the starting zero). The lowest value, 0x7F110000, is
     * 2131820544 in decimal, well inside the positive int range, so every value in the class is
     * positive.
     */
    public static final int abc_action_bar_home_description = 0x7F110000;
    public static final int abc_action_bar_up_description = 0x7F110001;
    public static final int abc_action_menu_overflow_description = 0x7F110002;
    public static final int abc_action_mode_done = 0x7F110003;
    public static final int abc_activity_chooser_view_see_all = 0x7F110004;
    public static final int abc_activitychooserview_choose_application = 0x7F110005;
    public static final int abc_capital_off = 0x7F110006;
    public static final int abc_capital_on = 0x7F110007;
    /**
     * Twelve font family names take 0x08 through 0x13 in a row. Inside this packed block no number
     * is free; the nearest unused value is 0x7F110027, just after the run ends.
     */
    public static final int abc_font_family_body_1_material = 0x7F110008;
    public static final int abc_font_family_body_2_material = 0x7F110009;
    public static final int abc_font_family_button_material = 0x7F11000A;
    public static final int abc_font_family_caption_material = 0x7F11000B;
    public static final int abc_font_family_display_1_material = 0x7F11000C;
    public static final int abc_font_family_display_2_material = 0x7F11000D;
    public static final int abc_font_family_display_3_material = 0x7F11000E;
    public static final int abc_font_family_display_4_material = 0x7F11000F;
    public static final int abc_font_family_headline_material = 0x7F110010;
    public static final int abc_font_family_menu_material = 0x7F110011;
    public static final int abc_font_family_subhead_material = 0x7F110012;
    public static final int abc_font_family_title_material = 0x7F110013;
    /**
     * Ten names ending in shortcut_label fill 0x14 through 0x1D, the nine menu entries followed by
     * the prepend entry.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7F110014;
    public static final int abc_menu_ctrl_shortcut_label = 0x7F110015;
    public static final int abc_menu_delete_shortcut_label = 0x7F110016;
    public static final int abc_menu_enter_shortcut_label = 0x7F110017;
    public static final int abc_menu_function_shortcut_label = 0x7F110018;
    public static final int abc_menu_meta_shortcut_label = 0x7F110019;
    public static final int abc_menu_shift_shortcut_label = 0x7F11001A;
    public static final int abc_menu_space_shortcut_label = 0x7F11001B;
    public static final int abc_menu_sym_shortcut_label = 0x7F11001C;
    public static final int abc_prepend_shortcut_label = 0x7F11001D;
    /**
     * The search hint and the five searchview descriptions take six consecutive values, 0x1E
     * through 0x23.
     */
    public static final int abc_search_hint = 0x7F11001E;
    public static final int abc_searchview_description_clear = 0x7F11001F;
    public static final int abc_searchview_description_query = 0x7F110020;
    public static final int abc_searchview_description_search = 0x7F110021;
    public static final int abc_searchview_description_submit = 0x7F110022;
    public static final int abc_searchview_description_voice = 0x7F110023;
    /**
     * The two share names sit at 0x24 and 0x25, with the toolbar entry closing the run at 0x26.
     */
    public static final int abc_shareactionprovider_share_with = 0x7F110024;
    public static final int abc_shareactionprovider_share_with_application = 0x7F110025;
    public static final int abc_toolbar_collapse_description = 0x7F110026;
    /**
     * Here the numbering skips from 0x7F110026 to 0x7F110062. The 59 values 0x27 through 0x61
     * belong to no name in this class, so a new constant could take one of them without a
     * collision.
     */
    public static final int alerting_alert_label = 0x7F110062;
    public static final int alerting_openapp_market = 0x7F110063;
    /**
     * Ordering follows value, not name: 0x7F110067 sits after the alerting_ entries at 0x62 and
     * 0x63 and before app_name at 0x6D, leaving 0x64 to 0x66 and 0x68 to 0x6C unused.
     */
    public static final int dalrera_alerting_ui_notification_channel_name = 0x7F110067;
    /**
     * As constant expressions, any of these can serve as a case label in a switch on int. Labels
     * taken from this class never clash there, since every value differs.
     */
    public static final int app_name = 0x7F11006D;
    public static final int appbar_scrolling_view_behavior = 0x7F11006E;
    /**
     * The application_manager_ block is the second long packed run: 44 names from 0x6F to 0x9A,
     * since 0x9A minus 0x6F is 0x2B, or 43, plus one for the first value.
     */
    public static final int application_manager_btn_accept = 0x7F11006F;
    public static final int application_manager_btn_continue = 0x7F110070;
    public static final int application_manager_btn_install = 0x7F110071;
    public static final int application_manager_btn_quit = 0x7F110072;
    public static final int application_manager_btn_recharge = 0x7F110073;
    public static final int application_manager_device_in_blacklist = 0x7F110074;
    public static final int application_manager_device_unknown = 0x7F110075;
    /**
     * Two names differing only by the trailing _100 take the adjacent values 0x76 and 0x77. They
     * are two distinct numbers, and nothing in this class ties one to the other.
     */
    public static final int application_manager_event_ags_token_get_error = 0x7F110076;
    public static final int application_manager_event_ags_token_get_error_100 = 0x7F110077;
    public static final int application_manager_event_bad_apn = 0x7F110078;
    public static final int application_manager_event_bad_time = 0x7F110079;
    public static final int application_manager_event_beared = 0x7F11007A;
    public static final int application_manager_event_cannot_disconnect = 0x7F11007B;
    public static final int application_manager_event_cannot_switch = 0x7F11007C;
    /**
     * Six checkprobes names occupy 0x7D through 0x82, the two btn_ entries coming right after the
     * base name.
     */
    public static final int application_manager_event_checkprobes = 0x7F11007D;
    public static final int application_manager_event_checkprobes_btn_3g = 0x7F11007E;
    public static final int application_manager_event_checkprobes_btn_wifi = 0x7F11007F;
    public static final int application_manager_event_checkprobes_mobile = 0x7F110080;
    public static final int application_manager_event_checkprobes_other = 0x7F110081;
    public static final int application_manager_event_checkprobes_wifi = 0x7F110082;
    public static final int application_manager_event_default_text = 0x7F110083;
    public static final int application_manager_event_init_update_title = 0x7F110084;
    public static final int application_manager_event_no_gsm_coverage = 0x7F110085;
    public static final int application_manager_event_no_net_plane_mode = 0x7F110086;
    public static final int application_manager_event_no_network = 0x7F110087;
    public static final int application_manager_event_no_sfr_network = 0x7F110088;
    public static final int application_manager_event_no_telephony = 0x7F110089;
    public static final int application_manager_event_not_gsm_first_launch = 0x7F11008A;
    public static final int application_manager_event_plane_mode = 0x7F11008B;
    public static final int application_manager_event_plane_mode_first_launch = 0x7F11008C;
    public static final int application_manager_event_roaming = 0x7F11008D;
    public static final int application_manager_event_srr_network = 0x7F11008E;
    public static final int application_manager_event_switch_cannot_disconnect = 0x7F11008F;
    public static final int application_manager_event_wifi_conn_activate = 0x7F110090;
    public static final int application_manager_in_blacklist_title = 0x7F110091;
    public static final int application_manager_mobile_data_blocked = 0x7F110092;
    public static final int application_manager_no_network_title = 0x7F110093;
    /**
     * Five pusherror names fill 0x94 through 0x98 without gaps.
     */
    public static final int application_manager_pusherror_account_missing = 0x7F110094;
    public static final int application_manager_pusherror_authentication_failed = 0x7F110095;
    public static final int application_manager_pusherror_phone_registration_error = 0x7F110096;
    public static final int application_manager_pusherror_service_not_available = 0x7F110097;
    public static final int application_manager_pusherror_service_not_available_on_device = 0x7F110098;
    /**
     * The mandatory and optional update messages end the run at 0x99 and 0x9A. The next taken
     * value is 0x9D, so 0x9B and 0x9C stay free.
     */
    public static final int application_manager_update_message_mandatory = 0x7F110099;
    public static final int application_manager_update_message_optional = 0x7F11009A;
    public static final int bottom_sheet_behavior = 0x7F11009D;
    /**
     * The two character_counter values at 0xA1 and 0xA2 follow a three-value hole, 0x9E to 0xA0,
     * after 0x9D.
     */
    public static final int character_counter_content_description = 0x7F1100A1;
    public static final int character_counter_pattern = 0x7F1100A2;
    /**
     * Eighteen common_ names fill 0xA4 through 0xB5 in a row (0xB5 minus 0xA4 is 0x11, 17, plus
     * one). The single value 0xA3 between this run and the character counters is unused.
     */
    public static final int common_google_play_services_enable_button = 0x7F1100A4;
    public static final int common_google_play_services_enable_text = 0x7F1100A5;
    public static final int common_google_play_services_enable_title = 0x7F1100A6;
    public static final int common_google_play_services_install_button = 0x7F1100A7;
    public static final int common_google_play_services_install_text = 0x7F1100A8;
    public static final int common_google_play_services_install_title = 0x7F1100A9;
    public static final int common_google_play_services_notification_channel_name = 0x7F1100AA;
    public static final int common_google_play_services_notification_ticker = 0x7F1100AB;
    public static final int common_google_play_services_unknown_issue = 0x7F1100AC;
    public static final int common_google_play_services_unsupported_text = 0x7F1100AD;
    public static final int common_google_play_services_update_button = 0x7F1100AE;
    public static final int common_google_play_services_update_text = 0x7F1100AF;
    public static final int common_google_play_services_update_title = 0x7F1100B0;
    public static final int common_google_play_services_updating_text = 0x7F1100B1;
    public static final int common_google_play_services_wear_update_text = 0x7F1100B2;
    public static final int common_open_on_phone = 0x7F1100B3;
    public static final int common_signin_button_text = 0x7F1100B4;
    public static final int common_signin_button_text_long = 0x7F1100B5;
    /**
     * The largest hole in the class comes just before this line: the 114 values 0xB6 through 0x127
     * carry no name (0x127 minus 0xB6 is 0x71, 113, plus one).
     */
    public static final int fab_transformation_scrim_behavior = 0x7F110128;
    public static final int fab_transformation_sheet_behavior = 0x7F110129;
    public static final int fcm_fallback_notification_channel_label = 0x7F11012A;
    /**
     * After 0x7F11012A the numbering jumps to 0x7F110189, skipping the 94 values 0x12B through
     * 0x188.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 0x7F110189;
    /**
     * Thirty names with this prefix fill 0x18A to 0x1A7 with no holes (0x1A7 minus 0x18A is 0x1D,
     * 29, plus one).
     */
    public static final int hms_abort = 0x7F11018A;
    public static final int hms_abort_message = 0x7F11018B;
    public static final int hms_base_google = 0x7F11018C;
    public static final int hms_base_vmall = 0x7F11018D;
    public static final int hms_bindfaildlg_message = 0x7F11018E;
    public static final int hms_bindfaildlg_title = 0x7F11018F;
    public static final int hms_cancel = 0x7F110190;
    public static final int hms_check_failure = 0x7F110191;
    public static final int hms_check_no_update = 0x7F110192;
    public static final int hms_checking = 0x7F110193;
    public static final int hms_confirm = 0x7F110194;
    public static final int hms_download_failure = 0x7F110195;
    public static final int hms_download_no_space = 0x7F110196;
    public static final int hms_download_retry = 0x7F110197;
    public static final int hms_downloading = 0x7F110198;
    public static final int hms_downloading_loading = 0x7F110199;
    public static final int hms_downloading_new = 0x7F11019A;
    public static final int hms_gamebox_name = 0x7F11019B;
    public static final int hms_install = 0x7F11019C;
    public static final int hms_install_message = 0x7F11019D;
    public static final int hms_push_channel = 0x7F11019E;
    public static final int hms_push_google = 0x7F11019F;
    public static final int hms_push_vmall = 0x7F1101A0;
    public static final int hms_retry = 0x7F1101A1;
    public static final int hms_update = 0x7F1101A2;
    public static final int hms_update_continue = 0x7F1101A3;
    public static final int hms_update_message = 0x7F1101A4;
    public static final int hms_update_message_new = 0x7F1101A5;
    public static final int hms_update_nettype = 0x7F1101A6;
    public static final int hms_update_title = 0x7F1101A7;
    /**
     * Three key_ names at 0x1B7 to 0x1B9 come after the 15 unused values 0x1A8 through 0x1B6.
     */
    public static final int key_internal_error = 0x7F1101B7;
    public static final int key_out_of_memory = 0x7F1101B8;
    public static final int key_uncaught_exception = 0x7F1101B9;
    /**
     * Eight module_label_ names take 0x1CA through 0x1D1. The 16 values 0x1BA to 0x1C9 before them
     * are unused.
     */
    public static final int module_label_ags = 0x7F1101CA;
    public static final int module_label_alert_settings = 0x7F1101CB;
    public static final int module_label_default = 0x7F1101CC;
    public static final int module_label_preliminary_check = 0x7F1101CD;
    public static final int module_label_sfr_network_connexion = 0x7F1101CE;
    public static final int module_label_terminal_version_check = 0x7F1101CF;
    public static final int module_label_time_check = 0x7F1101D0;
    public static final int module_label_wifi_reconnexion = 0x7F1101D1;
    /**
     * A lone value at 0x1DA, with 0x1D2 to 0x1D9 empty before it and 0x1DB to 0x1E8 empty after
     * it.
     */
    public static final int mtrl_chip_close_icon_content_description = 0x7F1101DA;
    /**
     * Five password-related names, one content description and four path_ entries, share 0x1E9
     * through 0x1ED.
     */
    public static final int password_toggle_content_description = 0x7F1101E9;
    public static final int path_password_eye = 0x7F1101EA;
    public static final int path_password_eye_mask_strike_through = 0x7F1101EB;
    public static final int path_password_eye_mask_visible = 0x7F1101EC;
    public static final int path_password_strike_through = 0x7F1101ED;
    /**
     * push_cat_head follows push_cat_body at 0x1FC, so the numeric order here does not put head
     * before body.
     */
    public static final int push_cat_body = 0x7F1101FB;
    public static final int push_cat_head = 0x7F1101FC;
    /**
     * After push_cat_head at 0x1FC, 46 values, 0x1FD to 0x22A, go unassigned before this one.
     */
    public static final int search_menu_title = 0x7F11022B;
    /**
     * From 0x238 to 0x241 ten names pack together. The stat_key_ entries come in key-then-value
     * pairs at adjacent numbers, such as 0x238 and 0x239, though the error pair's second name ends
     * in _value_intent rather than _value.
     */
    public static final int stat_key_push_action = 0x7F110238;
    public static final int stat_key_push_action_value = 0x7F110239;
    public static final int stat_key_push_error = 0x7F11023A;
    public static final int stat_key_push_error_value_intent = 0x7F11023B;
    public static final int stat_key_push_received = 0x7F11023C;
    public static final int stat_key_push_received_value = 0x7F11023D;
    public static final int stat_key_push_target = 0x7F11023E;
    public static final int stat_key_push_target_value = 0x7F11023F;
    public static final int stat_type_ip_push = 0x7F110240;
    public static final int status_bar_notification_info_overflow = 0x7F110241;
    /**
     * The theme_ block is the longest packed run: 197 names from 0x24D to 0x311, since 0x311 minus
     * 0x24D is 0xC4, 196, plus one. It starts after the 11 unused values 0x242 through 0x24C.
     */
    public static final int theme_account_change_password_dialog_title = 0x7F11024D;
    public static final int theme_account_change_password_header = 0x7F11024E;
    public static final int theme_account_change_password_new_confirm_hint = 0x7F11024F;
    public static final int theme_account_change_password_new_hint = 0x7F110250;
    public static final int theme_account_change_password_old_hint = 0x7F110251;
    /**
     * Nine password-change error names take consecutive values from 0x252 to 0x25A, each a
     * separate constant.
     */
    public static final int theme_account_error_change_password_min_size = 0x7F110252;
    public static final int theme_account_error_change_password_new_confirm_missing = 0x7F110253;
    public static final int theme_account_error_change_password_new_missing = 0x7F110254;
    public static final int theme_account_error_change_password_new_password_already_used = 0x7F110255;
    public static final int theme_account_error_change_password_new_password_invalid = 0x7F110256;
    public static final int theme_account_error_change_password_not_same = 0x7F110257;
    public static final int theme_account_error_change_password_old_password_invalid = 0x7F110258;
    public static final int theme_account_error_change_password_same_as_old = 0x7F110259;
    public static final int theme_account_error_change_password_valid = 0x7F11025A;
    public static final int theme_account_error_forgotten_password_bad_login = 0x7F11025B;
    public static final int theme_account_error_forgotten_password_choice_missing = 0x7F11025C;
    public static final int theme_account_error_login_account_locked = 0x7F11025D;
    public static final int theme_account_error_login_confirm_password = 0x7F11025E;
    public static final int theme_account_error_login_invalid = 0x7F11025F;
    public static final int theme_account_error_login_invalid_feature = 0x7F110260;
    public static final int theme_account_error_login_missing = 0x7F110261;
    public static final int theme_account_error_network_error = 0x7F110262;
    public static final int theme_account_error_password_missing = 0x7F110263;
    public static final int theme_account_error_unavailable_service = 0x7F110264;
    public static final int theme_account_forgotten_password_checking = 0x7F110265;
    public static final int theme_account_forgotten_password_choice_email = 0x7F110266;
    public static final int theme_account_forgotten_password_choice_header = 0x7F110267;
    public static final int theme_account_forgotten_password_choice_sms = 0x7F110268;
    public static final int theme_account_forgotten_password_email_success = 0x7F110269;
    public static final int theme_account_forgotten_password_forgot_login_label = 0x7F11026A;
    public static final int theme_account_forgotten_password_intro = 0x7F11026B;
    public static final int theme_account_forgotten_password_resetting = 0x7F11026C;
    public static final int theme_account_forgotten_password_sms_success = 0x7F11026D;
    public static final int theme_account_forgotten_password_submit = 0x7F11026E;
    public static final int theme_account_forgotten_password_title = 0x7F11026F;
    public static final int theme_account_login_alternative_separator = 0x7F110270;
    public static final int theme_account_login_authenticating_title = 0x7F110271;
    public static final int theme_account_login_confirm_header = 0x7F110272;
    public static final int theme_account_login_discover_text = 0x7F110273;
    public static final int theme_account_login_display_password = 0x7F110274;
    public static final int theme_account_login_help = 0x7F110275;
    /**
     * Variant pairs that differ only in their final suffix sit at adjacent numbers: 0x276 and
     * 0x277 here, and again at 0x27D and 0x27E, and at 0x280 and 0x281.
     */
    public static final int theme_account_login_help_first_description_1_red = 0x7F110276;
    public static final int theme_account_login_help_first_description_1_sfr = 0x7F110277;
    public static final int theme_account_login_help_first_description_2 = 0x7F110278;
    public static final int theme_account_login_help_first_title = 0x7F110279;
    public static final int theme_account_login_help_first_title_1 = 0x7F11027A;
    public static final int theme_account_login_help_first_title_2 = 0x7F11027B;
    public static final int theme_account_login_help_lost_description_1 = 0x7F11027C;
    public static final int theme_account_login_help_lost_description_2_red = 0x7F11027D;
    public static final int theme_account_login_help_lost_description_2_sfr = 0x7F11027E;
    public static final int theme_account_login_help_lost_description_3 = 0x7F11027F;
    public static final int theme_account_login_help_lost_description_4_red = 0x7F110280;
    public static final int theme_account_login_help_lost_description_4_sfr = 0x7F110281;
    public static final int theme_account_login_help_lost_title = 0x7F110282;
    public static final int theme_account_login_help_lost_title_1 = 0x7F110283;
    public static final int theme_account_login_help_lost_title_2 = 0x7F110284;
    public static final int theme_account_login_help_lost_title_3 = 0x7F110285;
    public static final int theme_account_login_help_lost_title_4 = 0x7F110286;
    public static final int theme_account_login_password_hint = 0x7F110287;
    /**
     * Two triples with the same three suffixes in the same order take 0x288 to 0x28A and 0x28B to
     * 0x28D. Each entry of the second triple is the matching entry of the first plus 3.
     */
    public static final int theme_account_login_red_brand = 0x7F110288;
    public static final int theme_account_login_red_name = 0x7F110289;
    public static final int theme_account_login_red_web_selfcare = 0x7F11028A;
    public static final int theme_account_login_sfr_brand = 0x7F11028B;
    public static final int theme_account_login_sfr_name = 0x7F11028C;
    public static final int theme_account_login_sfr_web_selfcare = 0x7F11028D;
    public static final int theme_account_login_submit = 0x7F11028E;
    public static final int theme_account_login_title = 0x7F11028F;
    public static final int theme_account_login_username_label = 0x7F110290;
    public static final int theme_application_action_download = 0x7F110291;
    public static final int theme_application_action_open = 0x7F110292;
    public static final int theme_application_text_long = 0x7F110293;
    public static final int theme_application_text_short = 0x7F110294;
    public static final int theme_assistance_default = 0x7F110295;
    public static final int theme_assistance_head = 0x7F110296;
    public static final int theme_assistance_head_without_title = 0x7F110297;
    public static final int theme_assistance_loading = 0x7F110298;
    public static final int theme_brand_name = 0x7F110299;
    /**
     * Twelve btn_ names take 0x29A to 0x2A5 in order, with no value between them left free.
     */
    public static final int theme_btn_cancel = 0x7F11029A;
    public static final int theme_btn_close = 0x7F11029B;
    public static final int theme_btn_confirmation = 0x7F11029C;
    public static final int theme_btn_delete = 0x7F11029D;
    public static final int theme_btn_modify = 0x7F11029E;
    public static final int theme_btn_ok = 0x7F11029F;
    public static final int theme_btn_reject = 0x7F1102A0;
    public static final int theme_btn_replace = 0x7F1102A1;
    public static final int theme_btn_search = 0x7F1102A2;
    public static final int theme_btn_send = 0x7F1102A3;
    public static final int theme_btn_show = 0x7F1102A4;
    public static final int theme_btn_validate = 0x7F1102A5;
    public static final int theme_dialog_quit = 0x7F1102A6;
    public static final int theme_dialog_title_def = 0x7F1102A7;
    public static final int theme_error_header = 0x7F1102A8;
    public static final int theme_gms_store = 0x7F1102A9;
    public static final int theme_google_play_services_license_description_default = 0x7F1102AA;
    public static final int theme_google_play_services_license_header = 0x7F1102AB;
    /**
     * Ten entries with a shared middle segment take 0x2AC through 0x2B5, with buttons and texts
     * interleaved by name.
     */
    public static final int theme_google_play_services_sfr_default_button = 0x7F1102AC;
    public static final int theme_google_play_services_sfr_default_text = 0x7F1102AD;
    public static final int theme_google_play_services_sfr_dont_care_button = 0x7F1102AE;
    public static final int theme_google_play_services_sfr_enable_button = 0x7F1102AF;
    public static final int theme_google_play_services_sfr_enable_text = 0x7F1102B0;
    public static final int theme_google_play_services_sfr_install_button = 0x7F1102B1;
    public static final int theme_google_play_services_sfr_install_text = 0x7F1102B2;
    public static final int theme_google_play_services_sfr_unsupported_text = 0x7F1102B3;
    public static final int theme_google_play_services_sfr_update_button = 0x7F1102B4;
    public static final int theme_google_play_services_sfr_update_text = 0x7F1102B5;
    public static final int theme_help_apps_message = 0x7F1102B6;
    public static final int theme_help_home_about = 0x7F1102B7;
    public static final int theme_help_home_about_legacy = 0x7F1102B8;
    public static final int theme_help_home_about_licensing = 0x7F1102B9;
    public static final int theme_help_home_about_licensing_google_play = 0x7F1102BA;
    public static final int theme_help_home_about_security = 0x7F1102BB;
    public static final int theme_help_home_about_support = 0x7F1102BC;
    public static final int theme_help_home_about_title = 0x7F1102BD;
    public static final int theme_help_home_about_version = 0x7F1102BE;
    public static final int theme_help_home_apps = 0x7F1102BF;
    public static final int theme_help_home_help = 0x7F1102C0;
    public static final int theme_help_home_help_tutorial = 0x7F1102C1;
    public static final int theme_help_home_prefs = 0x7F1102C2;
    public static final int theme_help_home_prefs_notifications = 0x7F1102C3;
    public static final int theme_help_home_prefs_parameters = 0x7F1102C4;
    public static final int theme_help_home_prefs_reinitialisation = 0x7F1102C5;
    public static final int theme_help_home_sharing = 0x7F1102C6;
    /**
     * Connected and disconnected variants for three sharing targets alternate from 0x2C7 to 0x2CC,
     * so each disconnected value is its connected value plus one.
     */
    public static final int theme_help_home_sharing_facebook_connected = 0x7F1102C7;
    public static final int theme_help_home_sharing_facebook_disconnected = 0x7F1102C8;
    public static final int theme_help_home_sharing_google_plus_connected = 0x7F1102C9;
    public static final int theme_help_home_sharing_google_plus_disconnected = 0x7F1102CA;
    public static final int theme_help_home_sharing_twitter_connected = 0x7F1102CB;
    public static final int theme_help_home_sharing_twitter_disconnected = 0x7F1102CC;
    public static final int theme_help_report_body = 0x7F1102CD;
    public static final int theme_help_report_body_inner = 0x7F1102CE;
    public static final int theme_help_report_recipient = 0x7F1102CF;
    public static final int theme_help_report_subject = 0x7F1102D0;
    public static final int theme_help_version_message = 0x7F1102D1;
    public static final int theme_hms_store = 0x7F1102D2;
    public static final int theme_html_body_google = 0x7F1102D3;
    public static final int theme_html_h1 = 0x7F1102D4;
    public static final int theme_html_root = 0x7F1102D5;
    public static final int theme_html_style = 0x7F1102D6;
    public static final int theme_html_style_google = 0x7F1102D7;
    public static final int theme_notification_channel_default_name = 0x7F1102D8;
    public static final int theme_notification_channels_submit_error = 0x7F1102D9;
    public static final int theme_notification_channels_submit_success = 0x7F1102DA;
    public static final int theme_notification_header = 0x7F1102DB;
    public static final int theme_notification_introduction = 0x7F1102DC;
    public static final int theme_notification_standard_checkbox = 0x7F1102DD;
    public static final int theme_notification_switch = 0x7F1102DE;
    /**
     * The three numbered choice values run 0x2DF, 0x2E0 and 0x2E1. The value for suffix n equals
     * 0x7F1102DE plus n; for example, n = 2 gives 0x7F1102E0. Nothing in this class computes it
     * that way.
     */
    public static final int theme_nps_choice_value_1 = 0x7F1102DF;
    public static final int theme_nps_choice_value_2 = 0x7F1102E0;
    public static final int theme_nps_choice_value_3 = 0x7F1102E1;
    public static final int theme_nps_comment = 0x7F1102E2;
    public static final int theme_nps_popup_btn = 0x7F1102E3;
    public static final int theme_nps_popup_message_1 = 0x7F1102E4;
    public static final int theme_nps_popup_message_1_next = 0x7F1102E5;
    public static final int theme_nps_popup_message_2 = 0x7F1102E6;
    public static final int theme_nps_promote_message = 0x7F1102E7;
    public static final int theme_nps_promote_store_details_uri = 0x7F1102E8;
    public static final int theme_nps_text = 0x7F1102E9;
    public static final int theme_nps_thanks_toast_message = 0x7F1102EA;
    public static final int theme_nps_title = 0x7F1102EB;
    public static final int theme_opt_in_popup_checkbox = 0x7F1102EC;
    public static final int theme_opt_in_popup_message = 0x7F1102ED;
    public static final int theme_picker_date_dialog_title = 0x7F1102EE;
    public static final int theme_picker_time_separator = 0x7F1102EF;
    public static final int theme_picker_time_set = 0x7F1102F0;
    public static final int theme_report_text = 0x7F1102F1;
    public static final int theme_report_title = 0x7F1102F2;
    public static final int theme_reset_button = 0x7F1102F3;
    /**
     * The reset entries from 0x2F3 to 0x2FA split the text into base, end, follower and starter
     * pieces, each under its own number.
     */
    public static final int theme_reset_keep_credentials = 0x7F1102F4;
    public static final int theme_reset_section_title = 0x7F1102F5;
    public static final int theme_reset_text = 0x7F1102F6;
    public static final int theme_reset_text_end = 0x7F1102F7;
    public static final int theme_reset_text_follower = 0x7F1102F8;
    public static final int theme_reset_text_starter = 0x7F1102F9;
    public static final int theme_reset_title = 0x7F1102FA;
    public static final int theme_security_description_personal = 0x7F1102FB;
    public static final int theme_security_description_security = 0x7F1102FC;
    public static final int theme_security_disable_google_advert_id = 0x7F1102FD;
    public static final int theme_security_header_personal = 0x7F1102FE;
    public static final int theme_security_header_security = 0x7F1102FF;
    public static final int theme_security_privacy_policy = 0x7F110300;
    public static final int theme_starter_url_legacy = 0x7F110301;
    public static final int theme_starter_url_licensing = 0x7F110302;
    public static final int theme_tutorial_start = 0x7F110303;
    public static final int theme_uncaught_exception_message = 0x7F110304;
    public static final int theme_uncaught_exception_title = 0x7F110305;
    public static final int theme_webview_content_not_allowed = 0x7F110306;
    public static final int theme_wizard_edito_end = 0x7F110307;
    public static final int theme_wizard_edito_end_secs = 0x7F110308;
    public static final int theme_wizard_error_header = 0x7F110309;
    public static final int theme_wizard_inscription = 0x7F11030A;
    public static final int theme_wizard_inscription_completed = 0x7F11030B;
    public static final int theme_wizard_step_ags = 0x7F11030C;
    public static final int theme_wizard_step_alert = 0x7F11030D;
    public static final int theme_wizard_step_alert_description = 0x7F11030E;
    public static final int theme_wizard_step_compatibility = 0x7F11030F;
    public static final int theme_wizard_step_network = 0x7F110310;
    public static final int theme_wizard_step_time = 0x7F110311;
    /**
     * The last run, 24 upsdk_ names from 0x343 to 0x35A, starts after the 49 unused values 0x312
     * to 0x342 that follow the theme_ block.
     */
    public static final int upsdk_app_dl_installing = 0x7F110343;
    public static final int upsdk_app_download_info_new = 0x7F110344;
    public static final int upsdk_app_size = 0x7F110345;
    public static final int upsdk_app_version = 0x7F110346;
    public static final int upsdk_cancel = 0x7F110347;
    public static final int upsdk_checking_update_prompt = 0x7F110348;
    public static final int upsdk_choice_update = 0x7F110349;
    public static final int upsdk_connect_server_fail_prompt_toast = 0x7F11034A;
    public static final int upsdk_detail = 0x7F11034B;
    public static final int upsdk_getting_message_fail_prompt_toast = 0x7F11034C;
    public static final int upsdk_install = 0x7F11034D;
    public static final int upsdk_no_available_network_prompt_toast = 0x7F11034E;
    public static final int upsdk_ota_app_name = 0x7F11034F;
    public static final int upsdk_ota_cancel = 0x7F110350;
    public static final int upsdk_ota_force_cancel_new = 0x7F110351;
    public static final int upsdk_ota_notify_updatebtn = 0x7F110352;
    public static final int upsdk_ota_title = 0x7F110353;
    public static final int upsdk_storage_utils = 0x7F110354;
    public static final int upsdk_store_url = 0x7F110355;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7F110356;
    public static final int upsdk_third_app_dl_install_failed = 0x7F110357;
    public static final int upsdk_third_app_dl_sure_cancel_download = 0x7F110358;
    public static final int upsdk_update_check_no_new_version = 0x7F110359;
    /**
     * 0x7F11035A is the highest value in the class, 858 above the lowest, so the whole set spans
     * 859 numbers, of which 394 are named.
     */
    public static final int upsdk_updating = 0x7F11035A;
}
