/*
 * Holds one ping run's sent and received counts, loss percentage, minimum, maximum and average
 * times, and result text, all as public fields.
 */
package com.welvilio.sdk.common.onlineTools;

/**
 * 定义指令：Ping指令执行结果的数据 bean
 */
public class PingResultBean {

    public int sentCount;
    public int receivedCount;
    public double lostPercent;
    public double minTime;
    public double maxTime;
    public double avgTime;
    public String pingResult;

    public PingResultBean() {
    }


    @Override
    public String toString() {
        // Labels differ from field names: sentCount prints as send, and the time fields print as
        // min, max and avg.
        return "PingResultBean{" + //
                "send=" + sentCount + //
                ", received=" + receivedCount + //
                ", lostPercent=" + lostPercent + //
                ", min=" + minTime + //
                ", max=" + maxTime + //
                ", avg=" + avgTime + //
                ", pingResult='" + pingResult + '\'' + //
                '}';
    }
}
