/*
 * Common request fields that RequestBuilder serializes with Gson as the base of each JSON request.
 * The annotations set the snake_case names the server receives, such as client_id, which
 * RequestSender reads back.
 */
package ly.count.android.sdk;

public class RequestParams {
    @com.google.gson.annotations.SerializedName("client_id")
    public String clientId;

    @com.google.gson.annotations.SerializedName("device_id")
    public String deviceId;

    @com.google.gson.annotations.SerializedName("user_id")
    public String userId;

    @com.google.gson.annotations.SerializedName("client_version")
    public String clientVersion;

    @com.google.gson.annotations.SerializedName("os_info")
    public String osInfo;

    @com.google.gson.annotations.SerializedName("record_time")
    public long recordTime;

    @com.google.gson.annotations.SerializedName("sdk_version")
    public String sdkVersion;
}
