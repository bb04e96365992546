/*
 * Holds int identifiers for theme resources as static final fields. Four of them are blank finals
 * set in the static initializer, so they are not compile-time constants and are read at run time
 * rather than inlined like the first two.
 */
package app.resources.drawable;

public final class ThemeResourceIds
{
    public static final int theme_font_assets = 2130903048;

    public static final int theme_account_login_menu_array = 2130903047;

    public static final int theme_account_login_help_first_red;

    public static final int theme_account_login_help_first_sfr;

    public static final int theme_account_login_help_lost_red;

    public static final int theme_account_login_help_lost_sfr;

    static
    {
        theme_account_login_help_first_red = 2130903043;
        theme_account_login_help_first_sfr = 2130903044;
        theme_account_login_help_lost_red = 2130903045;
        theme_account_login_help_lost_sfr = 2130903046;
    }
}
