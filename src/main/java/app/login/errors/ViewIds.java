/*
 * Maps names to fixed int identifiers, one public static final field per name, so other code can
 * refer to an identifier by name instead of a literal. The class has no behavior and no mutable
 * state: 338 fields are constant expressions set where they are declared, and six exception fields
 * without initializers get their values in the static block at the end, which runs once when the
 * class is initialized. Values strictly increase in declaration order, and the static-block values
 * fit between their neighbours, so no two fields share a value.
 */
package app.login.errors;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so callers read the
 * fields through the class name rather than through an instance.
 */
public final class ViewIds {
  /**
   * Lowest value in the class. The 17 fields from here through action_mode_close_button take every
   * value from 0x7f090008 to 0x7f090018 with no gap.
   */
  public static final int action0 = 0x7f090008;

  public static final int action_bar = 0x7f090009;

  public static final int action_bar_activity_content = 0x7f09000a;

  public static final int action_bar_container = 0x7f09000b;

  public static final int action_bar_root = 0x7f09000c;

  public static final int action_bar_spinner = 0x7f09000d;

  public static final int action_bar_subtitle = 0x7f09000e;

  public static final int action_bar_title = 0x7f09000f;

  public static final int action_container = 0x7f090010;

  public static final int action_context_bar = 0x7f090011;

  public static final int action_divider = 0x7f090012;

  public static final int action_image = 0x7f090013;

  public static final int action_menu_divider = 0x7f090014;

  public static final int action_menu_presenter = 0x7f090015;

  public static final int action_mode_bar = 0x7f090016;

  public static final int action_mode_bar_stub = 0x7f090017;

  public static final int action_mode_close_button = 0x7f090018;

  /**
   * The value jumps from 0x7f090018 on the previous field to 0x7f090023 here, a difference of 11,
   * so the ten values in between belong to no field of this class.
   */
  public static final int action_text = 0x7f090023;

  public static final int actions = 0x7f090024;

  public static final int activity_chooser_view_content = 0x7f090025;

  public static final int add = 0x7f090026;

  /**
   * alertTitle is a separate field from theme_popup_dialog_alertTitle further down, which holds
   * 0x7f090218 against 0x7f09002a here, so callers must pick the exact name whose value they
   * expect.
   */
  public static final int alertTitle = 0x7f09002a;

  public static final int all = 0x7f09002b;

  public static final int always = 0x7f09002d;

  public static final int anchor = 0x7f09002e;

  public static final int authenticator_choices_radio_group = 0x7f090031;

  public static final int authenticator_login_help_message = 0x7f090032;

  public static final int auto = 0x7f090033;

  public static final int beginning = 0x7f090036;

  public static final int black = 0x7f090037;

  public static final int bold = 0x7f090039;

  public static final int bold_italic = 0x7f09003a;

  public static final int bottom = 0x7f09003b;

  public static final int buttonPanel = 0x7f09003c;

  public static final int callback_message = 0x7f09003e;

  public static final int cancel_action = 0x7f09003f;

  public static final int center = 0x7f090042;

  public static final int center_horizontal = 0x7f090043;

  public static final int center_vertical = 0x7f090044;

  public static final int checkbox = 0x7f090046;

  public static final int chronometer = 0x7f090047;

  public static final int clip_horizontal = 0x7f090048;

  public static final int clip_vertical = 0x7f090049;

  public static final int collapseActionView = 0x7f09004a;

  public static final int contentPanel = 0x7f090059;

  public static final int custom = 0x7f090064;

  public static final int customPanel = 0x7f090065;

  public static final int decor_content_parent = 0x7f090068;

  public static final int default_activity_button = 0x7f090069;

  public static final int design_bottom_sheet = 0x7f09006a;

  public static final int design_menu_item_action_area = 0x7f09006b;

  public static final int design_menu_item_action_area_stub = 0x7f09006c;

  public static final int design_menu_item_text = 0x7f09006d;

  public static final int design_navigation_view = 0x7f09006e;

  public static final int disableHome = 0x7f090079;

  public static final int edit_query = 0x7f09007f;

  public static final int end = 0x7f090081;

  public static final int end_padder = 0x7f090082;

  public static final int enterAlways = 0x7f090095;

  public static final int enterAlwaysCollapsed = 0x7f090096;

