package com.youzan.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    public static <T> TestSubscriber<T> await(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        long end = System.currentTimeMillis() + 15000;
        while (subscriber.getOnErrorEvents().isEmpty() && subscriber.getCompletions() == 0
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return subscriber;
    }

    public static TestSubscriber<Object> await(Completable completable) {
        return await(completable.toObservable());
    }
}
