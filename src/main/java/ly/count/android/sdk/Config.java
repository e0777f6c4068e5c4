package ly.count.android.sdk;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Settings shared by the SDK: the pinned public keys, the clock and the logging switch.
 */
public class Config {
    /**
     * Base64 encoded public keys the server's certificate must carry; null accepts any trusted
     * server.
     */
    public static String[] publicKeys;

    /**
     * Built when the class loads; every caller shares this one instance.
     */
    private static final Config INSTANCE = new Config();

    static Config getInstance() {
        return INSTANCE;
    }

    /**
     * Logging follows the "Countly" log tag, switched on with setprop log.tag.Countly DEBUG.
     */
    boolean isLoggingEnabled() {
        // Checked on every call, so changing the property takes effect without a restart.
        return Log.isLoggable("Countly", Log.DEBUG);
    }

    static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * An http or https URL with a host.
     */
    static boolean isValidUrl(String url) {
        try {
            URL parsed = new URL(url);
            String protocol = parsed.getProtocol();
            return (protocol.equals("http") || protocol.equals("https")) && parsed.getHost().length() > 0;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Event keys and limits carry no settings to check against yet; kept as the hooks the buffer
     * calls before it stores an event.
     */
    static void validateEventKey() {
    }

    static void validateEventLimits() {
    }
}
