/*
 * main hands the optional push JSON to the Robolectric run through the start.push system property,
 * runs Session through JUnitCore, prints each failure's trace and exits 0 only on success.
 * Session's single test owns the shared state: the last printed showing state of each dialog,
 * notifications by id, the number of toasts already printed, and the latest promise answer. Each
 * step is followed by pump, which drains the main looper and calls report. Every toast, dialog
 * change, new notification and started activity is therefore printed once, each line prefixed with
 * "< ".
 */
package com.youzan.conference;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JsSide;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.conference.bussiness.push.PushMessage;
import com.youzan.test.Users;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Servers;

/**
 * The app's start on this machine (README's start command; the test command doesn't run it). It
 * starts the server replacement, launches MainApplication and MainActivity under Robolectric, the
 * activity's intent carrying the push given as the first argument (its JSON, as a push sends it),
 * grants storage when the app asks, then reads JS calls from standard input, one a line: module,
 * method and a JSON array of arguments. It hands each to the React Native stand-in and prints what
 * follows: the promise's answer, events sent to JS, and the toasts, dialogs, notifications and
 * activities the app shows or starts.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        // JUnitCore builds Session itself and passes it no arguments, so the push travels through
        // a system property that run reads back.
        if (args.length > 0) {
            System.setProperty("start.push", args[0]);
        }
        Result result = JUnitCore.runClasses(Session.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Status 1 on any failure lets a calling script tell that the session failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private final Gson gson = new Gson();
        /**
         * IdentityHashMap keys dialogs by object identity, so dialogs that compare equal still get
         * separate entries. Each value is the showing state last printed.
         */
        private final Map<Dialog, Boolean> dialogs = new IdentityHashMap<>();
        /**
         * report compares the stored object by reference to decide whether a posted notification
         * is new.
         */
        private final Map<Integer, Notification> notifications = new LinkedHashMap<>();
        /**
         * The number of shown toasts already printed; report prints only those past this index.
         */
        private int toasts;
        /**
         * Set by the promise callbacks and cleared before each call; pump's untilAnswered mode
         * stops as soon as it is non-null.
         */
        private Object answer;

        @Test
        public void run() throws Exception {
            Servers.start();
            Application app = RuntimeEnvironment.getApplication();
            // Set before the activity is built so the component launch during setup is printed
            // too.
            ReactApplicationContext.setJsSide(new JsSide() {
                @Override
                public void runApplication(String component, Bundle launchOptions) {
                    print("JS runs " + component + " with " + gson.toJson(toJson(launchOptions)));
                }

                @Override
                public void emit(String eventName, Object data) {
                    print("JS event " + eventName + " " + gson.toJson(toJson(data)));
                }
            });
            print("started " + app.getClass().getSimpleName());

            Intent intent = new Intent(app, MainActivity.class);
            String push = System.getProperty("start.push");
            if (push != null) {
                // The push JSON is parsed as a PushMessage, and its four fields become the same
                // extras a push-opened launch carries.
                PushMessage message = gson.fromJson(push, PushMessage.class);
                intent.putExtra("uri", message.getUri()).putExtra("title", message.getTitle())
                        .putExtra("content", message.getContent()).putExtra("params", message.getParams());
            }
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            print("started MainActivity");
            // Three seconds of pumping let start-up work run and print before the storage request
            // is checked.
            pump(3000, null);

            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Only a request whose first permission is storage is granted; answerPermissions then
            // answers the activity as granted.
            if (request != null && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(request.requestedPermissions[0])) {
                shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Users.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
                print("storage granted");
                pump(3000, null);
            }

            print("ready: module method [arguments]");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // The split stops at three parts, so the JSON arguments may contain spaces; lines
                // with fewer than two words are skipped. Gson reads numbers into Object as Double,
                // so the input M m [1, "a b"] calls module M, method m with 1.0 and "a b".
                String[] parts = line.trim().split("\\s+", 3);
                if (parts.length < 2) {
                    continue;
                }
                List<Object> arguments = parts.length == 3
                        ? gson.<List<Object>>fromJson(parts[2], new TypeToken<List<Object>>() { }.getType())
                        : new ArrayList<>();
                // Looked up on every line, so a context replaced during the session is the one
                // called.
                ReactApplicationContext react = ((ReactApplication) app).getReactNativeHost().getCurrentReactContext();
                // Cleared so pump waits for this call's answer instead of stopping on the previous
                // one.
                answer = null;
                try {
                    react.callMethod(parts[0], parts[1], arguments, new Promise() {
                        @Override
                        public void resolve(Object value) {
                            answer = value;
                            print("resolved " + gson.toJson(toJson(value)));
                        }

                        @Override
                        public void reject(Throwable error) {
                            answer = error;
                            print("rejected " + error);
                        }
                    });
                } catch (RuntimeException e) {
                    // A synchronous throw is printed, and the pumping is skipped, so the next line
                    // is read at once.
                    print("failed " + e);
                    continue;
                }
                // Up to 10 seconds for the answer, then half a second more, always, so output
                // triggered by the answer still prints.
                pump(10000, true);
                pump(500, null);
            }
        }

        /** Runs the main looper until the promise is answered, or for the time given, printing what shows. */
        private void pump(long millis, Boolean untilAnswered) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            // Only whether untilAnswered is null matters: null pumps for the full time, and any
            // Boolean stops once answer is set.
            while (System.currentTimeMillis() < end && !(untilAnswered != null && answer != null)) {
                shadowOf(Looper.getMainLooper()).idle();
                report();
                // The deadline is wall-clock time, so the sleep gives work on other threads real
                // time to progress between drains.
                Thread.sleep(10);
            }
        }

        private void report() {
            Application app = RuntimeEnvironment.getApplication();
            List<Toast> shown = shadowOf(app).getShownToasts();
            // Printing from the saved index to the current count shows each toast once however
            // often report runs.
            for (; toasts < shown.size(); toasts++) {
                print("toast " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Boolean was = dialogs.get(dialog);
                // A dialog prints when first seen and whenever its showing state differs from the
                // last print; the splash, for example, prints shown and later closed.
                if (was == null || was != dialog.isShowing()) {
                    dialogs.put(dialog, dialog.isShowing());
                    print((dialog.isShowing() ? "dialog shown " : "dialog closed ") + describe(dialog));
                }
            }
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification posted : manager.getActiveNotifications()) {
                // Map.put returns the previous object for that id, so a notification prints when
                // it is new or when a different object is posted under the same id.
                if (notifications.put(posted.getId(), posted.getNotification()) != posted.getNotification()) {
                    Bundle extras = posted.getNotification().extras;
                    print("notification " + posted.getId() + " " + extras.getCharSequence(Notification.EXTRA_TITLE)
                            + ": " + extras.getCharSequence(Notification.EXTRA_TEXT)
                            + " opens " + posted.getNotification().contentIntent);
                }
            }
            // getNextStartedActivity consumes the queue, so each started activity prints once.
            for (Intent started = shadowOf(app).getNextStartedActivity(); started != null;
                 started = shadowOf(app).getNextStartedActivity()) {
                print("activity " + started + " " + gson.toJson(toJson(started.getExtras())));
            }
        }

        private static String describe(Dialog dialog) {
            // Any dialog that is not an AlertDialog is labelled as the splash, by its class name.
            if (!(dialog instanceof AlertDialog)) {
                return dialog.getClass().getSimpleName() + " (splash)";
            }
            AlertDialog alert = (AlertDialog) dialog;
            StringBuilder text = new StringBuilder();
            text.append(shadowOf(alert).getTitle()).append(": ").append(shadowOf(alert).getMessage());
            // Only the positive and negative buttons with non-empty text are appended, giving for
            // example "Title: message [OK] [Cancel]".
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = alert.getButton(which);
                if (button != null && button.getText().length() > 0) {
                    text.append(" [").append(button.getText()).append("]");
                }
            }
            return text.toString();
        }

        /**
         * Makes values printable by Gson: a WritableNativeMap becomes its HashMap, and a Bundle
         * becomes an insertion-ordered map with each value converted the same way, so nested
         * bundles print as JSON objects. Anything else passes through unchanged.
         */
        private static Object toJson(Object value) {
            if (value instanceof WritableNativeMap) {
                return ((WritableNativeMap) value).toHashMap();
            }
            if (value instanceof Bundle) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (String key : ((Bundle) value).keySet()) {
                    map.put(key, toJson(((Bundle) value).get(key)));
                }
                return map;
            }
            return value;
        }

        private static void print(String line) {
            System.out.println("< " + line);
        }
    }
}
