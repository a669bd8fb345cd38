package app.device.protocol;

/**
 * <p> 设备事件 opt 常量 </p>
 *
 */
public class DeviceEventOps {

  public static int[] eventOps = {
    61001,
    61002,
    61005,
    61006,
    61007
  };


  /**
   * 是否是设备事件的 opt
   */
  public static boolean isEventOp(int op) {
    // Linear scan over eventOps; an empty array makes every op a non-event.
    for (int eventOp : eventOps) {
      if (op == eventOp) {
        return true;
      }
    }
    return false;
  }
}
