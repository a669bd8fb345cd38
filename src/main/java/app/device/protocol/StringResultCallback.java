/*
 * A callback that reports success or failure, each with a string payload.
 */
package app.device.protocol;

public interface StringResultCallback {

  void onSuccess(String data);

  void onFailure(String data);
}
