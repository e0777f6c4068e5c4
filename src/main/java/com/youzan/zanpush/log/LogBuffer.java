package com.youzan.zanpush.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Process-wide log accumulated in memory; it only grows and is never trimmed.
 */
public class LogBuffer {
    /**
     * SimpleDateFormat is not thread-safe, and appendLog shares this single instance without
     * locking.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");

    public static String log = "";

    public static String getLog() {
        return log;
    }

    public static void appendLog(String inLog) {
        log += dateFormat.format(new Date()) + " : " + inLog + "\n";
    }
}
