/*
 * Describes one GATT operation: a tag, a notify flag, a timeout, the BluetoothGatt and the
 * characteristic to act on, plus a taskId. The constructor copies the Builder's values, then sets
 * taskId to the object's hashCode. Because of this, callers cannot choose the id through Builder,
 * and getTaskId returns that hash unless setTaskId is called later.
 */
package com.elsavia.tjmsdk.ble.entity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.util.log.Logger2;

public class BleTask {
    public String tag;
    public int taskId;
    public boolean notify = false;
    public long timeoutMillis;
    public BluetoothGattCharacteristic characteristic;

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public void setGatt(BluetoothGatt gatt) {

        this.gatt = gatt;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public BluetoothGatt gatt;

    public String getTag() {
        return tag;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isNotify() {
        return notify;
    }

    public BleTask(Builder builder) {
        this.tag = builder.tag;
        this.notify = builder.notify;
        this.characteristic = builder.characteristic;
        this.gatt = builder.gatt;
        this.timeoutMillis = builder.timeoutMillis;
        // hashCode is not overridden, so taskId is the identity hash. That hash is not guaranteed
        // to differ between two tasks.
        setTaskId(hashCode());
        // Logs the new id under the "== hashCode" tag each time a task is built.
        Logger2.info("== hashCode", hashCode() + "");
    }

    public static final class Builder {
        /**
         * Tasks time out after 30000 ms by default, and notify starts false. Only tag has a fluent
         * setter, so gatt, characteristic and notify are set through the public fields.
         */
        public long timeoutMillis = 1000 * 30;// default 30 s
        public String tag;
        public boolean notify = false;
        public BluetoothGattCharacteristic characteristic;
        public BluetoothGatt gatt;

        public Builder() {
        }

        public BleTask build() {
            return new BleTask(this);
        }

        public Builder withTag(String tag) {
            this.tag = tag;
            return this;
        }

    }
}
