// Part of the server replacement (see StubServer): the analytics server Countly sends to. It
// takes RequestSender's bodies, checks each verify_code as the SDK computes it, keeps and prints
// the events, and answers 200 for a good request and 400 for a bad one.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.mobile.account.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class CountlyServer {
    /** The events received, by key. */
    static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private CountlyServer() {
    }

    static StubServer.Answer receive(StubServer.Request request) {
        String body = request.body;
        if (body.startsWith("param_method=add&data=")) {
            JsonObject data = JsonParser.parseString(body.substring("param_method=add&data=".length())).getAsJsonObject();
            if (!verified(data.get("device_id").getAsString(), data.get("request_time").getAsString(),
                    data.get("client_id").getAsString(), data.get("verify_code").getAsString())) {
                return bad("verify_code does not match");
            }
            for (JsonElement event : data.getAsJsonArray("events")) {
                String key = event.getAsJsonObject().get("event").getAsString();
                EVENTS.add(key);
                System.out.println("countly event from " + data.get("device_id").getAsString() + ": " + event);
            }
            return new StubServer.Answer(200, "{\"result\":\"Success\"}");
        }
        if (body.startsWith("param_method=verify&")) {
            Map<String, String> p = new HashMap<>();
            StubServer.parseForm(body, p);
            if (!verified(p.get("device_id"), p.get("end_time"), p.get("client_id"), p.get("verify_code"))) {
                return bad("verify_code does not match");
            }
            System.out.println("countly verify: " + p.get("sum") + " events from " + p.get("start_time") + " to " + p.get("end_time"));
            return new StubServer.Answer(200, "{\"result\":\"Success\"}");
        }
        return bad("unknown param_method");
    }

    private static boolean verified(String deviceId, String time, String clientId, String code) {
        return MD5.of(deviceId + "$$" + time + "$$" + clientId).equals(code);
    }

    private static StubServer.Answer bad(String reason) {
        return new StubServer.Answer(400, "{\"result\":\"" + reason + "\"}");
    }
}
