package ly.count.android.sdk;

/**
 * Fields stamped on every queued payload. Each field goes out under the name given in its
 * annotation.
 */
public class RequestParams {
    @com.google.a.a.c_2(a = "client_id")
    public String clientId;

    @com.google.a.a.c_2(a = "device_id")
    public String deviceId;

    @com.google.a.a.c_2(a = "user_id")
    public String userId;

    @com.google.a.a.c_2(a = "client_version")
    public String clientVersion;

    @com.google.a.a.c_2(a = "os_info")
    public String osInfo;

    @com.google.a.a.c_2(a = "record_time")
    public long recordTime;

    @com.google.a.a.c_2(a = "sdk_version")
    public String sdkVersion;
}
