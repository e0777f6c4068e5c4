package com.youzan.mobile.remote;

public final class R {

    public final static class string {
        public static final int zan_remote_request_failed;
        public static final int app_name = 2131230792;
        static {
            zan_remote_request_failed = 2131230843;
        }
    }

}
