/*
 * Receives callbacks from the Meizu Flyme push SDK and passes messages and notification events to
 * the listener registered with ZanPush, labelled "flyme". A register status with a push id
 * finishes FlymePushProvider's pending request, and an empty id fails it. Alias, tag, unregister
 * and notification-deleted callbacks are only logged, and the deprecated callbacks are empty.
 */
package com.youzan.zanpush.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.youzan.zanpush.PushLog;
import com.youzan.zanpush.PushOperation;
import com.youzan.zanpush.ZanPush;
import com.youzan.zanpush.provider.FlymePushProvider;

public class FlymePushMessageReceiver extends MzPushMessageReceiver {

    @Override
    public void onMessage(Context context, String content) {
        // Empty or null pass-through content is dropped before the listener is even looked up.
        if (TextUtils.isEmpty(content)){
            return;
        }
        // With no listener set, the message is dropped without any log, unlike the other
        // receivers.
        PushOperation messageProcessor = ZanPush.getListener();
        if (messageProcessor != null) {
            messageProcessor.onPassThroughMessage(context, content, "flyme");
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContent) {
        // The title and content appear only in this log line; the listener receives
        // selfDefineContent alone.
        PushLog.info("onNotificationArrived title " + title
                + "content " + content + " selfDefineContentString "
                + (selfDefineContent == null ? "null" : selfDefineContent));
        PushOperation messageProcessor = ZanPush.getListener();
        if(messageProcessor != null) {
            // selfDefineContent can be null here, and it is passed on as is.
            messageProcessor.onNotificationArrived(context, selfDefineContent, "flyme");
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContent) {
        PushOperation messageProcessor = ZanPush.getListener();
        if(messageProcessor != null) {
            // As on arrival, only the self-defined content reaches the listener; the title and
            // content are discarded.
            messageProcessor.onNotificationClicked(context, selfDefineContent, "flyme");
        }
    }

    @Override
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContent) {
        // Deletion is only logged; no listener method is called.
        PushLog.info("onNotificationDeleted title " + title
                + "content " + content + " selfDefineContentString "
                + (selfDefineContent == null ? "null" : selfDefineContent));
    }

    /**
     * Left empty: registration results are handled in onRegisterStatus.
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        PushLog.info(registerStatus.toString());
        // Only a non-empty push id counts as success; null and "" both take the error branch.
        if (!TextUtils.isEmpty(registerStatus.getPushId())){
            // withPushId stores the id, and emitResult delivers the result to FlymePushProvider's
            // pending request.
            FlymePushProvider.getInstance().withPushId(registerStatus.getPushId()).emitResult(context);
        }else{
            FlymePushProvider.getInstance().emitError("flyme push onRegister get empty pushId");
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        PushLog.info("onSubAliasStatus " + subAliasStatus);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        PushLog.info("onSubTagsStatus " + subTagsStatus);

    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean success) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        PushLog.info("onUnRegisterStatus " + unRegisterStatus);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Passes the builder to the SDK's default handling unchanged.
        super.onUpdateNotificationBuilder(pushNotificationBuilder);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }
}
