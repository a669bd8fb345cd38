/*
 * A callback that receives a single DevicePair as its response.
 */
package app.device.protocol;

import com.elsavia.tjmsdk.ble.entity.DevicePair;

public interface ResponseCallback {

  void onResponse(DevicePair pair);
}
