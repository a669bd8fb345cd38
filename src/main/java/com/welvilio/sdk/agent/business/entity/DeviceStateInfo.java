/*
 * Snapshot of changing device state: CPU and memory use, battery, storage, Bluetooth, GPS,
 * orientation lock, orientation and signal, which Gson writes under short keys. equals and
 * hashCode both use all eleven fields, so two snapshots with the same readings are equal and hash
 * alike. The boxed fields may be null and go through equalsSafely. gpsIsOpen starts as FALSE
 * rather than null.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DeviceStateInfo {
    // the system used CPU
    @SerializedName("suc")
    public int systemUsedCpu;

    // The app uses CPU
    @SerializedName("auc")
    public int appUsedCpu;

    // The app uses RAM
    @SerializedName("aura")
    public int appUsedMemory;

    // Remaining power
    @SerializedName("sab")
    public int battery;

    // Usable storage
    @SerializedName("saro")
    public int usableStorage;

    // System Available Memory
    @SerializedName("sara")
    public int systemUsableMemory;

    // Bluetooth is on
    @SerializedName("ib")
    public Boolean bluetoothOpen;

    // GPS is on
    @SerializedName("igo")
    public Boolean gpsIsOpen = Boolean.FALSE;

    // Direction lock is on
    @SerializedName("iolo")
    public Boolean orientationLockOpen;

    /**
     * A boxed Byte, left null until set; Gson omits null fields by default, so an unset
     * orientation drops the ot key.
     */
    @SerializedName("ot")
    public Byte orientation;

    //Signal strength
    @SerializedName("s")
    public long signal;

    /**
     * True when both are the same reference, including both null, or when a is non-null and
     * a.equals(b); e.g. (null, null) gives true, (null, FALSE) gives false and (TRUE, TRUE) gives
     * true.
     */
    public static boolean equalsSafely(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class rather than a subclass, so a.equals(b) and b.equals(a) agree.
        if (obj != null && DeviceStateInfo.class == obj.getClass()) {
            DeviceStateInfo deviceStateInfoBean = (DeviceStateInfo) obj;
            // The numeric fields are compared by value; the Boolean and Byte fields use
            // equalsSafely because any of them may be null.
            return Float.compare(deviceStateInfoBean.systemUsedCpu, this.systemUsedCpu) == 0 && Float.compare(deviceStateInfoBean.appUsedCpu, this.appUsedCpu) == 0 && Float.compare(deviceStateInfoBean.appUsedMemory, this.appUsedMemory) == 0 && this.battery == deviceStateInfoBean.battery && Float.compare(deviceStateInfoBean.usableStorage, this.usableStorage) == 0 && Float.compare(deviceStateInfoBean.systemUsableMemory, this.systemUsableMemory) == 0 && equalsSafely(this.bluetoothOpen, deviceStateInfoBean.bluetoothOpen) && equalsSafely(this.gpsIsOpen, deviceStateInfoBean.gpsIsOpen) && equalsSafely(this.orientationLockOpen, deviceStateInfoBean.orientationLockOpen) && equalsSafely(this.orientation, deviceStateInfoBean.orientation) && this.signal == deviceStateInfoBean.signal;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal objects get equal hash
        // codes; Objects.hash accepts the null boxed values.
        return Objects.hash(this.systemUsedCpu, this.appUsedCpu, this.appUsedMemory, this.battery, this.usableStorage, this.systemUsableMemory, this.bluetoothOpen, this.gpsIsOpen, this.orientationLockOpen, this.orientation, this.signal);
    }

    @Override
    public String toString() {
        return "DeviceStateInfoBean{" +
                "mSystemUsedCpu=" + this.systemUsedCpu +
                ", mAppUsedCpu=" + this.appUsedCpu +
                ", mAppUsedMemory=" + this.appUsedMemory +
                ", mBattery=" + this.battery +
                ", mUsableStorage=" + this.usableStorage +
                ", mSystemUsableMemory=" + this.systemUsableMemory +
                ", mBluetoothOpen=" + this.bluetoothOpen +
                ", mGpsIsOpen=" + this.gpsIsOpen +
                ", mOrientationLockOpen=" + this.orientationLockOpen +
                ", mOrientation=" + this.orientation +
                ", mSignal=" + this.signal +
                '}';
    }
}
