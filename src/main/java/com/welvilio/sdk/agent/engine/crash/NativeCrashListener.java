package com.welvilio.sdk.agent.engine.crash;

import com.welvilio.sdk.crashdata.CrashEvent;

public interface NativeCrashListener {
    void onCrash(CrashEvent crashEvent);
}
