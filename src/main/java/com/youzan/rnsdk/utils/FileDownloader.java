/*
 * Fetches a URL with a shared OkHttp client and writes the response body to the given path,
 * reporting back through DownloadCallback. The request is queued asynchronously, so download
 * returns at once and the callbacks run on OkHttp's worker thread. The one exception is an invalid
 * URL, which is reported at once on the caller's thread.
 */
package com.youzan.rnsdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a file in the background and calls back on that thread.
 */
public class FileDownloader {
    /** Where the app saves a page's images; ends with a slash. */
    public static final String conferenceImageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath() + "/conference/";

    /**
     * One client is shared by every download, so connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface DownloadCallback {
        void onSuccess(File file);

        void onError();
    }

    public static void download(String url, final String path, final DownloadCallback callback) {
        Request request;
        try {
            // url() throws IllegalArgumentException for text that is not an http or https URL.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onError();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                try {
                    // A non-2xx status becomes an IOException, so it takes the same cleanup path
                    // as a failed write.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // If the parent directory is missing, opening the sink throws, which ends in
                    // onError.
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    sink.close();
                } catch (IOException e) {
                    // Removes any partial file before onError is called.
                    file.delete();
                    callback.onError();
                    return;
                } finally {
                    // The response is closed after onError on failure, but before onSuccess on
                    // success.
                    response.close();
                }
                callback.onSuccess(file);
            }
        });
    }
}
