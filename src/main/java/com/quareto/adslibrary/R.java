package com.quareto.adslibrary;

public final class R {

    public static final class anim {
        public static final int scale_anim = 2130771979;
    }

    public static final class attr {
        public static final int font = 2130837626;
        public static final int fontProviderAuthority = 2130837628;
        public static final int fontProviderCerts = 2130837629;
        public static final int fontProviderFetchStrategy = 2130837630;
        public static final int fontProviderFetchTimeout = 2130837631;
        public static final int fontProviderPackage = 2130837632;
        public static final int fontProviderQuery = 2130837633;
        public static final int fontStyle = 2130837634;
        public static final int fontWeight = 2130837635;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        public static final int colorAccent = 2130968618;
        public static final int colorPrimary = 2130968625;
        public static final int colorPrimaryDark = 2130968626;
        public static final int notification_action_color_filter = 2130968669;
        public static final int notification_icon_bg_color = 2130968670;
        public static final int notification_material_background_media_default_color = 2130968671;
        public static final int primary_text_default_material_dark = 2130968676;
        public static final int ripple_material_light = 2130968683;
        public static final int secondary_text_default_material_dark = 2130968685;
        public static final int secondary_text_default_material_light = 2130968686;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034188;
        public static final int compat_button_inset_vertical_material = 2131034189;
        public static final int compat_button_padding_horizontal_material = 2131034190;
        public static final int compat_button_padding_vertical_material = 2131034191;
        public static final int compat_control_corner_material = 2131034192;
        public static final int notification_action_icon_size = 2131034208;
        public static final int notification_action_text_size = 2131034209;
        public static final int notification_big_circle_margin = 2131034210;
        public static final int notification_content_margin_start = 2131034211;
        public static final int notification_large_icon_height = 2131034212;
        public static final int notification_large_icon_width = 2131034213;
        public static final int notification_main_column_padding_top = 2131034214;
        public static final int notification_media_narrow_margin = 2131034215;
        public static final int notification_right_icon_size = 2131034216;
        public static final int notification_right_side_padding_top = 2131034217;
        public static final int notification_small_icon_background_padding = 2131034218;
        public static final int notification_small_icon_size_as_large = 2131034219;
        public static final int notification_subtext_size = 2131034220;
        public static final int notification_top_pad = 2131034221;
        public static final int notification_top_pad_large_text = 2131034222;
    }

    public static final class drawable {
        public static final int adloading1 = 2131099731;
        public static final int adloading10 = 2131099732;
        public static final int adloading11 = 2131099733;
        public static final int adloading12 = 2131099734;
        public static final int adloading2 = 2131099735;
        public static final int adloading3 = 2131099736;
        public static final int adloading4 = 2131099737;
        public static final int adloading5 = 2131099738;
        public static final int adloading6 = 2131099739;
        public static final int adloading7 = 2131099740;
        public static final int adloading8 = 2131099741;
        public static final int adloading9 = 2131099742;
        public static final int close = 2131099797;
        public static final int error_image = 2131099817;
        public static final int error_image1 = 2131099818;
        public static final int notification_action_background = 2131099846;
        public static final int notification_bg = 2131099847;
        public static final int notification_bg_low = 2131099848;
        public static final int notification_bg_low_normal = 2131099849;
        public static final int notification_bg_low_pressed = 2131099850;
        public static final int notification_bg_normal = 2131099851;
        public static final int notification_bg_normal_pressed = 2131099852;
        public static final int notification_icon_background = 2131099853;
        public static final int notification_template_icon_bg = 2131099854;
        public static final int notification_template_icon_low_bg = 2131099855;
        public static final int notification_tile_bg = 2131099856;
        public static final int notify_panel_notification_icon_bg = 2131099857;
    }

    public static final class id {
        public static final int action0 = 2131165190;
        public static final int action_container = 2131165198;
        public static final int action_divider = 2131165200;
        public static final int action_image = 2131165201;
        public static final int action_text = 2131165207;
        public static final int actions = 2131165208;
        public static final int app_icon = 2131165221;
        public static final int app_name = 2131165222;
        public static final int async = 2131165232;
        public static final int blocking = 2131165237;
        public static final int bottom = 2131165239;
        public static final int cancel_action = 2131165265;
        public static final int chronometer = 2131165268;
        public static final int close = 2131165269;
        public static final int end = 2131165290;
        public static final int end_padder = 2131165291;
        public static final int forever = 2131165296;
        public static final int gridView = 2131165300;
        public static final int icon = 2131165308;
        public static final int icon_group = 2131165309;
        public static final int image = 2131165312;
        public static final int info = 2131165320;
        public static final int italic = 2131165322;
        public static final int line1 = 2131165342;
        public static final int line3 = 2131165343;
        public static final int ll = 2131165346;
        public static final int media_actions = 2131165353;
        public static final int none = 2131165371;
        public static final int normal = 2131165372;
        public static final int notification_background = 2131165373;
        public static final int notification_main_column = 2131165374;
        public static final int notification_main_column_container = 2131165375;
        public static final int otherapps = 2131165378;
        public static final int right_icon = 2131165394;
        public static final int right_side = 2131165395;
        public static final int status_bar_latest_event_content = 2131165427;
        public static final int text = 2131165435;
        public static final int text2 = 2131165436;
        public static final int time = 2131165440;
        public static final int title = 2131165441;
        public static final int top = 2131165445;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int status_bar_notification_info_maxnum = 2131230725;
    }

    public static final class layout {
        public static final int activity_interstitial = 2131296286;
        public static final int moreapp_ad_item = 2131296298;
        public static final int moreapp_ad_layout = 2131296299;
        public static final int notification_action = 2131296301;
        public static final int notification_action_tombstone = 2131296302;
        public static final int notification_media_action = 2131296303;
        public static final int notification_media_cancel_action = 2131296304;
        public static final int notification_template_big_media = 2131296305;
        public static final int notification_template_big_media_custom = 2131296306;
        public static final int notification_template_big_media_narrow = 2131296307;
        public static final int notification_template_big_media_narrow_custom = 2131296308;
        public static final int notification_template_custom_big = 2131296309;
        public static final int notification_template_icon_group = 2131296310;
        public static final int notification_template_lines_media = 2131296311;
        public static final int notification_template_media = 2131296312;
        public static final int notification_template_media_custom = 2131296313;
        public static final int notification_template_part_chronometer = 2131296314;
        public static final int notification_template_part_time = 2131296315;
    }

    public static final class string {
        public static final int loadingads = 2131492965;
        public static final int otherapps = 2131492978;
        public static final int status_bar_notification_info_overflow = 2131493020;
    }

    public static final class style {
        public static final int AppTheme = 2131558405;
        public static final int TextAppearance_Compat_Notification = 2131558651;
        public static final int TextAppearance_Compat_Notification_Info = 2131558652;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558653;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558654;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558655;
        public static final int TextAppearance_Compat_Notification_Media = 2131558656;
        public static final int TextAppearance_Compat_Notification_Time = 2131558657;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558658;
        public static final int TextAppearance_Compat_Notification_Title = 2131558659;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558660;
        public static final int Widget_Compat_NotificationActionContainer = 2131558767;
        public static final int Widget_Compat_NotificationActionText = 2131558768;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130837628, 2130837629, 2130837630, 2130837631, 2130837632, 2130837633};
        public static final int[] FontFamilyFont = {2130837626, 2130837634, 2130837635};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
