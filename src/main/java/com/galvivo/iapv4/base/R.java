package com.galvivo.iapv4.base;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int hive_iapv4_dialog_loading = 2131887054;
        public static int hive_iap_market_selection_title = 2131887052;
        public static int hive_iap_market_selection_body_line1 = 2131887047;
        public static int hive_iap_market_selection_warning_msg = 2131887053;
        public static int hive_iap_market_selection_body_line2 = 2131887048;
        public static int hive_iap_market_selection_lebi = 2131887051;
        public static int hive_iap_market_selection_googleplay = 2131887050;
        public static int hive_iap_market_selection_body_line3 = 2131887049;
    }
}
