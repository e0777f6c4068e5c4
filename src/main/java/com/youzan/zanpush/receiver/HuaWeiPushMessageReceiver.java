/*
 * Receives callbacks from the Huawei HMS push SDK. Pass-through payloads are decoded as UTF-8 and
 * given to the ZanPush listener. Notification taps are forwarded as clicks. A non-empty token is
 * sent to HuaweiPushProvider, which finishes its pending request.
 */
package com.youzan.zanpush.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.PushOperation;
import com.youzan.zanpush.PushPlatform;
import com.youzan.zanpush.ZanPush;
import com.youzan.zanpush.provider.HuaweiPushProvider;

public class HuaWeiPushMessageReceiver extends PushReceiver {
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        try {
            // Any decode or listener exception is logged here and goes no further.
            String content = new String(msg, "UTF-8");
            PushOperation messageProcessor = ZanPush.getListener();
            if (messageProcessor != null) {
                messageProcessor.onPassThroughMessage(context, content, PushPlatform.HUAWEI.getLabel());
            } else {
                PushLog.error("messageProcessor is null");
            }
        } catch (Exception e) {
            PushLog.logException("huawei push message failed", e);
        }
        // False is returned whether or not the message was delivered.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // The notification payload is read from the "pushMsg" extra; a missing key gives null.
        String content = (String) extras.get("pushMsg");
        PushLog.debug("onPushMsg, content:" + content);
        PushOperation messageProcessor = ZanPush.getListener();
        // Only opening the notification or tapping one of its buttons counts as a click; other
        // events are logged and dropped.
        if (messageProcessor != null && (Event.NOTIFICATION_OPENED.equals(event)
                || Event.NOTIFICATION_CLICK_BTN.equals(event))) {
            messageProcessor.onNotificationClicked(context, content, PushPlatform.HUAWEI.getLabel());
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        PushLog.debug("The current push status： " + pushState);
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // An empty token is ignored, so no error is emitted on this path.
        if (!TextUtils.isEmpty(token)) {
            HuaweiPushProvider.getInstance().withPushId(token).emitResult(context);
        }
    }
}
