/*
 * Base for push handlers: subclasses supply a channel string and handle a PushMessage together
 * with its notification type.
 */
package com.youzan.conference.bussiness.push;

/**
 * 推送频道抽象（扩展点）
 */
public abstract class PushChannel {
  public abstract String getChannel();

  public abstract void handle(PushMessage message, int notificationType);

  private static final int TYPE_PASS_THROUGH = 0;
  private static final int TYPE_ARRIVED = 1;
  private static final int TYPE_CLICKED = 2;
  /**
   * The private constructor makes this the only instance; it exposes the private type codes 0, 1
   * and 2 that MeetingPushReceiver passes to the dispatcher.
   */
  public static final PushChannelCompanion companion = new PushChannelCompanion();

  public static final class PushChannelCompanion {
    public final int getPassThroughType() {
        return PushChannel.TYPE_PASS_THROUGH;
      }

    public final int getArrivedType() {
        return PushChannel.TYPE_ARRIVED;
      }

    public final int getClickedType() {
        return PushChannel.TYPE_CLICKED;
      }

    private PushChannelCompanion() {
    }
  }
}
