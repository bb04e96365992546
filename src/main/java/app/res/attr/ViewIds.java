/*
 * Assigns 221 names fixed int codes whose upper half is 0x7f09 and whose lower half climbs from
 * 0x0009 to 0x0399 with no repeats, in the same order as the names sorted by ASCII value. That
 * sort is case-sensitive: capital letters come before the underscore, which comes before small
 * letters, so a field's place in the list tells the relative size of its code. Because 0x7f09 is
 * below the 0x7f0a and 0x7f11 halves of the sibling classes, every code here is smaller than every
 * code there and none can collide with them.
 */
package app.res.attr;

public final class ViewIds {

    /**
     * 0x7f090009 is 2,131,296,265 in decimal, the smallest value in the class; v >>> 16 gives
     * 0x7f09 and v & 0xFFFF gives 9 here.
     */
    public final static int action_bar = 0x7f090009;
    public final static int action_bar_activity_content = 0x7f09000a;
    public final static int action_bar_container = 0x7f09000b;
    public final static int action_bar_root = 0x7f09000c;
    public final static int action_bar_spinner = 0x7f09000d;
    public final static int action_bar_subtitle = 0x7f09000e;
    public final static int action_bar_title = 0x7f09000f;
    public final static int action_container = 0x7f090010;
    public final static int action_context_bar = 0x7f090011;
    public final static int action_divider = 0x7f090012;
    public final static int action_image = 0x7f090013;
    public final static int action_menu_divider = 0x7f090014;
    public final static int action_menu_presenter = 0x7f090015;
    public final static int action_mode_bar = 0x7f090016;
    public final static int action_mode_bar_stub = 0x7f090017;
    public final static int action_mode_close_button = 0x7f090018;
    /**
     * action_text jumps to 0x0023 after action_mode_close_button at 0x0018; the sixteen action_
     * fields above hold the run 0x0009 to 0x0018, and the step of eleven here shows codes are not
     * evenly spaced.
     */
    public final static int action_text = 0x7f090023;
    public final static int actions = 0x7f090024;
    public final static int activity_chooser_view_content = 0x7f090025;
    public final static int add = 0x7f090026;
    public final static int alertTitle = 0x7f09002a;
    public final static int async = 0x7f090030;
    public final static int auto = 0x7f090033;
    public final static int black = 0x7f090037;
    public final static int blocking = 0x7f090038;
    public final static int bold = 0x7f090039;
    /**
     * bold takes 0x0039 and bold_italic 0x003a: a name that is a prefix of another sorts first, so
     * the shorter name gets the lower code.
     */
    public final static int bold_italic = 0x7f09003a;
    public final static int bottom = 0x7f09003b;
    public final static int buttonPanel = 0x7f09003c;
    public final static int center = 0x7f090042;
    public final static int checkbox = 0x7f090046;
    public final static int chronometer = 0x7f090047;
    public final static int container = 0x7f090057;
    public final static int content = 0x7f090058;
    public final static int contentPanel = 0x7f090059;
    public final static int coordinator = 0x7f09005c;
    public final static int custom = 0x7f090064;
    public final static int customPanel = 0x7f090065;
    public final static int decor_content_parent = 0x7f090068;
    public final static int default_activity_button = 0x7f090069;
    /**
     * design_bottom_sheet through design_navigation_view hold the unbroken run 0x006a to 0x006e,
     * right after default_activity_button at 0x0069.
     */
    public final static int design_bottom_sheet = 0x7f09006a;
    public final static int design_menu_item_action_area = 0x7f09006b;
    public final static int design_menu_item_action_area_stub = 0x7f09006c;
    public final static int design_menu_item_text = 0x7f09006d;
    public final static int design_navigation_view = 0x7f09006e;
    public final static int edit_query = 0x7f09007f;
    public final static int end = 0x7f090081;
    public final static int expand_activities_button = 0x7f0900a3;
    public final static int expanded_menu = 0x7f0900a4;
    public final static int fill = 0x7f0900a6;
    public final static int filled = 0x7f0900a9;
    public final static int fixed = 0x7f0900ac;
    public final static int forever = 0x7f0900ae;
    public final static int ghost_view = 0x7f0900b3;
    public final static int group_divider = 0x7f0900bf;
    public final static int height = 0x7f0900c6;
    public final static int home = 0x7f0900cb;
    public final static int icon = 0x7f0900df;
    public final static int icon_group = 0x7f0900e0;
    public final static int image = 0x7f0900e3;
    public final static int info = 0x7f0900e5;
    public final static int italic = 0x7f0900e8;
    public final static int item_touch_helper_previous_elevation = 0x7f0900e9;
    public final static int labeled = 0x7f0900ea;
    public final static int largeLabel = 0x7f0900eb;
    public final static int left = 0x7f0900ee;
    public final static int light = 0x7f0900f0;
    /**
     * line1 and line3 get the adjacent codes 0x00f1 and 0x00f2: the digit in a name has no
     * arithmetic link to its code, so line3 is not line1 plus two.
     */
    public final static int line1 = 0x7f0900f1;
    public final static int line3 = 0x7f0900f2;
    /**
     * listMode at 0x00f4 sorts before list_item at 0x00f5 because capital M (0x4d) is below the
     * underscore (0x5f) in ASCII.
     */
    public final static int listMode = 0x7f0900f4;
    public final static int list_item = 0x7f0900f5;
    public final static int masked = 0x7f0900fd;
    public final static int message = 0x7f090103;
    public final static int mini = 0x7f090106;
    public final static int monospace = 0x7f09010c;
    public final static int mtrl_child_content_container = 0x7f09010d;
    public final static int mtrl_internal_children_alpha_tag = 0x7f09010e;
    public final static int multiply = 0x7f09010f;
    public final static int navigation_header_container = 0x7f090112;
    public final static int none = 0x7f090115;
    public final static int normal = 0x7f090116;
    /**
     * notification_background and the two notification_main_column fields take the unbroken run
     * 0x0117 to 0x0119.
     */
    public final static int notification_background = 0x7f090117;
    public final static int notification_main_column = 0x7f090118;
    public final static int notification_main_column_container = 0x7f090119;
    public final static int outline = 0x7f09011d;
    public final static int parallax = 0x7f09011f;
    /**
     * parentPanel (0x0121) precedes parent_matrix (0x0122) for the same reason: capital P is 0x50,
     * below the underscore at 0x5f.
     */
    public final static int parentPanel = 0x7f090121;
    public final static int parent_matrix = 0x7f090122;
    public final static int pin = 0x7f090132;
    public final static int progress_circular = 0x7f090135;
    public final static int progress_horizontal = 0x7f090136;
    public final static int radio = 0x7f090137;
    public final static int right = 0x7f090141;
    public final static int right_icon = 0x7f090142;
    public final static int right_side = 0x7f090143;
    /**
     * sans at 0x015e is followed by the save_ fields at 0x015f to 0x0161; sans sorts first because
     * n (0x6e) is below v (0x76).
     */
    public final static int sans = 0x7f09015e;
    public final static int save_image_matrix = 0x7f09015f;
    public final static int save_non_transition_alpha = 0x7f090160;
    public final static int save_scale_type = 0x7f090161;
    public final static int screen = 0x7f090162;
    public final static int scrollIndicatorDown = 0x7f090164;
    public final static int scrollIndicatorUp = 0x7f090165;
    public final static int scrollView = 0x7f090166;
    public final static int scrollable = 0x7f090169;
    /**
     * The ten search_ fields fill 0x016b to 0x0174 without a gap, lower halves 363 to 372.
     */
    public final static int search_badge = 0x7f09016b;
    public final static int search_bar = 0x7f09016c;
    public final static int search_button = 0x7f09016d;
    public final static int search_close_btn = 0x7f09016e;
    public final static int search_edit_frame = 0x7f09016f;
    public final static int search_go_btn = 0x7f090170;
    public final static int search_mag_icon = 0x7f090171;
    public final static int search_plate = 0x7f090172;
    public final static int search_src_text = 0x7f090173;
    public final static int search_voice_btn = 0x7f090174;
    public final static int select_dialog_listview = 0x7f090175;
    public final static int selected = 0x7f090176;
    public final static int serif = 0x7f090177;
    public final static int shortcut = 0x7f090186;
    public final static int smallLabel = 0x7f09018b;
    public final static int snackbar_action = 0x7f09018c;
    public final static int snackbar_text = 0x7f09018d;
    public final static int spacer = 0x7f090193;
    public final static int split_action_bar = 0x7f090194;
    /**
     * src_atop, src_in and src_over take 0x0197, 0x0198 and 0x0199 because a, i and o sort in that
     * order.
     */
    public final static int src_atop = 0x7f090197;
    public final static int src_in = 0x7f090198;
    public final static int src_over = 0x7f090199;
    public final static int start = 0x7f09019b;
    public final static int stretch = 0x7f09019e;
    public final static int submenuarrow = 0x7f09019f;
    public final static int submit_area = 0x7f0901a0;
    public final static int tabMode = 0x7f0901aa;
    /**
     * The three tag_ fields hold 0x01ab to 0x01ad, right after tabMode at 0x01aa.
     */
    public final static int tag_transition_group = 0x7f0901ab;
    public final static int tag_unhandled_key_event_manager = 0x7f0901ac;
    public final static int tag_unhandled_key_listeners = 0x7f0901ad;
    /**
     * text (0x01ae) and text2 (0x01af) are adjacent, then textSpacerNoButtons and
     * textSpacerNoTitle take 0x01b0 and 0x01b1, text_input_password_toggle 0x01b3 and
     * textinput_counter 0x01b4, because S (0x53) sorts below the underscore (0x5f), which sorts
     * below i (0x69).
     */
    public final static int text = 0x7f0901ae;
    public final static int text2 = 0x7f0901af;
    public final static int textSpacerNoButtons = 0x7f0901b0;
    public final static int textSpacerNoTitle = 0x7f0901b1;
    public final static int text_input_password_toggle = 0x7f0901b3;
    public final static int textinput_counter = 0x7f0901b4;
    public final static int textinput_error = 0x7f0901b5;
    public final static int textinput_helper_text = 0x7f0901b6;
    /**
     * theme_action_menu_presenter at 0x01d3 is a separate field from action_menu_presenter at
     * 0x0015; with its theme_ prefix it sorts among the t names.
     */
    public final static int theme_action_menu_presenter = 0x7f0901d3;
    /**
     * The theme_background_ and theme_bezel_hub_ fields together fill ten codes, 0x01d7 to 0x01e0,
     * lower halves 471 to 480.
     */
    public final static int theme_background_dim = 0x7f0901d7;
    public final static int theme_background_imagein = 0x7f0901d8;
    public final static int theme_background_imageout = 0x7f0901d9;
    public final static int theme_background_theme = 0x7f0901da;
    public final static int theme_background_transition_first = 0x7f0901db;
    public final static int theme_background_transition_second = 0x7f0901dc;
    public final static int theme_bezel_hub_icon = 0x7f0901dd;
    public final static int theme_bezel_hub_label = 0x7f0901de;
    public final static int theme_bezel_hub_view_id = 0x7f0901df;
    public final static int theme_bezel_hub_view_type = 0x7f0901e0;
    public final static int theme_button_bar_negative = 0x7f0901e2;
    public final static int theme_button_bar_positive = 0x7f0901e3;
    public final static int theme_font_tag = 0x7f0901ed;
    /**
     * theme_home (0x01f8) and home (0x00cb) are distinct codes, so a comparison against one never
     * matches the other.
     */
    public final static int theme_home = 0x7f0901f8;
    public final static int theme_imageButton = 0x7f0901f9;
    /**
     * From here the picker and popup_dialog fields hold thirty unbroken codes, 0x0209 to 0x0226,
     * lower halves 521 to 550.
     */
    public final static int theme_picker_calendar_day_names = 0x7f090209;
    public final static int theme_picker_calendar_divider = 0x7f09020a;
    public final static int theme_picker_calendar_month_name = 0x7f09020b;
    public final static int theme_picker_date_calendar_view = 0x7f09020c;
    public final static int theme_picker_date_day = 0x7f09020d;
    public final static int theme_picker_date_month = 0x7f09020e;
    public final static int theme_picker_date_pickers = 0x7f09020f;
    public final static int theme_picker_date_view = 0x7f090210;
    public final static int theme_picker_date_year = 0x7f090211;
    public final static int theme_picker_number_input = 0x7f090212;
    public final static int theme_picker_time_amPm = 0x7f090213;
    public final static int theme_picker_time_divider = 0x7f090214;
    public final static int theme_picker_time_hour = 0x7f090215;
    public final static int theme_picker_time_minute = 0x7f090216;
    public final static int theme_picker_time_view = 0x7f090217;
    public final static int theme_popup_dialog_alertTitle = 0x7f090218;
    public final static int theme_popup_dialog_button_bar = 0x7f090219;
    public final static int theme_popup_dialog_button_neutral = 0x7f09021a;
    public final static int theme_popup_dialog_button_primary = 0x7f09021b;
    public final static int theme_popup_dialog_button_secondary = 0x7f09021c;
    public final static int theme_popup_dialog_contentPanel = 0x7f09021d;
    public final static int theme_popup_dialog_header = 0x7f09021e;
    public final static int theme_popup_dialog_image = 0x7f09021f;
    public final static int theme_popup_dialog_image_click = 0x7f090220;
    public final static int theme_popup_dialog_image_container = 0x7f090221;
    public final static int theme_popup_dialog_image_play = 0x7f090222;
    public final static int theme_popup_dialog_list = 0x7f090223;
    public final static int theme_popup_dialog_message = 0x7f090224;
    public final static int theme_popup_dialog_message_icon = 0x7f090225;
    public final static int theme_popup_dialog_progress = 0x7f090226;
    /**
     * theme_progress_circular at 0x0228 resumes after that run ends at 0x0226, and differs from
     * progress_circular at 0x0135.
     */
    public final static int theme_progress_circular = 0x7f090228;
    public final static int theme_progress_horizontal = 0x7f090229;
    public final static int theme_textButton = 0x7f090244;
    /**
     * theme_tips_container through theme_toolbar hold the seven codes 0x0245 to 0x024b with no
     * gap.
     */
    public final static int theme_tips_container = 0x7f090245;
    public final static int theme_tips_content_layout = 0x7f090246;
    public final static int theme_tips_icon = 0x7f090247;
    public final static int theme_tips_title = 0x7f090248;
    public final static int theme_toast_icon = 0x7f090249;
    public final static int theme_toast_message = 0x7f09024a;
    public final static int theme_toolbar = 0x7f09024b;
    public final static int theme_tutorial_close = 0x7f09024e;
    /**
     * theme_up at 0x0256 is lower than up at 0x027d because t sorts before u, even though up
     * appears later and has the shorter name.
     */
    public final static int theme_up = 0x7f090256;
    public final static int time = 0x7f090268;
    public final static int title = 0x7f09026b;
    public final static int titleDividerNoCustom = 0x7f09026c;
    /**
     * title_template through up hold the fourteen unbroken codes 0x0270 to 0x027d.
     */
    public final static int title_template = 0x7f090270;
    public final static int top = 0x7f090271;
    public final static int topPanel = 0x7f090272;
    public final static int touch_outside = 0x7f090273;
    public final static int transition_current_scene = 0x7f090274;
    public final static int transition_layout_save = 0x7f090275;
    public final static int transition_position = 0x7f090276;
    public final static int transition_scene_layoutid_cache = 0x7f090277;
    public final static int transition_transform = 0x7f090278;
    public final static int triangle = 0x7f090279;
    public final static int underline = 0x7f09027a;
    public final static int uniform = 0x7f09027b;
    public final static int unlabeled = 0x7f09027c;
    public final static int up = 0x7f09027d;
    public final static int view_offset_helper = 0x7f090281;
    public final static int visible = 0x7f090282;
    /**
     * width at 0x0396 follows visible at 0x0282, a step of 276 and the widest in the class.
     */
    public final static int width = 0x7f090396;
    /**
     * wrap_content at 0x7f090399, or 2,131,297,177, is the largest code here and still below
     * 0x7f0a0000, the smallest in IntegerResources.
     */
    public final static int wrap_content = 0x7f090399;
}
