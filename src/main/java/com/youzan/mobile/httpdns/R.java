package com.youzan.mobile.httpdns;

public final class R {
    public static final class string {
        /**
         * The app name
         */
        public static final int app_name = 0x7f080048;
    }
}
