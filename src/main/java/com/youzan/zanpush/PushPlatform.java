/*
 * Lists the three push channels, each holding a text label, returned by getLabel, and a numeric
 * code.
 */
package com.youzan.zanpush;

/**
 * 推送通道，可以通过 xiaomi, huawei & getui push 三家获取推送消息
 *
 */
public enum PushPlatform {
    MI("xiaomi", 1),HUAWEI("huawei", 2),GETUI("getui", 3);

    private String label;
    private int code;
    private String alias;

    PushPlatform(String label,int code) {
        this.label = label;
        alias = label;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }
}
