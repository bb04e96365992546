/*
 * Maps readable names to string resource ids held as public static int fields, so other code can
 * pass a name wherever an int id is expected instead of a raw number. Most fields are initialized
 * with literals and are therefore compile-time constants that the Java compiler copies into each
 * class that reads them, so a changed value only reaches callers that are recompiled. Five fields
 * are blank finals filled in by the static block at the end, so reads of those go through this
 * class at run time and trigger its initialization first.
 */
package app.account.auth;

/**
 * String resource ids.
 */
public final class ResourceIds2 {

    /** resource id of module_label_preliminary_check */
    public static final int module_label_preliminary_check = 2131821005;
    /** resource id of module_label_alert_settings */
    public static final int module_label_alert_settings = 2131821003;
    /** resource id of module_label_wifi_reconnexion */
    public static final int module_label_wifi_reconnexion = 2131821009;
    /** resource id of module_label_terminal_version_check */
    public static final int module_label_terminal_version_check = 2131821007;
    /** resource id of module_label_time_check */
    public static final int module_label_time_check = 2131821008;
    /** resource id of module_label_sfr_network_connexion */
    public static final int module_label_sfr_network_connexion = 2131821006;
    /** resource id of module_label_ags */
    public static final int module_label_ags = 2131821002;
    /** resource id of module_label_default */
    public static final int module_label_default = 2131821004;
    /** resource id of theme_dialog_title_def */
    public static final int theme_dialog_title_def = 2131821223;

    /** resource id of key_uncaught_exception */
    public static final int key_uncaught_exception = 2131820985;
    /** resource id of key_internal_error */
    public static final int key_internal_error = 2131820983;
    /** resource id of key_out_of_memory */
    public static final int key_out_of_memory = 2131820984;

    /** account labels and types */
    public static final int account_label_red = 2131820589;
    /**
     * Its value is one above the label id declared just before it (2131820589, then 2131820590);
     * the two type fields that follow get their values only in the static block.
     */
    public static final int account_label_sfr = 2131820590;
    /**
     * Blank final with no initializer: Java requires it to be definitely assigned exactly once
     * during class initialization, which the static block does. Since it is not a constant
     * variable, it cannot serve as a switch case label or an annotation value, and callers read it
     * from this class at run time instead of inlining it.
     */
    public static final int account_type_red;
    /**
     * Same blank-final rule; its static-block value, 2131820607, is one above account_type_red's
     * 2131820606, and both lie after the pickup ids 2131820591 to 2131820594 declared next.
     */
    public static final int account_type_sfr;

    /** resource id of pickup 'add button' */
    public static final int account_pickup_add = 2131820591;
    /** resource id of pickup 'cancel button' */
    public static final int account_pickup_cancel = 2131820592;
    /** resource id of pickup 'confirmation button' */
    public static final int account_pickup_confirm = 2131820593;
    /** resource id of pickup 'title' */
    public static final int account_pickup_title = 2131820594;

    /** resource id of account login title */
    public static final int theme_account_login_title = 2131821199;
    /** resource id of account login help */
    public static final int theme_account_login_help = 2131821173;
    /** resource id of check account */
    public static final int theme_account_login_authenticating_title = 2131821169;
    /** resource id of new account password header */
    public static final int theme_account_change_password_header = 2131821134;
    /** resource id of change password dialog title */
    public static final int theme_account_change_password_dialog_title = 2131821133;
    /** resource id of change password old hint */
    public static final int theme_account_change_password_old_hint = 2131821137;
    /** resource id of login confirm header */
    public static final  int theme_account_login_confirm_header = 2131821170;
    /**
     * Its value 2131821200 is one above theme_account_login_title (2131821199), while the login
     * ids declared before it (2131821199, 2131821173, 2131821169, 2131821170) are not in numeric
     * order, so position in this class says nothing about value.
     */
    public static final  int theme_account_login_username_label = 2131821200;

    /** resource id of uncaught exception message */
    public static final int theme_uncaught_exception_message = 2131821316;
    /** resource id of uncaught exception title */
    public static final int theme_uncaught_exception_title = 2131821317;

    /** resource id of notification channel submit error */
    public static final int theme_notification_channels_submit_error = 2131821273;

    /** resource id of default event message */
    public static final int application_manager_event_default_text = 2131820675;
    /** resource id for confirm button */
    public static final int theme_btn_confirmation = 2131821212;
    /** resource id for modify button */
    public static final int theme_btn_modify = 2131821214;

