package com.youzan.mobile.account;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f080048;

        public static final int zan_remote_request_failed = 0x7f08007b;
        public static final int zanaccount_new_password_format_invalid = 0x7f08007c;
        public static final int zanaccount_new_password_length_invalid = 0x7f08007d;
        public static final int zanaccount_old_password_required = 0x7f08007e;
        public static final int zanaccount_password_cannot_repeat = 0x7f08007f;
        public static final int zanaccount_password_confirm_invalid = 0x7f080080;
    }
}
