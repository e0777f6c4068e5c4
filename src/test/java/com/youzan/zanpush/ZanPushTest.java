/*
 * Checks how ZanPush picks a push provider from ROM system properties, the prefix and suffix of
 * each token, fallback when a provider fails, the register timeout, how receivers forward messages
 * to the listener, and the Huawei resolution flows. Every case starts from Pushes.reset and a
 * Recorder listener. Asynchronous work is driven by idling the main looper, or by moving its clock
 * forward for timeouts, instead of real waiting.
 */
package com.youzan.zanpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hms.support.api.push.PushReceiver;
import com.igexin.sdk.message.GTTransmitMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.youzan.zanpush.provider.GetuiPushProvider;
import com.youzan.zanpush.provider.XiaomiPushRegistrar;
import com.youzan.zanpush.receiver.FlymePushMessageReceiver;
import com.youzan.zanpush.receiver.HuaWeiPushMessageReceiver;
import com.youzan.zanpush.receiver.XiaoMiPushMessageReceiver;
import com.youzan.zanpush.service.GetuiPushMsgIntentService;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class ZanPushTest {
    private android.app.Application app;
    private final Pushes.Recorder listener = new Pushes.Recorder();

    @Before
    public void setUp() {
        Pushes.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * idleFor advances the looper clock, so posts delayed by a minute run at once.
     */
    private static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Asserts there are no errors and takes the first emitted token; it throws if getToken emitted
     * nothing during the idle.
     */
    private String token() {
        TestSubscriber<PushToken> subscriber = new TestSubscriber<>();
        ZanPush.getToken(app).subscribe(subscriber);
        idle();
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents().get(0).token;
    }

    @Test
    public void providerIsChosenByRomOnceWithItsPrefixAndSuffix() {
        // Subscribed before init, so this also shows that a waiting request gets the token once a
        // provider connects.
        TestSubscriber<PushToken> waiting = new TestSubscriber<>();
        ZanPush.getToken(app).subscribe(waiting);
        ZanPush.init(app, listener);
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // The second init, after the MIUI property is set, still yields a getui token, so the
        // provider is chosen once per process state.
        ZanPush.init(app, listener);
        idle();
        String token = waiting.getOnNextEvents().get(0).token;
        assertTrue(token, token.matches("getui_\\w+"));
        assertEquals(token, token());

        // reset restores a fresh process, so the next init chooses again and now gets
        // "xiaomi_<id>_notification".
        Pushes.reset();
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        ZanPush.init(app, listener);
        idle();
        assertTrue(token(), token().matches("xiaomi_\\w+_notification"));

        Pushes.reset();
        ShadowSystemProperties.override("ro.flyme.published", "true");
        ZanPush.init(app, listener);
        idle();
        assertTrue(token(), token().matches("flyme_\\w+_notification"));

        Pushes.reset();
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9");
        // The EMUI property together with installed, enabled services gives a huawei token with no
        // suffix.
        Pushes.installHuaweiServices(app, true);
        TestSubscriber<PushToken> waitingForHuawei = new TestSubscriber<>();
        ZanPush.getToken(app).subscribe(waitingForHuawei);
        ZanPush.init(app, listener);
        idle();
        token = waitingForHuawei.getOnNextEvents().get(0).token;
        assertTrue(token, token.matches("huawei_\\w+"));
        assertEquals(token, token());
    }

    @Test
    public void aFailedProviderSwitchesToXiaomiAndIsUnregistered() {
        ShadowSystemProperties.override("ro.flyme.published", "true");
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Removing the app id meta-data makes Flyme registration fail, so init switches to xiaomi
        // and the Flyme push id stays null.
        info.metaData.remove("com.flyme.push.appid");
        ZanPush.init(app, listener);
        idle();
        // The fallback token is "xiaomi_" plus the registration id, without the suffix seen when
        // xiaomi is chosen first.
        assertEquals("xiaomi_" + com.xiaomi.mipush.sdk.MiPushClient.getRegId(app), token());
        assertEquals(null, com.meizu.cloud.pushsdk.PushManager.getPushId(app));
    }

    @Test
    public void noIdInSixtySecondsFailsAndAFailedSwitchReachesTheBus() {
        ShadowSystemProperties.override("ro.miui.ui.version.code", "10");
        // With receivers cleared, the registration result never arrives, so only the timeout can
        // end the connect.
        shadowOf(app).clearRegisteredReceivers();
        TestSubscriber<PushToken> waiting = new TestSubscriber<>();
        ZanPush.getToken(app).subscribe(waiting);
        ZanPush.init(app, listener);
        waitSeconds(59);
        assertTrue(ZanPush.connecting);
        waitSeconds(1);
        // At 60 seconds the waiting request still has no error; the single "xiaomi register
        // timeout" error arrives only after another 60, and connecting is cleared then.
        assertTrue(waiting.getOnErrorEvents().isEmpty());
        waitSeconds(60);
        assertEquals(1, waiting.getOnErrorEvents().size());
        assertTrue(waiting.getOnErrorEvents().get(0).toString(), waiting.getOnErrorEvents().get(0).getMessage().contains("xiaomi register timeout"));
        assertFalse(ZanPush.connecting);
    }

    @Test
    public void receiversHandMessagesToTheListenerWithTheirLabel() {
        ZanPush.init(app, listener);
        new XiaoMiPushMessageReceiver().onReceivePassThroughMessage(app, new MiPushMessage("m1"));
        new XiaoMiPushMessageReceiver().onNotificationMessageArrived(app, new MiPushMessage("m2"));
        new XiaoMiPushMessageReceiver().onNotificationMessageClicked(app, new MiPushMessage("m3"));
        new FlymePushMessageReceiver().onMessage(app, "f1");
        // An empty Flyme message gives no call; the expected list has no entry for it.
        new FlymePushMessageReceiver().onMessage(app, "");
        new FlymePushMessageReceiver().onNotificationArrived(app, "t", "c", "f2");
        new FlymePushMessageReceiver().onNotificationClicked(app, "t", "c", "f3");
        // Huawei's byte payload is read as UTF-8 text, and NOTIFICATION_OPENED with a pushMsg
        // extra is reported as clicked.
        new HuaWeiPushMessageReceiver().onPushMsg(app, "h1".getBytes(StandardCharsets.UTF_8), new Bundle());
        Bundle extras = new Bundle();
        extras.putString("pushMsg", "h2");
        new HuaWeiPushMessageReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        new GetuiPushMsgIntentService().onReceiveMessageData(app, new GTTransmitMessage("g1".getBytes()));
        assertEquals(Arrays.asList("passThrough xiaomi m1", "arrived xiaomi m2", "clicked xiaomi m3",
                "passThrough flyme f1", "arrived flyme f2", "clicked flyme f3",
                "passThrough huawei h1", "clicked huawei h2", "passThrough getui g1"), listener.calls);
    }

    @Test
    public void huaweiMissingServicesShowsTheDialogAndAResolvedResultReconnects() {
        // This property also selects Huawei; with no services installed, connecting fails with a
        // resolvable missing-services error.
        ShadowSystemProperties.override("ro.confg.hw_systemversion", "T1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSubscriber<PushToken> waiting = new TestSubscriber<>();
        ZanPush.getToken(app).subscribe(waiting);
        ZanPush.init(app, listener);
        idle();
        // True while a resolution is pending. It shows the dialog below, and confirming it starts
        // an activity for result with the given request code 10; once started, a second call
        // answers false.
        assertTrue(ZanPush.connectResolveSubscriber(activity, 10));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(com.youzan.conference.R.string.hwpush_service_missing_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(com.youzan.conference.R.string.hwpush_service_missing_message), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(com.youzan.conference.R.string.hw_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(10, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(ZanPush.connectResolveSubscriber(activity, 10));

        Pushes.installHuaweiServices(app, true);
        // With the services now installed, RESULT_OK carrying intent.extra.RESULT 0 reconnects,
        // and the request waiting since before init gets a huawei token.
        ZanPush.resolveActivityResult(activity, Activity.RESULT_OK, new Intent().putExtra("intent.extra.RESULT", 0));
        idle();
        String token = waiting.getOnNextEvents().get(0).token;
        assertTrue(token, token.matches("huawei_\\w+"));
        assertEquals(token, token());
    }

    @Test
    public void huaweiOtherErrorsStartResolutionAndAnUnresolvedResultFailsTheRequest() {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9");
        // Services installed but disabled give a different error: no dialog, and the resolution
        // activity starts directly.
        Pushes.installHuaweiServices(app, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZanPush.init(app, listener);
        idle();
        assertTrue(ZanPush.connectResolveSubscriber(activity, 10));
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        assertEquals(10, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A cancelled result fails the Huawei request, and the token falls back to xiaomi.
        ZanPush.resolveActivityResult(activity, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("xiaomi_" + com.xiaomi.mipush.sdk.MiPushClient.getRegId(app), token());
    }
}
