package ly.count.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * The id Countly stamps its requests with: one the caller gives, or an OpenUDID made once for the
 * install (the device's ANDROID_ID, else a random 64-bit value) and kept from then on.
 */
public class DeviceId implements DeviceIdProvider {
    public enum Type {
        DEVELOPER_SUPPLIED,
        OPEN_UDID
    }

    private static final String OPEN_UDID_PREFS = "openudid_prefs";
    private static final String OPEN_UDID_KEY = "openudid";
    /**
     * The ANDROID_ID that many devices of one old model share.
     */
    private static final String BUGGY_ANDROID_ID = "9774d56d682e549c";

    private final Type type;
    private String id;

    public DeviceId(Type type) {
        // OPEN_UDID is the only type built here; a developer-supplied id must come through the
        // String constructor.
        if (type != Type.OPEN_UDID) {
            throw new IllegalArgumentException("a developer supplied id needs the id itself");
        }
        this.type = type;
    }

    public DeviceId(String developerSuppliedId) {
        if (developerSuppliedId == null || developerSuppliedId.length() == 0) {
            throw new IllegalArgumentException("the device id must not be empty");
        }
        this.type = Type.DEVELOPER_SUPPLIED;
        this.id = developerSuppliedId;
    }

    /**
     * Makes the OpenUDID on first use; with raiseExceptions a failure throws, otherwise the id
     * stays null.
     */
    public void init(Context context, CountlyStore store, boolean raiseExceptions) {
        // Does nothing for developer ids or once an id is known, so init may be called again at no
        // cost.
        if (type != Type.OPEN_UDID || id != null) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(OPEN_UDID_PREFS, Context.MODE_PRIVATE);
            String openUdid = prefs.getString(OPEN_UDID_KEY, null);
            if (openUdid == null) {
                openUdid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Null, short or shared ANDROID_IDs give a random id. Long.toHexString drops
                // leading zeros, so it can be shorter than 16 characters: 255 gives "ff".
                if (openUdid == null || openUdid.length() < 15 || openUdid.equals(BUGGY_ANDROID_ID)) {
                    openUdid = Long.toHexString(new SecureRandom().nextLong());
                }
                // Stored so later runs reuse it; apply writes in the background, and id is set
                // before the write finishes.
                prefs.edit().putString(OPEN_UDID_KEY, openUdid).apply();
            }
            id = openUdid;
        } catch (RuntimeException e) {
            if (raiseExceptions) {
                throw new IllegalStateException("OpenUDID could not be made", e);
            }
        }
    }

    public String getId() {
        return id;
    }

    @Override
    public String getDeviceId() {
        return getId();
    }
}
