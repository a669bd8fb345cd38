package com.welvilio.sdk.agent.engine.crash;

import com.welvilio.sdk.crashdata.CrashEvent;

public interface CrashListener {
    void onCrash(CrashEvent crashEvent);
}
