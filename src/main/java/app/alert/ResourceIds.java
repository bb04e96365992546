/*
 * Holds a flat table of public int constants with distinct values that rise in declaration order.
 * Callers read them as plain static fields. All but one are compile-time constants, which the Java
 * compiler copies into each calling class, so changing a value here means rebuilding the callers.
 */
package app.alert;

/**
 * The class is final, so it cannot be subclassed. The values are opaque integers, and nothing here
 * checks or relates them.
 */
public final class ResourceIds {
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int abc_max_action_buttons = 2131361794;
    public static final int app_bar_elevation_anim_duration = 2131361795;
    public static final int bottom_sheet_slide_duration = 2131361796;
    public static final int cancel_button_image_alpha = 2131361797;
    public static final int config_tooltipAnimTime = 2131361798;
    public static final int design_snackbar_text_max_lines = 2131361801;
    public static final int design_tab_indicator_anim_duration_ms = 2131361802;
    public static final int google_play_services_version = 2131361803;
    public static final int hide_password_duration = 2131361804;
    public static final int mtrl_btn_anim_delay_ms = 2131361805;
    public static final int mtrl_btn_anim_duration_ms = 2131361806;
    public static final int mtrl_chip_anim_duration = 2131361807;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361808;
    public static final int show_password_duration = 2131361809;
    public static final int status_bar_notification_info_maxnum = 2131361810;
    public static final int theme_animator_duration = 2131361811;
    public static final int theme_animator_fadeout_duration = 2131361812;
    public static final int theme_button_pressed_animation_delay = 2131361813;
    public static final int theme_button_pressed_animation_duration = 2131361814;
    public static final int theme_compose_right_ratioH = 2131361815;
    public static final int theme_compose_right_ratioW = 2131361816;
    public static final int theme_disabled_alpha_animation_duration = 2131361817;
    /**
     * This field is declared blank and assigned in the static block below. Unlike its neighbours,
     * it is therefore not a compile-time constant: it cannot serve as a switch case label, and
     * reading it forces this class to initialize.
     */
    public static final int theme_help_assistance_css_text_size;
    public static final int theme_max_action_buttons = 2131361819;
    public static final int theme_popup_dialog_alertTitle_minL = 2131361820;
    public static final int theme_popup_dialog_button_maxL = 2131361821;
    public static final int theme_popup_dialog_message_maxL = 2131361822;
    public static final int theme_popup_dialog_message_minL = 2131361823;
    public static final int theme_wizard_animated_vector_fade_in = 2131361824;
    public static final int theme_wizard_animated_vector_fade_out = 2131361825;
    public static final int theme_wizard_animated_vector_path = 2131361826;
    public static final int theme_wizard_animated_vector_total_duration = 2131361827;

    static {
        theme_help_assistance_css_text_size = 2131361818;
    }
}
