// Stand-in for the Getui push SDK (not served): initializing starts the app's push service and gives
// this install a client id, made here and kept until push is turned off, which it hands to the app's
// registered GTIntentService on the main thread as the SDK calls back. There is no push server: no
// message arrives from outside.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final PushManager INSTANCE = new PushManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Class<?> serviceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private boolean pushOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context, Class<?> serviceClass) {
        this.serviceClass = serviceClass;
        context.startService(new Intent(context, serviceClass));
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverClientId(context.getApplicationContext());
            }
        });
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
        prefs(context).edit().remove(KEY_CLIENT_ID).apply();
    }

    public void stopService(Context context) {
        if (serviceClass != null) {
            context.stopService(new Intent(context, serviceClass));
        }
    }

    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    private void deliverClientId(Context context) {
        if (!pushOn || intentServiceClass == null) {
            return;
        }
        String clientId = getClientid(context);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        try {
            GTIntentService service = intentServiceClass.newInstance();
            service.onReceiveServicePid(context, Process.myPid());
            service.onReceiveClientId(context, clientId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + intentServiceClass, e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
