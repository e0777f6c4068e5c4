/*
 * Produces a Huawei push token through a chain of Observables: initHuawei connects the client,
 * HuaweiAvailabilityFunc routes the result to fetchToken, and HuaweiTokenFunc either emits a
 * fetched token with the huawei_ prefix or parks the subscriber. A parked subscriber is finished
 * by emitResult after withPushId delivers a token. It is failed by emitError on a resolution
 * problem, or by HuaweiTimeoutTask when registering is still false 60 seconds after connecting.
 * When the connection fails with a user-resolvable error, the host Activity calls
 * showResolveDialog and later passes the result to handleResolveResult, which reconnects on
 * success.
 */
package com.youzan.zanpush.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.log.LogBuffer;
import com.youzan.zanpush.ResourceIds.StringIds;

import rx.Observable;
import rx.Subscriber;

public class HuaweiPushProvider extends PushProvider {
    /**
     * Shared with the connect, token and unregister subscribers; it stays null until observeToken
     * is subscribed.
     */
    HuaweiApiClient client = null;
    String token = null;
    /**
     * Last user-resolvable error code saved by HuaweiConnectionFailedListener, read by
     * showResolveDialog and resolveError.
     */
    int errorCode = 0;
    /**
     * Set once resolution starts and never cleared here, so a later failed connection is reported
     * as an error instead of starting resolution again.
     */
    boolean resolving = false;
    Subscriber<? super String> subscriber = null;
    /**
     * Set when a token arrives through HuaweiTokenFunc or withPushId; HuaweiTimeoutTask fails the
     * parked subscriber only while it is false.
     */
    boolean registering = false;

    public static HuaweiPushProvider getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static HuaweiPushProvider instance = new HuaweiPushProvider();
    }

    // true: connection failed with a user-resolvable error, so no token is requested yet
    Observable<String> fetchToken(boolean available) {
        // Observable.just with a null String emits null, which HuaweiTokenFunc then treats as "no token yet"
        // and parks the subscriber.
        return available ? Observable.just((String) null) : Observable.create(HuaweiTokenSubscriber.create(this));
    }

    /**
     * Posted on the Looper of the calling thread, which here is the connection callback's thread;
     * 60 seconds becomes 60000 ms.
     */
    void scheduleTimeout(int seconds) {
        new Handler().postDelayed(HuaweiTimeoutTask.create(this),  seconds * 1000);
    }

    /**
     * Sets resolving before handing the saved error code and requestCode to the HMS resolver, so a
     * connection failure during resolution is not offered to the user again.
     */
    final void resolveError(Activity activity, final int requestCode) {
        this.resolving = true;
        HuaweiApiAvailability.getInstance().resolveError(activity, this.errorCode, requestCode);
    }

    void emitError(String error) {
        if (this.subscriber != null) {
            LogBuffer.appendLog("huaweipush register fail");
            this.subscriber.onError(new Exception(error));
            this.subscriber = null;
        }
    }

    private Observable<Boolean> initHuawei(Context context) {
        PushLog.debug("huawei init");
        LogBuffer.appendLog("huawei init");
        return Observable.create(HuaweiConnectSubscriber.create(this, context));
    }

    /**
     * Runs deleteToken and disconnect on an io thread; errors are only logged and success is
     * ignored.
     */
    private void unregisterPush(Context context) {
        PushLog.debug("huawei unregister");
        LogBuffer.appendLog("huawei unregister");
        Observable.create(HuaweiUnregisterSubscriber.create(this)).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                PushLog.logException("uninit got exception", e);
            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
    }

    /**
     * Used when a token is delivered outside the chain. Setting registering keeps the timeout from
     * failing the parked subscriber, and emitResult must then hand the token over.
     */
    public HuaweiPushProvider withPushId(String pushId) {
        this.registering = true;
        return setPushId(pushId);
    }

    @Override
    public Observable<String> observeToken(Context context) {
        // The connect Observable emits a Boolean, the first flatMap turns it into a token
        // Observable, and the second caches and prefixes the token or parks the subscriber.
        return initHuawei(context).flatMap(HuaweiAvailabilityFunc.create(this)).flatMap(HuaweiTokenFunc.create(this));
    }

    public void handleResolveResult(Activity context, int resultCode, Intent data) {
        // data is read only for RESULT_OK, and a resolved error (SUCCESS) reconnects
        // unless a connection is already in progress.
        if (Activity.RESULT_OK == resultCode) {
            // A missing extra reads as 0.
            int retCode = data.getIntExtra("intent.extra.RESULT", 0);
            if (retCode == ConnectionResult.SUCCESS) {
                PushLog.debug("错误成功解决");
                // A reconnect runs the connection callbacks again, so a successful connect emits
                // false and a token is requested.
                if (!this.client.isConnecting() && !this.client.isConnected()) {
                    this.client.connect();
                }
            } else if (retCode == 13) {
                PushLog.debug("解决错误过程被用户取消");
                emitError("user calcel resolve");
            } else if (retCode == 8) {
                PushLog.debug("发生内部错误，重试可以解决");
                emitError("huawei error");
            } else {
                PushLog.debug("未知返回码");
                emitError("huawei error");
            }
        } else {
            // A non-OK result code fails the parked subscriber without reading data.
            PushLog.debug("调用解决方案发生错误");
            emitError("huawei error");
        }

    }

    /**
     * Returns true when resolution was started or offered through the dialog, and false when the
     * saved error is not user-resolvable or a resolution is already running.
     */
    public boolean showResolveDialog(final Activity activity, final int requestCode) {
        boolean userResolvable = HuaweiApiAvailability.getInstance().isUserResolvableError(this.errorCode);
        if (userResolvable && !this.resolving) {
            // A missing service first shows a non-cancelable dialog, and only its OK button starts
            // resolution.
            if (ConnectionResult.SERVICE_MISSING == this.errorCode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false).setTitle(StringIds.hwpush_service_missing_title).setMessage(StringIds.hwpush_service_missing_message).setPositiveButton(StringIds.hw_ok, HuaweiResolveClickListener.create(this, activity, requestCode)).show();
            } else {
                this.resolveError(activity, requestCode);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Null is stored as ""; this does not change registering.
     */
    public HuaweiPushProvider setPushId(String token) {
        this.token = (token == null) ? "" : token;
        return this;
    }

    public String getPrefix() {
        return "huawei_";
    }

    public String getSuffix() {
        return "";
    }

    @Override
    public void unregister(Context context) {
        this.unregisterPush(context);
    }

    @Override
    public synchronized String getToken(Context context) {
        // Example: token abc gives huawei_abc; an empty or null token gives "".
        return !TextUtils.isEmpty(this.token) ? getPrefix() + this.token + getSuffix() : "";
    }

    /**
     * Hands the current token to the parked subscriber once, then clears it under the class lock.
     */
    public void emitResult(Context context) {
        synchronized (HuaweiPushProvider.class) {
            if (this.subscriber != null) {
                this.subscriber.onNext(getToken(context));
                this.subscriber.onCompleted();
                this.subscriber = null;
            }
        }
    }
}
