/*
 * Gives 97 names fixed int codes whose upper half is 0x7f11, so none can equal a code in the
 * sibling classes, whose upper halves are 0x7f0a and 0x7f09. Names run in ASCII order and the
 * lower halves rise with them without repeats, but the numbering skips ranges, so a code cannot be
 * found by adding one to its neighbour's. As compile-time constants the values can serve as switch
 * case labels, together with those of the sibling classes, and are copied into each class that
 * reads them.
 */
package app.res.attr;

public final class StringResources {

    /**
     * 0x7f110000 equals 2,131,820,544; v & 0xFFFF leaves 0 here, and v >>> 16 leaves 0x7f11 for
     * every field in the class.
     */
    public final static int abc_action_bar_home_description = 0x7f110000;
    public final static int abc_action_bar_up_description = 0x7f110001;
    public final static int abc_action_menu_overflow_description = 0x7f110002;
    public final static int abc_action_mode_done = 0x7f110003;
    public final static int abc_activity_chooser_view_see_all = 0x7f110004;
    public final static int abc_activitychooserview_choose_application = 0x7f110005;
    /**
     * abc_capital_off and abc_capital_on hold 0x0006 and 0x0007; off gets the lower code because f
     * (0x66) sorts before n (0x6e).
     */
    public final static int abc_capital_off = 0x7f110006;
    public final static int abc_capital_on = 0x7f110007;
    /**
     * The twelve font family fields form one unbroken run, 0x0008 through 0x0013, that is lower
     * halves 8 to 19.
     */
    public final static int abc_font_family_body_1_material = 0x7f110008;
    public final static int abc_font_family_body_2_material = 0x7f110009;
    public final static int abc_font_family_button_material = 0x7f11000a;
    public final static int abc_font_family_caption_material = 0x7f11000b;
    public final static int abc_font_family_display_1_material = 0x7f11000c;
    public final static int abc_font_family_display_2_material = 0x7f11000d;
    public final static int abc_font_family_display_3_material = 0x7f11000e;
    public final static int abc_font_family_display_4_material = 0x7f11000f;
    public final static int abc_font_family_headline_material = 0x7f110010;
    public final static int abc_font_family_menu_material = 0x7f110011;
    public final static int abc_font_family_subhead_material = 0x7f110012;
    public final static int abc_font_family_title_material = 0x7f110013;
    /**
     * The nine menu shortcut label fields take 0x0014 to 0x001c; abc_prepend_shortcut_label
     * follows at 0x001d because p sorts after m.
     */
    public final static int abc_menu_alt_shortcut_label = 0x7f110014;
    public final static int abc_menu_ctrl_shortcut_label = 0x7f110015;
    public final static int abc_menu_delete_shortcut_label = 0x7f110016;
    public final static int abc_menu_enter_shortcut_label = 0x7f110017;
    public final static int abc_menu_function_shortcut_label = 0x7f110018;
    public final static int abc_menu_meta_shortcut_label = 0x7f110019;
    public final static int abc_menu_shift_shortcut_label = 0x7f11001a;
    public final static int abc_menu_space_shortcut_label = 0x7f11001b;
    public final static int abc_menu_sym_shortcut_label = 0x7f11001c;
    public final static int abc_prepend_shortcut_label = 0x7f11001d;
    public final static int abc_search_hint = 0x7f11001e;
    public final static int abc_searchview_description_clear = 0x7f11001f;
    public final static int abc_searchview_description_query = 0x7f110020;
    public final static int abc_searchview_description_search = 0x7f110021;
    public final static int abc_searchview_description_submit = 0x7f110022;
    public final static int abc_searchview_description_voice = 0x7f110023;
    public final static int abc_shareactionprovider_share_with = 0x7f110024;
    public final static int abc_shareactionprovider_share_with_application = 0x7f110025;
    /**
     * This field at 0x0026 closes the first unbroken block of 39 codes, 0x0000 to 0x0026, which
     * covers every abc_ field.
     */
    public final static int abc_toolbar_collapse_description = 0x7f110026;
    /**
     * The next step is 72, from 0x0026 to 0x006e, and the one after is 47, to 0x009d, so the
     * spacing between neighbours varies widely.
     */
    public final static int appbar_scrolling_view_behavior = 0x7f11006e;
    public final static int bottom_sheet_behavior = 0x7f11009d;
    public final static int character_counter_content_description = 0x7f1100a1;
    public final static int character_counter_pattern = 0x7f1100a2;
    public final static int fab_transformation_scrim_behavior = 0x7f110128;
    public final static int fab_transformation_sheet_behavior = 0x7f110129;
    public final static int hide_bottom_view_on_scroll_behavior = 0x7f110189;
    public final static int mtrl_chip_close_icon_content_description = 0x7f1101da;
    /**
     * password_toggle_content_description at 0x01e9 and the four path_ fields after it fill the
     * run 0x01e9 to 0x01ed.
     */
    public final static int password_toggle_content_description = 0x7f1101e9;
    public final static int path_password_eye = 0x7f1101ea;
    public final static int path_password_eye_mask_strike_through = 0x7f1101eb;
    public final static int path_password_eye_mask_visible = 0x7f1101ec;
    public final static int path_password_strike_through = 0x7f1101ed;
    public final static int search_menu_title = 0x7f11022b;
    public final static int status_bar_notification_info_overflow = 0x7f110241;
    /**
     * The twelve theme_btn_ fields and the three theme_dialog_ and theme_error_ fields after them
     * form the run 0x029a to 0x02a8, lower halves 666 to 680.
     */
    public final static int theme_btn_cancel = 0x7f11029a;
    public final static int theme_btn_close = 0x7f11029b;
    public final static int theme_btn_confirmation = 0x7f11029c;
    public final static int theme_btn_delete = 0x7f11029d;
    public final static int theme_btn_modify = 0x7f11029e;
    public final static int theme_btn_ok = 0x7f11029f;
    public final static int theme_btn_reject = 0x7f1102a0;
    public final static int theme_btn_replace = 0x7f1102a1;
    public final static int theme_btn_search = 0x7f1102a2;
    public final static int theme_btn_send = 0x7f1102a3;
    public final static int theme_btn_show = 0x7f1102a4;
    public final static int theme_btn_validate = 0x7f1102a5;
    public final static int theme_dialog_quit = 0x7f1102a6;
    public final static int theme_dialog_title_def = 0x7f1102a7;
    public final static int theme_error_header = 0x7f1102a8;
    /**
     * The nps fields run without a break from 0x02df to 0x02e7, then theme_nps_text sits at
     * 0x02e9, two above theme_nps_promote_message.
     */
    public final static int theme_nps_choice_value_1 = 0x7f1102df;
    public final static int theme_nps_choice_value_2 = 0x7f1102e0;
    public final static int theme_nps_choice_value_3 = 0x7f1102e1;
    public final static int theme_nps_comment = 0x7f1102e2;
    public final static int theme_nps_popup_btn = 0x7f1102e3;
    public final static int theme_nps_popup_message_1 = 0x7f1102e4;
    public final static int theme_nps_popup_message_1_next = 0x7f1102e5;
    public final static int theme_nps_popup_message_2 = 0x7f1102e6;
    public final static int theme_nps_promote_message = 0x7f1102e7;
    public final static int theme_nps_text = 0x7f1102e9;
    public final static int theme_nps_thanks_toast_message = 0x7f1102ea;
    public final static int theme_nps_title = 0x7f1102eb;
    public final static int theme_picker_date_dialog_title = 0x7f1102ee;
    public final static int theme_picker_time_separator = 0x7f1102ef;
    public final static int theme_picker_time_set = 0x7f1102f0;
    public final static int theme_report_text = 0x7f1102f1;
    public final static int theme_report_title = 0x7f1102f2;
    public final static int theme_reset_button = 0x7f1102f3;
    public final static int theme_reset_keep_credentials = 0x7f1102f4;
    public final static int theme_reset_section_title = 0x7f1102f5;
    /**
     * theme_reset_text_end at 0x02f7 comes two after theme_reset_section_title at 0x02f5, so the
     * reset fields are not one unbroken run.
     */
    public final static int theme_reset_text_end = 0x7f1102f7;
    public final static int theme_reset_text_follower = 0x7f1102f8;
    public final static int theme_reset_text_starter = 0x7f1102f9;
    public final static int theme_reset_title = 0x7f1102fa;
    /**
     * The last four fields take 0x0303 to 0x0306; 0x7f110306, lower half 774, is 2,131,821,318 in
     * decimal and the largest code in this file and in the two sibling classes.
     */
    public final static int theme_tutorial_start = 0x7f110303;
    public final static int theme_uncaught_exception_message = 0x7f110304;
    public final static int theme_uncaught_exception_title = 0x7f110305;
    public final static int theme_webview_content_not_allowed = 0x7f110306;
}
