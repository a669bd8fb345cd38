package com.elsavia.tjmsdk.wifi.entity;

import com.elsavia.tjmsdk.ble.entity.BaseBean;

/**
 * The device's answer to the Wi-Fi state query (opt 0xf61a): 2 connected, 1/4/5 still
 * connecting, 7 failed.
 */
public class WifiStatus extends BaseBean {

    public int status;

    public int getStatus() {
        return status;
    }
}
