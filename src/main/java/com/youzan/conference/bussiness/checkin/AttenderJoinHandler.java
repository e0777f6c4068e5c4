/*
 * Handles push messages on the attender_join channel in the same way as the check-in handler: an
 * Intent for MainActivity is built and then either started or handed to NotificationHelper. The
 * channel string returned by getChannel is the only difference between the two handlers.
 */
package com.youzan.conference.bussiness.checkin;

import android.content.Context;
import android.content.Intent;

import com.youzan.conference.MainActivity;
import com.youzan.conference.R;
import com.youzan.conference.bussiness.notification.NotificationHelper;
import com.youzan.conference.bussiness.push.MeetingParams;
import com.youzan.conference.bussiness.push.PushChannel;
import com.youzan.conference.bussiness.push.PushMessage;

/**
 * 参会人员入会推送消息
 */
public final class AttenderJoinHandler extends PushChannel {

    /**
     * Kept for the handler's lifetime and used to build the intent, to start the activity and to
     * post the notification.
     */
    private final Context context;

    public AttenderJoinHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(PushMessage message, int notificationType) {
        if (message != null) {
            String uri = message.getUri();
            String title = message.getTitle();
            String content = message.getContent();
            MeetingParams params = message.getParams();

            // Extras are added only for fields that are non-null, so the receiving activity must
            // treat each of the uri, title, content and params keys as possibly absent.
            Intent intent = new Intent(context, MainActivity.class);
            if (uri != null)
                intent.putExtra("uri", uri);
            if (title != null)
                intent.putExtra("title", title);
            if (content != null)
                intent.putExtra("content", content);
            if (params != null)
                intent.putExtra("params", params);

            // Without both title and content nothing happens. A clicked message opens
            // MainActivity directly, and an arrived message posts a notification with id 17 that
            // opens it.
            if (title != null && content != null) {
                if (notificationType == PushChannel.companion.getClickedType()) {
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, and startActivity throws without it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (notificationType == PushChannel.companion.getArrivedType()) {
                    NotificationHelper.showNotification(
                            context,
                            R.mipmap.conference_launcher,
                            title,
                            content,
                            MainActivity.class,
                            intent,
                            17
                    );
                }
            }
        }
    }

    @Override
    public String getChannel() {
        return "attender_join";
    }
}
