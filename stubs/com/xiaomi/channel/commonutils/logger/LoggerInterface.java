// Stand-in for the Xiaomi push SDK's logger hook (the SDK is not served).
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable throwable);

    void log(String content);
}
