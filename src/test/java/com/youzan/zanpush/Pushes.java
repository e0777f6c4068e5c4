/*
 * Puts the push library's process-wide statics back to a fresh state and provides helpers to
 * install the Huawei services package and to record listener calls. reset works by reflection: it
 * clears system property overrides, drops ZanPush's client and listener, clears the connecting
 * flag, gives the bus a new subject, and replaces each provider's holder singleton with a new
 * instance.
 */
package com.youzan.zanpush;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.youzan.zanpush.provider.FlymePushProvider;
import com.youzan.zanpush.provider.GetuiPushProvider;
import com.youzan.zanpush.provider.HuaweiPushProvider;
import com.youzan.zanpush.provider.XiaomiPushRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * Push state lives in statics for the process; tests start each case from a fresh process's state.
 */
public final class Pushes {
    private Pushes() {
    }

    public static void reset() {
        // Provider choice reads these properties, so clearing them lets each case pick its ROM by
        // overriding only what it needs.
        ShadowSystemProperties.reset();
        ReflectionHelpers.setStaticField(ZanPush.class, "pushClient", null);
        ReflectionHelpers.setStaticField(ZanPush.class, "pushListener", null);
        ZanPush.connecting = false;
        Object bus = ReflectionHelpers.getStaticField(holder(RxBus.class), "INSTANCE");
        // A new subject cuts off subscribers from earlier cases; a PublishSubject gives later
        // subscribers only later events.
        ReflectionHelpers.setField(bus, "subject", new SerializedSubject<>(PublishSubject.create()));
        // The field is "INSTANCE" in this holder and the bus's, but "instance" in the others; a
        // renamed field fails here at run time, not at compile time.
        ReflectionHelpers.setStaticField(holder(XiaomiPushRegistrar.class), "INSTANCE", new XiaomiPushRegistrar());
        ReflectionHelpers.setStaticField(holder(HuaweiPushProvider.class), "instance", new HuaweiPushProvider());
        ReflectionHelpers.setStaticField(holder(FlymePushProvider.class), "instance", new FlymePushProvider());
        ReflectionHelpers.setStaticField(holder(GetuiPushProvider.class), "instance", new GetuiPushProvider());
    }

    /** Installs Huawei's own app, which Huawei's push service lives in, enabled or disabled. */
    public static void installHuaweiServices(Context app, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.hwid";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = enabled;
        // The enabled flag lets a case make the services present but unusable.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Returns the first nested class whose simple name ends in Holder, and throws with the owner's
     * name when none does.
     */
    private static Class<?> holder(Class<?> owner) {
        for (Class<?> nested : owner.getDeclaredClasses()) {
            if (nested.getSimpleName().endsWith("Holder")) {
                return nested;
            }
        }
        throw new IllegalArgumentException(owner.getName());
    }

    /** What the push listener was called with, one "method label content" line a call. */
    public static class Recorder extends PushOperation {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onPassThroughMessage(Context context, String message, String platform) {
            // Each line reads label, platform, message, for example "passThrough xiaomi m1".
            calls.add("passThrough " + platform + " " + message);
        }

        @Override
        public void onNotificationArrived(Context context, String message, String platform) {
            calls.add("arrived " + platform + " " + message);
        }

        @Override
        public void onNotificationClicked(Context context, String message, String platform) {
            calls.add("clicked " + platform + " " + message);
        }
    }
}
