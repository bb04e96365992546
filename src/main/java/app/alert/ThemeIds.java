/*
 * Compile-time int identifier constants; the values skip 0x7f030001 and 0x7f030002, so they are
 * not a contiguous run.
 */
package app.alert;

/**
 * Static final constants are inlined into callers, so changed values need dependent classes
 * recompiled.
 */
public final class ThemeIds {

    public static final int imageloader_color_placeholder_palette_array = 0x7f030000;
    public static final int theme_account_login_help_first_red = 0x7f030003;
    public static final int theme_account_login_help_first_sfr = 0x7f030004;
    public static final int theme_account_login_help_lost_red = 0x7f030005;
    public static final int theme_account_login_help_lost_sfr = 0x7f030006;
    public static final int theme_account_login_menu_array = 0x7f030007;
    public static final int theme_font_assets = 0x7f030008;
}
