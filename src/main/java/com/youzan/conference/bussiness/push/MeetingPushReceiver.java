/*
 * Receives push SDK callbacks and forwards each message, tagged with its type, to the shared
 * PushDispatcher. Constructing it registers the check-in and join handlers with that dispatcher.
 * Because of this, they are in place before ZanPush.init is handed this receiver.
 */
package com.youzan.conference.bussiness.push;

import android.content.Context;
import android.util.Log;

import com.youzan.conference.bussiness.checkin.AttenderCheckinHandler;
import com.youzan.conference.bussiness.checkin.AttenderJoinHandler;
import com.youzan.zanpush.PushOperation;

/**
 * 消息推送回调，按通知类型分发给已注册的处理器
 */
public final class MeetingPushReceiver extends PushOperation {
  public MeetingPushReceiver(Context context) {
    PushDispatcher.INSTANCE.register(new AttenderCheckinHandler(context));
    PushDispatcher.INSTANCE.register(new AttenderJoinHandler(context));
  }

  @Override
  public void onPassThroughMessage(Context context, String message, String platform) {
    Log.e("notification: ", "message pass through");
    // Each callback maps to one type code: pass-through 0, arrived 1, clicked 2; the platform
    // argument is not used.
    this.dispatchNotification(context, message, PushChannel.companion.getPassThroughType());

  }

  @Override
  public void onNotificationArrived(Context context, String message, String platform) {
    Log.e("notification: ", "message arrived");
    this.dispatchNotification(context, message, PushChannel.companion.getArrivedType());
  }

  @Override
  public void onNotificationClicked(Context context, String message, String platform) {
    Log.e("notification: ", "message clicked");
    this.dispatchNotification(context, message, PushChannel.companion.getClickedType());

  }

  private void dispatchNotification(Context context, String message, int notificationType) {
    // A null message is replaced with "", which the dispatcher ignores.
    String msg = message != null?message:"";
    PushDispatcher.INSTANCE.dispatch(context, msg, notificationType);
  }
}
