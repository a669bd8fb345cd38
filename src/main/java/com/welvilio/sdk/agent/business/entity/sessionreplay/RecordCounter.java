package com.welvilio.sdk.agent.business.entity.sessionreplay;

import com.google.gson.annotations.SerializedName;

/**
 * Only holds a record count, under JSON key "rc".
 */
public class RecordCounter {
    @SerializedName("rc")
    public int recordCount;
}
