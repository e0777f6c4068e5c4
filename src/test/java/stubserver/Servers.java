package stubserver;

import java.util.List;

/**
 * Starts the server replacement for a test and reads what it was sent.
 */
public final class Servers {
    private Servers() {
    }

    public static void start() {
        try {
            StubServer.start();
        } catch (Exception e) {
            // Wrapped so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The captcha code the server sent to this mobile, as its text message would carry it. */
    public static String captchaSentTo(String mobile, String biz) {
        // Keyed by mobile and biz joined with a bar, so both must match the sending call.
        return AccountServer.SENT_CAPTCHAS.get(mobile + "|" + biz);
    }

    public static String pushBinding(String key) {
        return AccountServer.PUSH_BINDINGS.get(key);
    }

    public static List<String> countlyEvents() {
        return CountlyServer.EVENTS;
    }
}
