package com.elsavia.tjmsdk.wifi.entity;

import java.io.Serializable;

/**
 * One Wi-Fi network in the device's scan list: its name and security type.
 */
public class WiFiEntity implements Serializable {

    public String ssid;
    public String sece;

    public String getSsid() {
        return ssid;
    }

    public String getSece() {
        return sece;
    }
}
