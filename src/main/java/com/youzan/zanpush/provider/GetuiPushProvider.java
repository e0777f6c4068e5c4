/*
 * Supplies a Getui client id, prefixed getui_, as a token Observable. observeToken goes through
 * GetuiRegisterSubscriber, which calls initPush and either emits a known client id at once or
 * parks its subscriber here. emitResult or emitError later finish that subscriber, and
 * GetuiTimeoutTask, scheduled 60 seconds after initPush, fails it if registered is still false.
 * Both emit methods share the class lock, so only one of them reaches a parked subscriber.
 */
package com.youzan.zanpush.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.log.LogBuffer;
import com.youzan.zanpush.service.GetuiPushMessageService;
import com.youzan.zanpush.service.GetuiPushMsgIntentService;

import rx.Observable;
import rx.Subscriber;

public class GetuiPushProvider extends PushProvider {
    private String pushId = null;
    /**
     * Parked subscriber, cleared by whichever emit method runs first.
     */
    Subscriber<? super String> subscriber = null;
    boolean registered = false;

    public static GetuiPushProvider getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static GetuiPushProvider instance = new GetuiPushProvider();
    }

    private void scheduleTimeout(int seconds) {
        new Handler().postDelayed(GetuiTimeoutTask.create(this),  seconds * 1000);
    }

    /**
     * Initializes the SDK with its message and intent services, turns push on and starts the
     * timeout on the calling thread's Looper.
     */
    final void initPush(Context context) {
        PushLog.debug("getui init");
        LogBuffer.appendLog("getui init");
        PushManager.getInstance().initialize(context, GetuiPushMessageService.class);
        PushManager.getInstance().registerPushIntentService(context, GetuiPushMsgIntentService.class);
        PushManager.getInstance().turnOnPush(context);
        scheduleTimeout(60);
    }

    private void unregisterPush(Context context) {
        PushLog.debug("getui unregister");
        LogBuffer.appendLog("getui unregister");
        PushManager.getInstance().turnOffPush(context);
        PushManager.getInstance().stopService(context);
    }

    /**
     * Any non-null id here also sets registered, so loadPushId reading an id from the SDK counts
     * as registration too.
     */
    public GetuiPushProvider setPushId(String token) {
        if (token == null) {
            this.pushId = "";
        } else {
            this.pushId = token;
            this.registered = true;
        }
        return this;
    }

    @Override
    public Observable<String> observeToken(Context context) {
        return Observable.create(GetuiRegisterSubscriber.create(this, context));
    }

    public String getPrefix() {
        return "getui_";
    }

    public String getSuffix() {
        return "";
    }

    @Override
    public void unregister(Context context) {
        PushLog.debug("getui unregister");
        unregisterPush(context);
    }

    public void emitResult(Context context) {
        // Class-level lock, which emitError takes too.
        synchronized (GetuiPushProvider.class) {
            if (this.subscriber != null) {
                this.subscriber.onNext(getToken(context));
                this.subscriber.onCompleted();
                this.subscriber = null;
            }
        }
    }

    public void emitError(String error) {
        synchronized (GetuiPushProvider.class) {
            if (this.subscriber != null) {
                LogBuffer.appendLog("getui register fail :" + error);
                this.subscriber.onError(new Exception(error));
                this.subscriber = null;
            }
        }
    }

    @Override
    public String getToken(Context context) {
        String pushId = loadPushId(context);
        // Example: client id abc gives getui_abc, since the suffix is empty.
        return !TextUtils.isEmpty(pushId) ? getPrefix() + pushId + getSuffix() : "";
    }

    /**
     * Asks the SDK only while the cached id is empty, so a null from the SDK, stored as "", leads
     * to another query on the next call.
     */
    public String loadPushId(Context context) {
        if (TextUtils.isEmpty(this.pushId)) {
            setPushId(PushManager.getInstance().getClientid(context));
        }
        return this.pushId;
    }
}
