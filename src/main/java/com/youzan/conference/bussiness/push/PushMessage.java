/*
 * Holds one push message (uri, title, content and nested meeting params), mapped by Gson from JSON
 * keys and passed between components as a Parcelable. Its key names match the Intent extras that
 * MainActivity turns into launch options.
 */
package com.youzan.conference.bussiness.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息
 */
public final class PushMessage implements Parcelable {
  @SerializedName("uri")
  private String uri;
  @SerializedName("title")
  private String title;
  @SerializedName("content")
  private String content;
  @SerializedName("params")
  private MeetingParams params;
  public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
    @Override
    public PushMessage createFromParcel(Parcel source) {
        return new PushMessage(source);
    }

    @Override
    public PushMessage[] newArray(int size) {
      return new PushMessage[size];
    }
  };

  public final String getUri() {
    return this.uri;
  }

  public final String getTitle() {
    return this.title;
  }

  public final String getContent() {
    return this.content;
  }

  public final MeetingParams getParams() {
    return this.params;
  }

  public int describeContents() {
    return 0;

  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.uri);
    dest.writeString(this.title);
    dest.writeString(this.content);
    // params is written as a nested Parcelable with no flags; a null params is written as null and
    // read back as null.
    dest.writeParcelable(this.params, 0);
  }

  public PushMessage(Parcel in) {
    // Reads fields in write order; the MeetingParams class loader lets readParcelable find the
    // nested type.
    this(in.readString(), in.readString(), in.readString(), in.readParcelable(MeetingParams.class.getClassLoader()));
  }

  public PushMessage(String uri, String title, String content, MeetingParams params) {
    this.uri = uri;
    this.title = title;
    this.content = content;
    this.params = params;
  }
}
