/*
 * Holds a command's data string, timeout and type, built through Builder. The constructor replaces
 * the copied type with the object's hashCode, so any type set on the Builder is discarded.
 */
package com.elsavia.tjmsdk.ble.entity;

import app.util.log.Logger2;

public class BleCommand {
    public String data;
    public long timeoutMillis;
    public int type;

    public String getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BleCommand(Builder builder) {
        this.data = builder.data;
        this.timeoutMillis = builder.timeoutMillis;
        this.type = builder.type;
        // hashCode is not overridden here, so type becomes the identity hash, which is not
        // guaranteed to be unique.
        setType(hashCode());
        Logger2.info("== hashCode", hashCode() + "");
    }

    public static final class Builder {
        public String data;
        public boolean enabled;
        public int type;
        /**
         * The default timeout is 30000 ms. Only data has a fluent setter, so the other fields are
         * assigned directly.
         */
        public long timeoutMillis = 1000 * 30;// default 30 s

        public Builder() {
        }

        public BleCommand build() {
            return new BleCommand(this);
        }

        public Builder withData(String data) {
            this.data = data;
            return this;
        }
    }
}
