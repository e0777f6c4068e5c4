/*
 * Singleton that registers the app with the Xiaomi push SDK and turns its reg id into the token
 * the library uses. observeToken hands work to RegisterAction, which calls init and either emits a
 * cached token or parks its subscriber in pendingSubscriber. The receiver's register result later
 * calls registerWithId and notifyRegIdReady, or notifyRegIdError. TimeoutTask fails the parked
 * subscriber if no success arrives within 60 seconds.
 */
package com.youzan.zanpush.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.RomUtils;
import com.youzan.zanpush.log.LogBuffer;

import rx.Observable;
import rx.Subscriber;

public class XiaomiPushRegistrar extends PushProvider {
    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily
     * and only once by JVM class initialization.
     */
    private static class InstanceHolder {
        public static XiaomiPushRegistrar INSTANCE = new XiaomiPushRegistrar();
    }

    public static XiaomiPushRegistrar getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String regId = null;

    /**
     * At most one subscriber waits at a time; a second subscribe that also finds no token replaces
     * the first one.
     */
    Subscriber<? super String> pendingSubscriber = null;

    boolean registered = false;

    private void scheduleTimeout(int timeoutInSeconds) {
        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one, and TimeoutTask later runs on that same thread.
        Handler handler = new Handler();
        // Seconds are converted to milliseconds: the 60 passed by init becomes a 60000 ms delay.
        handler.postDelayed(TimeoutTask.create(this), timeoutInSeconds * 1000);
    }

    final void init(Context context) {
        PushLog.debug("xiaomi init");
        LogBuffer.appendLog("xiaomi init");
        try {
            // The app id and key come from the manifest meta-data entries named below, read
            // through the PackageManager.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            MiPushClient.registerPush(context, info.metaData.getString("com.xiaomi.mipush.client.appid"),
                    info.metaData.getString("com.xiaomi.mipush.client.appkey"));
            Logger.setLogger(context, new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                    PushLog.debug("MiPush setTag, s:" + tag);
                }

                @Override
                public void log(String content, Throwable throwable) {
                    PushLog.debug("MiPush log throwable, s:" + content + ", throwable:" + throwable);
                }

                @Override
                public void log(String content) {
                    PushLog.debug("MiPush log, s:" + content);
                }
            });
            // The timeout is only scheduled after registerPush returns; the NameNotFoundException
            // path leaves any pending subscriber without one.
            scheduleTimeout(60);
        } catch (PackageManager.NameNotFoundException e) {
            PushLog.logException("init xiao push exception", e);
        }
    }

    private void unregisterPush(Context context) {
        PushLog.debug("xiaomi unregister");
        LogBuffer.appendLog("xiaomi unregister");
        MiPushClient.unregisterPush(context);
    }

    private String fetchRegId(Context context) {
        // The SDK is queried only while the cached id is empty, so a non-empty id sticks until
        // setRegId replaces it.
        if (TextUtils.isEmpty(regId)){
            setRegId(MiPushClient.getRegId(context));
        }
        return regId;
    }

    public XiaomiPushRegistrar registerWithId(String regId) {
        this.registered = true;
        return setRegId(regId);
    }

    @Override
    public Observable<String> observeToken(Context context) {
        return Observable.create(RegisterAction.create(this, context));
    }

    public XiaomiPushRegistrar setRegId(String regId) {
        // Null is stored as the empty string, which keeps fetchRegId retrying the SDK and makes
        // getToken return "".
        this.regId = regId == null ? "" : regId;
        return this;
    }

    public String getPrefix() {
        return "xiaomi_";
    }

    @Override
    public void unregister(Context context) {
        unregisterPush(context);
    }

    public String getSuffix() {
        return RomUtils.isMiui() ? "_notification" : "";
    }

    public void notifyRegIdReady(Context context) {
        synchronized (XiaomiPushRegistrar.class) {
            if (pendingSubscriber != null) {
                // The token gets its prefix and suffix through getToken, the same value
                // RegisterAction emits in the fast path.
                pendingSubscriber.onNext(getToken(context));
                pendingSubscriber.onCompleted();

                // Clearing the field stops a later register result from calling onNext on an
                // already completed subscriber.
                pendingSubscriber = null;
            }
        }
    }

    public void notifyRegIdError(String err) {
        if (pendingSubscriber != null) {
            // The field is cleared before onError, so any call made during the error callback
            // finds no subscriber to fail twice.
            Subscriber<? super String> failed = pendingSubscriber;
            pendingSubscriber = null;
            failed.onError(new Exception(err));
        }
    }

    @Override
    public String getToken(Context context) {
        String token = fetchRegId(context);
        // For example, reg id "abc" gives "xiaomi_abc_notification" on MIUI and "xiaomi_abc"
        // elsewhere; an empty id gives "" with no prefix.
        return TextUtils.isEmpty(token) ? "" : getPrefix() + token + getSuffix();
    }
}
