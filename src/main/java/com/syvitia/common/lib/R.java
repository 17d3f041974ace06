package com.syvitia.common.lib;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_picture_loadfailed = 0x7f0600d8;
        public static final int ic_picture_loading = 0x7f0600d9;
    }

    public static final class string {
        private string() {
        }

        public final static int app_name = 0x7f0c00dd;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int header_footer_left_right_padding = 0x7f050064;
        public static final int header_footer_top_bottom_padding = 0x7f050065;
        public static final int indicator_corner_radius = 0x7f05006d;
        public static final int indicator_internal_padding = 0x7f05006e;
        public static final int indicator_right_padding = 0x7f05006f;
    }
}
