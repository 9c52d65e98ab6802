package cn.com.daltator.cardocr.lib;

public final class R {
    public static final class color {
        public static final int loading_dialog_bg = 0x7f0500a1;
        public static final int grep = 0x7f050085;
        public static final int white = 0x7f0500d4;
    }
    public static final class drawable {
        public static final int take_picture_circle = 0x7f07013c;
        public static final int progress_bar = 0x7f07010a;
        public static final int dialog_white_bg = 0x7f070092;
        public static final int dialog_btn_white = 0x7f07008f;
        public static final int progress_back = 0x7f070109;
        public static final int dialog_btn_white_right = 0x7f070091;
        public static final int view_border_white_shape4 = 0x7f07014d;

        public static final int dialog_btn_white_left = 2131165328;

    }
    public static final class layout {
        public static final int activity_coustom = 0x7f0a0035;
        public static final int loading_dialog = 0x7f0a0156;
        public static final int dialog_common = 0x7f0a00b6;

        public static final int activity_ocr_capture_camera_preview = 2131361863;
        public static final int layout_coustom = 2131362127;

    }
    public static final class id {
        public static final int lin_bottom = 2131231192;
        public static final int btn_take = 2131230837;
        public static final int btn_back = 2131230782;
        public static final int dialog_view = 2131230910;
        public static final int message = 2131231241;
        public static final int line_btn = 2131231196;
        public static final int ll_main = 2131231219;
        public static final int content = 2131230892;
        public static final int image_back = 2131231023;
        public static final int view_border = 2131231642;
        public static final int negativeButton = 2131231251;
        public static final int title = 2131231433;
        public static final int positiveButton = 2131231314;
        public static final int layout_title = 2131231184;
        public static final int layout_root = 2131231183;
        public static final int txt_title = 2131231632;

        public static final int camera_surfaceView = 2131230845;
        public static final int btn_take_picture = 2131230838;
        public static final int text = 2131231424;
        public static final int line_bottom = 2131231195;

    }
    public static final class style {
        public static final int loading_dialog = 2131689892;
        public static final int AppTheme_Fullscreen = 2131689488;
        public static final int Dialog = 2131689656;

    }
    public static final class string {
        public static final int config_error = 2131623979;

        public static final int app_name = 2131623970;

        public static final int card_cert_fail = 2131623976;
        public static final int card_certing = 2131623977;
        public static final int string_help_text = 2131624027;
        public static final int quit = 2131624018;
        public static final int no_permissions = 2131624005;
        public static final int help = 2131623981;
        public static final int txt_bank_info = 2131624033;
        public static final int txt_name = 2131624052;
        public static final int txt_id_card_title2 = 2131624047;
        public static final int server_error = 2131624022;
        public static final int txt_address = 2131624031;
        public static final int txt_bank_card_title = 2131624032;
        public static final int txt_brand_model = 2131624034;
        public static final int txt_card_name = 2131624035;
        public static final int txt_card_number = 2131624036;
        public static final int txt_card_type = 2131624037;
        public static final int txt_certificate_number = 2131624038;
        public static final int txt_date_birth = 2131624039;
        public static final int txt_driving_license_jiashi_title = 2131624040;
        public static final int txt_driving_license_xingshi_title = 2131624041;
        public static final int txt_effective_date = 2131624042;
        public static final int txt_engine_number = 2131624043;
        public static final int txt_function = 2131624044;
        public static final int txt_gender = 2131624045;
        public static final int txt_id_card_title = 2131624046;
        public static final int txt_identify_code = 2131624048;
        public static final int txt_license_number = 2131624049;
        public static final int txt_ling_opening_date = 2131624050;
        public static final int txt_master = 2131624051;
        public static final int txt_nationality = 2131624053;
        public static final int txt_opening_date = 2131624054;
        public static final int txt_quasi_driving_type = 2131624055;
        public static final int txt_registration_date = 2131624056;
        public static final int txt_start_date = 2131624057;
        public static final int txt_vehicle_type = 2131624058;
        public static final int settings = 2131624024;


    }
    public static final class mipmap {
        public static final int icon_back_white = 2131492935;
    }
}
