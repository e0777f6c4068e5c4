/*
 * Server version record; Gson fills each field from the JSON key of the same name, and version is
 * compared by string equality.
 */
package com.youzan.conference.bussiness.version;

public class VersionInfo {
    @com.google.gson.annotations.SerializedName("title")
    public String title;
    @com.google.gson.annotations.SerializedName("content")
    public String content;
    @com.google.gson.annotations.SerializedName("url")
    public String url;
    @com.google.gson.annotations.SerializedName("version")
    public String version;
}
