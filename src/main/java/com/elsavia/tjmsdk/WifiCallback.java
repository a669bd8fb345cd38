/*
 * Receives the Wi-Fi list from a scan, or an error code such as 100014.
 */
package com.elsavia.tjmsdk;

import com.elsavia.tjmsdk.wifi.entity.WiFiEntity;

import java.util.List;

public interface WifiCallback {

    /**
     * Result callback
     */
    void onWifiList(List<WiFiEntity> wifiList);

    /**
     * Error callback
     */
    void onError(int error);
}