    /** resource id of tag_key_password_lvl */
    public static final int tag_key_password_lvl;
    /** resource id of tag_value_password_lvl */
    public static final int tag_value_password_lvl;
    /** resource id of tag_type_account_manager */
    public static final int tag_type_account_manager;

    /**
     * Declared apart from the other picker ids: 2131821296 fits numerically between
     * theme_picker_time_separator (2131821295) and theme_report_text (2131821297) in the long list
     * below, so a search by value must cover the whole class.
     */
    public static final int theme_picker_time_set = 2131821296;
    /**
     * 2131821222 sits next to theme_dialog_title_def's 2131821223 declared near the top; both lie
     * between theme_btn_validate (2131821221) and theme_error_header (2131821224).
     */
    public static final int theme_dialog_quit = 2131821222;

    // ERRORS
    public static final int theme_account_error_login_invalid = 2131821151;
    /**
     * One above the invalid-login id on the line before; together with the ids that follow, the
     * account error ids form the consecutive run 2131821151 to 2131821156, spread over more than
     * one place in this class.
     */
    public static final int theme_account_error_login_invalid_feature = 2131821152;
    // Network
    public static final int theme_account_error_network_error = 2131821154;
    public static final int theme_account_error_unavailable_service = 2131821156;
    /**
     * 2131821153 lies between theme_account_error_login_invalid_feature (2131821152) and the
     * network error id (2131821154); the one value of the run 2131821151 to 2131821156 not
     * declared in this group, 2131821155, is theme_account_error_password_missing further down.
     */
    public static final int theme_account_error_login_missing = 2131821153;
    /**
     * The two self-care ids, 2131821197 here and 2131821194 on the next line, are not adjacent;
     * the values between them, 2131821195 and 2131821196, belong to brand and name fields in the
     * long list below.
     */
    public static final int theme_account_login_sfr_web_selfcare = 2131821197;
    public static final int theme_account_login_red_web_selfcare= 2131821194;

    /**
     * The four path_ ids cover 2131821034 to 2131821037, declared in the order 34, 36, 35, 37;
     * each is distinct, and 2131821033 just before them is password_toggle_content_description.
     */
    public static final int path_password_eye = 2131821034;
    public static final int path_password_eye_mask_visible = 2131821036;
    public static final int path_password_eye_mask_strike_through = 2131821035;
    public static final int path_password_strike_through= 2131821037;

    /**
     * strings from application manager
     */
    public static final int application_manager_pusherror_phone_registration_error = 2131820694;
    /**
     * The five pusherror ids form the run 2131820692 to 2131820696, declared in the order 94, 95,
     * 96, 93, 92; the blacklist title 2131820689 sits right after the event ids that end at
     * 2131820688.
     */
    public static final int	application_manager_pusherror_service_not_available = 2131820695;
    public static final int	application_manager_pusherror_service_not_available_on_device = 2131820696;
    public static final int	application_manager_pusherror_authentication_failed = 2131820693;
    public static final int	application_manager_pusherror_account_missing = 2131820692;
    public static final int	application_manager_in_blacklist_title = 2131820689;

    /**
     * The two update message ids are consecutive but declared in reverse, optional 2131820698
     * before mandatory 2131820697; swapping the literals would swap which resource each name
     * selects, with no compile error, since both are plain ints.
     */
    public static final int application_manager_update_message_optional = 2131820698;
    public static final int application_manager_update_message_mandatory = 2131820697;
    public static final int application_manager_btn_accept = 2131820655;
    public static final int application_manager_btn_continue = 2131820656;
    /**
     * Button ids 2131820655 to 2131820659 are split: accept, continue and quit are declared in
     * this group, while install (2131820657) and recharge (2131820659) appear in the long list
     * below.
     */
    public static final int application_manager_btn_quit = 2131820658;

