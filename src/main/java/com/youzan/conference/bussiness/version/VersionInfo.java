package com.youzan.conference.bussiness.version;

/**
 * Parsed from the server JSON; any field may be null when it is absent.
 */
public class VersionInfo {
    @com.google.a.a.c_2(a = "title")
    public String title;
    @com.google.a.a.c_2(a = "content")
    public String content;
    @com.google.a.a.c_2(a = "url")
    public String url;
    @com.google.a.a.c_2(a = "version")
    public String version;
}
