/*
 * Maps 25 names to fixed int codes that all share the upper half 0x7f0a, with lower halves
 * climbing from 0x0000 to 0x001f, never repeating, in the same order as the names sorted by ASCII
 * value. Each field is a compile-time constant, so the Java compiler copies its value into any
 * class that reads it, and a change here reaches such a class only after that class is recompiled.
 */
package app.res.attr;

public final class IntegerResources {

    /**
     * 0x7f0a0000 is 2,131,361,792 in decimal; its top bit is clear, as for every value here, so
     * signed int comparison keeps hex order.
     */
    public final static int abc_config_activityDefaultDur = 0x7f0a0000;
    public final static int abc_config_activityShortDur = 0x7f0a0001;
    public final static int app_bar_elevation_anim_duration = 0x7f0a0003;
    public final static int bottom_sheet_slide_duration = 0x7f0a0004;
    public final static int cancel_button_image_alpha = 0x7f0a0005;
    public final static int config_tooltipAnimTime = 0x7f0a0006;
    public final static int design_snackbar_text_max_lines = 0x7f0a0009;
    public final static int design_tab_indicator_anim_duration_ms = 0x7f0a000a;
    public final static int hide_password_duration = 0x7f0a000c;
    public final static int mtrl_btn_anim_delay_ms = 0x7f0a000d;
    public final static int mtrl_btn_anim_duration_ms = 0x7f0a000e;
    public final static int mtrl_chip_anim_duration = 0x7f0a000f;
    public final static int mtrl_tab_indicator_anim_duration_ms = 0x7f0a0010;
    public final static int show_password_duration = 0x7f0a0011;
    public final static int status_bar_notification_info_maxnum = 0x7f0a0012;
    public final static int theme_animator_duration = 0x7f0a0013;
    public final static int theme_animator_fadeout_duration = 0x7f0a0014;
    public final static int theme_button_pressed_animation_delay = 0x7f0a0015;
    public final static int theme_button_pressed_animation_duration = 0x7f0a0016;
    public final static int theme_disabled_alpha_animation_duration = 0x7f0a0019;
    public final static int theme_max_action_buttons = 0x7f0a001b;
    public final static int theme_popup_dialog_alertTitle_minL = 0x7f0a001c;
    public final static int theme_popup_dialog_button_maxL = 0x7f0a001d;
    public final static int theme_popup_dialog_message_maxL = 0x7f0a001e;
    public final static int theme_popup_dialog_message_minL = 0x7f0a001f;
}
