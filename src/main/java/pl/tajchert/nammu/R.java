package pl.tajchert.nammu;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int font = 2130969123;
        public static int fontProviderAuthority = 2130969125;
        public static int fontProviderCerts = 2130969126;
        public static int fontProviderFetchStrategy = 2130969128;
        public static int fontProviderFetchTimeout = 2130969129;
        public static int fontProviderPackage = 2130969130;
        public static int fontProviderQuery = 2130969131;
        public static int fontStyle = 2130969133;
        public static int fontWeight = 2130969135;

        private attr() {
        }
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100539;
        public static int notification_icon_bg_color = 2131100540;
        public static int notification_material_background_media_default_color = 2131100541;
        public static int primary_text_default_material_dark = 2131100547;
        public static int ripple_material_light = 2131100555;
        public static int secondary_text_default_material_dark = 2131100557;
        public static int secondary_text_default_material_light = 2131100558;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165310;
        public static int compat_button_inset_vertical_material = 2131165311;
        public static int compat_button_padding_horizontal_material = 2131165312;
        public static int compat_button_padding_vertical_material = 2131165313;
        public static int compat_control_corner_material = 2131165314;
        public static int notification_action_icon_size = 2131166097;
        public static int notification_action_text_size = 2131166098;
        public static int notification_big_circle_margin = 2131166099;
        public static int notification_content_margin_start = 2131166100;
        public static int notification_large_icon_height = 2131166101;
        public static int notification_large_icon_width = 2131166102;
        public static int notification_main_column_padding_top = 2131166103;
        public static int notification_media_narrow_margin = 2131166104;
        public static int notification_right_icon_size = 2131166105;
        public static int notification_right_side_padding_top = 2131166106;
        public static int notification_small_icon_background_padding = 2131166107;
        public static int notification_small_icon_size_as_large = 2131166108;
        public static int notification_subtext_size = 2131166109;
        public static int notification_top_pad = 2131166110;
        public static int notification_top_pad_large_text = 2131166111;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231202;
        public static int notification_bg = 2131231203;
        public static int notification_bg_low = 2131231204;
        public static int notification_bg_low_normal = 2131231205;
        public static int notification_bg_low_pressed = 2131231206;
        public static int notification_bg_normal = 2131231207;
        public static int notification_bg_normal_pressed = 2131231208;
        public static int notification_icon_background = 2131231209;
        public static int notification_template_icon_bg = 2131231211;
        public static int notification_template_icon_low_bg = 2131231212;
        public static int notification_tile_bg = 2131231213;
        public static int notify_panel_notification_icon_bg = 2131231214;

        private drawable() {
        }
    }

    public static final class id {
        public static int action0 = 2131296307;
        public static int action_container = 2131296317;
        public static int action_divider = 2131296319;
        public static int action_image = 2131296321;
        public static int action_text = 2131296329;
        public static int actions = 2131296333;
        public static int async = 2131296413;
        public static int blocking = 2131296428;
        public static int cancel_action = 2131296452;
        public static int chronometer = 2131296465;
        public static int end_padder = 2131296564;
        public static int forever = 2131296618;
        public static int icon = 2131296647;
        public static int icon_group = 2131296648;
        public static int info = 2131296657;
        public static int italic = 2131296663;
        public static int line1 = 2131296677;
        public static int line3 = 2131296678;
        public static int media_actions = 2131296766;
        public static int normal = 2131296859;
        public static int notification_background = 2131296860;
        public static int notification_main_column = 2131296861;
        public static int notification_main_column_container = 2131296862;
        public static int right_icon = 2131296958;
        public static int right_side = 2131296959;
        public static int status_bar_latest_event_content = 2131297084;
        public static int text = 2131297114;
        public static int text2 = 2131297115;
        public static int time = 2131297130;
        public static int title = 2131297131;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131361798;
        public static int status_bar_notification_info_maxnum = 2131361864;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131493061;
        public static int notification_action_tombstone = 2131493062;
        public static int notification_media_action = 2131493063;
        public static int notification_media_cancel_action = 2131493064;
        public static int notification_template_big_media = 2131493065;
        public static int notification_template_big_media_custom = 2131493066;
        public static int notification_template_big_media_narrow = 2131493067;
        public static int notification_template_big_media_narrow_custom = 2131493068;
        public static int notification_template_custom_big = 2131493069;
        public static int notification_template_icon_group = 2131493070;
        public static int notification_template_lines_media = 2131493071;
        public static int notification_template_media = 2131493072;
        public static int notification_template_media_custom = 2131493073;
        public static int notification_template_part_chronometer = 2131493074;
        public static int notification_template_part_time = 2131493075;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131886423;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131952112;
        public static int TextAppearance_Compat_Notification_Info = 2131952113;
        public static int TextAppearance_Compat_Notification_Info_Media = 2131952114;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952115;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2131952116;
        public static int TextAppearance_Compat_Notification_Media = 2131952117;
        public static int TextAppearance_Compat_Notification_Time = 2131952118;
        public static int TextAppearance_Compat_Notification_Time_Media = 2131952119;
        public static int TextAppearance_Compat_Notification_Title = 2131952120;
        public static int TextAppearance_Compat_Notification_Title_Media = 2131952121;
        public static int Widget_Compat_NotificationActionContainer = 2131952487;
        public static int Widget_Compat_NotificationActionText = 2131952488;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] FontFamily = {2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969123, 2130969133, 2130969134, 2130969135, 2130969916};
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;

        private styleable() {
        }
    }
}
