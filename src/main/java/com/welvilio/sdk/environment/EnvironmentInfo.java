package com.welvilio.sdk.environment;

import com.welvilio.sdk.agent.business.entity.NetStateInfoBean;
import com.welvilio.sdk.util.NetworkUtils;

/** The network the device is on. */
public final class EnvironmentInfo {

    private static final EnvironmentInfo INSTANCE = new EnvironmentInfo();

    public static EnvironmentInfo getInstance() {
        return INSTANCE;
    }

    public NetStateInfoBean getEnvironmentData() {
        return new NetStateInfoBean(NetworkUtils.getNetworkType());
    }
}
