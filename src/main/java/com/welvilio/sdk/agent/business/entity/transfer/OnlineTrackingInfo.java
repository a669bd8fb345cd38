/*
 * Accessors for a tracking id, name and long timestamp, read from UploadDataResponseBean under key
 * oti.
 */
package com.welvilio.sdk.agent.business.entity.transfer;

/**
 * 在线追查 Bean
 */
public class OnlineTrackingInfo {

    public String getTrackingId() {
        throw null;
    }

    public String getTrackingName() {
        throw null;
    }

    public long getTimestamp() {
        throw null;
    }

}
