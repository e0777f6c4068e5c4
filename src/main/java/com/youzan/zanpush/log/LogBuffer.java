package com.youzan.zanpush.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Process-wide log accumulated in memory; it only grows and is never trimmed.
 */
public class LogBuffer {
    /**
     * SimpleDateFormat is not thread-safe: appendLog, which shares this single instance, is
     * synchronized.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");

    public static String log = "";

    public static String getLog() {
        return log;
    }

    public static synchronized void appendLog(String inLog) {
        log += dateFormat.format(new Date()) + " : " + inLog + "\n";
    }
}
