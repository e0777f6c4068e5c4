/*
 * Shows an update dialog built from the values set on its Builder. Pressing the positive button
 * queues the package download with the system DownloadManager. The Builder itself is kept, and its
 * fields are read only when update() and download() run.
 */
package com.youzan.mobile.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Offers a new release in a dialog; confirming downloads its package through the DownloadManager.
 */
public class AppUpdater {
    private final Builder builder;

    private AppUpdater(Builder builder) {
        this.builder = builder;
    }

    public void update() {
        // The negative button only closes the dialog. The dialog is attached to the builder's
        // activity.
        new AlertDialog.Builder(builder.activity)
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setPositiveButton("立即更新", (dialog, which) -> download())
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void download() {
        // The Request constructor accepts only http or https URIs and throws otherwise. The file
        // is saved to the public Downloads folder under the app name, so an app name of "Demo"
        // gives Demo.apk. The notification stays visible after the download completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(builder.url))
                .setTitle(builder.app)
                .setDescription(builder.title)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, builder.app + ".apk");
        DownloadManager manager = (DownloadManager) builder.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once and the system service runs the download; the id it returns is
        // not kept here.
        manager.enqueue(request);
    }

    /**
     * Every field except activity starts as null, and build() checks none of them, so the setters
     * that update() and download() read must be called first.
     */
    public static class Builder {
        private final Activity activity;
        private String app;
        private String content;
        private String title;
        private String url;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The app's name, which the downloaded package is named after. */
        public Builder app(String app) {
            this.app = app;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public AppUpdater build() {
            return new AppUpdater(this);
        }
    }
}
