/*
 * Callbacks for a start event, a write status and read data.
 */
package app.ble.callback;

public interface ResponseCallback {
    void onStart();

    void onWriteStatus(int status, String info);

    void onReadData(int status, String data);
}
