/*
 * Single-method callback that hands over one finished DevicePair result.
 */
package app.ble.callback;

import com.elsavia.tjmsdk.ble.entity.DevicePair;

public interface EntityCallback {
    void onResult(DevicePair result);
}
