/*
 * Static logging wrappers over android.util.Log, all gated by one shared flag. Each adds a fixed
 * prefix to the tag. When the flag is off, a call logs nothing and returns 0 in place of Log's
 * result.
 */
package app.util.log;

import android.util.Log;


/**
 * Log类
 */
public final class Logger2 {

  /**
   * Off by default, so nothing is written until setEnabled(true) is called. The flag is static and
   * public, so every caller in the process shares it.
   */
  public static boolean enabled = false;

  /**
   * 设置log开关
   */
  public static void setEnabled(boolean flag) {
    enabled = flag;
  }

  /** 错误 */
  public static int errorMessage(String tag, String msg) {
    // The tag passed in gets the fixed prefix, so tag "Wifi" is written under the prefix followed
    // by "Wifi".
    return enabled ? Log.e("VoiceNote " + tag, msg) : 0;
  }
  /** 错误 */
  public static int errorThrowable(String tag, String msg, Throwable tr) {
    return enabled ? Log.e("VoiceNote " + tag, msg, tr) : 0;
  }
  /** 调试 */
  public static int debug(String tag, String msg) {
    return enabled ? Log.d("VoiceNote " + tag, msg) : 0;
  }
  /** 信息 */
  public static int info(String tag, String msg) {
    return enabled ? Log.i("VoiceNote " + tag, msg) : 0;
  }
  /** 信息 */
  public static int infoThrowable(String tag, String msg, Throwable tr) {
    return enabled ? Log.i("VoiceNote " + tag, msg, tr) : 0;
  }

}
