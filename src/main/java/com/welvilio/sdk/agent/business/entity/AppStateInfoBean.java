/*
 * Reports how long the process and its foreground state have been alive, both in microseconds,
 * under Gson keys pplt and pft.
 */
package com.welvilio.sdk.agent.business.entity;

import java.util.concurrent.TimeUnit;

public class AppStateInfoBean {
    /**
     * 应用进程存活时长    微秒
     */
    @com.google.gson.annotations.SerializedName("pplt")
    public long processAliveTime;

    /**
     * 前台存活时长  微秒
     */
    @com.google.gson.annotations.SerializedName("pft")
    public long foregroundAliveTime;

    @Override
    public String toString() {


        // TimeUnit conversion truncates to whole seconds, so 2,999,999 microseconds prints as 2.
        return "AppStateInfoBean{" +
                "应用进程存活时长=" + TimeUnit.MICROSECONDS.toSeconds(processAliveTime) +
                ", 前台存活时长 =" + TimeUnit.MICROSECONDS.toSeconds(foregroundAliveTime) +
                '}';
    }
}
