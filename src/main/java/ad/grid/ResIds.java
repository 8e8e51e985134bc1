/*
 * Groups int resource identifiers into final nested classes, one per kind: attributes, booleans,
 * colors, dimensions, drawables, view ids, integers, layouts, strings, styles and font-family
 * styleables. Every class, outer and nested, has only a private constructor, so the values are
 * read statically and never through instances. The attribute constants are tied to the
 * FontFamilyStyleable arrays: several array entries equal AttrRes values, and the index constants
 * give each entry's position in its array.
 */
package ad.grid;

/**
 * ID map for resources.
 */
@SuppressWarnings("ALL")
public final class ResIds {

    /**
     * Blocks creating the outer class, which only serves as a namespace for the nested holders.
     */
    private ResIds() {}

    /**
     * These values reappear in the FontFamilyStyleable arrays. For example, fontProviderAuthority
     * equals FontFamily[0], and font, fontStyle and fontWeight equal FontFamilyFont[3], [4] and
     * [5]. Changing one here without the matching array entry puts the two out of step.
     */
    public final static class AttrRes {
        public static final int font = 2130903168;

        public static final int fontProviderAuthority = 2130903170;

        public static final int fontProviderCerts = 2130903171;

        public static final int fontProviderFetchStrategy = 2130903172;

        public static final int fontProviderFetchTimeout = 2130903173;

        public static final int fontProviderPackage = 2130903174;

        public static final int fontProviderQuery = 2130903175;

        public static final int fontStyle = 2130903176;

        public static final int fontWeight = 2130903177;

        private AttrRes() {}
    }

    /**
     * Holds a single boolean resource id.
     */
    public final static class BoolRes {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private BoolRes() {}
    }

    /**
     * Color ids, listed in ascending order like the other holders.
     */
    public final static class ColorRes {
        public static final int notification_action_color_filter = 2131034175;

        public static final int notification_icon_bg_color = 2131034176;

        public static final int ripple_material_light = 2131034191;

        public static final int secondary_text_default_material_light = 2131034193;

        private ColorRes() {}
    }

    /**
     * Dimension ids in ascending order, with compat button and corner sizes first and notification
     * sizes after them.
     */
    public final static class DimenRes {
        public static final int compat_button_inset_horizontal_material = 2131099715;

        public static final int compat_button_inset_vertical_material = 2131099716;

        public static final int compat_button_padding_horizontal_material = 2131099717;

        public static final int compat_button_padding_vertical_material = 2131099718;

        public static final int compat_control_corner_material = 2131099719;

        public static final int notification_action_icon_size = 2131099784;

        public static final int notification_action_text_size = 2131099785;

        public static final int notification_big_circle_margin = 2131099786;

        public static final int notification_content_margin_start = 2131099787;

        public static final int notification_large_icon_height = 2131099788;

        public static final int notification_large_icon_width = 2131099789;

        public static final int notification_main_column_padding_top = 2131099790;

        public static final int notification_media_narrow_margin = 2131099791;

        public static final int notification_right_icon_size = 2131099792;

        public static final int notification_right_side_padding_top = 2131099793;

        public static final int notification_small_icon_background_padding = 2131099794;

        public static final int notification_small_icon_size_as_large = 2131099795;

        public static final int notification_subtext_size = 2131099796;

        public static final int notification_top_pad = 2131099797;

        public static final int notification_top_pad_large_text = 2131099798;

        private DimenRes() {}
    }

    /**
     * Drawable ids for notification backgrounds and icon backgrounds, in ascending order.
     */
    public final static class DrawableRes {
        public static final int notification_action_background = 2131165378;

        public static final int notification_bg = 2131165379;

        public static final int notification_bg_low = 2131165380;

        public static final int notification_bg_low_normal = 2131165381;

        public static final int notification_bg_low_pressed = 2131165382;

        public static final int notification_bg_normal = 2131165383;

        public static final int notification_bg_normal_pressed = 2131165384;

        public static final int notification_icon_background = 2131165386;

        public static final int notification_template_icon_bg = 2131165388;

        public static final int notification_template_icon_low_bg = 2131165389;

        public static final int notification_tile_bg = 2131165390;

        public static final int notify_panel_notification_icon_bg = 2131165391;

        private DrawableRes() {}
    }

    /**
     * View id constants, in ascending order of value.
     */
    public final static class IdRes {
        public static final int action_container = 2131230736;

