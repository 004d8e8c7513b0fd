package com.example.analyzipo;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int darkgrey = 2131034175;
        public static int grey = 2131034222;
        public static int limegreen = 2131034225;
        public static int neon = 2131034880;
        public static int white = 2131034905;

        private color() {}
    }

    public static final class dimen {
        public static int button_height = 2131099732;
        public static int button_margin = 2131099733;
        public static int button_padding = 2131099734;
        public static int button_text_size = 2131099735;
        public static int button_width = 2131099736;
        public static int guideline_middle = 2131099802;
        public static int guideline_top = 2131099803;
        public static int image_size = 2131099811;
        public static int margin_large = 2131100203;
        public static int margin_top = 2131100204;
        public static int text_size_large = 2131100455;

        private dimen() {}
    }

    public static final class drawable {
        public static int baseline_auto_awesome_24 = 2131165306;
        public static int baseline_logout_24 = 2131165307;
        public static int border = 2131165308;
        public static int button_border = 2131165317;
        public static int email = 2131165342;
        public static int email_dark = 2131165343;
        public static int eye_password_hide_dark = 2131165344;
        public static int eye_password_hide_svgrepo_com = 2131165345;
        public static int eye_password_show_svgrepo_com = 2131165346;
        public static int ic_launcher_background = 2131165359;
        public static int ic_launcher_foreground = 2131165360;
        public static int indicator_active = 2131165373;
        public static int indicator_inactive = 2131165374;
        public static int lock = 2131165375;
        public static int lock_dark = 2131165376;
        public static int mediamodifier_design_template = 2131165398;
        public static int svgviewer_output = 2131165450;

        private drawable() {}
    }

    public static final class id {
        public static int back = 2131230809;
        public static int back2 = 2131230810;
        public static int bar = 2131230811;
        public static int bellicon = 2131230816;
        public static int closed = 2131230850;
        public static int email_field = 2131230907;
        public static int forgot_password_link = 2131230931;
        public static int item_text = 2131230964;
        public static int listingtoday = 2131230979;
        public static int ll_indicators = 2131230980;
        public static int login_button = 2131230981;
        public static int logout = 2131230982;
        public static int ongo = 2131231064;
        public static int password_field = 2131231088;
        public static int progressBar = 2131231098;
        public static int repassword_field = 2131231104;
        public static int rootLayout = 2131231111;
        public static int sign_in_link = 2131231143;
        public static int sign_in_text = 2131231144;
        public static int sign_up_link = 2131231145;
        public static int submit_button = 2131231177;
        public static int tv_ipo_close = 2131231228;
        public static int tv_ipo_est_list = 2131231229;
        public static int tv_ipo_gmp = 2131231230;
        public static int tv_ipo_listing_date = 2131231231;
        public static int tv_ipo_lot = 2131231232;
        public static int tv_ipo_minimum_investment = 2131231233;
        public static int tv_ipo_name = 2131231234;
        public static int tv_ipo_open = 2131231235;
        public static int tv_ipo_price = 2131231236;
        public static int upcom = 2131231241;
        public static int view_pager2 = 2131231245;
        public static int warn = 2131231253;
        public static int welcome_text = 2131231254;

        private id() {}
    }

    public static final class layout {
        public static int activity_login = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_register = 2131427358;
        public static int activity_tutorial = 2131427359;
        public static int custom_list_item = 2131427363;
        public static int error = 2131427379;
        public static int item_ipo = 2131427382;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131755038;
        public static int gcm_defaultSenderId = 2131755085;
        public static int google_api_key = 2131755086;
        public static int google_app_id = 2131755087;
        public static int google_crash_reporting_api_key = 2131755088;
        public static int google_storage_bucket = 2131755089;
        public static int project_id = 2131755198;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_AnalyzIPO = 2131820619;
        public static int CustomOutlinedButton = 2131820835;
        public static int Theme_AnalyzIPO = 2131821069;

        private style() {}
    }

    public static final class transition {
        public static int trans_anim = 2131951616;

        private transition() {}
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {}
    }
}
