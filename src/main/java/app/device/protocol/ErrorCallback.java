package app.device.protocol;

public interface ErrorCallback {
  /**
   * Error code is passed as a string alongside a readable message.
   */
  void onError(String errorCode, String message);
}
