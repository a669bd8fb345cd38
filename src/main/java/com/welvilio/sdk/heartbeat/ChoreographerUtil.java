/*
 * Returns true only when a non-null stack-trace string contains both the Choreographer
 * FrameHandler and FrameDisplayEventReceiver class names.
 */
package com.welvilio.sdk.heartbeat;

/**
 * 判断调用堆栈是否来自Choreographer的帧回调
 */
public class ChoreographerUtil {

  public static boolean isChoreographerFrameHook(String stacks) {
    if (stacks == null) {
      return false;
    } else {
      return stacks.contains("android.view.Choreographer$FrameHandler")
          && stacks.contains("android.view.Choreographer$FrameDisplayEventReceiver");
    }
  }
}