  /**
   * error is the last field before the exception group. The next ten fields, all named exception_,
   * hold the consecutive values 0x7f090098 through 0x7f0900a1.
   */
  public static final int error = 0x7f090097;

  /**
   * This field and the other three exception fields that have an initializer are compile-time
   * constants. A Java compiler copies their values into any class that reads them, so a changed
   * value is only seen after those classes are recompiled. These fields can also serve as switch
   * case labels.
   */
  public static final int exception_confirm_password_invalid = 0x7f090098;

  /**
   * Declared blank final with no initializer, so it is not a constant expression; its value,
   * 0x7f090099, comes from the static block. A read from another class is resolved at run time and
   * starts initialization of this class. The field cannot be used as a switch case label.
   */
  public static final int exception_forgot_password_badlogin;

  /**
   * Blank final like the previous field. The static block gives it 0x7f09009a, which keeps the
   * exception run consecutive.
   */
  public static final int exception_invalid_feature;

  /**
   * Blank final, set to 0x7f09009b in the static block, one below exception_login_invalid, which
   * is declared next with its value inline.
   */
  public static final int exception_login_account_locked;

  /**
   * A constant expression again, 0x7f09009c. The exception group mixes both kinds of field, so the
   * order of declaration does not show which values callers inline.
   */
  public static final int exception_login_invalid = 0x7f09009c;

  public static final int exception_network_error = 0x7f09009d;

  public static final int exception_new_password_already_used = 0x7f09009e;

  /**
   * Blank final, set to 0x7f09009f in the static block. With the next two fields it fills
   * 0x7f09009f through 0x7f0900a1, and exitUntilCollapsed then takes 0x7f0900a2.
   */
  public static final int exception_new_password_invalid;

  public static final int exception_old_password_invalid;

  /**
   * Last of the six blank finals. Each of them must be assigned exactly once in the static block,
   * or the class fails to compile.
   */
  public static final int exception_service_unavailable;

  public static final int exitUntilCollapsed = 0x7f0900a2;

  public static final int expand_activities_button = 0x7f0900a3;

  public static final int expanded_menu = 0x7f0900a4;

  public static final int fill = 0x7f0900a6;

  public static final int fill_horizontal = 0x7f0900a7;

  public static final int fill_vertical = 0x7f0900a8;

  /**
   * fixed, at 0x7f0900ac, follows fill_vertical at 0x7f0900a8 and leaves three values unused.
   * Small gaps like this recur throughout, so adjacent declarations do not imply adjacent values.
   */
  public static final int fixed = 0x7f0900ac;

  public static final int generic_login_view = 0x7f0900b2;

  public static final int height = 0x7f0900c6;

  public static final int home = 0x7f0900cb;

  public static final int homeAsUp = 0x7f0900cc;

  public static final int icon = 0x7f0900df;

  public static final int icon_group = 0x7f0900e0;

  public static final int ifRoom = 0x7f0900e2;

  public static final int image = 0x7f0900e3;

  public static final int info = 0x7f0900e5;

  public static final int italic = 0x7f0900e8;

  public static final int item_touch_helper_previous_elevation = 0x7f0900e9;

  public static final int largeLabel = 0x7f0900eb;

  public static final int left = 0x7f0900ee;

  public static final int light = 0x7f0900f0;

  /**
   * line1 and line3 hold consecutive values, 0x7f0900f1 and 0x7f0900f2.
   */
  public static final int line1 = 0x7f0900f1;

  public static final int line3 = 0x7f0900f2;

  public static final int listMode = 0x7f0900f4;

  public static final int list_item = 0x7f0900f5;

  public static final int login_layout = 0x7f0900f6;

  public static final int login_value = 0x7f0900f8;

  public static final int masked = 0x7f0900fd;

  public static final int media_actions = 0x7f0900fe;

  public static final int middle = 0x7f090104;

  public static final int mini = 0x7f090106;

  public static final int monospace = 0x7f09010c;

  public static final int multiply = 0x7f09010f;

  public static final int navigation_header_container = 0x7f090112;

  public static final int never = 0x7f090113;

  public static final int none = 0x7f090115;

  public static final int normal = 0x7f090116;

  public static final int notification_background = 0x7f090117;

  public static final int notification_main_column = 0x7f090118;

