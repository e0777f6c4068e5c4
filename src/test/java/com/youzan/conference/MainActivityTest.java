/*
 * Robolectric tests of MainActivity and what follows from it: SDK set-up in the application, the
 * splash dialog and the React component, launch props built from a push, push token upload,
 * permission requests and the update check, the vendor push receivers, and the WeChat callback.
 * Every test starts Servers, resets Pushes, clears the account store and installs Js afresh; the
 * assertions read the components, launchOptions and events lists on that Js. The helpers drain the
 * main looper, count and consume started permission-request intents, and look up a posted
 * notification by id.
 */
package com.youzan.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.bridge.WritableNativeMap;
import com.huawei.hms.support.api.push.PushReceiver;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tendcloud.tenddata.b_2;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.youzan.conference.bussiness.push.MeetingParams;
import com.youzan.conference.bussiness.push.MeetingPushReceiver;
import com.youzan.conference.bussiness.version.UpdateManager;
import com.youzan.conference.wxapi.WXEntryActivity;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.test.Js;
import com.youzan.test.Rx;
import com.youzan.test.Users;
import com.youzan.zanpush.Pushes;
import com.youzan.zanpush.ZanPush;
import com.youzan.zanpush.receiver.FlymePushMessageReceiver;
import com.youzan.zanpush.receiver.HuaWeiPushMessageReceiver;
import com.youzan.zanpush.receiver.XiaoMiPushMessageReceiver;
import com.youzan.zanpush.service.GetuiPushMsgIntentService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A JSON fragment, not a whole object: tests splice it after other fields inside braces,
     * giving a push whose params carry meeting m1.
     */
    private static final String MEETING = "\"params\":{\"meetingId\":\"m1\",\"meetingName\":\"Summit\","
            + "\"attenderId\":\"a1\",\"attenderName\":\"Li\"}";

    private Application app;
    private Js js;

    @Before
    public void setUp() {
        Servers.start();
        Pushes.reset();
        ZanAccount.services().accountStore().clearAll();
        app = RuntimeEnvironment.getApplication();
        js = Js.install();
    }

    /**
     * Runs the tasks now queued on the main looper, so work the app posted there takes effect
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Empties the whole started-activity queue, counting only permission-request intents. Other
     * starts are dropped as well, so tests also call it just to clear the queue before a step
     * whose own starts they then count.
     */
    private int permissionRequests() {
        int count = 0;
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null;
             started = shadowOf(app).getNextStartedActivity()) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Null when nothing is posted under that id, which the tests use to show a push posted
     * nothing.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void startSetsUpTheSdksShowsTheSplashAndLoadsTheComponent() {
        // The application is created before any activity is built, so state set up there (account
        // services, update manager, the app id in b_2) is checked first.
        assertTrue(app instanceof MainApplication);
        assertNotNull(ZanAccount.services());
        assertNotNull(UpdateManager.getInstance());
        assertEquals("YOUR_ANALYTICS_APP_KEY", b_2.appId);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // With no push in the intent, one component, conference, runs, and its launch options
        // bundle is empty.
        assertEquals("[conference]", js.components.toString());
        assertTrue(js.launchOptions.get(0).isEmpty());
        assertTrue(ZanPush.getListener() instanceof MeetingPushReceiver);
        // The permission request made during setup must use request code 4097.
        assertEquals(4097, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        // A stop and start must not ask again: the count covers every start so far, and only one
        // request is expected.
        controller.stop().start();
        assertEquals(1, permissionRequests());

        // Js.run calls the YZSplashScreen module the way JS would, so hide and show must drive the
        // same splash dialog.
        Js.run("YZSplashScreen", "hide");
        assertFalse(splash.isShowing());
        Js.run("YZSplashScreen", "show");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After destroy and a looper drain, the splash shown again by show must be closed and
        // Js.react() must be null.
        controller.stop().destroy();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Js.react());
    }

    @Test
    public void launchPropsCarryThePushedMeeting() {
        // MeetingParams in the params extra must reach JS as a WritableNativeMap holding the four
        // meeting and attender fields.
        Intent intent = new Intent(app, MainActivity.class).putExtra("uri", "attender_checkin")
                .putExtra("title", "Check in").putExtra("content", "Welcome")
                .putExtra("params", new MeetingParams("m1", "Summit", "a1", "Li"));
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Bundle props = js.launchOptions.get(0);
        assertEquals("attender_checkin", props.getString("uri"));
        assertEquals("Check in", props.getString("title"));
        assertEquals("Welcome", props.getString("content"));
        assertEquals("{meetingId=m1, meetingName=Summit, attenderId=a1, attenderName=Li}",
                ((WritableNativeMap) props.getSerializable("params")).toHashMap().toString());

        // Entries in launchOptions accumulate across launches in one test, so this launch is index
        // 1. A push without params yields null, not an empty map.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("uri", "attender_join")).setup();
        assertEquals("attender_join", js.launchOptions.get(1).getString("uri"));
        assertNull(js.launchOptions.get(1).getSerializable("params"));
    }

    @Test
    public void pushTokenIsUploadedUnderGpns() throws Exception {
        // With a signed-in user the token is bound under account: plus the phone number. After the
        // account store is cleared below, it is bound under device: plus the token itself.
        Users.signIn("13700000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Rx.await takes getToken's first emission; the upload may land later, so the server
        // binding is polled for up to 10 seconds.
        final String token = Rx.await(ZanPush.getToken(app)).getOnNextEvents().get(0).token;
        Rx.idleUntil(() -> token.equals(Servers.pushBinding("account:13700000001")), 10000);
        assertTrue(token.startsWith("getui_"));
        assertEquals(token, Servers.pushBinding("account:13700000001"));

        // On EMUI, Huawei's token reaches its receiver after the token request, and goes up with its prefix.
        Pushes.reset();
        ZanAccount.services().accountStore().clearAll();
        // The emui version property together with installHuaweiServices makes the token come
        // through HuaWeiPushMessageReceiver's path, so it must match huawei_ followed by word
        // characters.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9");
        Pushes.installHuaweiServices(app, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        final String huawei = ZanPush.getToken(app).toBlocking().first().token;
        Rx.idleUntil(() -> huawei.equals(Servers.pushBinding("device:" + huawei)), 10000);
        assertTrue(huawei, huawei.matches("huawei_\\w+"));
        assertEquals(huawei, Servers.pushBinding("device:" + huawei));
    }

    @Test
    public void pushThatNeverRegistersLeavesTheAppRunning() {
        // No Xiaomi answer: it times out, switches to Xiaomi again, times out, and the failure reaches the bus.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "10");
        shadowOf(app).clearRegisteredReceivers();
        final List<Throwable> crashes = new ArrayList<>();
        // Any exception reaching the default handler is collected instead of ending the run; an
        // empty list means the registration failure was handled.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        Robolectric.buildActivity(MainActivity.class).setup();
        // idleFor advances looper time by 120 seconds and runs the delayed tasks due in that span,
        // so the timeouts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(120));
        // Reset before asserting, so the collector does not stay installed for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void storageIsAskedOnceAndGrantedRunsTheUpdateCheck() throws Exception {
        Users.signIn("13700000002");
        MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Denying the first activity's request must show the need_permission_to_update toast.
        Users.answerPermissions(denied, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.need_permission_to_update), ShadowToast.getTextOfLatestToast());

        // A second activity with storage granted runs the update check. The test waits up to 10
        // seconds for its dialog, whose title names version 1.1.0.
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Users.answerPermissions(granted, PackageManager.PERMISSION_GRANTED);
        Rx.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("发现新版本 1.1.0", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        // The dialog record is reset and started activities are drained, so the third launch can
        // show two things: with storage already granted, no request is made, yet the update dialog
        // still appears.
        ShadowAlertDialog.reset();
        permissionRequests();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, permissionRequests());
        Rx.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void requestCode10GoesToThePushResolveResult() {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9");
        // Under the emui property the missing-service dialog is checked only after the looper is
        // drained and the activity goes through a stop and start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        controller.stop().start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.hwpush_service_missing_title), String.valueOf(shadowOf(dialog).getTitle()));

        // Request code 10 answered with RESULT_CANCELED must make the token come from the xiaomi_
        // path instead.
        controller.get().onActivityResult(10, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(ZanPush.getToken(app).toBlocking().first().token.startsWith("xiaomi_"));
    }

    @Test
    public void meetingPushesFromTheVendorReceivers() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the launch's own permission request, so the later counts see only what the pushes
        // start.
        permissionRequests();

        // A tapped notification opens the meeting; one that arrives is posted as notification 17.
        Bundle event = new Bundle();
        event.putString("pushMsg", "{\"uri\":\"attender_join\",\"title\":\"Join\",\"content\":\"Summit\"," + MEETING + "}");
        // An opened notification starts MainActivity and posts nothing. Relaunching with that
        // intent gives launch options index 1, because index 0 came from the setup above.
        new HuaWeiPushMessageReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, event);
        assertNull(notification(17));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        Bundle props = js.launchOptions.get(1);
        assertEquals("Join", props.getString("title"));
        assertEquals("m1", ((WritableNativeMap) props.getSerializable("params")).toHashMap().get("meetingId"));

        permissionRequests();
        // An arrived message starts no activity; it is posted as notification 17, whose content
        // intent opens MainActivity with the uri extra.
        new XiaoMiPushMessageReceiver().onNotificationMessageArrived(app, new MiPushMessage(
                "{\"uri\":\"attender_checkin\",\"title\":\"Check in\",\"content\":\"Welcome\"," + MEETING + "}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        Notification checkin = notification(17);
        assertEquals("Check in", checkin.extras.getString(Notification.EXTRA_TITLE));
        Intent fromNotification = shadowOf(checkin.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), fromNotification.getComponent().getClassName());
        assertEquals("attender_checkin", fromNotification.getStringExtra("uri"));
        // A click with null extras must return without throwing; nothing else about it is
        // asserted.
        new FlymePushMessageReceiver().onNotificationClicked(app, "t", "c", null);

        permissionRequests();
        // A transmitted message with no params must start no permission request and post no
        // notification 1.
        new GetuiPushMsgIntentService().onReceiveMessageData(app, new GTTransmitMessage(
                ("{\"uri\":\"attender_checkin\",\"title\":\"T\",\"content\":\"C\"}").getBytes()));
        assertEquals(0, permissionRequests());
        assertNull(notification(1));

        // Notification 1's title is expected to read title, not the T from the JSON.
        new FlymePushMessageReceiver().onNotificationArrived(app, "t", "c", "{\"title\":\"T\",\"content\":\"C\"}");
        assertEquals("title", notification(1).extras.getString(Notification.EXTRA_TITLE));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll, a clicked meeting_cancelled message posts notification 1 again and
        // starts no activity.
        new XiaoMiPushMessageReceiver().onNotificationMessageClicked(app, new MiPushMessage(
                "{\"uri\":\"meeting_cancelled\",\"title\":\"T\",\"content\":\"C\"}"));
        assertNotNull(notification(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatsCallbackIsHandedToItsModule() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The callback intent's extras reach JS as one WeChat_Resp event, and the entry activity
        // finishes itself.
        Intent callback = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", "0");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, callback).create().get();
        assertEquals("[WeChat_Resp {_wxapi_baseresp_errcode=0}]", js.events.toString());
        assertTrue(entry.isFinishing());
    }
}
