package ly.count.android.sdk;

import java.util.HashMap;
import java.util.List;

public class RequestBuilder {
    private static com.google.a.e gson;

    /**
     * Created on first use and reused for all later builds.
     */
    private static com.google.a.e getGson() {
        if (gson == null) {
            gson = new com.google.a.e();
        }
        return gson;
    }

    private static com.google.a.m buildBaseJson(RequestParams params) {
        return getGson().a(params).l();
    }

    /**
     * Generates JSON with session information.
     *
     * @param params
     *            RequestParams object with main information about device
     * @param duration
     *            amount of time user spent inside the app
     * @param location
     *            location to be reported with the session
     * @return JSON object ready for sending or null, if
     *         params is null
     */
    static com.google.a.m buildSessionJson(RequestParams params, int duration, String location) {
        if (params == null) {
            return null;
        }

        com.google.a.m json = buildBaseJson(params);
        com.google.a.g events = new com.google.a.g();
        Event event = new Event("session_update");
        event.timestamp = Config.getCurrentTimestamp();
        event.segmentation = new HashMap<String, String>();
        event.segmentation.put("session_time", String.valueOf( duration ));
        event.segmentation.put("location", location);
        events.a(getGson().a(event).l());

        json.a("events", events);
        return json;
    }

    /**
     * Generates JSON with events information.
     *
     * @param params
     *            RequestParams object with main information about device
     * @param events
     *            list of Event objects
     * @return JSON object ready for sending or null, if
     *         params is null
     */
    static com.google.a.m buildEventsJson(RequestParams params, List<Event> events) {
        if (params == null) {
            return null;
        }
        com.google.a.m opObj = getGson().a(params).l();
        opObj.a("events", getGson().a(events).m());
        return opObj;
    }

    /**
     * Returns a query string, not JSON. The sender recognises it by the param_method=verify prefix
     * and only appends request_time.
     */
    static String buildVerifyUrl(RequestParams params, int eventsSum, long sumStartTime) {
        if(params == null) {
            return null;
        }
        // verify_code is the MD5 of "deviceId$$recordTime$$clientId". For example, device d1, time
        // 1700 and key k hash "d1$$1700$$k".
        String resut = "param_method=verify" + "&device_id=" + params.deviceId + "&client_id=" + params.clientId + "&start_time=" + sumStartTime +
               "&end_time=" + params.recordTime + "&sum=" + eventsSum +
               "&verify_code=" + Md5.md5Hex(params.deviceId + "$$" + params.recordTime + "$$" + params.clientId);
        return resut;
    }
}