        public static final int action_divider = 2131230739;

        public static final int action_image = 2131230740;

        public static final int action_text = 2131230751;

        public static final int actions = 2131230752;

        public static final int async = 2131230771;

        public static final int blocking = 2131230780;

        public static final int chronometer = 2131230808;

        public static final int forever = 2131230877;

        public static final int icon = 2131230897;

        public static final int icon_group = 2131230898;

        public static final int info = 2131230912;

        public static final int italic = 2131230917;

        public static final int line1 = 2131230938;

        public static final int line3 = 2131230939;

        public static final int normal = 2131230968;

        public static final int notification_background = 2131230969;

        public static final int notification_main_column = 2131230973;

        public static final int notification_main_column_container = 2131230974;

        public static final int right_icon = 2131231020;

        public static final int right_side = 2131231021;

        public static final int tag_transition_group = 2131231085;

        public static final int text = 2131231087;

        public static final int text2 = 2131231088;

        public static final int time = 2131231090;

        public static final int title = 2131231092;

        private IdRes() {}
    }

    public final static class IntegerRes {
        public static final int status_bar_notification_info_maxnum = 2131296261;

        private IntegerRes() {}
    }

    /**
     * Layout ids for notification action and template parts.
     */
    public final static class LayoutRes {
        public static final int notification_action = 2131361864;

        public static final int notification_action_tombstone = 2131361865;

        public static final int notification_template_custom_big = 2131361873;

        public static final int notification_template_icon_group = 2131361874;

        public static final int notification_template_part_chronometer = 2131361879;

        public static final int notification_template_part_time = 2131361880;

        private LayoutRes() {}
    }

    public final static class StringRes {
        public static final int status_bar_notification_info_overflow = 2131558579;

        private StringRes() {}
    }

    /**
     * Style ids, all with names starting TextAppearance_Compat_Notification or
     * Widget_Compat_Notification.
     */
    public final static class TextAppearanceStyle {
        public static final int TextAppearance_Compat_Notification = 2131624163;

        public static final int TextAppearance_Compat_Notification_Info = 2131624164;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131624166;

        public static final int TextAppearance_Compat_Notification_Time = 2131624169;

        public static final int TextAppearance_Compat_Notification_Title = 2131624171;

        public static final int Widget_Compat_NotificationActionContainer = 2131624270;

        public static final int Widget_Compat_NotificationActionText = 2131624271;

        private TextAppearanceStyle() {}
    }

    /**
     * Pairs two int arrays with index constants that select one entry from each array.
     */
    public final static class FontFamilyStyleable {
        /**
         * Holds the six fontProvider values from AttrRes in the order Authority, Certs,
         * FetchStrategy, FetchTimeout, Package, Query, which matches the FontFamily_* indexes 0 to
         * 5.
         */
        public static final int[] FontFamily = {
                2130903170,
                2130903171,
                2130903172,
                2130903173,
                2130903174,
                2130903175
        };

        /**
         * Entries are in ascending order. The first three match no AttrRes member here; the last
         * three are AttrRes.font, fontStyle and fontWeight.
         */
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                2130903168,
                2130903176,
                2130903177
        };

        /**
         * Indexes into FontFamilyFont. For example, FontFamilyFont_font = 3 selects 2130903168,
         * which is AttrRes.font, and FontFamilyFont_android_font = 0 selects the array's first
         * entry.
         */
        public final static int FontFamilyFont_android_font = 0;

        public final static int FontFamilyFont_android_fontWeight = 1;

        public final static int FontFamilyFont_android_fontStyle = 2;

        public final static int FontFamilyFont_font = 3;

        public final static int FontFamilyFont_fontStyle = 4;

        public final static int FontFamilyFont_fontWeight = 5;

        /**
         * Indexes into FontFamily. For example, FontFamily_fontProviderQuery = 5 selects
         * 2130903175, which is AttrRes.fontProviderQuery.
         */
        public final static int FontFamily_fontProviderAuthority = 0;

        public final static int FontFamily_fontProviderCerts = 1;

        public final static int FontFamily_fontProviderFetchStrategy = 2;

        public final static int FontFamily_fontProviderFetchTimeout = 3;

        public final static int FontFamily_fontProviderPackage = 4;

        public final static int FontFamily_fontProviderQuery = 5;

        private FontFamilyStyleable() {}
    }

}
