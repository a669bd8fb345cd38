/*
 * Collects the outcome of a ping instruction to be sent out by Gson under short keys. It has
 * setters only, so code elsewhere fills in the raw result text, the packet counts and the timing
 * figures before serialization. Each value is stored exactly as given.
 */
package com.welvilio.sdk.agent.business.entity.instruction;

import com.google.gson.annotations.SerializedName;

public class PingInstructionResult extends InstructionResult{
    /**
     * Free text stored separately from the numeric fields below, with no parsing done here.
     */
    @SerializedName("pr")
    private String pingResult;
    @SerializedName("sp")
    private int sendPackage;
    @SerializedName("rp")
    private int receivePackage;
    /**
     * Stored as given: nothing here checks it against sendPackage and receivePackage. For example,
     * 4 sent and 3 received still keeps whatever loss rate the caller passes.
     */
    @SerializedName("plr")
    private double packageLossRate;
    /**
     * The maximum, minimum and average times are independent doubles, and no order such as minimum
     * ≤ average ≤ maximum is enforced.
     */
    @SerializedName("maxt")
    private double maximumTime;
    @SerializedName("mint")
    private double minimumTime;
    @SerializedName("avgt")
    private double averageTime;

    public void setAverageTime(double averageTime) {
        this.averageTime = averageTime;
    }

    public void setMaximumTime(double maximumTime) {
        this.maximumTime = maximumTime;
    }

    public void setMinimumTime(double minimumTime) {
        this.minimumTime = minimumTime;
    }

    public void setPackageLossRate(double packageLossRate) {
        this.packageLossRate = packageLossRate;
    }

    public void setPingResult(String pingResult) {
        this.pingResult = pingResult;
    }

    public void setReceivePackage(int receivePackage) {
        this.receivePackage = receivePackage;
    }

    public void setSendPackage(int sendPackage) {
        this.sendPackage = sendPackage;
    }

    @Override
    public String toString() {
        return "PingInstructionResultBean{" +
                "pingResult='" + pingResult + '\'' +
                ", sendPackage=" + sendPackage +
                ", receivePackage=" + receivePackage +
                ", packageLossRate=" + packageLossRate +
                ", maximumTime=" + maximumTime +
                ", minimumTime=" + minimumTime +
                ", averageTime=" + averageTime +
                '}';
    }
}