  public static final int notification_main_column_container = 0x7f090119;

  public static final int parallax = 0x7f09011f;

  public static final int parentPanel = 0x7f090121;

  public static final int pin = 0x7f090132;

  public static final int progress_circular = 0x7f090135;

  public static final int progress_horizontal = 0x7f090136;

  public static final int radio = 0x7f090137;

  public static final int right = 0x7f090141;

  public static final int right_icon = 0x7f090142;

  public static final int right_side = 0x7f090143;

  public static final int sans = 0x7f09015e;

  public static final int screen = 0x7f090162;

  public static final int scroll = 0x7f090163;

  public static final int scrollIndicatorDown = 0x7f090164;

  public static final int scrollIndicatorUp = 0x7f090165;

  /**
   * scrollView and scrollview differ only in letter case. Java names are case-sensitive, so they
   * are distinct fields with distinct values, 0x7f090166 and 0x7f09016a, and a caller who uses the
   * wrong spelling still compiles but gets the other value. scrollView sorts before scrollable
   * because capital V has a lower character code than lowercase a.
   */
  public static final int scrollView = 0x7f090166;

  public static final int scrollable = 0x7f090169;

  public static final int scrollview = 0x7f09016a;

  /**
   * From search_badge through select_dialog_listview the values run without a gap, 0x7f09016b to
   * 0x7f090175, eleven fields in all.
   */
  public static final int search_badge = 0x7f09016b;

  public static final int search_bar = 0x7f09016c;

  public static final int search_button = 0x7f09016d;

  public static final int search_close_btn = 0x7f09016e;

  public static final int search_edit_frame = 0x7f09016f;

  public static final int search_go_btn = 0x7f090170;

  public static final int search_mag_icon = 0x7f090171;

  public static final int search_plate = 0x7f090172;

  public static final int search_src_text = 0x7f090173;

  public static final int search_voice_btn = 0x7f090174;

  public static final int select_dialog_listview = 0x7f090175;

  public static final int serif = 0x7f090177;

  public static final int shortcut = 0x7f090186;

  public static final int showCustom = 0x7f090187;

  public static final int showHome = 0x7f090188;

  public static final int showTitle = 0x7f090189;

  public static final int smallLabel = 0x7f09018b;

  public static final int snackbar_action = 0x7f09018c;

  public static final int snackbar_text = 0x7f09018d;

  public static final int snap = 0x7f09018e;

  public static final int spacer = 0x7f090193;

  public static final int split_action_bar = 0x7f090194;

  public static final int src_atop = 0x7f090197;

  public static final int src_in = 0x7f090198;

  public static final int src_over = 0x7f090199;

  public static final int start = 0x7f09019b;

  public static final int status_bar_latest_event_content = 0x7f09019d;

  public static final int submenuarrow = 0x7f09019f;

  public static final int submit_area = 0x7f0901a0;

  public static final int tabMode = 0x7f0901aa;

  public static final int text = 0x7f0901ae;

  public static final int text2 = 0x7f0901af;

  public static final int textSpacerNoButtons = 0x7f0901b0;

  public static final int textSpacerNoTitle = 0x7f0901b1;

  public static final int text_input_password_toggle = 0x7f0901b3;

  public static final int textinput_counter = 0x7f0901b4;

  public static final int textinput_error = 0x7f0901b5;

  /**
   * Start of the largest unbroken run. The 120 fields from here through
   * theme_security_description_personal take every value from 0x7f0901b7 to 0x7f09022e, since
   * 0x22e minus 0x1b7 is 119.
   */
  public static final int theme_account_change_password_error = 0x7f0901b7;

  public static final int theme_account_change_password_new_confirm_password = 0x7f0901b8;

  public static final int theme_account_change_password_new_password = 0x7f0901b9;

  public static final int theme_account_change_password_old_password = 0x7f0901ba;

  public static final int theme_account_change_password_submit = 0x7f0901bb;

  public static final int theme_account_forgotten_password_choice_email = 0x7f0901bc;

  public static final int theme_account_forgotten_password_choice_sms = 0x7f0901bd;

  public static final int theme_account_forgotten_password_forgot_login = 0x7f0901be;

  public static final int theme_account_forgotten_password_intro = 0x7f0901bf;

  public static final int theme_account_forgotten_password_submit = 0x7f0901c0;

