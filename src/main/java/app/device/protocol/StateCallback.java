/*
 * A pair of callbacks that signal the start and the end of a process.
 */
package app.device.protocol;

public interface StateCallback {
  /** 开始 */
  void onStart();
  /** 结束 */
  void onStop();
}
