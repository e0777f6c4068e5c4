/*
 * Plain event record that Gson turns into JSON; the annotations fix the wire field names. The
 * constructor stamps the current time, which callers may overwrite.
 */
package ly.count.android.sdk;

import java.util.Map;

@SuppressWarnings({ "UnusedDeclaration" })
public final class Event {

    @com.google.gson.annotations.SerializedName("event")
    public String key;

    @com.google.gson.annotations.SerializedName("event_time")
    public long timestamp;

    @com.google.gson.annotations.SerializedName("details")
    public Map<String, String> segmentation;

    @com.google.gson.annotations.SerializedName("user_id")
    public String userId;

    public Event(String eventName) {
        this.key = eventName;
        this.timestamp = Config.getCurrentTimestamp();
    }

    @Override
    public boolean equals(Object obj) {
        // userId is left out, so events that differ only in user compare equal.
        // CountlyStore.removeEvents relies on this equality.
        return (obj != null) && (obj instanceof Event) &&
               (((key == null) ? (((Event) obj).key == null) : key.equals(((Event) obj).key))) &&
               (timestamp == ((Event) obj).timestamp) &&
               (((segmentation == null) ? (((Event) obj).segmentation == null) : segmentation.equals(((Event) obj).segmentation)));
    }

    @Override
    public int hashCode() {
        final int hash1 = ((key == null) ? 1 : key.hashCode());
        final int hash2 = ((segmentation == null) ? 1 : segmentation.hashCode());
        // The timestamp is divided by 1000 and cast to int, and zero maps to 1: 999 gives 1 and
        // 2500 gives 2. Equal events share key, segmentation and timestamp, so their hashes agree.
        final int hash3 = (int) (timestamp/1000) == 0 ? 1 : (int) (timestamp/1000);

        return hash1 ^ hash2 ^ hash3;
    }
}