  public static final int theme_account_header_account = 0x7f0901c1;

  public static final int theme_account_header_icon = 0x7f0901c2;

  public static final int theme_account_login_account_provider_item_logo = 0x7f0901c3;

  public static final int theme_account_login_account_provider_item_name = 0x7f0901c4;

  public static final int theme_account_login_add_login = 0x7f0901c5;

  public static final int theme_account_login_add_password = 0x7f0901c6;

  public static final int theme_account_login_alternative_provider_separator = 0x7f0901c7;

  public static final int theme_account_login_alternative_providers = 0x7f0901c8;

  public static final int theme_account_login_connect_button = 0x7f0901c9;

  public static final int theme_account_login_connect_progress = 0x7f0901ca;

  public static final int theme_account_login_discover = 0x7f0901cb;

  public static final int theme_account_login_display_password = 0x7f0901cc;

  public static final int theme_account_login_error_message = 0x7f0901cd;

  public static final int theme_account_login_help = 0x7f0901ce;

  public static final int theme_account_login_progress = 0x7f0901cf;

  public static final int theme_account_login_view_logo = 0x7f0901d0;

  public static final int theme_account_login_view_main = 0x7f0901d1;

  public static final int theme_account_login_view_title = 0x7f0901d2;

  public static final int theme_action_menu_presenter = 0x7f0901d3;

  public static final int theme_application_action = 0x7f0901d4;

  public static final int theme_application_header = 0x7f0901d5;

  public static final int theme_application_layout = 0x7f0901d6;

  public static final int theme_background_dim = 0x7f0901d7;

  public static final int theme_background_imagein = 0x7f0901d8;

  public static final int theme_background_imageout = 0x7f0901d9;

  public static final int theme_background_theme = 0x7f0901da;

  public static final int theme_background_transition_first = 0x7f0901db;

  public static final int theme_background_transition_second = 0x7f0901dc;

  public static final int theme_bezel_hub_icon = 0x7f0901dd;

  public static final int theme_bezel_hub_label = 0x7f0901de;

  public static final int theme_bezel_hub_view_id = 0x7f0901df;

  public static final int theme_bezel_hub_view_type = 0x7f0901e0;

  public static final int theme_bezelswipe_slider = 0x7f0901e1;

  public static final int theme_button_bar_negative = 0x7f0901e2;

  public static final int theme_button_bar_positive = 0x7f0901e3;

  public static final int theme_compose_main = 0x7f0901e4;

  public static final int theme_compose_right = 0x7f0901e5;

  public static final int theme_compose_right_overlay = 0x7f0901e6;

  public static final int theme_compose_shortcut = 0x7f0901e7;

  public static final int theme_compose_top = 0x7f0901e8;

  public static final int theme_error_error_layout = 0x7f0901e9;

  public static final int theme_error_error_text = 0x7f0901ea;

  public static final int theme_error_image_top_left = 0x7f0901eb;

  public static final int theme_external_animator = 0x7f0901ec;

  public static final int theme_font_tag = 0x7f0901ed;

  public static final int theme_help_app_icon = 0x7f0901ee;

  public static final int theme_help_app_text = 0x7f0901ef;

  public static final int theme_help_detailed_block = 0x7f0901f0;

  public static final int theme_help_detailed_header = 0x7f0901f1;

  public static final int theme_help_home_base = 0x7f0901f2;

  public static final int theme_help_home_version_stub = 0x7f0901f3;

  public static final int theme_help_reset_button = 0x7f0901f4;

  public static final int theme_help_reset_header = 0x7f0901f5;

  public static final int theme_help_version_header = 0x7f0901f6;

  public static final int theme_help_version_version_message = 0x7f0901f7;

  public static final int theme_home = 0x7f0901f8;

  public static final int theme_imageButton = 0x7f0901f9;

  public static final int theme_layout_grad_text = 0x7f0901fa;

  public static final int theme_notification_basic_alert_checkbox = 0x7f0901fb;

  public static final int theme_notification_channel_layout = 0x7f0901fc;

  public static final int theme_notification_switch = 0x7f0901fd;

  public static final int theme_nps_additional_information = 0x7f0901fe;

  public static final int theme_nps_cancel_btn = 0x7f0901ff;

  public static final int theme_nps_note_layout = 0x7f090200;

