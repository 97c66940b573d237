package androidx.room.rxjava2;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 2130903335;
        public static final int fontProviderAuthority = 2130903337;
        public static final int fontProviderCerts = 2130903338;
        public static final int fontProviderFetchStrategy = 2130903339;
        public static final int fontProviderFetchTimeout = 2130903340;
        public static final int fontProviderPackage = 2130903341;
        public static final int fontProviderQuery = 2130903342;
        public static final int fontStyle = 2130903343;
        public static final int fontVariationSettings = 2130903344;
        public static final int fontWeight = 2130903345;
        public static final int ttcIndex = 2130903719;

        private attr() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034281;
        public static final int notification_icon_bg_color = 2131034282;
        public static final int ripple_material_light = 2131034341;
        public static final int secondary_text_default_material_light = 2131034343;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099731;
        public static final int compat_button_inset_vertical_material = 2131099732;
        public static final int compat_button_padding_horizontal_material = 2131099733;
        public static final int compat_button_padding_vertical_material = 2131099734;
        public static final int compat_control_corner_material = 2131099735;
        public static final int compat_notification_large_icon_max_height = 2131099736;
        public static final int compat_notification_large_icon_max_width = 2131099737;
        public static final int notification_action_icon_size = 2131099951;
        public static final int notification_action_text_size = 2131099952;
        public static final int notification_big_circle_margin = 2131099953;
        public static final int notification_content_margin_start = 2131099954;
        public static final int notification_large_icon_height = 2131099955;
        public static final int notification_large_icon_width = 2131099956;
        public static final int notification_main_column_padding_top = 2131099957;
        public static final int notification_media_narrow_margin = 2131099958;
        public static final int notification_right_icon_size = 2131099959;
        public static final int notification_right_side_padding_top = 2131099960;
        public static final int notification_small_icon_background_padding = 2131099961;
        public static final int notification_small_icon_size_as_large = 2131099962;
        public static final int notification_subtext_size = 2131099963;
        public static final int notification_top_pad = 2131099964;
        public static final int notification_top_pad_large_text = 2131099965;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165405;
        public static final int notification_bg = 2131165406;
        public static final int notification_bg_low = 2131165407;
        public static final int notification_bg_low_normal = 2131165408;
        public static final int notification_bg_low_pressed = 2131165409;
        public static final int notification_bg_normal = 2131165410;
        public static final int notification_bg_normal_pressed = 2131165411;
        public static final int notification_icon_background = 2131165412;
        public static final int notification_template_icon_bg = 2131165413;
        public static final int notification_template_icon_low_bg = 2131165414;
        public static final int notification_tile_bg = 2131165415;
        public static final int notify_panel_notification_icon_bg = 2131165416;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131230775;
        public static final int action_divider = 2131230777;
        public static final int action_image = 2131230778;
        public static final int action_text = 2131230784;
        public static final int actions = 2131230785;
        public static final int async = 2131230792;
        public static final int blocking = 2131230804;
        public static final int chronometer = 2131230841;
        public static final int forever = 2131230938;
        public static final int icon = 2131230950;
        public static final int icon_group = 2131230951;
        public static final int info = 2131230966;
        public static final int italic = 2131230967;
        public static final int line1 = 2131231012;
        public static final int line3 = 2131231013;
        public static final int normal = 2131231086;
        public static final int notification_background = 2131231087;
        public static final int notification_main_column = 2131231088;
        public static final int notification_main_column_container = 2131231089;
        public static final int right_icon = 2131231132;
        public static final int right_side = 2131231133;
        public static final int tag_transition_group = 2131231204;
        public static final int text = 2131231207;
        public static final int text2 = 2131231208;
        public static final int time = 2131231223;
        public static final int title = 2131231225;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296277;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131427478;
        public static final int notification_action_tombstone = 2131427479;
        public static final int notification_template_custom_big = 2131427486;
        public static final int notification_template_icon_group = 2131427487;
        public static final int notification_template_part_chronometer = 2131427491;
        public static final int notification_template_part_time = 2131427492;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755169;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820901;
        public static final int TextAppearance_Compat_Notification_Info = 2131820902;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820904;
        public static final int TextAppearance_Compat_Notification_Time = 2131820907;
        public static final int TextAppearance_Compat_Notification_Title = 2131820909;
        public static final int Widget_Compat_NotificationActionContainer = 2131821132;
        public static final int Widget_Compat_NotificationActionText = 2131821133;

        private style() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903335, 2130903343, 2130903344, 2130903345, 2130903719};

        private styleable() {}
    }
}
