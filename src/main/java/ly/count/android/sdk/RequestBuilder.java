package ly.count.android.sdk;

import java.util.HashMap;
import java.util.List;

public class RequestBuilder {
    private static com.google.gson.Gson gson;

    /**
     * Created on first use and reused for all later builds.
     */
    private static com.google.gson.Gson getGson() {
        if (gson == null) {
            gson = new com.google.gson.Gson();
        }
        return gson;
    }

    private static com.google.gson.JsonObject buildBaseJson(RequestParams params) {
        return getGson().toJsonTree(params).getAsJsonObject();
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
    static com.google.gson.JsonObject buildSessionJson(RequestParams params, int duration, String location) {
        if (params == null) {
            return null;
        }

        com.google.gson.JsonObject json = buildBaseJson(params);
        com.google.gson.JsonArray events = new com.google.gson.JsonArray();
        Event event = new Event("session_update");
        event.timestamp = Config.getCurrentTimestamp();
        event.segmentation = new HashMap<String, String>();
        event.segmentation.put("session_time", String.valueOf( duration ));
        event.segmentation.put("location", location);
        events.add(getGson().toJsonTree(event).getAsJsonObject());

        json.add("events", events);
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
    static com.google.gson.JsonObject buildEventsJson(RequestParams params, List<Event> events) {
        if (params == null) {
            return null;
        }
        com.google.gson.JsonObject opObj = getGson().toJsonTree(params).getAsJsonObject();
        opObj.add("events", getGson().toJsonTree(events).getAsJsonArray());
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
        return "param_method=verify" + "&device_id=" + params.deviceId + "&client_id=" + params.clientId + "&start_time=" + sumStartTime +
               "&end_time=" + params.recordTime + "&sum=" + eventsSum +
               "&verify_code=" + Md5.md5Hex(params.deviceId + "$$" + params.recordTime + "$$" + params.clientId);
    }
}
