/*
 * Compares a version record fetched from the server with the installed version name and offers an
 * update through AppUpdater. init must run first, because getInstance throws until it does and the
 * stored Application is used for permission checks, toasts and package lookups. checkUpdate
 * requires the storage permission, fetches VersionInfo through VersionAPI, and on onNext either
 * reports that the app is up to date or opens the update dialog.
 */
package com.youzan.conference.bussiness.version;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.youzan.conference.R;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.updater.AppUpdater;

import rx.Subscriber;

/**
 * 更新管理器
 */
public class UpdateManager {

    private Application application;
    /**
     * Set only by init, and each call replaces it with a new manager whose cached version is
     * empty.
     */
    private static UpdateManager instance;
    /**
     * Read from the package info on first use and then reused; if the lookup fails it stays empty
     * and is tried again next time.
     */
    private String currentVersion;

    public static UpdateManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("must call init()");
        }
        return instance;
    }

    private UpdateManager() {
    }

    public static UpdateManager init(Application application) {
        instance = new UpdateManager();
        instance.application = application;
        return instance;
    }

    private void showUpdateDialog(VersionInfo versionInfo, Activity activity) {
        // Turns literal backslash-n sequences sent by the server into real line breaks, and turns
        // null or empty content into an empty string.
        String content = !TextUtils.isEmpty(versionInfo.content) ? versionInfo.content.replace("\\n", "\n") : "";
        AppUpdater updater = new AppUpdater.Builder(activity)
                .app(application.getResources().getString(R.string.app_name))
                .content(content)
                .title(versionInfo.title)
                .url(versionInfo.url)
                .build();
        updater.update();
    }

    private boolean isUpdateNeeded(String newVersion) {
        boolean updateNeeded = true;

        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = loadVersionName();
        }

        // Only string equality counts: server 1.2.0 against installed 1.3.0 still returns true. If
        // the installed name cannot be read, an update is assumed, and a null newVersion makes
        // equals throw.
        if (!TextUtils.isEmpty(currentVersion) && newVersion.equals(currentVersion)) {
            updateNeeded = false;
        }

        return updateNeeded;
    }

    private String loadVersionName() {
        String versionName = null;
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(
                    application.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressWarnings("ResourceType")
    public void checkUpdate(final Activity activity, final boolean showToast) {
        // Without the storage permission no request is made and a toast is shown, even when
        // showToast is false.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(application, R.string.need_permission_to_update, Toast.LENGTH_SHORT).show();
        } else {
            ZanAccount.services()
                    .getService(VersionAPI.class)
                    .getVersionInfo()
                    .subscribe(new Subscriber<VersionInfo>() {
                        @Override
                        public void onNext(VersionInfo versionInfo) {
                            Log.i("UpdateManager", "onNext: 收到版本信息,服务器version=" + versionInfo.version);
                            if (!isUpdateNeeded(versionInfo.version)) {
                                if (showToast)
                                    Toast.makeText(application, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                            } else if (!activity.isFinishing()) {
                                showUpdateDialog(versionInfo, activity);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Request or parse failures are only logged, so the user sees nothing.
                            Log.e("UpdateManager", "onError: ", throwable);
                        }
                    });
        }
    }
}
