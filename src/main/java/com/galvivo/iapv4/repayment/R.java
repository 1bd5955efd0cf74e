package com.galvivo.iapv4.repayment;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int com_galvivo_repayment_bg = 2130968887;
        public static int com_galvivo_repayment_item_bg = 2130968888;
        public static int com_galvivo_repayment_item_button = 2130968889;
        public static int com_galvivo_repayment_item_non_payable_product_font = 2130968890;
        public static int com_galvivo_repayment_item_start_game_button = 2130968891;
        public static int com_galvivo_repayment_refresh_button = 2130968892;
    }

    public static final class color {
        private color() {}

        public static int com_galvivo_repayment_bg_color = 2131099755;
        public static int com_galvivo_repayment_bg_color_dark = 2131099756;
        public static int com_galvivo_repayment_item_bg = 2131099757;
        public static int com_galvivo_repayment_item_bg_dark = 2131099758;
        public static int com_galvivo_repayment_item_non_payable_product_font = 2131099759;
        public static int com_galvivo_repayment_item_non_payable_product_font_dark = 2131099760;
        public static int com_galvivo_repayment_item_start_game_button_bg = 2131099761;
        public static int com_galvivo_repayment_item_start_game_button_bg_dark = 2131099762;
    }

    public static final class dimen {
        private dimen() {}

        public static int com_galvivo_sdk_repayment_rectangle_2_item_width = 2131165439;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_title_height = 2131165436;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_title_margin_right = 2131165437;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_margin_right = 2131165433;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_height = 2131165430;
        public static int com_galvivo_sdk_repayment_rectangle_layout_margin = 2131165442;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_title_width = 2131165438;
        public static int com_galvivo_sdk_repayment_button_refresh_padding = 2131165421;
        public static int com_galvivo_sdk_repayment_rectangle_height = 2131165441;
        public static int com_galvivo_sdk_repayment_rectangle_width = 2131165443;
        public static int com_galvivo_sdk_repayment_button_width = 2131165422;
        public static int com_galvivo_sdk_repayment_cs_code_font = 2131165424;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_refund_time_height = 2131165435;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_button_font = 2131165428;
        public static int com_galvivo_sdk_repayment_rectangle_2_content_layout_margin = 2131165427;
        public static int com_galvivo_sdk_repayment_button_font = 2131165419;
        public static int com_galvivo_sdk_repayment_cs_code_height = 2131165425;
        public static int com_galvivo_sdk_repayment_cs_code_layout_margin = 2131165426;
        public static int com_galvivo_sdk_repayment_button_height = 2131165420;
        public static int com_galvivo_sdk_repayment_rectangle_between_margin = 2131165440;
        public static int com_galvivo_sdk_repayment_title_font = 2131165444;
        public static int com_galvivo_sdk_repayment_content_font = 2131165423;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_font = 2131165429;
        public static int com_galvivo_sdk_repayment_title_height = 2131165445;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_margin_bottom = 2131165431;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_margin_top = 2131165434;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_margin_left = 2131165432;
    }

    public static final class drawable {
        private drawable() {}

        public static int hive_repayment_item_start_game_button_dark = 2131231307;
        public static int hive_repayment_refresh_light = 2131231309;
        public static int hive_repayment_refresh_dark = 2131231308;
        public static int hive_repayment_item_start_game_button = 2131231306;
    }

    public static final class integer {
        private integer() {}

        public static int com_galvivo_sdk_repayment_orientation = 2131427351;
    }

    public static final class layout {
        private layout() {}

        public static int hive_repayment = 2131558560;
        public static int hive_repayment_rectangle_2 = 2131558562;
        public static int hive_repayment_rectangle_1 = 2131558561;
        public static int hive_repayment_rectangle_2_item = 2131558563;
    }

    public static final class string {
        private string() {}

        public static int hive_repayment_repayment_complete = 2131887176;
        public static int hive_repayment_customer_support = 2131887173;
        public static int hive_repayment_repayment = 2131887175;
        public static int hive_repayment_non_payable_product = 2131887174;
        public static int hive_repayment_repayment_item = 2131887177;
        public static int hive_repayment_start_game = 2131887178;
        public static int hive_repayment_cases = 2131887172;
    }

    public static final class style {
        private style() {}

        public static int HiveColorLight_Repayment = 2131951897;
        public static int HiveColorDark_Repayment = 2131951891;
    }

    public static final class id {
        private id() {}

        public static int hive_repayment_rectangle_2_item_refund_time = 2131362351;
        public static int hive_repayment_button_layout = 2131362345;
        public static int hive_repayment_rectangle_2_item_title = 2131362352;
        public static int hive_repayment_rectangle_2_refresh = 2131362354;
        public static int hive_repayment = 2131362344;
        public static int hive_repayment_rectangle_1_content = 2131362346;
        public static int hive_repayment_rectangle_2_inquire_button = 2131362349;
        public static int hive_repayment_rectangle_2_cs_code = 2131362348;
        public static int hive_repayment_rectangle_2_item_button = 2131362350;
        public static int hive_repayment_rectangle_1_title = 2131362347;
        public static int hive_repayment_rectangle_2_title = 2131362356;
        public static int hive_repayment_rectangle_2_start_game_button = 2131362355;
        public static int hive_repayment_rectangle_2_recycler_view = 2131362353;
    }
}
