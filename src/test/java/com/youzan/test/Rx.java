package com.youzan.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import rx.Completable;
import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * Subscribes and runs the main looper until the stream ends, for streams observed on Android's
 * main thread.
 */
public final class Rx {
    private Rx() {
    }

    /**
     * Waits for an error or completion, not for values, for up to 15 s; on timeout the subscriber
     * is returned unfinished, so callers must check it.
     */
    public static <T> TestSubscriber<T> await(Observable<T> observable) {
        final TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        idleUntil(() -> !subscriber.getOnErrorEvents().isEmpty() || subscriber.getCompletions() > 0, 15000);
        return subscriber;
    }

    /** Runs the main looper until done holds or the time is up, for work that ends on the main thread. */
    public static void idleUntil(BooleanSupplier done, long millis) {
        // A wall-clock deadline; the 5 ms sleep between idles gives background threads time to
        // post their results to the main thread.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    public static TestSubscriber<Object> await(Completable completable) {
        return await(completable.toObservable());
    }
}
