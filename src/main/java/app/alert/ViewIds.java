/*
 * Gives named int constants for views so other code can refer to them by name instead of by raw
 * number. The fields fall into two groups that behave differently: a block of blank finals that
 * get their values in the static initializer at the end, and a larger block with inline literals.
 * Both groups share one ascending range of values, and the static-block values fill gaps between
 * the inline ones. For example, anchor (2131296302) sits between always (2131296301) and
 * appsize_textview (2131296303), so no two fields hold the same value. The only code that runs is
 * that initializer.
 */
package app.alert;

/**
 * Class used to access to Views id.
 */
public final class ViewIds {

    /**
     * This field has no initializer, so Java requires the static block to assign it exactly once.
     * The same holds for every field from here down to theme_wizard_welcome_icon. Dropping or
     * doubling its assignment there is a compile error, not a silent zero. Because it is not a
     * constant expression, it cannot be a switch case label or an annotation value. Callers must
     * compare it with if/else chains, and the first read of it triggers initialization of this
     * class.
     */
    public static final int anchor;
    /**
     * Takes 2131296305 in the static block, two above anchor's 2131296302. The value between them,
     * 2131296304, belongs to the inline constant async, so the two groups alternate even at the
     * very start of the range.
     */
    public static final int authenticator_choices_radio_group;
    public static final int callback_message;
    /**
     * Gets 2131296407 in the static block. That falls in a wide gap between the inline end_padder
     * (2131296386) and expand_activities_button (2131296419), so error is the only field in this
     * class whose value lies in that stretch.
     */
    public static final int error;
    public static final int generic_login_view;
    public static final int login_value;
    /**
     * The five change-password ids take consecutive values 2131296695 through 2131296699, in the
     * same order in which they are declared here. Keeping the static assignments in that order
     * makes a misplaced or swapped value easy to spot.
     */
    public static final int theme_account_change_password_error;
    public static final int theme_account_change_password_new_confirm_password;
    public static final int theme_account_change_password_new_password;
    public static final int theme_account_change_password_old_password;
    public static final int theme_account_change_password_submit;
    /**
     * The forgotten-password ids continue directly from the change-password ones, running
     * 2131296700 through 2131296704. theme_account_header_account then takes 2131296705, and the
     * next value, 2131296706, is held by the inline theme_account_header_icon rather than by a
     * field of this group.
     */
    public static final int theme_account_forgotten_password_choice_email;
    public static final int theme_account_forgotten_password_choice_sms;
    public static final int theme_account_forgotten_password_forgot_login;
    public static final int theme_account_forgotten_password_intro;
    public static final int theme_account_forgotten_password_submit;
    public static final int theme_account_header_account;
    /**
     * The login ids from here to theme_account_login_view_title run without a break from
     * 2131296707 to 2131296722, sixteen values for sixteen fields. The value just after them,
     * 2131296723, is the inline theme_action_menu_presenter.
     */
    public static final int theme_account_login_account_provider_item_logo;
    public static final int theme_account_login_account_provider_item_name;
    public static final int theme_account_login_add_login;
    public static final int theme_account_login_add_password;
    public static final int theme_account_login_alternative_provider_separator;
    public static final int theme_account_login_alternative_providers;
    public static final int theme_account_login_connect_button;
    public static final int theme_account_login_connect_progress;
    public static final int theme_account_login_discover;
    public static final int theme_account_login_display_password;
    public static final int theme_account_login_error_message;
    public static final int theme_account_login_help;
    public static final int theme_account_login_progress;
    public static final int theme_account_login_view_logo;
    public static final int theme_account_login_view_main;
    public static final int theme_account_login_view_title;
    /**
     * The three application ids take 2131296724 to 2131296726. The inline theme_background_*
     * fields then occupy 2131296727 through 2131296732, before this group resumes with the bezel
     * hub ids.
     */
    public static final int theme_application_action;
    public static final int theme_application_header;
    public static final int theme_application_layout;
    /**
     * theme_bezel_hub_icon and theme_bezel_hub_label take 2131296733 and 2131296734. The inline
     * theme_bezel_hub_view_id and theme_bezel_hub_view_type follow at 2131296735 and 2131296736,
     * and theme_bezelswipe_slider comes next at 2131296737, so this family is split across both
     * groups.
     */
    public static final int theme_bezel_hub_icon;
    public static final int theme_bezel_hub_label;
    public static final int theme_bezelswipe_slider;
    public static final int theme_button_bar_negative;
    public static final int theme_button_bar_positive;
    /**
     * The four compose ids take 2131296740 to 2131296743, while their sibling theme_compose_top is
     * an inline constant at 2131296744. Code that switches over compose ids can put only
     * theme_compose_top in a case label.
     */
    public static final int theme_compose_main;
    public static final int theme_compose_right;
    public static final int theme_compose_right_overlay;
    public static final int theme_compose_shortcut;
    public static final int theme_external_animator;
    /**
     * The help ids run from 2131296750 to 2131296756. theme_help_reset_header (2131296757) and
     * theme_help_version_header (2131296758) sit in the inline group, and
     * theme_help_version_version_message resumes here at 2131296759.
     */
    public static final int theme_help_app_icon;
    public static final int theme_help_app_text;
    public static final int theme_help_detailed_block;
    public static final int theme_help_detailed_header;
    public static final int theme_help_home_base;
    public static final int theme_help_home_version_stub;
    public static final int theme_help_reset_button;
    public static final int theme_help_version_version_message;
    /**
     * The three notification ids take 2131296763 to 2131296765, directly after the inline
     * theme_layout_grad_text at 2131296762. The nps ids that follow then pick up at 2131296766.
     */
    public static final int theme_notification_basic_alert_checkbox;
    public static final int theme_notification_channel_layout;
    public static final int theme_notification_switch;
    /**
     * The nps ids cover 2131296766 to 2131296776 except 2131296771. That value belongs to the
     * inline theme_nps_popup_message_1_next, which sits between theme_nps_popup_message_1
     * (2131296770) and theme_nps_popup_message_2 (2131296772).
     */
    public static final int theme_nps_additional_information;
    public static final int theme_nps_cancel_btn;
    public static final int theme_nps_note_layout;
    public static final int theme_nps_popup_content_btn;
    public static final int theme_nps_popup_message_1;
    public static final int theme_nps_popup_message_2;
    public static final int theme_nps_scroll_view;
    public static final int theme_nps_send_btn;
    public static final int theme_nps_text_advice;
    public static final int theme_nps_text_comment;
    /**
     * Gets 2131296804 in the static block, while every other theme_popup_dialog_* field is inline
     * and together they span 2131296792 to 2131296806. A switch over popup dialog ids therefore
     * cannot list this one as a case label.
     */
    public static final int theme_popup_dialog_message;
    /**
     * Gets 2131296807, between the inline theme_popup_dialog_progress (2131296806) and
     * theme_progress_circular (2131296808). Its siblings theme_progress_circular and
     * theme_progress_horizontal stay compile-time constants, while this one does not.
     */
    public static final int theme_progress_bar;
    public static final int theme_report_send;
    public static final int theme_reset_keep_credentials;
    public static final int theme_reset_text;
    public static final int theme_root_view;
    /**
     * The security ids take 2131296814 to 2131296816, and theme_security_privacy_policy takes
     * 2131296818. The value between them, 2131296817, is the inline
     * theme_security_header_security.
     */
    public static final int theme_security_description_personal;
    public static final int theme_security_description_security;
    public static final int theme_security_disable_google_advert_id;
    public static final int theme_security_privacy_policy;
    /**
     * The six splash ids run from 2131296830 to 2131296835 in declaration order. They are followed
     * by the inline theme_textButton at 2131296836.
     */
    public static final int theme_splash_container;
    public static final int theme_splash_image_bg;
    public static final int theme_splash_image_bottom_right;
    public static final int theme_splash_image_center;
    public static final int theme_splash_image_center_bg;
    public static final int theme_splash_image_top_left;
    public static final int theme_toolbar;
    /**
     * The tutorial ids cover 2131296845 to 2131296853 except 2131296848, which belongs to the
     * inline theme_tutorial_layout. Eight fields here plus that one fill the nine-value stretch.
     */
    public static final int theme_tutorial_background;
    public static final int theme_tutorial_close;
    public static final int theme_tutorial_error_text;
    public static final int theme_tutorial_page;
    public static final int theme_tutorial_page_image;
    public static final int theme_tutorial_start;
    public static final int theme_tutorial_stepper;
    public static final int theme_tutorial_viewpager;
    /**
     * The webview ids take 2131296857 and 2131296858, after the inline theme_viewpagerindicator_*
     * pair at 2131296855 and 2131296856.
     */
    public static final int theme_webview;
    public static final int theme_webview_close;
    /**
     * The ten wizard ids run from 2131296859 to 2131296868, ending with the largest value assigned
     * in the static block. The inline third_app_dl_progress_text continues at 2131296869.
     */
    public static final int theme_wizard_animated_background;
    public static final int theme_wizard_animated_path;
    public static final int theme_wizard_error_layout;
    public static final int theme_wizard_error_text;
    public static final int theme_wizard_image_top_left;
    public static final int theme_wizard_main;
    public static final int theme_wizard_progress_bar;
    public static final int theme_wizard_progress_wrapper;
    public static final int theme_wizard_step;
    public static final int theme_wizard_welcome_icon;
    /**
     * Because this field has a literal initializer, it is a compile-time constant from here to the
     * end of the list. javac copies its value into each class that reads it, so a changed value
     * reaches a caller only when that caller is recompiled. It can serve as a switch case label or
     * an annotation value, and reading it does not force this class to initialize. ALT through SYM
     * hold 2131296256 to 2131296261, the smallest values in the class.
     */
    public static final int ALT = 2131296256;
    public static final int CTRL = 2131296257;
    public static final int FUNCTION = 2131296258;
    public static final int META = 2131296259;
    public static final int SHIFT = 2131296260;
    public static final int SYM = 2131296261;
    /**
     * The action ids run upward from 2131296263, reaching action_mode_close_button at 2131296280.
     * They then jump to action_text at 2131296291, so the values are ordered but not contiguous.
     */
    public static final int action = 2131296263;
    public static final int action0 = 2131296264;
    public static final int action_bar = 2131296265;
    public static final int action_bar_activity_content = 2131296266;
    public static final int action_bar_container = 2131296267;
    public static final int action_bar_root = 2131296268;
    public static final int action_bar_spinner = 2131296269;
    public static final int action_bar_subtitle = 2131296270;
    public static final int action_bar_title = 2131296271;
    public static final int action_container = 2131296272;
    public static final int action_context_bar = 2131296273;
    public static final int action_divider = 2131296274;
    public static final int action_image = 2131296275;
    public static final int action_menu_divider = 2131296276;
    public static final int action_menu_presenter = 2131296277;
    public static final int action_mode_bar = 2131296278;
    public static final int action_mode_bar_stub = 2131296279;
    public static final int action_mode_close_button = 2131296280;
    public static final int action_text = 2131296291;
    public static final int actions = 2131296292;
    public static final int activity_chooser_view_content = 2131296293;
    public static final int add = 2131296294;
    public static final int adjust_height = 2131296296;
    public static final int adjust_width = 2131296297;
    /**
     * The inline values keep the same ascending order as the names are listed. That is why
     * alertTitle (2131296298) sits before allsize_textview (2131296300), and why the blank-final
     * anchor value 2131296302 lands between always and appsize_textview.
     */
    public static final int alertTitle = 2131296298;
    public static final int allsize_textview = 2131296300;
    public static final int always = 2131296301;
    public static final int appsize_textview = 2131296303;
    public static final int async = 2131296304;
    public static final int authenticator_login_help_message = 2131296306;
    public static final int auto = 2131296307;
    public static final int beginning = 2131296310;
    public static final int black = 2131296311;
    public static final int blocking = 2131296312;
    public static final int bold = 2131296313;
    public static final int bold_italic = 2131296314;
    public static final int bottom = 2131296315;
    public static final int buttonPanel = 2131296316;
    public static final int cancel_action = 2131296319;
    public static final int cancel_bg = 2131296320;
    public static final int cancel_imageview = 2131296321;
    public static final int center = 2131296322;
    public static final int checkbox = 2131296326;
    public static final int chronometer = 2131296327;
    public static final int collapseActionView = 2131296330;
    public static final int container = 2131296343;
    public static final int content = 2131296344;
    public static final int contentPanel = 2131296345;
    public static final int content_layout = 2131296346;
    public static final int content_textview = 2131296347;
    public static final int coordinator = 2131296348;
    public static final int crash_reporting_present = 2131296349;
    public static final int custom = 2131296356;
    public static final int customPanel = 2131296357;
    public static final int dark = 2131296359;
    public static final int decor_content_parent = 2131296360;
    public static final int default_activity_button = 2131296361;
    public static final int design_bottom_sheet = 2131296362;
    public static final int design_menu_item_action_area = 2131296363;
    public static final int design_menu_item_action_area_stub = 2131296364;
    public static final int design_menu_item_text = 2131296365;
    public static final int design_navigation_view = 2131296366;
    public static final int disableHome = 2131296377;
    public static final int divider = 2131296381;
    public static final int download_info_progress = 2131296382;
    public static final int edit_query = 2131296383;
    public static final int enable_service_text = 2131296384;
    public static final int end = 2131296385;
    public static final int end_padder = 2131296386;
    public static final int expand_activities_button = 2131296419;
    public static final int expanded_menu = 2131296420;
    public static final int fill = 2131296422;
    public static final int filled = 2131296425;
    public static final int fixed = 2131296428;
    public static final int forever = 2131296430;
    public static final int ghost_view = 2131296435;
    public static final int group_divider = 2131296447;
    public static final int height = 2131296454;
    public static final int hms_message_text = 2131296456;
    public static final int hms_progress_bar = 2131296457;
    public static final int hms_progress_text = 2131296458;
    public static final int home = 2131296459;
    public static final int homeAsUp = 2131296460;
    public static final int icon = 2131296479;
    public static final int icon_group = 2131296480;
    public static final int icon_only = 2131296481;
    public static final int ifRoom = 2131296482;
    public static final int image = 2131296483;
    public static final int info = 2131296485;
    public static final int italic = 2131296488;
    public static final int item_touch_helper_previous_elevation = 2131296489;
    public static final int labeled = 2131296490;
    public static final int largeLabel = 2131296491;
    public static final int left = 2131296494;
    public static final int light = 2131296496;
    public static final int line1 = 2131296497;
    public static final int line3 = 2131296498;
    public static final int listMode = 2131296500;
    public static final int list_item = 2131296501;
    public static final int login_layout = 2131296502;
    public static final int masked = 2131296509;
    public static final int media_actions = 2131296510;
    public static final int message = 2131296515;
    public static final int middle = 2131296516;
    public static final int mini = 2131296518;
    public static final int monospace = 2131296524;
    public static final int mtrl_child_content_container = 2131296525;
    public static final int mtrl_internal_children_alpha_tag = 2131296526;
    public static final int multiply = 2131296527;
    public static final int name_layout = 2131296528;
    public static final int name_textview = 2131296529;
    public static final int navigation_header_container = 2131296530;
    public static final int never = 2131296531;
    public static final int none = 2131296533;
    public static final int normal = 2131296534;
    public static final int notification_background = 2131296535;
    public static final int notification_main_column = 2131296536;
    public static final int notification_main_column_container = 2131296537;
    public static final int outline = 2131296541;
    public static final int parallax = 2131296543;
    public static final int parentPanel = 2131296545;
    public static final int parent_matrix = 2131296546;
    public static final int pin = 2131296562;
    public static final int progress_circular = 2131296565;
    public static final int progress_horizontal = 2131296566;
    public static final int radio = 2131296567;
    public static final int right = 2131296577;
    public static final int right_icon = 2131296578;
    public static final int right_side = 2131296579;
    public static final int sans = 2131296606;
    public static final int save_image_matrix = 2131296607;
    public static final int save_non_transition_alpha = 2131296608;
    public static final int save_scale_type = 2131296609;
    public static final int screen = 2131296610;
    public static final int scrollIndicatorDown = 2131296612;
    public static final int scrollIndicatorUp = 2131296613;
    public static final int scrollView = 2131296614;
    public static final int scroll_layout = 2131296615;
    public static final int scrollable = 2131296617;
    public static final int scrollview = 2131296618;
    public static final int search_badge = 2131296619;
    public static final int search_bar = 2131296620;
    public static final int search_button = 2131296621;
    public static final int search_close_btn = 2131296622;
    public static final int search_edit_frame = 2131296623;
    public static final int search_go_btn = 2131296624;
    public static final int search_mag_icon = 2131296625;
    public static final int search_plate = 2131296626;
    public static final int search_src_text = 2131296627;
    public static final int search_voice_btn = 2131296628;
    public static final int select_dialog_listview = 2131296629;
    public static final int selected = 2131296630;
    public static final int serif = 2131296631;
    public static final int shortcut = 2131296646;
    public static final int showCustom = 2131296647;
    public static final int showHome = 2131296648;
    public static final int showTitle = 2131296649;
    public static final int size_layout = 2131296650;
    public static final int smallLabel = 2131296651;
    public static final int snackbar_action = 2131296652;
    public static final int snackbar_text = 2131296653;
    public static final int spacer = 2131296659;
    public static final int split_action_bar = 2131296660;
    public static final int src_atop = 2131296663;
    public static final int src_in = 2131296664;
    public static final int src_over = 2131296665;
    public static final int standard = 2131296666;
    public static final int start = 2131296667;
    public static final int status_bar_latest_event_content = 2131296669;
    public static final int stretch = 2131296670;
    public static final int submenuarrow = 2131296671;
    public static final int submit_area = 2131296672;
    public static final int tabMode = 2131296682;
    public static final int tag_transition_group = 2131296683;
    public static final int tag_unhandled_key_event_manager = 2131296684;
    public static final int tag_unhandled_key_listeners = 2131296685;
    public static final int text = 2131296686;
    public static final int text2 = 2131296687;
    public static final int textSpacerNoButtons = 2131296688;
    public static final int textSpacerNoTitle = 2131296689;
    public static final int text_input_password_toggle = 2131296691;
    public static final int textinput_counter = 2131296692;
    public static final int textinput_error = 2131296693;
    public static final int textinput_helper_text = 2131296694;
    /**
     * Holds 2131296706, directly after the static-block theme_account_header_account (2131296705)
     * and before theme_account_login_account_provider_item_logo (2131296707). It is a header id
     * that, unlike its neighbours, can be used in switch labels.
     */
    public static final int theme_account_header_icon = 2131296706;
    public static final int theme_action_menu_presenter = 2131296723;
    public static final int theme_background_dim = 2131296727;
    public static final int theme_background_imagein = 2131296728;
    public static final int theme_background_imageout = 2131296729;
    public static final int theme_background_theme = 2131296730;
    public static final int theme_background_transition_first = 2131296731;
    public static final int theme_background_transition_second = 2131296732;
    public static final int theme_bezel_hub_view_id = 2131296735;
    public static final int theme_bezel_hub_view_type = 2131296736;
    public static final int theme_compose_top = 2131296744;
    public static final int theme_error_error_layout = 2131296745;
    public static final int theme_error_error_text = 2131296746;
    public static final int theme_error_image_top_left = 2131296747;
    public static final int theme_font_tag = 2131296749;
    public static final int theme_help_reset_header = 2131296757;
    public static final int theme_help_version_header = 2131296758;
    public static final int theme_home = 2131296760;
    public static final int theme_imageButton = 2131296761;
    public static final int theme_layout_grad_text = 2131296762;
    /**
     * Holds 2131296771, one above theme_nps_popup_message_1 and one below
     * theme_nps_popup_message_2, both of which are assigned in the static block. It is the only
     * nps id that is a compile-time constant.
     */
    public static final int theme_nps_popup_message_1_next = 2131296771;
    public static final int theme_picker_calendar_day_names = 2131296777;
    public static final int theme_picker_calendar_divider = 2131296778;
    public static final int theme_picker_calendar_month_name = 2131296779;
    public static final int theme_picker_date_calendar_view = 2131296780;
    public static final int theme_picker_date_day = 2131296781;
    public static final int theme_picker_date_month = 2131296782;
    public static final int theme_picker_date_pickers = 2131296783;
    public static final int theme_picker_date_view = 2131296784;
    public static final int theme_picker_date_year = 2131296785;
    public static final int theme_picker_number_input = 2131296786;
    public static final int theme_picker_time_amPm = 2131296787;
    public static final int theme_picker_time_divider = 2131296788;
    public static final int theme_picker_time_hour = 2131296789;
    public static final int theme_picker_time_minute = 2131296790;
    public static final int theme_picker_time_view = 2131296791;
    public static final int theme_popup_dialog_alertTitle = 2131296792;
    public static final int theme_popup_dialog_button_bar = 2131296793;
    public static final int theme_popup_dialog_button_neutral = 2131296794;
    public static final int theme_popup_dialog_button_primary = 2131296795;
    public static final int theme_popup_dialog_button_secondary = 2131296796;
    public static final int theme_popup_dialog_contentPanel = 2131296797;
    public static final int theme_popup_dialog_header = 2131296798;
    public static final int theme_popup_dialog_image = 2131296799;
    public static final int theme_popup_dialog_image_click = 2131296800;
    public static final int theme_popup_dialog_image_container = 2131296801;
    public static final int theme_popup_dialog_image_play = 2131296802;
    public static final int theme_popup_dialog_list = 2131296803;
    public static final int theme_popup_dialog_message_icon = 2131296805;
    public static final int theme_popup_dialog_progress = 2131296806;
    public static final int theme_progress_circular = 2131296808;
    public static final int theme_progress_horizontal = 2131296809;
    /**
     * Holds 2131296817, between the static-block theme_security_disable_google_advert_id
     * (2131296816) and theme_security_privacy_policy (2131296818). The other security ids are
     * therefore not compile-time constants, but this one is.
     */
    public static final int theme_security_header_security = 2131296817;
    public static final int theme_textButton = 2131296836;
    public static final int theme_tips_container = 2131296837;
    public static final int theme_tips_content_layout = 2131296838;
    public static final int theme_tips_icon = 2131296839;
    public static final int theme_tips_title = 2131296840;
    public static final int theme_toast_icon = 2131296841;
    public static final int theme_toast_message = 2131296842;
    public static final int theme_toolbar_manager_appbar_layout = 2131296844;
    public static final int theme_tutorial_layout = 2131296848;
    public static final int theme_up = 2131296854;
    public static final int theme_viewpagerindicator_indicator = 2131296855;
    public static final int theme_viewpagerindicator_pager = 2131296856;
    public static final int third_app_dl_progress_text = 2131296869;
    public static final int third_app_dl_progressbar = 2131296870;
    public static final int third_app_warn_text = 2131296871;
    public static final int time = 2131296872;
    public static final int title = 2131296875;
    public static final int titleDividerNoCustom = 2131296876;
    public static final int title_template = 2131296880;
    public static final int top = 2131296881;
    public static final int topPanel = 2131296882;
    public static final int touch_outside = 2131296883;
    public static final int transition_current_scene = 2131296884;
    public static final int transition_layout_save = 2131296885;
    public static final int transition_position = 2131296886;
    public static final int transition_scene_layoutid_cache = 2131296887;
    public static final int transition_transform = 2131296888;
    public static final int triangle = 2131296889;
    public static final int underline = 2131296890;
    public static final int uniform = 2131296891;
    public static final int unlabeled = 2131296892;
    public static final int up = 2131296893;
    public static final int useLogo = 2131296894;
    public static final int version_layout = 2131296895;
    public static final int version_textview = 2131296896;
    public static final int view_offset_helper = 2131296897;
    public static final int visible = 2131296898;
    /**
     * Jumps from visible (2131296898) to 2131297167 but still keeps the ascending order. The
     * largest value, wrap_content at 2131297177, is about sixteen million below Integer.MAX_VALUE
     * (2147483647), so each literal here is a valid int without an L suffix.
     */
    public static final int wide = 2131297167;
    public static final int width = 2131297174;
    public static final int withText = 2131297175;
    public static final int wrap_content = 2131297177;