  public static final int theme_nps_popup_content_btn = 0x7f090201;

  public static final int theme_nps_popup_message_1 = 0x7f090202;

  public static final int theme_nps_popup_message_1_next = 0x7f090203;

  public static final int theme_nps_popup_message_2 = 0x7f090204;

  public static final int theme_nps_scroll_view = 0x7f090205;

  public static final int theme_nps_send_btn = 0x7f090206;

  public static final int theme_nps_text_advice = 0x7f090207;

  public static final int theme_nps_text_comment = 0x7f090208;

  public static final int theme_picker_calendar_day_names = 0x7f090209;

  public static final int theme_picker_calendar_divider = 0x7f09020a;

  public static final int theme_picker_calendar_month_name = 0x7f09020b;

  public static final int theme_picker_date_calendar_view = 0x7f09020c;

  public static final int theme_picker_date_day = 0x7f09020d;

  public static final int theme_picker_date_month = 0x7f09020e;

  public static final int theme_picker_date_pickers = 0x7f09020f;

  public static final int theme_picker_date_view = 0x7f090210;

  public static final int theme_picker_date_year = 0x7f090211;

  public static final int theme_picker_number_input = 0x7f090212;

  public static final int theme_picker_time_amPm = 0x7f090213;

  public static final int theme_picker_time_divider = 0x7f090214;

  public static final int theme_picker_time_hour = 0x7f090215;

  public static final int theme_picker_time_minute = 0x7f090216;

  public static final int theme_picker_time_view = 0x7f090217;

  public static final int theme_popup_dialog_alertTitle = 0x7f090218;

  public static final int theme_popup_dialog_button_bar = 0x7f090219;

  public static final int theme_popup_dialog_button_neutral = 0x7f09021a;

  public static final int theme_popup_dialog_button_primary = 0x7f09021b;

  public static final int theme_popup_dialog_button_secondary = 0x7f09021c;

  public static final int theme_popup_dialog_contentPanel = 0x7f09021d;

  public static final int theme_popup_dialog_header = 0x7f09021e;

  public static final int theme_popup_dialog_image = 0x7f09021f;

  public static final int theme_popup_dialog_image_click = 0x7f090220;

  public static final int theme_popup_dialog_image_container = 0x7f090221;

  public static final int theme_popup_dialog_image_play = 0x7f090222;

  public static final int theme_popup_dialog_list = 0x7f090223;

  public static final int theme_popup_dialog_message = 0x7f090224;

  public static final int theme_popup_dialog_message_icon = 0x7f090225;

  public static final int theme_popup_dialog_progress = 0x7f090226;

  public static final int theme_progress_bar = 0x7f090227;

  /**
   * theme_progress_circular (0x7f090228) is a different field from progress_circular (0x7f090135)
   * earlier in the class. The theme_ prefix is part of the name, so the two must not be swapped.
   */
  public static final int theme_progress_circular = 0x7f090228;

  public static final int theme_progress_horizontal = 0x7f090229;

  public static final int theme_report_send = 0x7f09022a;

  public static final int theme_reset_keep_credentials = 0x7f09022b;

  public static final int theme_reset_text = 0x7f09022c;

  public static final int theme_root_view = 0x7f09022d;

  public static final int theme_security_description_personal = 0x7f09022e;

  /**
   * The values 0x7f09022f and 0x7f090230 are skipped between the previous field and this one,
   * which ends the 120-field run.
   */
  public static final int theme_security_header_security = 0x7f090231;

  public static final int theme_security_privacy_policy = 0x7f090232;

  /**
   * Another gap comes before this field: theme_security_privacy_policy holds 0x7f090232 and this
   * field holds 0x7f09023e, twelve apart, leaving eleven values unused. From here the 39 fields
   * through theme_wizard_welcome_icon run without a gap up to 0x7f090264.
   */
  public static final int theme_splash_container = 0x7f09023e;

  public static final int theme_splash_image_bg = 0x7f09023f;

  public static final int theme_splash_image_bottom_right = 0x7f090240;

  public static final int theme_splash_image_center = 0x7f090241;

  public static final int theme_splash_image_center_bg = 0x7f090242;

  public static final int theme_splash_image_top_left = 0x7f090243;

  public static final int theme_textButton = 0x7f090244;

