/*
 * Carries the four meeting fields of a push message (meeting id and name, attender id and name) as
 * strings. Gson fills them from JSON keys of the same names, and Android can pass them between
 * components as a Parcelable.
 */
package com.youzan.conference.bussiness.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息的参数
 */
public final class MeetingParams implements Parcelable {
  @SerializedName("meetingId")
  private String meetingId;
  @SerializedName("meetingName")
  private String meetingName;
  @SerializedName("attenderId")
  private String attenderId;
  @SerializedName("attenderName")
  private String attenderName;
  /**
   * Parcel and Intent.getParcelableExtra use this to rebuild instances, as MainActivity does for
   * its "params" extra.
   */
  public static final Creator<MeetingParams> CREATOR = new Creator<MeetingParams>() {
    @Override
    public MeetingParams createFromParcel(Parcel source) {
        return new MeetingParams(source);
    }

    @Override
    public MeetingParams[] newArray(int size) {
      return new MeetingParams[size];
    }
  };

  public final String getMeetingId() {
    return this.meetingId;
  }

  public final String getMeetingName() {
    return this.meetingName;
  }

  public final String getAttenderId() {
    return this.attenderId;
  }

  public final String getAttenderName() {
    return this.attenderName;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.meetingId);
    dest.writeString(this.meetingName);
    dest.writeString(this.attenderId);
    dest.writeString(this.attenderName);
  }

  public MeetingParams(Parcel in) {
    // Reads the strings in the order writeToParcel writes them, since Java evaluates the arguments
    // left to right; reordering fields in only one of the two methods would swap values.
    this(in.readString(), in.readString(), in.readString(), in.readString());
  }

  public MeetingParams(String meetingId, String meetingName, String attenderId, String attenderName) {
    this.meetingId = meetingId;
    this.meetingName = meetingName;
    this.attenderId = attenderId;
    this.attenderName = attenderName;
  }
}
