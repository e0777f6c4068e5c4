/*
 * Receives Getui push SDK callbacks as an intent service. Payload bytes become a string that goes
 * to the ZanPush listener labelled "getui". The client id is handed to GetuiPushProvider, which
 * completes its pending token request. Command, online-state and process-id events are only
 * logged.
 */
package com.youzan.zanpush.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.PushOperation;
import com.youzan.zanpush.ZanPush;
import com.youzan.zanpush.provider.GetuiPushProvider;

public class GetuiPushMsgIntentService extends GTIntentService {

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        PushLog.debug("Receive CommandResult, cmdMsg:" + cmdMessage);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A null payload is ignored without logging.
        if (null != payload) {
            // Bytes are decoded with the platform default charset, not an explicit one as in the
            // Huawei receiver.
            String msgBodyStr = new String(payload);
            PushLog.debug("Got Payload:" + msgBodyStr);
            PushOperation messageProcessor = ZanPush.getListener();
            if (messageProcessor != null) {
                messageProcessor.onPassThroughMessage(context, msgBodyStr, "getui");
            } else {
                PushLog.error("messageProcessor is null");
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean onLineState) {
        PushLog.debug("Receive OnlineState, online:" + onLineState);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // The client id is passed on without an emptiness check, unlike the Flyme and Huawei token
        // handlers.
        GetuiPushProvider.getInstance().setPushId(clientId).emitResult(context);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        PushLog.debug("Receive Pid:" + pid);
    }
}