    /**
     * From this line to the last field before the static block, values rise strictly with each
     * line, from 2131820544 to 2131821329. Some holes in that sequence are filled by fields
     * declared above, and others match no field here, so a lookup by number must scan every group.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_font_family_body_1_material = 2131820552;
    public static final int abc_font_family_body_2_material = 2131820553;
    public static final int abc_font_family_button_material = 2131820554;
    public static final int abc_font_family_caption_material = 2131820555;
    public static final int abc_font_family_display_1_material = 2131820556;
    public static final int abc_font_family_display_2_material = 2131820557;
    public static final int abc_font_family_display_3_material = 2131820558;
    public static final int abc_font_family_display_4_material = 2131820559;
    public static final int abc_font_family_headline_material = 2131820560;
    public static final int abc_font_family_menu_material = 2131820561;
    public static final int abc_font_family_subhead_material = 2131820562;
    public static final int abc_font_family_title_material = 2131820563;
    /**
     * The abc_ ids jump from 2131820563 on the line above to 2131820574 here; no field in this
     * class holds the ten values in between.
     */
    public static final int abc_search_hint = 2131820574;
    public static final int abc_searchview_description_clear = 2131820575;
    public static final int abc_searchview_description_query = 2131820576;
    public static final int abc_searchview_description_search = 2131820577;
    public static final int abc_searchview_description_submit = 2131820578;
    public static final int abc_searchview_description_voice = 2131820579;
    public static final int abc_shareactionprovider_share_with = 2131820580;
    public static final int abc_shareactionprovider_share_with_application = 2131820581;
    public static final int abc_toolbar_collapse_description = 2131820582;
    /**
     * 2131820654 is followed by install at 2131820657; the two values skipped, 2131820655 and
     * 2131820656, are the accept and continue buttons declared earlier.
     */
    public static final int appbar_scrolling_view_behavior = 2131820654;
    public static final int application_manager_btn_install = 2131820657;
    public static final int application_manager_btn_recharge = 2131820659;
    public static final int application_manager_device_in_blacklist = 2131820660;
    public static final int application_manager_device_unknown = 2131820661;
    public static final int application_manager_event_ags_token_get_error = 2131820662;
    public static final int application_manager_event_ags_token_get_error_100 = 2131820663;
    public static final int application_manager_event_bad_apn = 2131820664;
    public static final int application_manager_event_bad_time = 2131820665;
    public static final int application_manager_event_beared = 2131820666;
    public static final int application_manager_event_cannot_disconnect = 2131820667;
    public static final int application_manager_event_cannot_switch = 2131820668;
    public static final int application_manager_event_checkprobes = 2131820669;
    public static final int application_manager_event_checkprobes_btn_3g = 2131820670;
    public static final int application_manager_event_checkprobes_btn_wifi = 2131820671;
    public static final int application_manager_event_checkprobes_mobile = 2131820672;
    public static final int application_manager_event_checkprobes_other = 2131820673;
    public static final int application_manager_event_checkprobes_wifi = 2131820674;
    /**
     * A hole filled elsewhere: the line above is 2131820674 and this one is 2131820676, because
     * 2131820675 is application_manager_event_default_text, declared earlier with its own doc
     * comment.
     */
    public static final int application_manager_event_init_update_title = 2131820676;
    public static final int application_manager_event_no_gsm_coverage = 2131820677;
    public static final int application_manager_event_no_net_plane_mode = 2131820678;
    public static final int application_manager_event_no_network = 2131820679;
    public static final int application_manager_event_no_sfr_network = 2131820680;
    public static final int application_manager_event_no_telephony = 2131820681;
    public static final int application_manager_event_not_gsm_first_launch = 2131820682;
    public static final int application_manager_event_plane_mode = 2131820683;
    public static final int application_manager_event_plane_mode_first_launch = 2131820684;
    public static final int application_manager_event_roaming = 2131820685;
    public static final int application_manager_event_srr_network = 2131820686;
    public static final int application_manager_event_switch_cannot_disconnect = 2131820687;
    public static final int application_manager_event_wifi_conn_activate = 2131820688;
    /**
     * 2131820690 follows 2131820688 on the previous line; the skipped 2131820689 is
     * application_manager_in_blacklist_title in the push-error group, and after 2131820691 on the
     * next line come the pusherror ids from 2131820692.
     */
    public static final int application_manager_mobile_data_blocked = 2131820690;
    public static final int application_manager_no_network_title = 2131820691;
    public static final int bottom_sheet_behavior = 2131820701;
    public static final int character_counter_pattern = 2131820706;
    /**
     * Between the previous id 2131820706 and this one lie the key_ ids 2131820983 to 2131820985
     * and the module_label ids 2131821002 to 2131821009 declared at the top; the path_ ids
     * 2131821034 to 2131821037 follow right after this value.
     */
    public static final int password_toggle_content_description = 2131821033;
    public static final int search_menu_title = 2131821099;
    public static final int status_bar_notification_info_overflow = 2131821121;
    /**
     * 2131821135 here and 2131821136 next skip 2131821137 before 2131821138; that value is
     * theme_account_change_password_old_hint, and 2131821133 and 2131821134, the dialog title and
     * header, are also declared near the top.
     */
    public static final int theme_account_change_password_new_confirm_hint = 2131821135;
    public static final int theme_account_change_password_new_hint = 2131821136;
    public static final int theme_account_error_change_password_min_size = 2131821138;
    public static final int theme_account_error_change_password_new_confirm_missing = 2131821139;
    public static final int theme_account_error_change_password_new_missing = 2131821140;
    public static final int theme_account_error_change_password_new_password_already_used = 2131821141;
    public static final int theme_account_error_change_password_new_password_invalid = 2131821142;
    public static final int theme_account_error_change_password_not_same = 2131821143;
    public static final int theme_account_error_change_password_old_password_invalid = 2131821144;
    public static final int theme_account_error_change_password_same_as_old = 2131821145;
    public static final int theme_account_error_change_password_valid = 2131821146;
    public static final int theme_account_error_forgotten_password_bad_login = 2131821147;
    public static final int theme_account_error_forgotten_password_choice_missing = 2131821148;
    public static final int theme_account_error_login_account_locked = 2131821149;
    public static final int theme_account_error_login_confirm_password = 2131821150;
    /**
     * The jump from 2131821150 to 2131821155 skips 2131821151 to 2131821154, the login and network
     * error ids in the ERRORS group; 2131821156, skipped before the next line, lies in that group
     * too.
     */
    public static final int theme_account_error_password_missing = 2131821155;
    public static final int theme_account_forgotten_password_checking = 2131821157;
    public static final int theme_account_forgotten_password_choice_email = 2131821158;
    public static final int theme_account_forgotten_password_choice_header = 2131821159;
    public static final int theme_account_forgotten_password_choice_sms = 2131821160;
    public static final int theme_account_forgotten_password_email_success = 2131821161;
    public static final int theme_account_forgotten_password_forgot_login_label = 2131821162;
    public static final int theme_account_forgotten_password_intro = 2131821163;
    public static final int theme_account_forgotten_password_resetting = 2131821164;
    public static final int theme_account_forgotten_password_sms_success = 2131821165;
    public static final int theme_account_forgotten_password_submit = 2131821166;
    public static final int theme_account_forgotten_password_title = 2131821167;
    public static final int theme_account_login_alternative_separator = 2131821168;
    /**
     * The step from 2131821168 to 2131821171 skips 2131821169 and 2131821170, the authenticating
     * title and login confirm header declared above; the next skipped value, 2131821173, is
     * theme_account_login_help.
     */
    public static final int theme_account_login_discover_text = 2131821171;
    public static final int theme_account_login_display_password = 2131821172;
    public static final int theme_account_login_help_first_description_1_red = 2131821174;
    public static final int theme_account_login_help_first_description_1_sfr = 2131821175;
    public static final int theme_account_login_help_first_description_2 = 2131821176;
    public static final int theme_account_login_help_first_title = 2131821177;
    public static final int theme_account_login_help_first_title_1 = 2131821178;
    public static final int theme_account_login_help_first_title_2 = 2131821179;
    public static final int theme_account_login_help_lost_description_1 = 2131821180;
    public static final int theme_account_login_help_lost_description_2_red = 2131821181;
    public static final int theme_account_login_help_lost_description_2_sfr = 2131821182;
    public static final int theme_account_login_help_lost_description_3 = 2131821183;
    public static final int theme_account_login_help_lost_description_4_red = 2131821184;
    public static final int theme_account_login_help_lost_description_4_sfr = 2131821185;
    public static final int theme_account_login_help_lost_title = 2131821186;
    public static final int theme_account_login_help_lost_title_1 = 2131821187;
    public static final int theme_account_login_help_lost_title_2 = 2131821188;
    public static final int theme_account_login_help_lost_title_3 = 2131821189;
    public static final int theme_account_login_help_lost_title_4 = 2131821190;
    public static final int theme_account_login_password_hint = 2131821191;
    public static final int theme_account_login_red_brand = 2131821192;
    public static final int theme_account_login_red_name = 2131821193;
    /**
     * After 2131821193 this line is 2131821195; the skipped 2131821194 and, after 2131821196, the
     * skipped 2131821197 are the two self-care ids in the ERRORS group, and 2131821199 and
     * 2131821200 after the submit id are the login title and username label.
     */
    public static final int theme_account_login_sfr_brand = 2131821195;
    public static final int theme_account_login_sfr_name = 2131821196;
    public static final int theme_account_login_submit = 2131821198;
    public static final int theme_application_action_download = 2131821201;
    public static final int theme_application_action_open = 2131821202;
    public static final int theme_application_text_long = 2131821203;
    public static final int theme_application_text_short = 2131821204;
    public static final int theme_assistance_default = 2131821205;
    public static final int theme_assistance_head = 2131821206;
    public static final int theme_assistance_head_without_title = 2131821207;
    public static final int theme_assistance_loading = 2131821208;
    public static final int theme_brand_name = 2131821209;
    public static final int theme_btn_cancel = 2131821210;
    public static final int theme_btn_close = 2131821211;
    /**
     * 2131821212 and 2131821214 around this line are theme_btn_confirmation and theme_btn_modify
     * declared earlier; 2131821216, skipped after theme_btn_ok, matches no field in this class.
     */
    public static final int theme_btn_delete = 2131821213;
    public static final int theme_btn_ok = 2131821215;
    public static final int theme_btn_replace = 2131821217;
    public static final int theme_btn_search = 2131821218;
    public static final int theme_btn_send = 2131821219;
    public static final int theme_btn_show = 2131821220;
    public static final int theme_btn_validate = 2131821221;
    /**
     * 2131821222 and 2131821223, skipped before this line, are theme_dialog_quit and
     * theme_dialog_title_def; 2131821225, skipped after it, matches no field here.
     */
    public static final int theme_error_header = 2131821224;
    public static final int theme_google_play_services_license_description_default = 2131821226;
    public static final int theme_google_play_services_license_header = 2131821227;
    public static final int theme_google_play_services_sfr_default_button = 2131821228;
    public static final int theme_google_play_services_sfr_default_text = 2131821229;
    public static final int theme_google_play_services_sfr_dont_care_button = 2131821230;
    public static final int theme_google_play_services_sfr_enable_button = 2131821231;
    public static final int theme_google_play_services_sfr_enable_text = 2131821232;
    public static final int theme_google_play_services_sfr_install_button = 2131821233;
    public static final int theme_google_play_services_sfr_install_text = 2131821234;
    public static final int theme_google_play_services_sfr_unsupported_text = 2131821235;
    public static final int theme_google_play_services_sfr_update_button = 2131821236;
    public static final int theme_google_play_services_sfr_update_text = 2131821237;
    public static final int theme_help_apps_message = 2131821238;
    public static final int theme_help_home_about = 2131821239;
    public static final int theme_help_home_about_legacy = 2131821240;
    public static final int theme_help_home_about_licensing = 2131821241;
    public static final int theme_help_home_about_licensing_google_play = 2131821242;
    public static final int theme_help_home_about_security = 2131821243;
    public static final int theme_help_home_about_support = 2131821244;
    public static final int theme_help_home_about_title = 2131821245;
    public static final int theme_help_home_about_version = 2131821246;
    public static final int theme_help_home_apps = 2131821247;
    public static final int theme_help_home_help = 2131821248;
    public static final int theme_help_home_help_tutorial = 2131821249;
    public static final int theme_help_home_prefs = 2131821250;
    public static final int theme_help_home_prefs_notifications = 2131821251;
    public static final int theme_help_home_prefs_parameters = 2131821252;
    public static final int theme_help_home_prefs_reinitialisation = 2131821253;
    public static final int theme_help_home_sharing = 2131821254;
    public static final int theme_help_home_sharing_facebook_connected = 2131821255;
    public static final int theme_help_home_sharing_facebook_disconnected = 2131821256;
    public static final int theme_help_home_sharing_google_plus_connected = 2131821257;
    public static final int theme_help_home_sharing_google_plus_disconnected = 2131821258;
    public static final int theme_help_home_sharing_twitter_connected = 2131821259;
    public static final int theme_help_home_sharing_twitter_disconnected = 2131821260;
    public static final int theme_help_report_body = 2131821261;
    public static final int theme_help_report_body_inner = 2131821262;
    public static final int theme_help_report_recipient = 2131821263;
    public static final int theme_help_report_subject = 2131821264;
    public static final int theme_help_version_message = 2131821265;
    /**
     * The values 2131821266 and 2131821267, between the previous line and this one, match no field
     * in this class.
     */
    public static final int theme_html_h1 = 2131821268;
    public static final int theme_html_root = 2131821269;
    public static final int theme_html_style = 2131821270;
    /**
     * 2131821273, just before this id, is theme_notification_channels_submit_error declared
     * earlier; 2131821271 and 2131821272 match no field.
     */
    public static final int theme_notification_channels_submit_success = 2131821274;
    public static final int theme_notification_header = 2131821275;
    public static final int theme_notification_introduction = 2131821276;
    public static final int theme_notification_standard_checkbox = 2131821277;
    public static final int theme_notification_switch = 2131821278;
    public static final int theme_nps_choice_value_1 = 2131821279;
    public static final int theme_nps_choice_value_2 = 2131821280;
    public static final int theme_nps_choice_value_3 = 2131821281;
    public static final int theme_nps_comment = 2131821282;
    public static final int theme_nps_popup_btn = 2131821283;
    public static final int theme_nps_popup_message_1 = 2131821284;
    public static final int theme_nps_popup_message_1_next = 2131821285;
    public static final int theme_nps_popup_message_2 = 2131821286;
    public static final int theme_nps_promote_message = 2131821287;
    public static final int theme_nps_promote_store_details_uri = 2131821288;
    public static final int theme_nps_text = 2131821289;
    public static final int theme_nps_thanks_toast_message = 2131821290;
    public static final int theme_nps_title = 2131821291;
    /**
     * 2131821292 and 2131821293 before this line match no field; 2131821296, skipped after the
     * next line, is theme_picker_time_set, declared apart from the other picker ids.
     */
    public static final int theme_picker_date_dialog_title = 2131821294;
    public static final int theme_picker_time_separator = 2131821295;
    public static final int theme_report_text = 2131821297;
    public static final int theme_report_title = 2131821298;
    public static final int theme_reset_button = 2131821299;
    public static final int theme_reset_keep_credentials = 2131821300;
    public static final int theme_reset_section_title = 2131821301;
    public static final int theme_reset_text = 2131821302;
    public static final int theme_reset_text_end = 2131821303;
    public static final int theme_reset_text_follower = 2131821304;
    public static final int theme_reset_text_starter = 2131821305;
    public static final int theme_reset_title = 2131821306;
    public static final int theme_security_description_personal = 2131821307;
    public static final int theme_security_description_security = 2131821308;
    /**
     * 2131821309, skipped before this line, matches no field in this class.
     */
    public static final int theme_security_header_personal = 2131821310;
    public static final int theme_security_header_security = 2131821311;
    public static final int theme_security_privacy_policy = 2131821312;
    public static final int theme_starter_url_legacy = 2131821313;
    public static final int theme_starter_url_licensing = 2131821314;
    public static final int theme_tutorial_start = 2131821315;
    /**
     * The skipped 2131821316 and 2131821317 are the uncaught exception message and title declared
     * near the top.
     */
    public static final int theme_webview_content_not_allowed = 2131821318;
    public static final int theme_wizard_edito_end = 2131821319;
    public static final int theme_wizard_edito_end_secs = 2131821320;
    public static final int theme_wizard_error_header = 2131821321;
    public static final int theme_wizard_inscription = 2131821322;
    public static final int theme_wizard_inscription_completed = 2131821323;
    public static final int theme_wizard_step_ags = 2131821324;
    public static final int theme_wizard_step_alert = 2131821325;
    public static final int theme_wizard_step_alert_description = 2131821326;
    public static final int theme_wizard_step_compatibility = 2131821327;
    public static final int theme_wizard_step_network = 2131821328;
    /**
     * Last literal field and highest value in the class, 2131821329; a new id added after it keeps
     * the ascending order only if its value is larger.
     */
    public static final int theme_wizard_step_time = 2131821329;

    // assigned at class initialization, not as compile-time constants
    static {
        // Runs once, when the class is initialized, which happens before any outside read of the
        // five blank finals; each must be assigned exactly once here, so removing or duplicating a
        // line is a compile error.
        account_type_red = 2131820606;
        account_type_sfr = 2131820607;
        // Assignment order differs from declaration order (key, value, type) with no effect, since
        // none of these lines reads another field; the values are consecutive, so
        // tag_type_account_manager at 2131821129 lies between key 2131821128 and value 2131821130.
        tag_key_password_lvl = 2131821128;
        tag_type_account_manager = 2131821129;
        tag_value_password_lvl = 2131821130;
    }

}
