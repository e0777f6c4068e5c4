package ly.count.android.sdk;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.SSLContext;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the queued connections from the store to the server, removing each one
 * once it has been accepted.
 */
public class RequestSender implements Runnable {

    private final String serverUrl;

    private final CountlyStore store;

    private final DeviceIdProvider deviceIdProvider;

    private final SSLContext sslContext;

    RequestSender(String serverUrl, CountlyStore store, DeviceIdProvider deviceIdProvider, SSLContext sslContext) {
        this.serverUrl = serverUrl;
        this.store = store;
        this.deviceIdProvider = deviceIdProvider;
        this.sslContext = sslContext;

        // Keep-alive is turned off below API level 8. The property applies to the whole process.
        if(Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    private okio.Buffer gzipData(String data) throws IOException {
        final okio.Buffer buffer = new okio.Buffer();
        final okio.BufferedSink sink = okio.Okio.buffer(new okio.GzipSink(buffer));
        sink.writeUtf8(data);
        sink.close();
        return buffer;
    }

    private Response execute(Request request) throws IOException {

        OkHttpClient httpClient = null;
        if(sslContext != null){
            httpClient = HttpClientManager.getInstance().createSslClient(sslContext);
        }else{
            httpClient = HttpClientManager.getInstance().getClient();
        }
        return httpClient.newCall(request).execute();
    }

    @Override
    public void run() {
        String[] connections;

        // Always sends the head of the queue and re-reads the store each pass, so entries queued
        // meanwhile are sent too. Ends when the queue is empty or a send fails.
        while (true) {
            connections = store.getConnections();

            if (connections==null || connections.length==0) {
                break;
            }

            // Without a device id the task returns and leaves the queue as it is. It runs again on
            // the next submitRequests.
            if (deviceIdProvider.getDeviceId() == null) {
                if (Config.getInstance().isLoggingEnabled()) {
                    Log.i("Countly", "No Device ID available yet, skipping request " + connections[0]);
                }
                return;
            }
            String data = connections[0];
            final long requestTime = Config.getCurrentTimestamp();

            // stamp the request with the current time
            if(data.startsWith("param_method=verify")){
                data += ("&request_time=" + requestTime);
            }else {
                try {
                    // If parsing fails, the entry is sent unchanged as raw text.
                    com.google.gson.JsonObject json = new com.google.gson.JsonParser().parse(data).getAsJsonObject();
                    json.addProperty("request_time", requestTime);
                    // This verify_code uses the send time and the current device id, not the
                    // values from queue time.
                    json.addProperty("verify_code", Md5.md5Hex(deviceIdProvider.getDeviceId() + "$$" + requestTime + "$$" + json.get("client_id").getAsString()));
                    data = "param_method=add" + "&data=" + json.toString();
                } catch (Exception ignored) {
                }
            }

            Response response = null;
            try {
                okio.Buffer gzipData = gzipData(data);

                Request.Builder builder = new Request.Builder().url(serverUrl);

                RequestBody requestBody = RequestBody.create(MediaType.parse("text/html"), gzipData.readByteString());
                builder.header("Content-Encoding", "gzip");
                builder.post(requestBody);
                response = execute(builder.build());

                int code = response.code();

                // Only a 2xx status removes the entry. Any other status leaves it at the head and
                // ends this run; the next submitRequests sends it again.
                if (code >= HttpURLConnection.HTTP_OK
                        && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                    if (Config.getInstance().isLoggingEnabled()) {
                        Log.d("Countly", "ok ->" + connections[0]);
                    }
                    store.removeConnection(connections[0]);
                } else {
                    break;
                }

            } catch (IOException e) {
                // The host can't be resolved or reached, or the request failed: the entry stays
                // queued for the next submitRequests.
                break;
            } finally {
                // The response is closed on every status, not just 2xx.
                if (response != null) {
                    response.close();
                }
            }
        }
    }
}
