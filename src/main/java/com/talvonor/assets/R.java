package com.talvonor.assets;

public final class R {
    private R() {}

    public static final class layout { public static int activity_main = 2131427356; private layout() {} }
    public static final class id {
        public static int appBar = 2131230794;
        public static int toolbar = 2131231144;
        public static int progressBar = 2131231040;
        public static int offlineBanner = 2131231007;
        public static int webView = 2131231168;
        private id() {}
    }
    public static final class string {
        public static int app_name = 2131755036;
        public static int manifest_url = 2131755091;
        public static int check_update_url = 2131755055;
        public static int server_url = 2131755186;
        public static int offline_message = 2131755176;
        public static int update_available_title = 2131755193;
        public static int update_available_message = 2131755192;
        public static int update_action_download = 2131755190;
        public static int update_action_later = 2131755191;
        private string() {}
    }
    public static final class drawable { public static int ic_launcher_background = 2131165328; private drawable() {} }
    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558402;
        public static int ic_launcher_foreground = 2131558401;
        private mipmap() {}
    }
    public static final class xml { public static int file_paths = 2131951616; public static int network_security_config = 2131951617; private xml() {} }
    public static final class color { public static int ic_launcher_background = 2131034207; public static int sks_primary = 2131034877; public static int sks_primary_dark = 2131034878; public static int sks_background = 2131034875; public static int sks_on_primary = 2131034876; private color() {} }
    public static final class style { public static int Theme_SKSAssets = 2131821169; private style() {} }
}
