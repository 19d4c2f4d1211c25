package com.dordavia.sdk.quick;

public final class R {
    private R() {
    }

    public static final class drawable {

        public static final int qk_game_load01 = 2131165331;
        public static final int qk_game_load02 = 2131165332;
        public static final int qk_game_load03 = 2131165333;
        public static final int qk_game_load04 = 2131165334;
        public static final int qk_game_load05 = 2131165335;
        public static final int qk_game_load06 = 2131165336;
        public static final int qk_game_load07 = 2131165337;
        public static final int qk_game_load08 = 2131165338;
        public static final int qk_game_loadbg = 2131165339;
        public static final int qk_game_loading = 2131165340;

        private drawable() {
        }
    }

    public static final class layout {

        public static final int qk_game_view_loading = 2131427421;

        private layout() {
        }
    }

    public static final class style {

        public static final int qk_game_style_loading = 2131624659;

        private style() {
        }
    }

    public static final class id {

        public static final int qk_img_loading = 2131231008;

        private id() {
        }
    }
}
