// Stand-in for Huawei Mobile Services (not served): why a client could not connect.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    /** Huawei Mobile Services is not installed. */
    public static final int SERVICE_MISSING = 1;
    /** Huawei Mobile Services is installed but disabled. */
    public static final int SERVICE_DISABLED = 3;

    private final int errorCode;

    ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
