package com.elsavia.tjmsdk.wifi.entity;

import com.elsavia.tjmsdk.ble.entity.BaseBean;

import java.util.List;

/**
 * The device's answer to the Wi-Fi list request (opt 0xf619).
 */
public class WiFiListEntity extends BaseBean {

    public List<WiFiEntity> list;

    public List<WiFiEntity> getList() {
        return list;
    }
}
