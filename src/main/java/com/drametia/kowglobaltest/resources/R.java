package com.drametia.kowglobaltest.resources;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int network_security_config = 2131755009;

        private xml() {
        }
    }

    public static final class string {
        public static final int af_dev_key = 2131558429;
        public static final int app_name = 2131558431;
        public static final int channel = 2131558439;
        public static final int facebook_app_id = 2131558487;
        public static final int fb_login_protocol_scheme = 2131558490;
        public static final int googleAd = 2131558497;
        public static final int google_server_client_id = 2131558503;
        public static final int sevensense_id = 2131558565;

        private string() {
        }
    }

    public static final class bool {
        public static final int AdEnable = 2130903040;
        public static final int AdTest = 2130903041;
        public static final int pushEnable = 2130903045;

        private bool() {
        }
    }
}
