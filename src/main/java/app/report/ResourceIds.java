/*
 * Fixed integer resource identifiers; the payload builder reads report_configuration_is_gtv to
 * choose the platform name and to skip SIM data.
 */
package app.report;

public final class ResourceIds {
    
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int report_configuration_is_gtv;
    static {
        report_configuration_is_gtv = 2131034116;
    }
}
