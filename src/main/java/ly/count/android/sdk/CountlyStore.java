/*
 * Persists the outgoing request queue, the buffered events and a running event count in one
 * SharedPreferences file, so they survive restarts. Requests are kept as one string joined with
 * ':::' and split back on read. Events are kept as a Gson JSON array and read back leniently.
 * Methods that rewrite a stored list are synchronized, because each reads the whole value, changes
 * it and writes it back.
 */
package ly.count.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Storage of pending connections with the server. Storage is
 * implemented using Shared Preferences
 */
public class CountlyStore {
    private final SharedPreferences prefs;

    /**
     * Puts the delimiter only between items, not after the last: ["a","b"] with ":::" gives
     * "a:::b", and an empty collection gives "".
     */
    static String join(Collection<String> s, String delimiter) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iter = s.iterator();
        int count = 0;
        while (iter.hasNext()) {
            builder.append(iter.next());
            count++;
            if (count < s.size()) {
                builder.append(delimiter);
            }
        }
        return builder.toString();
    }

    public CountlyStore(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("must provide valid context");
        }
        prefs = context.getSharedPreferences("COUNTLY_STORE", Context.MODE_PRIVATE);
    }

    /**
     * Reads the counter, adds to it and writes it back; synchronized so concurrent increments are
     * not lost.
     */
    synchronized void incrementEventsSum(int count) {
        final int currentSum = prefs.getInt("EVENTS_SUM", 0);
        prefs.edit().putInt("EVENTS_SUM", currentSum + count).apply();
    }

    /**
     * Adds provided String representation of connection to the end of queue.
     * Make sure that addConnection will not overwrite other changes in shared preferences, so use "synchronized".
     *
     * @param connection
     *            String to be added to the end of queue
     */
    public synchronized void addConnection(String connection) {
        if (connection != null && connection.length() > 0) {
            final List<String> connections = new ArrayList<String>(Arrays.asList( getConnections() ));
            // The queue is capped at 1000 entries. Once it is full, new connections are dropped
            // silently rather than queued.
            if (connections.size() < 1000) {
                connections.add(connection);
                prefs.edit().putString("CONNECTIONS", join(connections, ":::")).apply();
            }
        }
    }

    public synchronized void addEvent(String key, Map<String, String> segm, long date) {
        final Event event = new Event(key);
        event.key = key;
        event.segmentation = segm;
        event.timestamp = date;
        // The user id is taken when the event is stored, not when it is sent.
        event.userId = UserInfo.userId;
        saveEvent(event);
    }

    public synchronized void removeEvents(Collection<Event> events) {
        if (events != null && events.size() > 0) {
            final List<Event> list = getEvents();

            // removeAll matches with Event.equals, that is by key, timestamp and segmentation. The
            // stored value is rewritten only when something was removed. An emptied list is stored
            // as "", so getEvents returns an empty list without parsing.
            if (list.removeAll(events)) { // array changed
                if(list.size() == 0){
                    prefs.edit().putString("EVENTS", "").apply();
                }else{
                    prefs.edit().putString("EVENTS", new com.google.gson.Gson().toJson(list)).apply();
                }
            }
        }
    }

    /**
     * Not synchronized itself; its caller addEvent holds the lock. At 100 stored events new ones
     * are dropped and the sum is not incremented, so EVENTS_SUM counts only stored events.
     */
    void saveEvent(Event event) {
        final List<Event> events = getEvents();
        if (events.size() < 100) {
            events.add(event);

            prefs.edit().putString("EVENTS", new com.google.gson.Gson().toJson(events)).apply();

            incrementEventsSum(1);
        }
    }

    /**
     * Returns array of String gathered from connections queue in Shared Preferences. Returned values still remain in
     * connection queue.
     *
     * @return array of String extracted from connections data in Shared Preferences.
     */
    public String[] getConnections() {
        final String entries = prefs.getString("CONNECTIONS", "");
        // An empty stored value means an empty queue. Splitting "" would instead give one empty
        // entry.
        if (entries.length() == 0) {
            return new String[] {};
        }
        return entries.split(":::");
    }

    public List<Event> getEvents() {
        final List<Event> events = new ArrayList<Event>();
        final String str = prefs.getString("EVENTS", "");
        if (str.length() > 0) {
            try {
                final com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new StringReader(str));
                reader.setLenient(true);
                // Lenient parsing accepts slightly malformed JSON. Anything still unreadable
                // reaches the catch, which clears the stored events and returns the empty list.
                return new com.google.gson.Gson().fromJson(reader, new com.google.gson.reflect.TypeToken<List<Event>>() {}.getType());
            } catch (Exception e) {
                clearEvents();
            }
        }
        return events;
    }

    public synchronized void removeConnection(String connection) {
        if (connection != null && connection.length() > 0) {
            final List<String> connections = new ArrayList<String>(Arrays.asList( getConnections() ));
            // List.remove drops only the first equal entry, so a request queued twice stays queued
            // once.
            if (connections.remove(connection)) { // if array changed
                prefs.edit().putString("CONNECTIONS", join(connections, ":::")).apply();
            }
        }
    }

    public synchronized String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean isConnectionsEmpty() {
        return prefs.getString("CONNECTIONS", "").length() == 0;
    }

    /**
     * Returns "" when no location is stored. A stored location is removed, so it is reported only
     * once.
     */
    String popLocation() {
        final String loc = prefs.getString("LOCATION", "");
        if (!loc.equals("")) {
            prefs.edit().remove("LOCATION").apply();
        }
        return loc;
    }

    synchronized int getEventsSum() {
        return prefs.getInt("EVENTS_SUM", 0);
    }

    long getSumStartTime() {
        return prefs.getLong("SUM_START_TIME", 0);
    }

    synchronized void resetSum() {
        // The new start time marks the start of the next counting window, which the verification
        // request reports.
        prefs.edit().putLong("SUM_START_TIME", Config.getCurrentTimestamp()).apply();
        prefs.edit().putInt("EVENTS_SUM", 0).apply();
    }

    synchronized void clearEvents() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("EVENTS");
        editor.apply();
    }
}
