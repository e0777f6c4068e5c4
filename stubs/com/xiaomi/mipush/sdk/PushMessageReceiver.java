// Stand-in for the Xiaomi push SDK (not served): the receiver the app declares in its manifest. The
// stand-in's client sends it the register result as a broadcast, which it hands to the callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_REGISTER_RESULT = "register_result";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage result =
                (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_REGISTER_RESULT);
        if (result != null) {
            onReceiveRegisterResult(context, result);
            onCommandResult(context, result);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
