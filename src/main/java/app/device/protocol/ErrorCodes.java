package app.device.protocol;

/**
 * <p> error code 常量 </p>
 *
 */
public class ErrorCodes {

  public static int[] knownCodes = {
    61001,
    61002,
    61005,
    61006,
    61007
  };


  /**
   * 是否是已经定义的错误码
   */
  public static boolean isKnownCode(int code) {
    // Linear scan over knownCodes; an empty array makes every code unknown.
    for (int know : knownCodes) {
      if (code == know) {
        return true;
      }
    }
    return false;
  }
}
