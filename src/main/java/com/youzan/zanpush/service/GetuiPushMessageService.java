package com.youzan.zanpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Getui's SDK runs its connection in; GetuiPushProvider hands it to PushManager.initialize.
 */
public class GetuiPushMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable: null tells the system no client may bind.
        return null;
    }
}
