package com.youzan.mobile.remote;

public final class R {

    public final static class string {
        public static final int zan_remote_request_failed = 0x7f08007b;
        public static final int app_name = 0x7f080048;
    }

}
