/*
 * Serializable base for command replies carrying an error code, opt and optnum. isSuc treats
 * errcode 0 as success.
 */
package com.elsavia.tjmsdk.m1s.entity;

import java.io.Serializable;

public class CommandBaseData implements Serializable {

    public int errcode;
    public int opt;
    public int optnum;

    public int getErrcode() {
        return errcode;
    }

    public int getOpt() {
        return opt;
    }

    public int getOptnum() {
        return optnum;
    }

    /**
     * errcode defaults to 0, so an instance that is never given an error code reports success.
     */
    public boolean isSuc() {
        return errcode == 0;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public void setOptnum(int optnum) {
        this.optnum = optnum;
    }
}
