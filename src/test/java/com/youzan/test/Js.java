package com.youzan.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JsSide;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * JS's side for tests: what the React Native stand-in told it, and calls into modules as JS makes
 * them, waiting for the promise's answer.
 */
public final class Js implements JsSide {
    /**
     * Each list keeps entries in call order.
     */
    public final List<String> components = new ArrayList<>();
    public final List<Bundle> launchOptions = new ArrayList<>();
    public final List<String> events = new ArrayList<>();

    public static Js install() {
        Js js = new Js();
        ReactApplicationContext.setJsSide(js);
        return js;
    }

    @Override
    public void runApplication(String component, Bundle options) {
        components.add(component);
        launchOptions.add(options);
    }

    @Override
    public void emit(String eventName, Object data) {
        // Recorded as "name data"; null data shows as the text "null".
        events.add(eventName + " " + data);
    }

    public static ReactApplicationContext react() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getCurrentReactContext();
    }

    /** Calls a method that takes no promise, as JS does, and runs the main looper. */
    public static void run(String module, String method, Object... args) {
        // A null promise is passed because these methods take none.
        react().callMethod(module, method, Arrays.asList(args), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the module's method as JS does and answers what its promise got: a value or a Throwable. */
    public static Object call(String module, String method, Object... args) {
        // One-element arrays, because the anonymous Promise can only capture effectively final
        // locals.
        final Object[] answer = {null};
        // Kept apart from the answer, because resolving with null is a real answer.
        final boolean[] answered = {false};
        react().callMethod(module, method, Arrays.asList(args), new Promise() {
            @Override
            public void resolve(Object value) {
                answer[0] = value;
                answered[0] = true;
            }

            @Override
            public void reject(Throwable error) {
                answer[0] = error;
                answered[0] = true;
            }
        });
        // Waits up to 15 s; a method that never settles fails the test instead of looking like a
        // null result.
        Rx.idleUntil(() -> answered[0], 15000);
        if (!answered[0]) {
            throw new AssertionError(module + "." + method + " gave no answer");
        }
        return answer[0];
    }
}
