/*
 * Compile-time int constants used as identifiers, numbered consecutively from 0x7f050000 to
 * 0x7f05000b with no gaps.
 */
package app.alert;

/**
 * Each field is static final with a constant initializer, so Java inlines its value into callers,
 * and changing a value means recompiling every class that reads it.
 */
public final class ConfigIds {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;
    public static final int abc_allow_stacked_button_bar = 0x7f050001;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f050002;
    public static final int mtrl_btn_textappearance_all_caps = 0x7f050003;
    public static final int report_configuration_is_gtv = 0x7f050004;
    public static final int theme_action_bar_is_gtv = 0x7f050005;
    public static final int theme_action_bar_is_tablet = 0x7f050006;
    public static final int theme_bezel_updateFontOnSelection = 0x7f050007;
    public static final int theme_config_actionMenuItemAllCaps = 0x7f050008;
    public static final int theme_config_allowActionMenuItemTextWithIcon = 0x7f050009;
    public static final int theme_configuration_webview_transparent_bg = 0x7f05000a;
    public static final int theme_status_bar_light = 0x7f05000b;
}
