package ly.count.android.sdk;

/**
 * The signed-in user that events are recorded for; null when nobody is signed in.
 */
public class UserInfo {
    /**
     * Static, so one user for the whole process; readers must allow null.
     */
    public static String userId;
}
