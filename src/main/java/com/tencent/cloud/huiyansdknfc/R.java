package com.tencent.cloud.huiyansdknfc;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int alpha = 2130837516;
        public static final int scale = 2130837574;

        private anim() {
        }
    }

    public static final class color {
        public static final int wb_nfc_black = 2131100142;
        public static final int wb_nfc_black_text = 2131100143;
        public static final int wb_nfc_custom_content = 2131100144;
        public static final int wb_nfc_custom_title = 2131100145;
        public static final int wb_nfc_gray_gap = 2131100146;
        public static final int wb_nfc_guide_text = 2131100147;
        public static final int wb_nfc_idcard_text_color = 2131100148;
        public static final int wb_nfc_sdk_base_blue = 2131100149;
        public static final int wb_nfc_sdk_base_blue_white = 2131100150;
        public static final int wb_nfc_sdk_custome_neg = 2131100151;
        public static final int wb_nfc_sdk_custome_pos = 2131100152;
        public static final int wb_nfc_sdk_guide_bg = 2131100153;
        public static final int wb_nfc_view_color = 2131100154;
        public static final int wb_nfc_water_mask_text = 2131100155;
        public static final int wb_nfc_white = 2131100156;

        private color() {
        }
    }
    public static final class dimen {
        public static final int wb_nfc_cf_16 = 2131166137;
        public static final int wb_nfc_cf_size2 = 2131166138;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int wb_nfc_checkbox_style = 2131231508;
        public static final int wb_nfc_custom_bg = 2131231509;
        public static final int wb_nfc_round = 2131231510;
        public static final int wb_nfc_save_bg = 2131231511;
        public static final int wbcf_ocr_protocol_btn_checked = 2131231539;
        public static final int wbcf_ocr_protocol_btn_unchecked = 2131231540;

        private drawable() {
        }
    }

    public static final class id {
        public static final int wb_nfc_button_no = 2131363545;
        public static final int wb_nfc_button_yes = 2131363546;
        public static final int wb_nfc_dialog_tip = 2131363547;
        public static final int wb_nfc_dialog_title = 2131363548;
        public static final int wb_nfc_guide_btn = 2131363549;
        public static final int wb_nfc_guide_cb = 2131363550;
        public static final int wb_nfc_guide_details = 2131363551;
        public static final int wb_nfc_guide_img = 2131363552;
        public static final int wb_nfc_guide_left_button = 2131363553;
        public static final int wb_nfc_guide_title_text1 = 2131363554;
        public static final int wb_nfc_guide_title_text3 = 2131363555;
        public static final int wb_nfc_imgfinish = 2131363556;
        public static final int wb_nfc_imgleft = 2131363557;
        public static final int wb_nfc_imgright = 2131363558;
        public static final int wb_nfc_imgwave = 2131363559;
        public static final int wb_nfc_left_button = 2131363560;
        public static final int wb_nfc_protocol_left_button = 2131363561;
        public static final int wb_nfc_protocol_ll = 2131363562;
        public static final int wb_nfc_protocol_title = 2131363563;
        public static final int wb_nfc_protocol_title_bar = 2131363564;
        public static final int wb_nfc_protocol_title_text2 = 2131363565;
        public static final int wb_nfc_protocol_webview = 2131363566;
        public static final int wb_nfc_rl_img = 2131363567;
        public static final int wb_nfc_root_view = 2131363568;
        public static final int wb_nfc_tips = 2131363569;
        public static final int wb_nfc_tips_bottom = 2131363570;

        private id() {
        }
    }

    public static final class layout {
        public static final int wb_nfc_dialog_layout = 2131558801;
        public static final int wb_nfc_guide_activity = 2131558802;
        public static final int wb_nfc_layout = 2131558803;
        public static final int wb_nfc_protocol_layout = 2131558804;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int wb_nfc_finish = 2131689863;
        public static final int wb_nfc_finish_bg = 2131689864;
        public static final int wb_nfc_guide_img = 2131689865;
        public static final int wb_nfc_idcard = 2131689866;
        public static final int wb_nfc_left_exit = 2131689867;
        public static final int wb_nfc_phone = 2131689868;
        public static final int wb_nfc_protocol_checked = 2131689869;
        public static final int wb_nfc_protocol_uncheck = 2131689870;
        public static final int wb_nfc_wave = 2131689871;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int wb_nfc_alert_button = 2131952455;
        public static final int wb_nfc_alert_button_neg = 2131952456;
        public static final int wb_nfc_save = 2131952457;

        private style() {
        }
    }
}
