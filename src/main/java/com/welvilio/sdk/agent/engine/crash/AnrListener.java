package com.welvilio.sdk.agent.engine.crash;

import com.welvilio.sdk.crashdata.AnrEvent;

public interface AnrListener {
    void onAnr(AnrEvent anrEvent);
}
