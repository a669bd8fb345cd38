/*
 * Serializable base for request replies, carrying one errcode that stays 0 until set.
 */
package com.elsavia.tjmsdk.ble.entity;

import java.io.Serializable;

/**
 * 请求返回基类
 */

public class BaseBean implements Serializable{

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int errcode;



}
