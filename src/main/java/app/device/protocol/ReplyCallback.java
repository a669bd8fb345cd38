package app.device.protocol;

public interface ReplyCallback {
  /**
   * The reply's status code is passed as a string alongside the reply data.
   */
  void onReply(String code, String data);
}
