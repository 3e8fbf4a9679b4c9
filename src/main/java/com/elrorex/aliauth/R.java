package com.elrorex.aliauth;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int icon_btn_phone = 0x7f070078;
        public static final int icon_btn_elrorex = 0x7f070079;

        private drawable() {
        }
    }
}
