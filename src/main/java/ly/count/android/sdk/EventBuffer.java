/*
 * Thin layer over CountlyStore that stamps, validates and stores events, and later drains all of
 * them for sending.
 */
package ly.count.android.sdk;

import java.util.List;
import java.util.Map;

public class EventBuffer {
    private CountlyStore store;

    EventBuffer(CountlyStore store) {
        this.store = store;
    }

    int getEventCount() {
        return store.getEvents().size();
    }

    /**
     * Records event.
     *
     * @param key
     *            name of the event
     * @param segmentation
     *            segmentation object to be reported
     */
    void recordEvent(String key, Map<String, String> segmentation, int count, double sum, double dur) {
        final long timestamp = Config.getCurrentTimestamp();
        Config.validateEventKey();
        Config.validateEventLimits();
        store.addEvent(key, segmentation, timestamp);
    }

    List<Event> drainEvents() {
        final List<Event> events = store.getEvents();
        // Removal matches with Event.equals. The list read just before is returned even though the
        // store no longer holds those events.
        store.removeEvents(events);
        return events;
    }
}
