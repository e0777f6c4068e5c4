/*
 * Builds and posts a notification that dismisses itself when tapped and opens the given intent on
 * top of a back stack built from the parent activity's declared ancestors.
 */
package com.youzan.conference.bussiness.notification

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.support.v4.app.TaskStackBuilder

object NotificationHelper {
    @JvmStatic
    fun showNotification(context: Context, smallIcon: Int, contentTitle: String, contentText: String
                         , parent: Class<out Activity>, intent: Intent, id: Int) {
        val builder = NotificationCompat.Builder(context)
                .setSmallIcon(smallIcon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setAutoCancel(true)

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(parent)
        stackBuilder.addNextIntent(intent)
        // Uses request code 0 with FLAG_UPDATE_CURRENT, so if a matching pending intent already
        // exists, its extras are replaced by this intent's instead of a new one being created.
        val resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(resultPendingIntent)

        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .notify(id, builder.build())
    }
}
