/*
 * Provides a Flyme push token as an Observable that may finish later than the subscribe call.
 * observeToken hands control to FlymeRegisterSubscriber, which calls register and either emits the
 * token at once or parks its subscriber in the shared subscriber field. A later withPushId plus
 * emitResult finishes that parked subscriber, and emitError or the FlymeTimeoutTask scheduled by
 * register fails it; each then clears the field. The timeout checks the registered flag, so
 * whoever delivers a push id must call withPushId before the 60-second task runs. Tokens carry a
 * flyme_ prefix and a _notification suffix, and an empty push id yields an empty token.
 */
package com.youzan.zanpush.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;
import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.log.LogBuffer;

import rx.Observable;
import rx.Subscriber;

public class FlymePushProvider extends PushProvider {
    private String pushId = null;
    /**
     * Subscriber parked by FlymeRegisterSubscriber while no push id exists; emitResult and
     * emitError each use it once and then set it to null, so a second call does nothing.
     */
    Subscriber<? super String> subscriber = null;
    /**
     * Read by FlymeTimeoutTask: if it is still false when the timeout runs, the parked subscriber
     * gets an error.
     */
    boolean registered = false;

    public static FlymePushProvider getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        static FlymePushProvider instance = new FlymePushProvider();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the task runs on that thread after
     * seconds * 1000 ms; 60 gives 60000 ms.
     */
    private void scheduleTimeout(int seconds) {
        new Handler().postDelayed(FlymeTimeoutTask.create(this),  seconds * 1000);
    }

    final void register(Context context) {
        LogBuffer.appendLog("flyme register");
        try {
            // Registration with the Flyme SDK runs only when the SDK has no stored push id;
            // otherwise getToken can read the existing id right away.
            if (TextUtils.isEmpty(PushManager.getPushId(context))) {
                // The app id and key come from manifest meta-data, which is read with
                // GET_META_DATA.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String flymeAppId = appInfo.metaData.getString("com.flyme.push.appid");
                String flymeAppKey = appInfo.metaData.getString("com.flyme.push.appkey");
                if (TextUtils.isEmpty(flymeAppId) || TextUtils.isEmpty(flymeAppKey)) {
                    emitError("flyme fail, appid or app key null");
                }
                PushManager.register(context, flymeAppId, flymeAppKey);
                // Starts the 60-second window in which withPushId must mark the provider
                // registered.
                scheduleTimeout(60);
            } else {
                PushLog.info("getPushId has value, no need to register");
            }
        } catch (PackageManager.NameNotFoundException e) {
            PushLog.logException("init flyme push exception", e);
            emitError("flyme fail");
        }
    }

    /**
     * Caches the SDK's push id on first use; setPushId turns a null from the SDK into "", so an
     * empty cache keeps asking the SDK on later calls.
     */
    private String loadPushId(Context context) {
        if (TextUtils.isEmpty(pushId)) {
            setPushId(PushManager.getPushId(context));
        }
        return pushId;
    }

    /**
     * Records an id delivered from outside and sets registered, which stops the pending timeout
     * from failing the subscriber; emitResult must be called afterwards to hand the token over.
     */
    public FlymePushProvider withPushId(String pushId) {
        this.registered = true;
        return setPushId(pushId);
    }

    @Override
    public Observable<String> observeToken(Context context) {
        return Observable.create(FlymeRegisterSubscriber.create(this, context));
    }

    /**
     * Null is stored as "" so the TextUtils.isEmpty checks and the string concatenation never see
     * null.
     */
    public FlymePushProvider setPushId(String pushId) {
        if (pushId == null) {
            this.pushId = "";
        } else {
            this.pushId = pushId;
        }
        return this;
    }

    @Override
    public void unregister(Context context) {
        LogBuffer.appendLog("flyme unregister");
        try {
            // Reads the same manifest meta-data as register; a missing package is only logged.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String flymeAppId = appInfo.metaData.getString("com.flyme.push.appid");
            String flymeAppKey = appInfo.metaData.getString("com.flyme.push.appkey");
            PushManager.unRegister(context, flymeAppId, flymeAppKey);
        } catch (PackageManager.NameNotFoundException e) {
            PushLog.logException("flyme push close exception", e);
        }
    }

    public String getPrefix() {
        return "flyme_";
    }

    public String getSuffix() {
        return "_notification";
    }

    /**
     * Emits the current token once and completes, taking and clearing the parked subscriber under
     * the class lock.
     */
    public void emitResult(Context context) {
        synchronized (FlymePushProvider.class) {
            if (this.subscriber != null) {
                this.subscriber.onNext(getToken(context));
                this.subscriber.onCompleted();
                this.subscriber = null;
            }
        }
    }

    public void emitError(String message) {
        if (this.subscriber != null) {
            LogBuffer.appendLog("flyme register fail :" + message);
            this.subscriber.onError(new Exception(message));
            this.subscriber = null;
        }
    }

    @Override
    public String getToken(Context context) {
        String token = loadPushId(context);
        // Example: push id abc gives flyme_abc_notification; an empty id gives "".
        return !TextUtils.isEmpty(token) ? getPrefix() + token + getSuffix() : "";
    }
}