    // These ids are assigned at class initialization, so they are not compile-time constants.
    static {
        // Each line stores a literal into one blank final and reads no other field. The order of
        // these assignments therefore changes nothing observable, and no field can be read
        // uninitialized through a forward reference. The values listed here ascend from 2131296302
        // to 2131296868.
        anchor = 2131296302;
        authenticator_choices_radio_group = 2131296305;
        callback_message = 2131296318;
        // error gets its value here rather than inline, so switch statements cannot use it as a
        // case label. The same restriction applies to the other names assigned in this block, such
        // as message-like ids such as callback_message.
        error = 2131296407;
        generic_login_view = 2131296434;
        login_value = 2131296504;
        theme_account_change_password_error = 2131296695;
        theme_account_change_password_new_confirm_password = 2131296696;
        theme_account_change_password_new_password = 2131296697;
        theme_account_change_password_old_password = 2131296698;
        theme_account_change_password_submit = 2131296699;
        theme_account_forgotten_password_choice_email = 2131296700;
        theme_account_forgotten_password_choice_sms = 2131296701;
        theme_account_forgotten_password_forgot_login = 2131296702;
        theme_account_forgotten_password_intro = 2131296703;
        theme_account_forgotten_password_submit = 2131296704;
        theme_account_header_account = 2131296705;
        theme_account_login_account_provider_item_logo = 2131296707;
        theme_account_login_account_provider_item_name = 2131296708;
        theme_account_login_add_login = 2131296709;
        theme_account_login_add_password = 2131296710;
        theme_account_login_alternative_provider_separator = 2131296711;
        theme_account_login_alternative_providers = 2131296712;
        theme_account_login_connect_button = 2131296713;
        theme_account_login_connect_progress = 2131296714;
        theme_account_login_discover = 2131296715;
        theme_account_login_display_password = 2131296716;
        theme_account_login_error_message = 2131296717;
        theme_account_login_help = 2131296718;
        theme_account_login_progress = 2131296719;
        theme_account_login_view_logo = 2131296720;
        theme_account_login_view_main = 2131296721;
        theme_account_login_view_title = 2131296722;
        theme_application_action = 2131296724;
        theme_application_header = 2131296725;
        theme_application_layout = 2131296726;
        theme_bezel_hub_icon = 2131296733;
        theme_bezel_hub_label = 2131296734;
        theme_bezelswipe_slider = 2131296737;
        theme_button_bar_negative = 2131296738;
        theme_button_bar_positive = 2131296739;
        theme_compose_main = 2131296740;
        theme_compose_right = 2131296741;
        theme_compose_right_overlay = 2131296742;
        theme_compose_shortcut = 2131296743;
        theme_external_animator = 2131296748;
        theme_help_app_icon = 2131296750;
        theme_help_app_text = 2131296751;
        theme_help_detailed_block = 2131296752;
        theme_help_detailed_header = 2131296753;
        theme_help_home_base = 2131296754;
        theme_help_home_version_stub = 2131296755;
        theme_help_reset_button = 2131296756;
        theme_help_version_version_message = 2131296759;
        theme_notification_basic_alert_checkbox = 2131296763;
        theme_notification_channel_layout = 2131296764;
        theme_notification_switch = 2131296765;
        theme_nps_additional_information = 2131296766;
        theme_nps_cancel_btn = 2131296767;
        theme_nps_note_layout = 2131296768;
        theme_nps_popup_content_btn = 2131296769;
        // theme_nps_popup_message_1 and theme_nps_popup_message_2 are two apart (2131296770 and
        // 2131296772) because the value between them goes to the inline
        // theme_nps_popup_message_1_next.
        theme_nps_popup_message_1 = 2131296770;
        theme_nps_popup_message_2 = 2131296772;
        theme_nps_scroll_view = 2131296773;
        theme_nps_send_btn = 2131296774;
        theme_nps_text_advice = 2131296775;
        theme_nps_text_comment = 2131296776;
        theme_popup_dialog_message = 2131296804;
        theme_progress_bar = 2131296807;
        theme_report_send = 2131296810;
        theme_reset_keep_credentials = 2131296811;
        theme_reset_text = 2131296812;
        theme_root_view = 2131296813;
        theme_security_description_personal = 2131296814;
        theme_security_description_security = 2131296815;
        theme_security_disable_google_advert_id = 2131296816;
        theme_security_privacy_policy = 2131296818;
        theme_splash_container = 2131296830;
        theme_splash_image_bg = 2131296831;
        theme_splash_image_bottom_right = 2131296832;
        theme_splash_image_center = 2131296833;
        theme_splash_image_center_bg = 2131296834;
        theme_splash_image_top_left = 2131296835;
        theme_toolbar = 2131296843;
        theme_tutorial_background = 2131296845;
        theme_tutorial_close = 2131296846;
        theme_tutorial_error_text = 2131296847;
        theme_tutorial_page = 2131296849;
        theme_tutorial_page_image = 2131296850;
        theme_tutorial_start = 2131296851;
        theme_tutorial_stepper = 2131296852;
        theme_tutorial_viewpager = 2131296853;
        theme_webview = 2131296857;
        theme_webview_close = 2131296858;
        theme_wizard_animated_background = 2131296859;
        theme_wizard_animated_path = 2131296860;
        theme_wizard_error_layout = 2131296861;
        theme_wizard_error_text = 2131296862;
        theme_wizard_image_top_left = 2131296863;
        theme_wizard_main = 2131296864;
        theme_wizard_progress_bar = 2131296865;
        theme_wizard_progress_wrapper = 2131296866;
        theme_wizard_step = 2131296867;
        // The final assignment completes the static block, and once it runs every blank final
        // holds its value. Any reader that triggered class initialization sees these values, not
        // zero, unless it reads them during this class's own initialization.
        theme_wizard_welcome_icon = 2131296868;
    }

}
