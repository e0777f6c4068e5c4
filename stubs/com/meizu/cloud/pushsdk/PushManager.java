// Stand-in for the Meizu (Flyme) push SDK (not served): registering gives this install a push id, made
// here and kept until unregistering, and sends the status to the app's MzPushMessageReceiver as the
// SDK does. There is no push server: no message arrives from outside.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "mzpush_stand_in";
    private static final String KEY_PUSH_ID = "push_id";

    /** Answers on the main thread, after this call returns, as the SDK does once its server has. */
    public static void register(final Context context, final String appId, final String appKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registerNow(context, appId, appKey);
            }
        });
    }

    private static void registerNow(Context context, String appId, String appKey) {
        RegisterStatus status;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            status = new RegisterStatus("110000", null);
        } else {
            String pushId = getPushId(context);
            if (pushId == null) {
                pushId = UUID.randomUUID().toString().replace("-", "");
                prefs(context).edit().putString(KEY_PUSH_ID, pushId).apply();
            }
            status = new RegisterStatus("200", pushId);
        }
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_REGISTER_STATUS, status));
    }

    public static void unRegister(Context context, String appId, String appKey) {
        prefs(context).edit().remove(KEY_PUSH_ID).apply();
    }

    public static String getPushId(Context context) {
        return prefs(context).getString(KEY_PUSH_ID, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
