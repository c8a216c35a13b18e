/*
 * Holds int identifiers for boolean settings as static final constants, numbered one apart from
 * 2131034112 in the ASCII order of the names.
 */
package app.res;

public final class BoolResources {
    public static final int IsSupportOrientation = 2131034112;

    public static final int IsSupportTpad = 2131034113;
    public static final int Ispad = 2131034114;
    /**
     * Lowercase names sort after the capitalized ones above, so this entry takes the next value,
     * 2131034115.
     */
    public static final int abc_action_bar_embed_tabs = 2131034115;
    public static final int abc_allow_stacked_button_bar = 2131034116;
    public static final int abc_config_actionMenuItemAllCaps = 2131034117;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034118;
    public static final int hwedittext_is_single_line = 2131034119;
}
