package com.youzan.zanpush;

public class RxBus {

    /**
     * Main event stream; postError ends it for every observer.
     */
    private d.h.c_2<Object, Object> subject = new d.h.c_2<Object, Object>(d.h.b_2.e());

    private d.h.c_2<Object, Object> backupSubject = new d.h.c_2<Object, Object>(d.h.a_2.e());

    private RxBus() {
        // no instance
    }

    private static class SingletonHolder {
        private static final RxBus INSTANCE = new RxBus();
    }

    static private RxBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Delivers only events of the given type from the shared subject.
     */
    public static <T> d.c_2<T> observe(final Class<T> eventType) {
        return getInstance().subject.b(eventType);
    }

    public static void post(Object event) {
        getInstance().subject.onNext(event);
    }

    public static void postError(Throwable error) {
        getInstance().subject.onError(error);
    }
}
