// Stand-in for the Meizu (Flyme) push SDK (not served): how the SDK builds its notifications.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