  public static final int theme_tips_container = 0x7f090245;

  public static final int theme_tips_content_layout = 0x7f090246;

  public static final int theme_tips_icon = 0x7f090247;

  public static final int theme_tips_title = 0x7f090248;

  public static final int theme_toast_icon = 0x7f090249;

  public static final int theme_toast_message = 0x7f09024a;

  public static final int theme_toolbar = 0x7f09024b;

  public static final int theme_toolbar_manager_appbar_layout = 0x7f09024c;

  public static final int theme_tutorial_background = 0x7f09024d;

  public static final int theme_tutorial_close = 0x7f09024e;

  public static final int theme_tutorial_error_text = 0x7f09024f;

  public static final int theme_tutorial_layout = 0x7f090250;

  public static final int theme_tutorial_page = 0x7f090251;

  public static final int theme_tutorial_page_image = 0x7f090252;

  public static final int theme_tutorial_start = 0x7f090253;

  public static final int theme_tutorial_stepper = 0x7f090254;

  public static final int theme_tutorial_viewpager = 0x7f090255;

  public static final int theme_up = 0x7f090256;

  public static final int theme_viewpagerindicator_indicator = 0x7f090257;

  public static final int theme_viewpagerindicator_pager = 0x7f090258;

  public static final int theme_webview = 0x7f090259;

  public static final int theme_webview_close = 0x7f09025a;

  public static final int theme_wizard_animated_background = 0x7f09025b;

  public static final int theme_wizard_animated_path = 0x7f09025c;

  public static final int theme_wizard_error_layout = 0x7f09025d;

  public static final int theme_wizard_error_text = 0x7f09025e;

  public static final int theme_wizard_image_top_left = 0x7f09025f;

  public static final int theme_wizard_main = 0x7f090260;

  public static final int theme_wizard_progress_bar = 0x7f090261;

  public static final int theme_wizard_progress_wrapper = 0x7f090262;

  public static final int theme_wizard_step = 0x7f090263;

  public static final int theme_wizard_welcome_icon = 0x7f090264;

  /**
   * time at 0x7f090268 follows theme_wizard_welcome_icon at 0x7f090264, leaving three values
   * unused. The theme_ fields end here, and the remaining names continue in character order after
   * them.
   */
  public static final int time = 0x7f090268;

  public static final int title = 0x7f09026b;

  public static final int titleDividerNoCustom = 0x7f09026c;

  public static final int title_template = 0x7f090270;

  public static final int top = 0x7f090271;

  public static final int topPanel = 0x7f090272;

  public static final int touch_outside = 0x7f090273;

  public static final int transition_current_scene = 0x7f090274;

  /**
   * Two values lie unused between transition_current_scene at 0x7f090274 and this field at
   * 0x7f090277.
   */
  public static final int transition_scene_layoutid_cache = 0x7f090277;

  public static final int triangle = 0x7f090279;

  public static final int underline = 0x7f09027a;

  public static final int up = 0x7f09027d;

  public static final int useLogo = 0x7f09027e;

  public static final int view_offset_helper = 0x7f090281;

  public static final int visible = 0x7f090282;

  /**
   * The largest jump in the class: from visible at 0x7f090282 to width at 0x7f090396 is 276, so
   * 275 values between them belong to no field here.
   */
  public static final int width = 0x7f090396;

  public static final int withText = 0x7f090397;

  /**
   * Highest value in the class. withText and wrap_content, 0x7f090397 and 0x7f090399, are two
   * apart.
   */
  public static final int wrap_content = 0x7f090399;

  static {
    // Assigns the six blank final fields. The JVM runs this block once, during class
    // initialization, so ordinary reads from other classes see these values and not the default
    // zero.
    exception_forgot_password_badlogin = 0x7f090099;
    exception_invalid_feature = 0x7f09009a;
    exception_login_account_locked = 0x7f09009b;
    // No assignment here reads another field, so the order of these lines does not change the
    // result. They are listed in ascending order, matching the declarations above.
    exception_new_password_invalid = 0x7f09009f;
    exception_old_password_invalid = 0x7f0900a0;
    // 0x7f0900a1 is one below exitUntilCollapsed and closes the consecutive exception run that
    // began at 0x7f090098.
    exception_service_unavailable = 0x7f0900a1;
  }
}
