package com.nortatec.lib.jpush;

public final class R {
    public static final class drawable {
        public static final int jpush_ic_richpush_actionbar_back = 2131230991;
        public static final int jpush_ic_richpush_actionbar_divider = 2131230992;
        public static final int jpush_richpush_btn_selector = 2131230993;
        public static final int jpush_richpush_progressbar = 2131230994;
    }

    public static final class id {
        public static final int actionbarLayoutId = 2131296363;
        public static final int fullWebView = 2131296584;
        public static final int imgRichpushBtnBack = 2131296639;
        public static final int imgView = 2131296640;
        public static final int popLayoutId = 2131296928;
        public static final int pushPrograssBar = 2131296937;
        public static final int push_notification_bg = 2131296938;
        public static final int push_notification_big_icon = 2131296939;
        public static final int push_notification_content = 2131296940;
        public static final int push_notification_content_one_line = 2131296941;
        public static final int push_notification_date = 2131296942;
        public static final int push_notification_dot = 2131296943;
        public static final int push_notification_layout_lefttop = 2131296944;
        public static final int push_notification_small_icon = 2131296945;
        public static final int push_notification_style_1 = 2131296946;
        public static final int push_notification_style_1_big_icon = 2131296947;
        public static final int push_notification_style_1_content = 2131296948;
        public static final int push_notification_style_1_date = 2131296949;
        public static final int push_notification_style_1_title = 2131296950;
        public static final int push_notification_style_default = 2131296951;
        public static final int push_notification_sub_title = 2131296952;
        public static final int push_notification_title = 2131296953;
        public static final int push_root_view = 2131296954;
        public static final int rlRichpushTitleBar = 2131296971;
        public static final int tvRichpushTitle = 2131297203;
        public static final int wvPopwin = 2131297389;
    }

    public static final class layout {
        public static final int jpush_popwin_layout = 2131492970;
        public static final int jpush_webview_layout = 2131492971;
        public static final int push_notification = 2131493137;
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int jg_channel_name_p_default = 2131755266;
        public static final int jg_channel_name_p_high = 2131755267;
        public static final int jg_channel_name_p_low = 2131755268;
        public static final int jg_channel_name_p_min = 2131755269;
    }

    public static final class style {
        public static final int MyDialogStyle = 2131820866;
    }
}
