package com.welvilio.sdk.agent.business.entity.sessionreplay;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a session replay upload: only its response code, under JSON key "rc".
 */
public class SessionReplayUploadResponse {
    @SerializedName("rc")
    public int responseCode;
}
