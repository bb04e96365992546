/*
 * Gives names to int ids through public static final fields of a final class that has no methods
 * and no instance state, so callers only read values and nothing changes once the class is
 * initialized. Most fields carry a hex literal and are compile-time constants, while eleven are
 * blank finals that the static initializer at the end assigns. Apart from action0, every value is
 * larger than the one declared before it, the eleven late ones included, so no two fields share a
 * value and each id maps back to at most one name.
 */
package app.resources.drawable;

/**
 * View id constants used by the layouts.
 */
public final class ViewIds {
	/**
	 * A field with a literal initializer, like this one, is a constant variable under the Java
	 * language rules. javac copies its number into every class that reads it, and it may serve as
	 * a switch case label. A change to such a value reaches those readers only after they are
	 * recompiled.
	 */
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
	/**
	 * Declared among the action_ names but holding 0x7f090008, below action_bar's 0x7f090009. That
	 * makes it the smallest id here and the one place where declaration order and numeric order
	 * disagree.
	 */
	public static final int action0 = 0x7f090008;
	public static final int action_image = 0x7f090013;
	public static final int action_menu_divider = 0x7f090014;
	public static final int action_menu_presenter = 0x7f090015;
	public static final int action_mode_bar = 0x7f090016;
	public static final int action_mode_bar_stub = 0x7f090017;
	public static final int action_mode_close_button = 0x7f090018;
	/**
	 * Values are not contiguous, so no id can be derived by arithmetic on another.
	 * action_mode_close_button is 0x7f090018, but 0x7f090018 plus one, 0x7f090019, belongs to no
	 * field, and the next value declared is 0x7f090023 here.
	 */
	public static final int action_text = 0x7f090023;
	public static final int actions = 0x7f090024;
	public static final int activity_chooser_view_content = 0x7f090025;
	public static final int add = 0x7f090026;
	/**
	 * alertTitle at 0x7f09002a and theme_popup_dialog_alertTitle at 0x7f090218 share a name ending
	 * but are separate fields with unrelated values, so one cannot stand in for the other.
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
	/**
	 * contentPanel at 0x7f090059 is distinct from theme_popup_dialog_contentPanel at 0x7f09021d.
	 * The same holds for parentPanel and topPanel, which have no theme_ counterpart here.
	 */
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
	public static final int error = 0x7f090097;
	/**
	 * A blank final with no initializer, so the language requires the static block below to assign
	 * it exactly once or compilation fails. Its value is not a constant expression, so readers in
	 * other classes fetch it from this class at run time. That first access triggers
	 * initialization of ViewIds, and the field cannot be used as a switch case label.
	 */
	public static final int exception_confirm_password_invalid;
	public static final int exception_forgot_password_badlogin;
	public static final int exception_invalid_feature;
	public static final int exception_login_account_locked;
	public static final int exception_login_invalid;
	public static final int exception_network_error;
	public static final int exception_new_password_already_used;
	public static final int exception_new_password_invalid;
	public static final int exception_old_password_invalid;
	/**
	 * Unlike the nine blank finals just above, this field has a literal and is a compile-time
	 * constant. Its 0x7f0900a1 directly follows the 0x7f0900a0 that the static block assigns to
	 * exception_old_password_invalid.
	 */
	public static final int exception_service_unavailable = 0x7f0900a1;
	public static final int exitUntilCollapsed = 0x7f0900a2;
	public static final int expand_activities_button = 0x7f0900a3;
	public static final int expanded_menu = 0x7f0900a4;
	public static final int fill = 0x7f0900a6;
	public static final int fill_horizontal = 0x7f0900a7;
	public static final int fill_vertical = 0x7f0900a8;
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
	 * line1 and line3 hold adjacent values, 0x7f0900f1 and 0x7f0900f2, and no line2 field exists
	 * here. The digit in a name therefore says nothing about the value.
	 */
	public static final int line1 = 0x7f0900f1;
	public static final int line3 = 0x7f0900f2;
	public static final int listMode = 0x7f0900f4;
	public static final int list_item = 0x7f0900f5;
	public static final int login_layout = 0x7f0900f6;
	public static final int login_value = 0x7f0900f8;
	/**
	 * Another blank final, given 0x7f0900fa in the static block. That places it between
	 * login_value at 0x7f0900f8 and masked at 0x7f0900fd in value order as well as in declaration
	 * order.
	 */
	public static final int main;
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
	/**
	 * progress_circular and progress_horizontal, at 0x7f090135 and 0x7f090136, are separate ids
	 * from theme_progress_circular and theme_progress_horizontal, at 0x7f090228 and 0x7f090229.
	 * Swapping one name for its theme_ twin changes the id passed along.
	 */
	public static final int progress_circular = 0x7f090135;
	public static final int progress_horizontal = 0x7f090136;
	public static final int radio = 0x7f090137;
	public static final int right = 0x7f090141;
	public static final int right_icon = 0x7f090142;
	public static final int right_side = 0x7f090143;
	public static final int root = 0x7f090145;
	public static final int sans = 0x7f09015e;
	public static final int screen = 0x7f090162;
	public static final int scroll = 0x7f090163;
	public static final int scrollIndicatorDown = 0x7f090164;
	public static final int scrollIndicatorUp = 0x7f090165;
	/**
	 * scrollView and scrollview below differ only in letter case. Java names are case-sensitive,
	 * so they are separate fields with separate values, 0x7f090166 and 0x7f09016a.
	 */
	public static final int scrollView = 0x7f090166;
	public static final int scrollable = 0x7f090169;
	public static final int scrollview = 0x7f09016a;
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
	/**
	 * text and text2 sit on adjacent values, 0x7f0901ae and 0x7f0901af, followed directly by
	 * textSpacerNoButtons and textSpacerNoTitle at 0x7f0901b0 and 0x7f0901b1.
	 */
	public static final int text = 0x7f0901ae;
	public static final int text2 = 0x7f0901af;
	public static final int textSpacerNoButtons = 0x7f0901b0;
	public static final int textSpacerNoTitle = 0x7f0901b1;
	public static final int text_input_password_toggle = 0x7f0901b3;
	public static final int textinput_counter = 0x7f0901b4;
	public static final int textinput_error = 0x7f0901b5;
	/**
	 * From here through theme_security_description_personal, the values rise by exactly one per
	 * line, from 0x7f0901b7 to 0x7f09022e. No unused value lies inside this run, so a new field
	 * placed in it keeps ascending order only if the later values move too.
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
	public static final int theme_progress_circular = 0x7f090228;
	public static final int theme_progress_horizontal = 0x7f090229;
	public static final int theme_report_send = 0x7f09022a;
	public static final int theme_reset_keep_credentials = 0x7f09022b;
	public static final int theme_reset_text = 0x7f09022c;
	public static final int theme_root_view = 0x7f09022d;
	public static final int theme_security_description_personal = 0x7f09022e;
	/**
	 * The one-step run ends here: 0x7f09022e is followed by 0x7f090231, skipping two values. After
	 * theme_security_privacy_policy at 0x7f090232, the next value jumps to 0x7f09023e.
	 */
	public static final int theme_security_header_security = 0x7f090231;
	public static final int theme_security_privacy_policy = 0x7f090232;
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
	/**
	 * A blank final assigned 0x7f09024b in the static block. It sits between theme_toast_message
	 * at 0x7f09024a and theme_toolbar_manager_appbar_layout at 0x7f09024c. Once the block has run,
	 * the values from theme_splash_container through theme_wizard_welcome_icon step by exactly
	 * one.
	 */
	public static final int theme_toolbar;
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
	/**
	 * theme_up at 0x7f090256 and up at 0x7f09027d are unrelated values despite the shared name
	 * ending.
	 */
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
	 * time at 0x7f090268 follows theme_wizard_welcome_icon at 0x7f090264, leaving 0x7f090265
	 * through 0x7f090267 held by no field here.
	 */
	public static final int time = 0x7f090268;
	public static final int title = 0x7f09026b;
	public static final int titleDividerNoCustom = 0x7f09026c;
	public static final int title_template = 0x7f090270;
	public static final int top = 0x7f090271;
	public static final int topPanel = 0x7f090272;
	public static final int touch_outside = 0x7f090273;
	public static final int transition_current_scene = 0x7f090274;
	public static final int transition_scene_layoutid_cache = 0x7f090277;
	public static final int triangle = 0x7f090279;
	public static final int underline = 0x7f09027a;
	public static final int up = 0x7f09027d;
	public static final int useLogo = 0x7f09027e;
	public static final int view_offset_helper = 0x7f090281;
	public static final int visible = 0x7f090282;
	/**
	 * The value jumps from visible's 0x7f090282 to 0x7f090396. This is the widest gap between
	 * neighbouring values in this class.
	 */
	public static final int width = 0x7f090396;
	public static final int withText = 0x7f090397;
	/**
	 * The highest id here is 0x7f090399. With action0 at 0x7f090008 as the lowest, every value in
	 * the class lies between these two.
	 */
	public static final int wrap_content = 0x7f090399;

	// Assigned at class initialization, so these ids are not compile-time constants.
	static {
		// The nine exception_ assignments take 0x7f090098 through 0x7f0900a0 in declaration order.
		// They exactly fill the space between error at 0x7f090097 and
		// exception_service_unavailable at 0x7f0900a1. No assignment reads another field, so their
		// order inside the block does not affect any value.
		exception_confirm_password_invalid = 0x7f090098;
		exception_forgot_password_badlogin = 0x7f090099;
		exception_invalid_feature = 0x7f09009a;
		exception_login_account_locked = 0x7f09009b;
		exception_login_invalid = 0x7f09009c;
		exception_network_error = 0x7f09009d;
		exception_new_password_already_used = 0x7f09009e;
		exception_new_password_invalid = 0x7f09009f;
		exception_old_password_invalid = 0x7f0900a0;
		// main and theme_toolbar are the only blank finals outside the exception_ group. Removing
		// either line, or assigning either field a second time, leaves the blank final rules
		// broken, and javac rejects the class.
		main = 0x7f0900fa;
		theme_toolbar = 0x7f09024b;
	}
}
