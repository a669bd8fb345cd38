/*
 * A callback that reports either completion or failure, with an error code and a message.
 */
package app.device.protocol;

/**
 * <p>描述：各种操作的完成/回调接口</p>
 *
 */
public interface CompletionCallback {

  void onDone();

  void onFail(String errorCode, String message);
}
