/*
 * Entry point of the push SDK. init picks one provider by ROM (MIUI, EMUI, Meizu, otherwise Getui)
 * and subscribes to its token. A token is published as a PushToken on RxBus through
 * onTokenReceived; an error or an empty token leads to startPush, which switches to the Xiaomi
 * registrar, and a failure there reaches reportFailure, which sends an error down the bus. All
 * state is static and shared with the action classes, which clear connecting.
 */
package com.youzan.zanpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youzan.zanpush.log.LogBuffer;
import com.youzan.zanpush.provider.FlymePushProvider;
import com.youzan.zanpush.provider.GetuiPushProvider;
import com.youzan.zanpush.provider.HuaweiPushProvider;
import com.youzan.zanpush.provider.PushProvider;
import com.youzan.zanpush.provider.XiaomiPushRegistrar;

public class ZanPush {
    private static PushProvider pushClient = null;

    private static String pendingToken = null;
    private static boolean hasToken = false;
    /**
     * Written both here and by the token action classes, so it is volatile rather than guarded
     * only by the lock in init.
     */
    static volatile boolean connecting = false;
    private static PushOperation pushListener = null;

    public static PushOperation getListener() {
        return pushListener;
    }

    /**
     * A non-empty token cached by the current provider is returned at once; otherwise the caller
     * gets the bus stream, which emits the next PushToken from onTokenReceived or the error from
     * reportFailure, and does not replay one posted earlier.
     */
    public static rx.Observable<PushToken> getToken(final Context context) {
        if (pushClient != null) {
            String token = pushClient.getToken(context);
            if (!TextUtils.isEmpty(token)) {
                return rx.Observable.just(new PushToken(token));
            }
        }
        return RxBus.observe(PushToken.class);
    }

    public static void resolveActivityResult(Activity activity, int requestCode, Intent data) {
        if (null == activity) {
            PushLog.error("resolveActivityResult need activity args");
            return;
        }

        // Only the Huawei provider takes part in activity results; any other provider ignores the
        // call.
        if (pushClient instanceof HuaweiPushProvider) {
            ((HuaweiPushProvider)pushClient).handleResolveResult(activity, requestCode, data);
        }
    }

    public static void init(Context context, PushOperation listener) {
        LogBuffer.appendLog("push init, package name = " + context.getPackageName());
        PushLog.debug("push init, package name = " + context.getPackageName());
        //避免重复初始化
        synchronized (ZanPush.class) {
            if (pushClient != null) {
                PushLog.debug("initPush sPushConn has value");
                return;
            }

            if (connecting) {
                PushLog.debug("push sdk is connecting...");
                LogBuffer.appendLog("try init, but initing");
                return;
            }

            connecting = true;
        }

        if (context == null || listener == null) {
            PushLog.error("context or process should not be null when init push sdk");
            // Clearing connecting here lets a later init call with valid arguments try again.
            connecting = false;
            return;
        }

        pushListener = listener;
        // Providers receive the application context, not the passed context.
        Context appContext = context.getApplicationContext();

        if (RomUtils.isMiui()) {
            pushClient = XiaomiPushRegistrar.getInstance();
        } else if (RomUtils.isEmui()) {
            pushClient = HuaweiPushProvider.getInstance();
        } else if (RomUtils.isMeizu()) {
            pushClient = FlymePushProvider.getInstance();
        } else {
            pushClient = GetuiPushProvider.getInstance();
        }

        // The subscription is not stored; its outcome reaches callers only through RxBus.
        pushClient.observeToken(appContext).subscribe(
                InitTokenAction.create(appContext), InitErrorAction.create(appContext));
    }

    public static boolean connectResolveSubscriber(Activity activity, int requestCode) {
        if (null == activity) {
            PushLog.error("connectResolveSubscriber need activity args");
            return false;
        }
        if (pushClient instanceof HuaweiPushProvider) {
            return ((HuaweiPushProvider)pushClient).showResolveDialog(activity, requestCode);
        } else {
            return false;
        }
    }

    /**
     * 上报推送初始化失败
     */
    static void reportFailure() {
        hasToken = false;
        RxBus.postError(new Throwable(LogBuffer.getLog()));
    }

    static void startPush(final Context context) {
        // The current provider is unregistered before it is replaced.
        if (pushClient != null) {
            pushClient.unregister(context);
            pushClient = null;
        }
        // The Xiaomi registrar is used whatever the ROM. Its handlers never call startPush again,
        // so each failure chain falls back only once.
        pushClient = XiaomiPushRegistrar.getInstance();
        pushClient.observeToken(context).subscribe(
                SwitchPushSuccessAction.getInstance(), SwitchPushErrorAction.getInstance()
        );
    }

    /**
     * Records the token and sets hasToken before posting, so getToken subscribers waiting on the
     * bus receive it.
     */
    static void onTokenReceived(String token) {
        pendingToken = token;
        hasToken = true;
        RxBus.post(new PushToken(token));
    }
}
