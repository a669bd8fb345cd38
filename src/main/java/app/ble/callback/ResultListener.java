/*
 * Listener for a DevicePair result, plus start and cancel events.
 */
package app.ble.callback;

import com.elsavia.tjmsdk.ble.entity.DevicePair;

public interface ResultListener {
    void onStart();

    void onResult(DevicePair result);

    void onCancelled();
}
