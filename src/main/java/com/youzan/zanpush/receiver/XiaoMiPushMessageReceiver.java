/*
 * Receives Xiaomi push SDK callbacks. Notification arrivals, clicks and pass-through messages go
 * to the ZanPush listener under the MI label. The register result drives XiaomiPushRegistrar:
 * success stores the reg id and completes the parked subscriber, and failure fails it.
 */
package com.youzan.zanpush.receiver;

import android.content.Context;
import android.support.annotation.Keep;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.PushOperation;
import com.youzan.zanpush.PushPlatform;
import com.youzan.zanpush.ZanPush;
import com.youzan.zanpush.provider.XiaomiPushRegistrar;

import java.util.List;

@Keep
public class XiaoMiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        PushLog.debug("onCommandResult, miPushCommandMessage:" + (miPushCommandMessage != null ? miPushCommandMessage.toString() : null));
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        PushOperation messageProcessor = ZanPush.getListener();
        if (messageProcessor != null) {
            messageProcessor.onNotificationArrived(context, miPushMessage.getContent(), PushPlatform.MI.getLabel());
        } else {
            PushLog.error("messageProcessor is null");
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        PushOperation messageProcessor = ZanPush.getListener();
        if (messageProcessor != null) {
            messageProcessor.onNotificationClicked(context, miPushMessage.getContent(), PushPlatform.MI.getLabel());
        } else {
            PushLog.error("messageProcessor is null");
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        PushOperation messageProcessor = ZanPush.getListener();
        if (messageProcessor != null) {
            messageProcessor.onPassThroughMessage(context, miPushMessage.getContent(), PushPlatform.MI.getLabel());
        } else {
            PushLog.error("messageProcessor is null");
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // A result code of 0 is treated as success; a null message also takes the failure branch.
        if (miPushCommandMessage != null && 0 == miPushCommandMessage.getResultCode()) {
            List<String> commands = miPushCommandMessage.getCommandArguments();
            String token = null;
            // The reg id is read from the first command argument; with no arguments the token
            // stays null, and setRegId stores that as "".
            if (commands != null && commands.size()>0) {
                token = commands.get(0);
            }
            // registerWithId sets registered before notifyRegIdReady runs, so a later TimeoutTask
            // does nothing even when the id was empty.
            XiaomiPushRegistrar.getInstance().registerWithId(token).notifyRegIdReady(context);
        } else {
            PushLog.error("miPushCommandMessage failed");
            // The failure text is the message's toString when one exists, otherwise a fixed
            // string.
            XiaomiPushRegistrar.getInstance().notifyRegIdError(miPushCommandMessage != null ? miPushCommandMessage.toString() : "miPushCommandMessage failed");
        }
    }
}
