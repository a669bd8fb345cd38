/*
 * Static description of the device: id, authority, brand, model, OS versions and type, RAM and ROM
 * sizes, language, CPU details and display size. Gson writes each field under a short key. All
 * fields are public and filled by the caller; the class only holds and prints them.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo2 {

    @SerializedName("di")
    public String deviceId;
    @SerializedName("a")
    public String authority;

    @SerializedName("bn")
    public String brandName;

    @SerializedName("m")
    public String model;

    @SerializedName("omv")
    public String osMajorVersion;

    @SerializedName("ocv")
    public String osCustomVersion;

    /**
     * An int code; which value stands for which OS is decided by the code that fills it.
     */
    @SerializedName("ot")
    public int osType;

    /**
     * Plain int sizes, like totalRom below; the unit is whatever the filling code uses.
     */
    @SerializedName("ram")
    public int totalRam;

    @SerializedName("rom")
    public int totalRom;

    @SerializedName("l")
    public String language;

    @SerializedName("ch")
    public String cpuHardware;

    // CPU model
    @SerializedName("cm")
    public String cpuModel;

    /**
     * Uses the key ci, which CustomEventBaseInfo also uses for correlationId; the two end up in
     * separate JSON objects.
     */
    @SerializedName("ci")
    public String cpuInstructionSet;

    @SerializedName("ds")
    public String displaySize;

    /**
     * Prints the fields in declaration order, mostly labelled with the field name and an m prefix.
     */
    @Override
    public String toString() {
        return "DeviceInfoBean{" +
                "mDeviceId='" + this.deviceId + '\'' +
                ", authority=" + this.authority +
                "', mBrandName='" + this.brandName + '\'' +
                ", mModel='" + this.model + '\'' +
                ", mOsMajorVersion='" + this.osMajorVersion + '\'' +
                ", osCustomVersion='" + this.osCustomVersion + '\'' +
                ", osType='" + this.osType + '\'' +
                ", mTotalRAM=" + this.totalRam +
                "', mTotalROM=" + this.totalRom +
                "', mLanguage='" + this.language + '\'' +
                ", mCpuHardware='" + this.cpuHardware + '\'' +
                ", mCpuModel='" + this.cpuModel + '\'' +
                ", mCpuInstructionSet='" + this.cpuInstructionSet + '\'' +
                ", mDisplaySize='" + this.displaySize + '\'' +
                '}';
    }
}
