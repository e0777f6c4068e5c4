/*
 * Process-wide event bus with one instance, created on first use by the holder class. post feeds a
 * serialized PublishSubject and observe filters it by type, so subscribers see only events posted
 * after they subscribe.
 */
package com.youzan.zanpush;

public class RxBus {

    private rx.subjects.SerializedSubject<Object, Object> subject = new rx.subjects.SerializedSubject<Object, Object>(rx.subjects.PublishSubject.create());

    private rx.subjects.SerializedSubject<Object, Object> backupSubject = new rx.subjects.SerializedSubject<Object, Object>(rx.subjects.BehaviorSubject.create());

    private RxBus() {
        // no instance
    }

    private static class SingletonHolder {
        private static final RxBus INSTANCE = new RxBus();
    }

    static private RxBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static <T> rx.Observable<T> observe(final Class<T> eventType) {
        return getInstance().subject.ofType(eventType);
    }

    public static void post(Object event) {
        getInstance().subject.onNext(event);
    }

    public static void postError(Throwable error) {
        // onError ends the shared subject, and every current subscriber of observe receives this
        // error.
        getInstance().subject.onError(error);
    }
}
