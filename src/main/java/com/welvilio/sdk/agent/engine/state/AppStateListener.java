package com.welvilio.sdk.agent.engine.state;

import com.welvilio.sdk.agent.business.entity.AppStateData;

public interface AppStateListener {
    void onAppStateChanged(AppStateData appStateData);
}
