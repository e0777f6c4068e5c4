/*
 * Turns a push message on the attender_checkin channel into either an opened MainActivity or a
 * posted notification. handle copies each non-null field of the message into an Intent extra under
 * the same key. It then acts only for the clicked or arrived type, and a null message does
 * nothing.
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

public final class AttenderCheckinHandler extends PushChannel {

    private final Context context;

    public AttenderCheckinHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(PushMessage message, int notificationType) {
        if (message != null) {
            String uri = message.getUri();
            String title = message.getTitle();
            String content = message.getContent();
            MeetingParams params = message.getParams();

            Intent intent = new Intent(context, MainActivity.class);
            if (uri != null)
                intent.putExtra("uri", uri);
            if (title != null)
                intent.putExtra("title", title);
            if (content != null)
                intent.putExtra("content", content);
            if (params != null)
                intent.putExtra("params", params);

            // A message missing its title or content still builds its intent but stops here, so a
            // clicked message carrying only a uri opens nothing.
            if (title != null && content != null) {
                if (notificationType == PushChannel.companion.getClickedType()) {
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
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
        return "attender_checkin";
    }
}
