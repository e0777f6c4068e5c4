/*
 * Routes incoming push payloads to handlers keyed by channel, and shows a fixed notification when
 * no handler applies. register stores each PushChannel in a shared map under its getChannel()
 * value. dispatch parses the JSON into a PushMessage and looks up its uri in that map, so handlers
 * must be registered before their messages arrive.
 */
package com.youzan.conference.bussiness.push

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.youzan.conference.MainActivity
import com.youzan.conference.R
import com.youzan.conference.bussiness.notification.NotificationHelper
import java.util.HashMap
import java.util.LinkedHashMap

object PushDispatcher {
    private val processors: HashMap<String, PushChannel> = LinkedHashMap()

    private fun showDefaultNotification(context: Context, pushMessage: PushMessage) {
        // Always uses id 1, so each default notification replaces the previous one; the message's
        // own contents are not shown.
        NotificationHelper.showNotification(context, R.mipmap.conference_launcher
                , "title", " content"
                , MainActivity::class.java, Intent(context, MainActivity::class.java)
                , 1)
    }

    // An empty message is ignored. Messages without a uri, or without a registered processor for it,
    // fall back to a default notification.
    fun dispatch(context: Context, message: String?, notificationType: Int) {
        if (!TextUtils.isEmpty(message)) {
            // If the JSON is malformed, Gson throws, and the exception propagates out of dispatch.
            val pushMessage: PushMessage = Gson().fromJson(message, PushMessage::class.java)
            if (TextUtils.isEmpty(pushMessage.uri)) {
                showDefaultNotification(context, pushMessage)
            } else {
                val channel = pushMessage.uri
                if (processors.containsKey(channel)) {
                    processors[channel]?.handle(pushMessage, notificationType)
                } else {
                    showDefaultNotification(context, pushMessage)
                }
            }
        }
    }

    fun register(pushMessageProcessor: PushChannel) {
        // Registering a second processor with the same channel replaces the first.
        processors[pushMessageProcessor.getChannel()] = pushMessageProcessor
    }
}
