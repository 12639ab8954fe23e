package com.jalvivio.module;

public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent = 2131034153;
        public static final int colorPrimary = 2131034154;
        public static final int colorPrimaryDark = 2131034155;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165271;

        private drawable() {}
    }

    public static final class id {
        public static final int mian_container = 2131230902;
        public static final int webview = 2131231024;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 2131427356;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131558428;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131623941;

        private style() {}
    }

    public static final class xml {
        public static final int file_paths = 2131755008;
        public static final int network_security_config = 2131755009;

        private xml() {}
    }
}
