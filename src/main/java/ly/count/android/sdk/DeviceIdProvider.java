package ly.count.android.sdk;

/**
 * Gives the id that requests are stamped with; null while none is known yet.
 */
public interface DeviceIdProvider {
    /**
     * Callers must allow null until an id exists.
     */
    String getDeviceId();
}
